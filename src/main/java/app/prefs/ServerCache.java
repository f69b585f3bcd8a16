package app.prefs;

import com.ixsavel.mieye.R;

import app.FontSetup;
import app.model.UpdateInfo;

/**
 * Values the remote records set: the geo lookup service, the remaining options, the selected
 * plan's mode and notice, and the sync point of the record fetch.
 */
public class ServerCache extends PrefsBase {

    private static final String GEO_URL_KEY = "geo_url";
    private static final String GEO_KEY_KEY = "geo_key";
    private static final String LEGACY_VALUE_KEY = "legacy_value";
    private static final String PROXY_VALUE_KEY = "proxy_value";
    private static final String ALT_VALUE_KEY = "alt_value";
    private static final String SPARE_VALUE_KEY = "spare_value";
    private static final String FALLBACK_VALUE_KEY = "fallback_value";
    private static final String EXTRA_VALUE_KEY = "extra_value";
    private static final String SIDELOAD_WARNING_KEY = "sideload_warning";
    private static final String MODE_KEY = "plan_mode";
    private static final String PLAN_NOTICE_KEY = "plan_notice";
    private static final String LAST_SYNC_KEY = "last_sync";

    /**
     * Address of the geo lookup service; the geo_lookup_url setting until an option names another.
     */
    public static String getGeoUrl() {
        return getPrefs().getString(GEO_URL_KEY,
                FontSetup.getAppContext().getString(R.string.geo_lookup_url));
    }

    public static void setGeoUrl(String url) {
        getPrefs().putString(GEO_URL_KEY, url);
    }

    /**
     * Key for the geo lookup service; "" (none) until an option names one.
     */
    public static String getGeoKey() {
        return getPrefs().getString(GEO_KEY_KEY, "");
    }

    public static void setGeoKey(String key) {
        getPrefs().putString(GEO_KEY_KEY, key);
    }

    public static void setLegacyValue(String value) {
        getPrefs().putString(LEGACY_VALUE_KEY, value);
    }

    public static void setProxyValue(String value) {
        getPrefs().putString(PROXY_VALUE_KEY, value);
    }

    public static void setAltValue(int value) {
        getPrefs().putInt(ALT_VALUE_KEY, value);
    }

    public static void setSpareValue(int value) {
        getPrefs().putInt(SPARE_VALUE_KEY, value);
    }

    public static void setFallbackValue(int value) {
        getPrefs().putInt(FALLBACK_VALUE_KEY, value);
    }

    public static void setExtraValue(int value) {
        getPrefs().putInt(EXTRA_VALUE_KEY, value);
    }

    /**
     * Whether installs not from the store get a blocking warning (SideloadChecker); off until an
     * option says otherwise.
     */
    public static boolean isSideloadWarningOn() {
        return getPrefs().getBoolean(SIDELOAD_WARNING_KEY, false);
    }

    public static void setSideloadWarning(boolean warn) {
        getPrefs().putBoolean(SIDELOAD_WARNING_KEY, warn);
    }

    public static void setMode(int mode) {
        getPrefs().putInt(MODE_KEY, mode);
    }

    /**
     * The selected plan's update and maintenance notice; an empty notice when none is stored.
     */
    public static UpdateInfo getPlanNotice() {
        UpdateInfo info = getPrefs().getObject(PLAN_NOTICE_KEY, UpdateInfo.class);
        return info == null ? new UpdateInfo() : info;
    }

    /**
     * Null forgets the notice.
     */
    public static void setPlanNotice(UpdateInfo info) {
        getPrefs().putObject(PLAN_NOTICE_KEY, info);
    }

    /**
     * Sync point of the record fetch: records stamped after it are fetched. 0 fetches all.
     */
    public static long getLastSync() {
        return getPrefs().getLong(LAST_SYNC_KEY, 0L);
    }

    public static void setLastSync(long lastSync) {
        getPrefs().putLong(LAST_SYNC_KEY, lastSync);
    }

    public static void resetLastSync() {
        setLastSync(0L);
    }
}
