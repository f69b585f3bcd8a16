package app.prefs;

import java.util.ArrayList;

/**
 * Switches set by the remote options (ads, update checks) and the countries offered for each
 * kind of server, as TaskPrefs.selectTask last found them.
 */
public class SettingsPrefs extends PrefsBase {

    private static final String ADS_KEY = "ads_enabled";
    private static final String UPDATE_CHECK_KEY = "update_check_enabled";
    private static final String PLAIN_COUNTRIES_KEY = withSuffix("plain_countries");
    private static final String GAMING_COUNTRIES_KEY = withSuffix("gaming_countries");
    private static final String VIDEO_COUNTRIES_KEY = withSuffix("video_countries");

    /**
     * Whether ads are shown; on until an option says otherwise.
     */
    public static boolean isAdsEnabled() {
        return getPrefs().getBoolean(ADS_KEY, true);
    }

    public static void setAdsEnabled(boolean enabled) {
        getPrefs().putBoolean(ADS_KEY, enabled);
    }

    /**
     * Whether the store is asked for app updates; on until an option says otherwise.
     */
    public static boolean isUpdateCheckEnabled() {
        return getPrefs().getBoolean(UPDATE_CHECK_KEY, true);
    }

    public static void setUpdateCheckEnabled(boolean enabled) {
        getPrefs().putBoolean(UPDATE_CHECK_KEY, enabled);
    }

    /**
     * Countries with plain servers (kind 0).
     */
    public static ArrayList<String> getPlainCountries() {
        return getPrefs().getStringList(PLAIN_COUNTRIES_KEY);
    }

    public static void setPlainCountries(ArrayList<String> countries) {
        getPrefs().putStringList(PLAIN_COUNTRIES_KEY, countries);
    }

    /**
     * Countries with gaming servers (kind 1).
     */
    public static ArrayList<String> getGamingCountries() {
        return getPrefs().getStringList(GAMING_COUNTRIES_KEY);
    }

    public static void setGamingCountries(ArrayList<String> countries) {
        getPrefs().putStringList(GAMING_COUNTRIES_KEY, countries);
    }

    /**
     * Countries with video servers (kind 2).
     */
    public static ArrayList<String> getVideoCountries() {
        return getPrefs().getStringList(VIDEO_COUNTRIES_KEY);
    }

    public static void setVideoCountries(ArrayList<String> countries) {
        getPrefs().putStringList(VIDEO_COUNTRIES_KEY, countries);
    }
}
