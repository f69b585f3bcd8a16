package app.model;

import android.text.TextUtils;

import app.prefs.PrefsBase;
import app.tools.DeviceIdentity;

import java.util.UUID;

/**
 * Where the device is (country, region, address), what the selected plan allows (ServerLoader
 * applySettings), and the ids this install reports to the backend.
 */
public class SettingsStore extends PrefsBase {

    private static final String COUNTRY_KEY = "device_country";
    private static final String REGION_KEY = "device_region";
    private static final String IP_KEY = "device_ip";
    private static final String RETRY_COUNT_KEY = "plan_retry_count";
    private static final String EVENT_COUNT_KEY = "plan_event_count";
    private static final String FEATURE_MASK_KEY = "plan_feature_mask";
    private static final String INTERSTITIAL_INTERVAL_KEY = "plan_max_devices";
    private static final String PLAN_TYPE_KEY = "plan_type";
    private static final String INSTALL_ID_KEY = "install_id";
    private static final String SESSION_TOKEN_KEY = "session_token";

    /**
     * Gives the install its id on the first start, and every start a new session token.
     */
    public static void initialize() {
        if (TextUtils.isEmpty(getInstallId())) {
            getPrefs().putString(INSTALL_ID_KEY, UUID.randomUUID().toString());
        }
        getPrefs().putString(SESSION_TOKEN_KEY, UUID.randomUUID().toString());
    }

    /**
     * ISO code of the device's country; before the first lookup the default that a failed
     * lookup stores too ("tm", ServerLoader).
     */
    public static String getCountry() {
        return getPrefs().getString(COUNTRY_KEY, "tm");
    }

    public static void setCountry(String country) {
        getPrefs().putString(COUNTRY_KEY, country);
    }

    /**
     * The device's provider or operator; "" before the first lookup.
     */
    public static String getRegion() {
        return getPrefs().getString(REGION_KEY, "");
    }

    public static void setRegion(String region) {
        getPrefs().putString(REGION_KEY, region);
    }

    public static String getIp() {
        return getPrefs().getString(IP_KEY, "");
    }

    public static void setIp(String ip) {
        getPrefs().putString(IP_KEY, ip);
    }

    public static void setRetryCount(int count) {
        getPrefs().putInt(RETRY_COUNT_KEY, count);
    }

    /**
     * Whether the plan lets a silent server be followed by others.
     */
    public static boolean hasRetries() {
        return getPrefs().getInt(RETRY_COUNT_KEY, 0) > 0;
    }

    public static void setEventCount(int count) {
        getPrefs().putInt(EVENT_COUNT_KEY, count);
    }

    public static void setFeatureMask(long mask) {
        getPrefs().putLong(FEATURE_MASK_KEY, mask);
    }

    /**
     * Whether the plan's feature mask has every bit of feature, e.g. the ad placement 4.
     */
    public static boolean hasFeature(int feature) {
        return (getPrefs().getLong(FEATURE_MASK_KEY, 0L) & feature) == feature;
    }

    /**
     * Interstitials are shown once every this many chances; 0 shows every one.
     */
    public static int getInterstitialInterval() {
        return getPrefs().getInt(INTERSTITIAL_INTERVAL_KEY, 0);
    }

    public static void setInterstitialInterval(int interval) {
        getPrefs().putInt(INTERSTITIAL_INTERVAL_KEY, interval);
    }

    /**
     * Id of the selected plan; 0 when no plan matched.
     */
    public static int getPlanType() {
        return getPrefs().getInt(PLAN_TYPE_KEY, 0);
    }

    public static void setPlanType(int planType) {
        getPrefs().putInt(PLAN_TYPE_KEY, planType);
    }

    public static String getDeviceId() {
        return DeviceIdentity.getDeviceId();
    }

    /**
     * Id made on the first start of this install; "" before initialize ran.
     */
    public static String getInstallId() {
        return getPrefs().getString(INSTALL_ID_KEY, "");
    }

    /**
     * Token made on each start; "" before initialize ran.
     */
    public static String getSessionToken() {
        return getPrefs().getString(SESSION_TOKEN_KEY, "");
    }
}
