package app.tools;

import java.util.Calendar;
import java.util.Locale;

/**
 * Period starts and two-digit date parts for the data usage chart, in the device's time zone.
 */
public class TimeUtils {

    private static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Midnight of the first day of the current week, as the locale counts weeks.
     */
    public static long startOfWeek() {
        Calendar calendar = startOfToday();
        while (calendar.get(Calendar.DAY_OF_WEEK) != calendar.getFirstDayOfWeek()) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return calendar.getTimeInMillis();
    }

    public static long startOfMonth() {
        Calendar calendar = startOfToday();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Midnight of the day the given number of days before today; 0 gives today's midnight.
     */
    public static long startOfDaysAgo(int days) {
        Calendar calendar = startOfToday();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTimeInMillis();
    }

    public static String formatHour(long time) {
        return twoDigits(time, Calendar.HOUR_OF_DAY, 0);
    }

    public static String formatDay(long time) {
        return twoDigits(time, Calendar.DAY_OF_MONTH, 0);
    }

    /**
     * Month as 01 to 12.
     */
    public static String formatMonth(long time) {
        return twoDigits(time, Calendar.MONTH, 1);
    }

    private static String twoDigits(long time, int field, int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return String.format(Locale.US, "%02d", calendar.get(field) + offset);
    }
}
