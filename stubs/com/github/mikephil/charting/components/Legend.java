// Stand-in for MPAndroidChart's Legend (library not served), used by UsageChartScreen and
// SpeedGraphScreen, which only switch it off.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
