package app.prefs;

import android.content.Context;
import android.content.pm.PackageManager;

import app.FontSetup;
import app.model.SettingsStore;
import app.model.SpeedPoint;
import app.tools.LocaleHelper;

import java.util.ArrayList;

/**
 * What the user chose and what the app remembers about this user: the chosen server country and
 * kind, the start-up and split-tunnel flags, the last speed test, and a few markers of earlier
 * runs.
 */
public class UserPrefs extends PrefsBase {

    private static final String DOWNLOAD_POINTS_KEY = withSuffix("download_points");
    private static final String UPLOAD_POINTS_KEY = withSuffix("upload_points");
    private static final String PING_POINTS_KEY = withSuffix("ping_points");
    private static final String SERVER_COUNTRY_KEY = "server_country";
    private static final String SERVER_KIND_KEY = "server_kind";
    private static final String FIRST_RUN_KEY = "first_run";
    private static final String PREMIUM_KEY = "bypass_on";
    private static final String BYPASS_MODE_KEY = "bypass_mode";
    private static final String RECORDED_LANGUAGE_KEY = "recorded_language";
    private static final String RECORDED_LOCALE_ID_KEY = "recorded_locale_id";
    private static final String VERSION_KEY = "synced_version";
    private static final String USE_PARSE_KEY = "use_parse";
    private static final String SCORE_MAX_KEY = "score_max";
    private static final String SCORE_MIN_KEY = "score_min";
    private static final String IN_FOREGROUND_KEY = "in_foreground";

    public static void setDownloadPoints(ArrayList<SpeedPoint> points) {
        getPrefs().putList(DOWNLOAD_POINTS_KEY, points);
    }

    public static ArrayList<SpeedPoint> getDownloadPoints() {
        return getPrefs().getList(DOWNLOAD_POINTS_KEY, SpeedPoint.class);
    }

    public static void setUploadPoints(ArrayList<SpeedPoint> points) {
        getPrefs().putList(UPLOAD_POINTS_KEY, points);
    }

    public static ArrayList<SpeedPoint> getUploadPoints() {
        return getPrefs().getList(UPLOAD_POINTS_KEY, SpeedPoint.class);
    }

    public static void setPingPoints(ArrayList<SpeedPoint> points) {
        getPrefs().putList(PING_POINTS_KEY, points);
    }

    public static ArrayList<SpeedPoint> getPingPoints() {
        return getPrefs().getList(PING_POINTS_KEY, SpeedPoint.class);
    }

    /**
     * ISO code of the chosen server country; the device's own country until one is chosen.
     */
    public static String getServerCountry() {
        return getPrefs().getString(SERVER_COUNTRY_KEY, SettingsStore.getCountry());
    }

    public static void setServerCountry(String country) {
        getPrefs().putString(SERVER_COUNTRY_KEY, country);
    }

    /**
     * Chosen kind of server: 0 plain, 1 gaming, 2 video.
     */
    public static int getServerKind() {
        return getPrefs().getInt(SERVER_KIND_KEY, 0);
    }

    public static void setServerKind(int kind) {
        getPrefs().putInt(SERVER_KIND_KEY, kind);
    }

    /**
     * True until the terms have been accepted and the home screen reached.
     */
    public static boolean isFirstRun() {
        return getPrefs().getBoolean(FIRST_RUN_KEY, true);
    }

    public static void setFirstRun(boolean firstRun) {
        getPrefs().putBoolean(FIRST_RUN_KEY, firstRun);
    }

    /**
     * Whether split tunnelling is on (TlA's On row).
     */
    public static boolean isPremium() {
        return getPrefs().getBoolean(PREMIUM_KEY, false);
    }

    public static void setPremium(boolean on) {
        getPrefs().putBoolean(PREMIUM_KEY, on);
    }

    /**
     * Whether the split tunnel runs in bypass mode (TlA's bypass-mode row).
     */
    public static boolean isBypassMode() {
        return getPrefs().getBoolean(BYPASS_MODE_KEY, false);
    }

    public static void setBypassMode(boolean on) {
        getPrefs().putBoolean(BYPASS_MODE_KEY, on);
    }

    /**
     * Records the device language and locale id the current server list was chosen under; read
     * back with getRecordedLanguage and getRecordedLocaleId.
     */
    public static void recordLocale(Context context) {
        getPrefs().putString(RECORDED_LANGUAGE_KEY, LocaleHelper.getLanguage());
        getPrefs().putInt(RECORDED_LOCALE_ID_KEY, LocaleHelper.getLocaleId(context));
    }

    /**
     * The language recorded by recordLocale; null before the first record.
     */
    public static String getRecordedLanguage() {
        return getPrefs().getString(RECORDED_LANGUAGE_KEY, null);
    }

    /**
     * The locale id recorded by recordLocale; -1 before the first record.
     */
    public static int getRecordedLocaleId() {
        return getPrefs().getInt(RECORDED_LOCALE_ID_KEY, -1);
    }

    /**
     * True when the app's version code differs from the one saveCurrentVersion stored last.
     */
    public static boolean isVersionChanged() {
        return getPrefs().getInt(VERSION_KEY, -1) != currentVersion();
    }

    public static void saveCurrentVersion() {
        getPrefs().putInt(VERSION_KEY, currentVersion());
    }

    private static int currentVersion() {
        Context context = FontSetup.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Set once a failed or empty Firestore query switched the records to Parse (NetworkState).
     */
    public static boolean isUsingParse() {
        return getPrefs().getBoolean(USE_PARSE_KEY, false);
    }

    public static void setUsingParse(boolean useParse) {
        getPrefs().putBoolean(USE_PARSE_KEY, useParse);
    }

    /**
     * Largest distance score among the offered countries (CountryMap.getSignalLevel); 0 before
     * any is stored.
     */
    public static double getMaxScore() {
        return getPrefs().getDouble(SCORE_MAX_KEY, 0.0);
    }

    public static void setMaxScore(double max) {
        getPrefs().putDouble(SCORE_MAX_KEY, max);
    }

    /**
     * Smallest distance score among the offered countries; 0 before any is stored.
     */
    public static double getMinScore() {
        return getPrefs().getDouble(SCORE_MIN_KEY, 0.0);
    }

    public static void setMinScore(double min) {
        getPrefs().putDouble(SCORE_MIN_KEY, min);
    }

    /**
     * Whether an activity of the app is in the foreground (SApplication).
     */
    public static void setInForeground(boolean inForeground) {
        getPrefs().putBoolean(IN_FOREGROUND_KEY, inForeground);
    }
}
