package app.tools;

import android.content.Context;
import android.content.SharedPreferences;

import app.FontSetup;

/**
 * Small key-value store for app settings, kept in one shared preferences file.
 */
public class ConfigCache {
    private static final String PREFS_NAME = "config_cache";
    private static ConfigCache instance;

    private final Context context;
    private final SharedPreferences prefs;

    public ConfigCache(Context context) {
        this.context = context;
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Shared instance on the application context; FontSetup.init must have run. Made anew when
     * that context changes (a new application under test), so it never reads another's file.
     */
    public static synchronized ConfigCache getInstance() {
        if (instance == null || instance.context != FontSetup.getAppContext()) {
            instance = new ConfigCache(FontSetup.getAppContext());
        }
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
