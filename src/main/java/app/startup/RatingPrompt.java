package app.startup;

import android.content.Context;
import android.text.format.DateUtils;

import app.dialogs.PromptDialog;
import app.prefs.CounterPrefs;

public class RatingPrompt {
    private static boolean suppressed;

    // Shows the prompt once the launch counter wraps around or enough days have passed.
    private static boolean shouldShow() {
        if (suppressed) {
            return false;
        }
        int count = CounterPrefs.getBootCount() + 1;
        // markTimestamp runs on every call, so days counts from the previous check, not from the
        // last prompt.
        int days = (int) ((System.currentTimeMillis() - CounterPrefs.getLastTimestamp()) / DateUtils.DAY_IN_MILLIS);
        // With 5 rating launches, stored values run 1, 2, 3, 4, 0, and the fifth call shows the
        // prompt. A count of 0 throws ArithmeticException.
        CounterPrefs.setBootCount(count % CounterPrefs.getRatingLaunches());
        CounterPrefs.markTimestamp();
        return count == CounterPrefs.getRatingLaunches() || days >= CounterPrefs.getRatingDays();
    }

    public static void showRatingIfNeeded(Context context) {
        if (shouldShow()) {
            new PromptDialog(context, null).show();
        }
    }
}
