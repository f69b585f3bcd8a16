package app.prefs;

import app.model.ProfileConfig;

import java.util.ArrayList;

/**
 * Keeps the VPN configurations of the last configs record.
 */
public class RecordPrefs extends PrefsBase {

    private static final String RECORDS_KEY = withSuffix("profile_configs");

    /**
     * Replaces all stored configurations.
     */
    public static void saveRecords(ArrayList<ProfileConfig> records) {
        getPrefs().putList(RECORDS_KEY, records);
    }

    /**
     * The text of the configuration with the id, or "" when there is none.
     */
    public static String getConfig(long id) {
        for (ProfileConfig record : getPrefs().getList(RECORDS_KEY, ProfileConfig.class)) {
            if (record.getId() == id) {
                return record.getConfig();
            }
        }
        return "";
    }
}
