package app.stats;

import java.util.Locale;

public class ElapsedTime {
    String fallback;
    long seconds = 0;

    public ElapsedTime(long seconds) {
        this.seconds = seconds;
    }

    public String formatClock() {
        // Zero seconds returns the fallback field instead of 00:00:00.
        if (seconds == 0) {
            return fallback;
        }
        int hours = (int) seconds / 3600;
        // Splits into hours, minutes and seconds, e.g. 3725 gives 01:02:05; hours are not capped
        // at 24.
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, ((int) seconds - (hours * 3600)) / 60, (((int) seconds - (hours * 3600)) - ((((int) seconds - (hours * 3600)) / 60) * 60)));
    }
}
