package app.keys;

import com.ixsavel.mieye.R;

import app.FontSetup;

/**
 * Where the Parse backend is and how the app signs in to it, from the settings
 * (res/values/strings_keys.xml). FontSetup.init must have run.
 */
public class ClientKeys {

    /**
     * The Parse application id.
     */
    public static String getAppId() {
        return FontSetup.getAppContext().getString(R.string.parse_app_id);
    }

    /**
     * The Parse client key.
     */
    public static String getClientKey() {
        return FontSetup.getAppContext().getString(R.string.parse_client_key);
    }

    /**
     * Address of the Parse server.
     */
    public static String getServerUrl() {
        return FontSetup.getAppContext().getString(R.string.parse_server_url);
    }
}
