package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import app.FontSetup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Base of the preference stores: one shared preferences file of the application context (the one
 * FontSetup.init keeps), read and written through the instance getPrefs returns. Lists and objects
 * are kept as JSON text, so they survive a restart like the plain values.
 */
public class PrefsBase {

    private static final String FILE_NAME = "app_prefs";
    /**
     * Ends the keys of stored lists, so a list never shares a key with a plain value.
     */
    private static final String LIST_SUFFIX = "_list";

    private static PrefsBase instance;

    private final Gson gson = new Gson();

    protected PrefsBase() {
    }

    public static synchronized PrefsBase getPrefs() {
        if (instance == null) {
            instance = new PrefsBase();
        }
        return instance;
    }

    protected static String withSuffix(String key) {
        return key + LIST_SUFFIX;
    }

    /**
     * Looked up on each use, so it is always the file of the current application context.
     */
    private SharedPreferences shared() {
        return FontSetup.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return shared().getString(key, defValue);
    }

    public void putString(String key, String value) {
        shared().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return shared().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        shared().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return shared().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        shared().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return shared().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        shared().edit().putBoolean(key, value).apply();
    }

    /**
     * Doubles are kept as the bits of a long, so no precision is lost.
     */
    public double getDouble(String key, double defValue) {
        SharedPreferences prefs = shared();
        if (!prefs.contains(key)) {
            return defValue;
        }
        return Double.longBitsToDouble(prefs.getLong(key, 0L));
    }

    public void putDouble(String key, double value) {
        shared().edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    /**
     * Returns a copy of the stored set, or defValue when nothing is stored under the key.
     */
    public Set<String> getStringSet(String key, Set<String> defValue) {
        Set<String> set = shared().getStringSet(key, null);
        return set == null ? defValue : new HashSet<>(set);
    }

    public void putStringSet(String key, Set<String> set) {
        shared().edit().putStringSet(key, set == null ? null : new HashSet<>(set)).apply();
    }

    /**
     * Keeps the order of the list. An empty list when nothing is stored.
     */
    public ArrayList<String> getStringList(String key) {
        return getList(key, String.class);
    }

    public void putStringList(String key, ArrayList<String> list) {
        putList(key, list);
    }

    /**
     * An empty list when nothing, or text that is not a list of itemClass, is stored.
     */
    public <T> ArrayList<T> getList(String key, Class<T> itemClass) {
        String json = shared().getString(key, null);
        ArrayList<T> list = null;
        if (json != null) {
            Type type = TypeToken.getParameterized(ArrayList.class, itemClass).getType();
            try {
                list = gson.fromJson(json, type);
            } catch (JsonParseException e) {
                list = null;
            }
        }
        return list == null ? new ArrayList<T>() : list;
    }

    public void putList(String key, ArrayList<?> list) {
        shared().edit().putString(key, gson.toJson(list)).apply();
    }

    /**
     * Null when nothing, or text that is not an objectClass, is stored.
     */
    public <T> T getObject(String key, Class<T> objectClass) {
        String json = shared().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, objectClass);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * A null object removes the key.
     */
    public void putObject(String key, Object object) {
        if (object == null) {
            shared().edit().remove(key).apply();
        } else {
            shared().edit().putString(key, gson.toJson(object)).apply();
        }
    }
}
