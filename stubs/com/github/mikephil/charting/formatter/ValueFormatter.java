// Stand-in for MPAndroidChart's ValueFormatter (library not served), used by UsageChartScreen for
// axis labels and value texts.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
