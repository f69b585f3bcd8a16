package app.prefs;

/**
 * Counters for the rating prompt (RatingPrompt): launches since the last prompt, the time of the
 * last check, and the two limits the remote options set.
 */
public class CounterPrefs extends PrefsBase {

    private static final String BOOT_COUNT_KEY = "boot_count";
    private static final String LAST_TIMESTAMP_KEY = "last_timestamp";
    private static final String RATING_LAUNCHES_KEY = "rating_launches";
    private static final String RATING_DAYS_KEY = "rating_days";

    public static int getBootCount() {
        return getPrefs().getInt(BOOT_COUNT_KEY, 0);
    }

    public static void setBootCount(int count) {
        getPrefs().putInt(BOOT_COUNT_KEY, count);
    }

    /**
     * Time of the last check in ms; before the first check, the current time.
     */
    public static long getLastTimestamp() {
        return getPrefs().getLong(LAST_TIMESTAMP_KEY, System.currentTimeMillis());
    }

    public static void markTimestamp() {
        getPrefs().putLong(LAST_TIMESTAMP_KEY, System.currentTimeMillis());
    }

    /**
     * Launches between two prompts; 3 until an option says otherwise.
     */
    public static int getRatingLaunches() {
        return getPrefs().getInt(RATING_LAUNCHES_KEY, 3);
    }

    public static void setRatingLaunches(int count) {
        getPrefs().putInt(RATING_LAUNCHES_KEY, count);
    }

    /**
     * Days without a check after which the prompt shows; 30 until an option says otherwise.
     */
    public static int getRatingDays() {
        return getPrefs().getInt(RATING_DAYS_KEY, 30);
    }

    public static void setRatingDays(int days) {
        getPrefs().putInt(RATING_DAYS_KEY, days);
    }
}
