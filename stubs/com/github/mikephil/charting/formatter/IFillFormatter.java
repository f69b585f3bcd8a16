// Stand-in for MPAndroidChart's IFillFormatter (library not served), used by UsageChartScreen:
// tells where a filled line's fill ends.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public interface IFillFormatter {

    /** The y value the area under dataSet is filled down to. */
    float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider);
}
