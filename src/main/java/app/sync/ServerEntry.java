package app.sync;

import com.parse.ParseObject;

import java.util.Map;

/**
 * Entry read from a record: code from "a", label from "d".
 */
public class ServerEntry {

    int code;
    String label;

    /**
     * Parse records hold "a" as an Integer and map records as a Long narrowed to int; a missing
     * "a" fails on unboxing.
     */
    public ServerEntry(Record rec) {
        Object labelValue;
        if (rec.isRemote()) {
            ParseObject parse = rec.getParseObject();
            code = (Integer) parse.get("a");
            labelValue = parse.get("d");
        } else {
            Map<String, Object> map = rec.getData();
            code = (int) ((Long) map.get("a")).longValue();
            labelValue = map.get("d");
        }
        label = (String) labelValue;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
