/*
 * Holds process-wide static settings for the usage chart: network type, traffic direction, time
 * range, chart type and graph style. From them it derives the query window start, the bucket
 * length and the axis labels. The last* fields remember the values seen at the previous change
 * check, so hasQueryChanged and hasDisplayModeChanged report each change once. resetSettings
 * restores the defaults and nulls the last* values so the next checks report a change.
 */
package ixsavel.mieye.networkstats;

import android.text.format.DateUtils;

import app.tools.NumberUtils;
import app.tools.TimeUtils;

import java.util.Calendar;

import ixsavel.mieye.model.ChartType;
import ixsavel.mieye.model.DisplayMode;
import ixsavel.mieye.model.NetworkType;
import ixsavel.mieye.model.TimeRange;
import ixsavel.mieye.model.TrafficType;

public class NetworkStatsSettings {
    /**
     * These start as null, so the first change check after startup or a reset always returns true.
     */
    public static ChartType lastDisplayMode = null;
    public static TimeRange lastTimePeriod = null;
    public static NetworkType lastNetworkType = null;
    public static TrafficType lastTrafficDirection = null;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, where SUNDAY is 1 and SATURDAY is 7.
     */
    private static String[] dayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static DisplayMode graphStyle = DisplayMode.ORIGINAL;
    private static ChartType displayMode = ChartType.GRAPH;
    private static TimeRange timePeriod = TimeRange.TODAY;
    private static NetworkType networkType = NetworkType.ALL;
    private static TrafficType trafficDirection = TrafficType.ALL;

    public static String formatBytes(long bytes) {
        // The thresholds are strict, so exactly 1024 bytes stays in the bytes branch, while 1536
        // becomes 1.5 passed to NumberUtils.format with " KB". The int product 1024*1024*1024 =
        // 1073741824 still fits in an int.
        if (bytes > (1024 * 1024 * 1024))
            return NumberUtils.format(bytes / (1024.0 * 1024.0 * 1024.0)) + " GB";
        else if (bytes > (1024 * 1024))
            return NumberUtils.format(bytes / (1024.0 * 1024.0)) + " MB";
        else if (bytes > (1024))
            return NumberUtils.format(bytes / (1024.0)) + " KB";
        else
            return NumberUtils.format(bytes) + " b";
    }

    public static String getDayOfWeekName(long time) {
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(time);
        // An index of dayOfWeek - 1 maps 1..7 onto 0..6 of dayNames.
        int dayOfWeek = currentCalendar.get(Calendar.DAY_OF_WEEK);  // this starts at 1 rather than 0
        return (dayNames[dayOfWeek - 1]);
    }

    public static long getBucketInterval() {
        // how many hours, days or whatever is period segmented into
        // can be used for the time period axis labels on a chart.
        TimeRange timePeriod = NetworkStatsSettings.getTimePeriod();
        // The 3-hour default covers TODAY, TWENTY_FOUR_HOURS and any range not listed in the
        // switch, including YESTERDAY. Week and month ranges use one-day buckets; 86,400,000 ms
        // also fits in int arithmetic.
        long bucketInterval = 3 * 60 * 60 * 1000;  // 3 hours
        switch (timePeriod) {
            case TWENTY_FOUR_HOURS:
                break;
            case TODAY:
                break;
            case THIS_WEEK:
            case SEVEN_DAYS:
                bucketInterval = 24 * 60 * 60 * 1000;
                break;
            case THIS_MONTH:
            case THIRTY_DAYS:
                bucketInterval = 24 * 60 * 60 * 1000;
                break;
        }

        return (bucketInterval);

    }

    public static TrafficType getTrafficDirection() {
        return trafficDirection;
    }

    public static NetworkType getNetworkType() {

        return networkType;
    }

    public static DisplayMode getGraphStyle() {
        return (graphStyle);
    }

    public static long getStartTime() {
        // number of days before now that we should start the graph on
        int daysBefore;
        // THIS_WEEK and THIS_MONTH return their calendar boundaries directly. SEVEN_DAYS goes back
        // 6 days so that today plus six earlier days make seven, and THIRTY_DAYS goes back 29 the
        // same way. YESTERDAY starts at the beginning of the previous day.
        switch (timePeriod) {
            case TODAY:
                daysBefore = 0;
                break;
            case THIS_WEEK:
                return (TimeUtils.startOfWeek());
            case SEVEN_DAYS:
                daysBefore = 6;
                break;
            case THIS_MONTH:
                return TimeUtils.startOfMonth();
            case THIRTY_DAYS:
                daysBefore = 29;
                break;
            case YESTERDAY:
                daysBefore = 1;
                break;
            case TWENTY_FOUR_HOURS:
            // TWENTY_FOUR_HOURS and any unlisted value give a rolling window ending now, not
            // aligned to midnight.
            default:
                // the last 24 hours up to now
                return System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
        }

        return (TimeUtils.startOfDaysAgo(daysBefore));

    }

    public static ChartType getDisplayMode() {
        return displayMode;
    }

    public static TimeRange getTimePeriod() {
        return timePeriod;
    }

    /**
     * Label for the x-th bucket, found at start + x * bucket length. Because int x times a long is
     * computed as a long, it cannot overflow. For example, TODAY with x = 2 is the start of today
     * plus 6 hours, labelled by its hour plus "h".
     */
    public static String formatTimeLabel(int x) {

        long startTime = getStartTime();
        long bucketSize = getBucketInterval();
        long timeForLabel = startTime + x * bucketSize;

        String label = "";
        switch (timePeriod) {
            case TWENTY_FOUR_HOURS:
            case TODAY:
                label = TimeUtils.formatHour(timeForLabel) + "h";
                break;
            case YESTERDAY:
            // YESTERDAY and any range not listed share the hour label used for today.
            default:
                label = TimeUtils.formatHour(timeForLabel) + "h";
                break;
            case THIS_WEEK:
                label = TimeUtils.formatDay(timeForLabel) + "(" + getDayOfWeekName(timeForLabel) + ")";
                break;
            case SEVEN_DAYS:
            case THIRTY_DAYS:
                label = TimeUtils.formatMonth(timeForLabel) + "/" + TimeUtils.formatDay(timeForLabel);
                break;
            case THIS_MONTH:
                label = TimeUtils.formatMonth(timeForLabel) + "/" + TimeUtils.formatDay(timeForLabel);
                break;
        }

        return label;
    }

    /**
     * Clearing the last* values as well as the current ones makes the next hasQueryChanged and
     * hasDisplayModeChanged calls return true, which forces a reload.
     */
    public static void resetSettings() {
        graphStyle = DisplayMode.ORIGINAL;
        displayMode = ChartType.GRAPH;
        timePeriod = TimeRange.TODAY;
        networkType = NetworkType.ALL;
        trafficDirection = TrafficType.ALL;
        lastDisplayMode=null;
        lastTimePeriod=null;
        lastNetworkType=null;
        lastTrafficDirection=null;
    }

    /**
     * Checking also records the current values, so a second call in a row returns false; call it
     * once per refresh. The graph style and chart type are not part of this check.
     */
    public static boolean hasQueryChanged() {
        // return true if Network Type, Traffic direction or period has changed
        if (getNetworkType() != lastNetworkType ||
                getTrafficDirection() != lastTrafficDirection ||
                getTimePeriod() != lastTimePeriod) {
            lastNetworkType = getNetworkType();
            lastTrafficDirection = getTrafficDirection();
            lastTimePeriod = getTimePeriod();
            return true;
        }
        return false;
    }

    /**
     * Same check-and-record pattern as hasQueryChanged, applied only to the chart type.
     */
    public static boolean hasDisplayModeChanged() {
        if (getDisplayMode() != lastDisplayMode) {
            lastDisplayMode = getDisplayMode();
            return true;
        }
        return false;
    }

    public static void setTrafficDirection(TrafficType trafficDirection) {
        NetworkStatsSettings.trafficDirection = trafficDirection;
    }

    public static void setNetworkType(NetworkType networkType) {
        NetworkStatsSettings.networkType = networkType;
    }

    public static void setGraphStyle(DisplayMode graphStyle) {
        NetworkStatsSettings.graphStyle = graphStyle;
    }

    public static void setDisplayMode(ChartType displayMode) {
        NetworkStatsSettings.displayMode = displayMode;
    }

    public static void setTimePeriod(TimeRange timePeriod) {
        NetworkStatsSettings.timePeriod = timePeriod;
    }
}
