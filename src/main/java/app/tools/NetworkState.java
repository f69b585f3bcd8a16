package app.tools;

import app.prefs.UserPrefs;

import core.text.StringDecoder;

/**
 * Which backend serves the records and whether the backend already knows this device.
 */
public class NetworkState {

    /**
     * Parse is used once a failed or empty Firestore query has switched to it (stored through
     * UserPrefs.setUsingParse); until then Firestore is.
     */
    public static boolean useParse() {
        return UserPrefs.isUsingParse();
    }

    /**
     * True once a lookup found this device's record on the backend; IdListStore.setDeviceKnown
     * stores it under the same key.
     */
    public static boolean isDeviceKnown() {
        return ConfigCache.getInstance().getBoolean(StringDecoder.decode(-22457314387338L), false);
    }
}
