package app.model;

import android.content.Context;

import app.prefs.PrefsBase;

import core.text.StringDecoder;

import java.util.ArrayList;
import java.util.Set;

/**
 * Static accessors over the shared preferences. The context arguments are not read.
 */
public class PreferenceStore extends PrefsBase {

    private static final String PROF_LIST = StringDecoder.decode(-21108694656394L);
    private static final String BLOCKED_KEYS = StringDecoder.decode(-20949780866442L);

    private static final String SELECTED_KEYS = StringDecoder.decode(-20786572109194L);


    /**
     * Returns null when no set has been stored, so callers must handle null.
     */
    public static Set<String> getSelectedKeys(Context context) {
        return getPrefs().getStringSet(SELECTED_KEYS, null);
    }

    public static ArrayList<String> getKeyList(Context context) {
        return getPrefs().getStringList(PROF_LIST);
    }

    /**
     * Returns null when nothing has been stored under this key.
     */
    public static Set<String> getBlockedKeys(Context context) {
        return getPrefs().getStringSet(BLOCKED_KEYS, null);
    }

    public static void setSelectedKeys(Context context, Set<String> set) {
        getPrefs().putStringSet(SELECTED_KEYS, set);
    }

    public static void setKeyList(Context context, ArrayList<String> keyList) {
        getPrefs().putStringList(PROF_LIST, keyList);
    }

    public static void setBlockedKeys(Context context, Set<String> set) {
        getPrefs().putStringSet(BLOCKED_KEYS, set);
    }

}
