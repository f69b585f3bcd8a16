package app.model;

import android.text.TextUtils;

import app.tools.SafeJson;

import core.text.StringDecoder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The field defaults never reach callers, since the only constructor sets every field.
 */
public class AdUnit implements Serializable {

    private int id = 0;
    private String name = StringDecoder.decode(-22796616803722L);
    private String keywords = StringDecoder.decode(-22800911771018L);
    private int intervalSeconds = 5;
    private int limit = 0;
    private int style = 1;
    private int priority = 0;
    private String extras = StringDecoder.decode(-22805206738314L);

    public AdUnit(int id, String name, String keywords, int interval, int limit, int style, int priority, String extras) {
        this.id = id;
        this.name = name;
        this.keywords = keywords;
        this.intervalSeconds = interval;
        this.limit = limit;
        this.style = style;
        this.priority = priority;
        this.extras = extras;
    }

    public int getStyle() {
        return style;
    }

    public String getName() {
        return name;
    }

    public int getLimit() {
        return limit;
    }

    public int getId() {
        return id;
    }

    /**
     * Arrays.asList returns a fixed-size list, so adding or removing throws. The empty-keywords
     * branch returns a list that can be changed.
     */
    public List<String> getKeywordList() {
        if (TextUtils.isEmpty(keywords)) {
            return new ArrayList<>();
        }
        return Arrays.asList(keywords.split(StringDecoder.decode(-22809501705610L)));
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Null extras give an UpdateInfo left at its defaults, while extras that are not valid JSON
     * give null.
     */
    public UpdateInfo parseExtras() {

        UpdateInfo info = new UpdateInfo();

        if (extras != null) {
            SafeJson resultJson = new SafeJson(extras);
            if (resultJson.isInvalid()) {
                return null;
            }

            info.setTitle(resultJson.getString(StringDecoder.decode(-22818091640202L)));
            info.setMessage(resultJson.getString(StringDecoder.decode(-22843861443978L)));
            info.setVersion(resultJson.getInt(StringDecoder.decode(-22865336280458L)));
            info.setPath(resultJson.getString(StringDecoder.decode(-22899696018826L)));

            info.setMaintain(resultJson.getInt(StringDecoder.decode(-22934055757194L)));
            info.setMaintainMessage(resultJson.getString(StringDecoder.decode(-22985595364746L)));
        }


        return info;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(-23041429939594L) + id + StringDecoder.decode(-23105854449034L) + name + '\'' + StringDecoder.decode(-23157394056586L) + keywords + '\'' +
                StringDecoder.decode(-23196048762250L) + intervalSeconds + StringDecoder.decode(-23243293402506L) + limit + StringDecoder.decode(-23303422944650L) + style +
                StringDecoder.decode(-23359257519498L) + priority + StringDecoder.decode(-23458041767306L) + extras + '\'' +
                '}';
    }
}
