/*
 * Draws a filled line chart of data usage and shows the summed total above it. initViews builds
 * the chart in setupChart and then its single empty data set in setupDataSet. After that,
 * updateUsage replaces the plotted points and recomputes the total. Axis labels and point values
 * are formatted through NetworkStatsSettings, so their text follows the stored settings.
 */
package app.usage;

import android.app.Activity;
import android.os.Build;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.ixsavel.mieye.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import app.ui2.BaseActivityController;

import java.util.ArrayList;

import ixsavel.mieye.customview.ChartMarkerView;
import ixsavel.mieye.networkstats.NetworkStatsSettings;

public class UsageChartScreen extends BaseActivityController {

    public UsageChartScreen(Activity activity) {
        super(activity);
    }

    private TextView totalUsageText;
    private LineChart usageChart;

    /**
     * Touch, drag and scale are enabled but pinch zoom is off, so each axis zooms on its own. Both
     * y axes are hidden, so values appear only through the marker.
     */
    private void setupChart() {
        usageChart = findViewById(R.id.lineChart);
        usageChart.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));

        // no description text
        usageChart.getDescription().setEnabled(false);

        // touch gestures
        usageChart.setTouchEnabled(true);

        usageChart.setDrawGridBackground(false);

        // The marker view is bound to this chart and appears on the point the user touches.
        MarkerView marker = new ChartMarkerView(activity, R.layout.custom_marker_view);
        marker.setChartView(usageChart);
        usageChart.setMarker(marker);

        usageChart.setDragEnabled(true);
        usageChart.setScaleEnabled(true);
        usageChart.setPinchZoom(false);


        XAxis xAxis = usageChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // The x axis starts at 0, matching entries indexed from zero.
        xAxis.setAxisMinimum(0);
        xAxis.setTextColor(activity.getResources().getColor(R.color.colorPrimaryText));

        // Each x position is cast to int and turned into a time label by NetworkStatsSettings.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return NetworkStatsSettings.formatTimeLabel((int) value);
            }
        });

        YAxis rightAxis = usageChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = usageChart.getAxisLeft();
        leftAxis.setEnabled(false);

        // The first draw sweeps in from left to right over 1500 ms.
        usageChart.animateX(1500);
        usageChart.getLegend().setEnabled(false);
    }

    /**
     * Requires setupChart to have run first, because the fill formatter and setData both use
     * usageChart.
     */
    private void setupDataSet() {
        // The label is never shown, because setupChart disables the legend.
        LineDataSet set = new LineDataSet(new ArrayList<Entry>(), core.text.StringDecoder.decode(-26790936389002L));
        set.setDrawValues(false);
        set.disableDashedLine();
        set.setColor(activity.getResources().getColor(R.color.colorPrimaryText));
        set.setCircleColor(activity.getResources().getColor(R.color.colorPrimaryText));

        set.setLineWidth(1.0f);
        set.setCircleRadius(3.0f);
        set.setDrawCircleHole(true);
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set.setValueTextSize(9.0f);

        set.setValueTextColor(activity.getResources().getColor(R.color.colorPrimaryText));
        set.setDrawFilled(true);

        // The fill reaches down to the left axis's minimum, even though that axis itself is
        // hidden.
        set.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return usageChart.getAxisLeft().getAxisMinimum();
            }
        });

        // A gradient drawable is used on API 18 and later, and a solid colour on older versions.
        if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            set.setFillDrawable(activity.getResources().getDrawable(R.drawable.fade_graph));
        } else {
            set.setFillColor(activity.getResources().getColor(R.color.colorUsageGraph_grad1Dark));
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        LineData data = new LineData(dataSets);
        // Point values are treated as byte counts when formatted. The cast to long drops
        // fractions.
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return NetworkStatsSettings.formatBytes((long) value);
            }
        });

        //noinspection unchecked
        usageChart.setData(data);
    }


    @Override
    protected boolean usesEventBus() {
        return false;
    }

    @Override
    protected void initViews() {
        totalUsageText = findViewById(R.id.textTotalUsage);
        setupChart();
        setupDataSet();
    }

    /**
     * @param entries usage entries to plot
     */
    public void updateUsage(ArrayList<Entry> entries) {
        // Expects initViews to have run, since it reads data set 0 created by setupDataSet. The
        // old values are cleared and replaced by the given list, and the chart is notified in the
        // same order as in setupChart's consumers: data, then chart, then redraw.
        @SuppressWarnings("unchecked")
        DataSet dataSet = (LineDataSet) usageChart.getData().getDataSetByIndex(0);
        dataSet.getValues().clear();
        dataSet.setValues(entries);
        // A granularity of 1 keeps x labels on whole positions, so the int cast in the label
        // formatter never repeats a label.
        usageChart.getXAxis().setGranularity(1);
        usageChart.getData().notifyDataChanged();
        usageChart.notifyDataSetChanged();
        usageChart.invalidate();

        // The total is the sum of the y values. For example, entries of 1024 and 2048 give 3072,
        // which is passed to formatBytes after the cast to long.
        float totalTraffic = 0;

        for (Entry entry : entries) {
            totalTraffic += entry.getY();
        }

        String text = activity.getResources().getString(R.string.usage_graph_prefix) + NetworkStatsSettings.formatBytes((long) totalTraffic);
        totalUsageText.setText(text);
    }

}
