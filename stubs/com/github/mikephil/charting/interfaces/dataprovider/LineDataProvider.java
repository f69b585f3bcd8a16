// Stand-in for MPAndroidChart's LineDataProvider (library not served), used by UsageChartScreen's
// fill formatter; the stand-in LineChart provides it.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {

    LineData getLineData();
}
