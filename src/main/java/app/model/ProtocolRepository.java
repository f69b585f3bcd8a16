package app.model;

import android.text.TextUtils;

import app.prefs.PrefsBase;

import java.util.ArrayList;

/**
 * Keeps the options of the last options record and finds each by its name. What ServerLoader and
 * UpdateChecker do with each value is told beside the name.
 */
public class ProtocolRepository extends PrefsBase {

    private static final String OPTIONS_KEY = withSuffix("protocol_options");

    /** Address of the geo lookup service (ServerCache.setGeoUrl). */
    private static final String TUNNEL = "tunnel";
    /** Key for the geo lookup service (ServerCache.setGeoKey). */
    private static final String RELAY = "relay";
    private static final String LEGACY = "legacy";
    private static final String PROXY = "proxy";
    private static final String ALT = "alt";
    private static final String SPARE = "spare";
    /** 1 shows ads, 0 shows none (SettingsPrefs.setAdsEnabled). */
    private static final String PRIMARY = "primary";
    /** 1 warns about installs not from the store (ServerCache.setSideloadWarning). */
    private static final String BRIDGE = "bridge";
    /** Days without a launch before the rating prompt (CounterPrefs.setRatingDays). */
    private static final String CUSTOM = "custom";
    private static final String FALLBACK = "fallback";
    private static final String EXTRA = "extra";
    /** 1 checks the store for app updates (SettingsPrefs.setUpdateCheckEnabled). */
    private static final String BACKUP = "backup";
    /** Launches between rating prompts (CounterPrefs.setRatingLaunches). */
    private static final String DIRECT = "direct";
    /** Supported and not "0": confirming the update notice closes the screen. */
    private static final String STREAM = "stream";
    /** Supported and not "0": the maintenance notice is shown. */
    private static final String SECURE = "secure";

    /**
     * Replaces all stored options.
     */
    public static void saveOptions(ArrayList<ProtocolOption> options) {
        getPrefs().putList(OPTIONS_KEY, options);
    }

    /**
     * The first stored option with the name, or null when there is none.
     */
    private static ProtocolOption findOption(String name) {
        for (ProtocolOption option : getPrefs().getList(OPTIONS_KEY, ProtocolOption.class)) {
            if (TextUtils.equals(option.getName(), name)) {
                return option;
            }
        }
        return null;
    }

    public static ProtocolOption getTunnelOption() {
        return findOption(TUNNEL);
    }

    public static ProtocolOption getRelayOption() {
        return findOption(RELAY);
    }

    public static ProtocolOption getLegacyOption() {
        return findOption(LEGACY);
    }

    public static ProtocolOption getProxyOption() {
        return findOption(PROXY);
    }

    public static ProtocolOption getAltOption() {
        return findOption(ALT);
    }

    public static ProtocolOption getSpareOption() {
        return findOption(SPARE);
    }

    public static ProtocolOption getPrimaryOption() {
        return findOption(PRIMARY);
    }

    public static ProtocolOption getBridgeOption() {
        return findOption(BRIDGE);
    }

    public static ProtocolOption getCustomOption() {
        return findOption(CUSTOM);
    }

    public static ProtocolOption getFallbackOption() {
        return findOption(FALLBACK);
    }

    public static ProtocolOption getExtraOption() {
        return findOption(EXTRA);
    }

    public static ProtocolOption getBackupOption() {
        return findOption(BACKUP);
    }

    public static ProtocolOption getDirectOption() {
        return findOption(DIRECT);
    }

    public static ProtocolOption getStreamOption() {
        return findOption(STREAM);
    }

    public static ProtocolOption getSecureOption() {
        return findOption(SECURE);
    }
}
