// Stand-in for MPAndroidChart's YAxis (library not served), used by UsageChartScreen and
// SpeedGraphScreen. Its range keeps 10% of space above and below the data.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private static final float SPACE_PERCENT = 10f;

    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = dataMin;
        float max = dataMax;
        if (Math.abs(max - min) == 0f) {
            max = max + 1f;
            min = min - 1f;
        }
        float range = Math.abs(max - min);
        super.calculate(min - range / 100f * SPACE_PERCENT, max + range / 100f * SPACE_PERCENT);
    }
}
