package app.tools;

import android.provider.Settings;

import app.FontSetup;

/**
 * Identifies this device to the backend.
 */
public class DeviceIdentity {

    /**
     * The ANDROID_ID of this app on this device (stable until a factory reset or app-signing
     * change); "" when the system has none.
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(FontSetup.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
