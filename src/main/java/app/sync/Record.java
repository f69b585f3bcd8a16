package app.sync;

import com.parse.ParseObject;

import java.util.Map;

/**
 * Wraps either a local value map or a fetched ParseObject. The remote flag records which
 * constructor was used.
 */
public class Record {

    private boolean remote = false;
    private Map<String, Object> values;
    private ParseObject parseObject;
    private String remoteKey;

    public Record(String remoteKey, Map<String, Object> values) {
        this.remoteKey = remoteKey;
        this.values = values;
        remote = false;
    }

    public Record(String remoteKey, ParseObject parseObject) {
        this.remoteKey = remoteKey;
        this.parseObject = parseObject;
        remote = true;
    }

    public Map<String, Object> getData() {
        return values;
    }

    public String getRemoteKey() {
        return remoteKey;
    }

    /**
     * In local mode the stored value must be a Long, since unboxing an Integer here throws
     * ClassCastException.
     */
    public long getLong(String key) {
        if (remote) {
            return parseObject.getLong(key);
        } else {
            return (long) values.get(key);
        }
    }

    public ParseObject getParseObject() {
        return parseObject;
    }

    public boolean isRemote() {
        return remote;
    }

}
