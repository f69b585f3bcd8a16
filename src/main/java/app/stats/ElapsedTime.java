package app.stats;

import java.util.Locale;

public class ElapsedTime {
    String fb;
    long s = 0;

    public ElapsedTime(long seconds) {
        this.s = seconds;
    }

    public String formatClock() {
        // Zero seconds returns the fb field instead of 00:00:00.
        if (s == 0) {
            return fb;
        }
        String str = "";
        int hours = (int) s / 3600;
        // Splits into hours, minutes and seconds, e.g. 3725 gives 01:02:05; hours are not capped
        // at 24.
        return str + String.format(Locale.ENGLISH, "%02d:%02d:%02d", new Object[]{Integer.valueOf(hours), Integer.valueOf(((int) s - (hours * 3600)) / 60), Integer.valueOf((((int) s - (hours * 3600)) - ((((int) s - (hours * 3600)) / 60) * 60)))});
    }
}
