/*
 * Keeps a live graph of download and upload speeds, along with the latest readings as text.
 * initViews looks up the views, sizes the background grid, styles the chart and then draws
 * whatever IntervalHistory already holds. Each TrafficRate event, delivered on the main thread,
 * appends an interval to IntervalHistory, redraws the whole series from that history and updates
 * the two speed labels. ElapsedTime events only update the clock label. The chart's two data sets
 * are created on the first draw and reused afterwards, with download at index 0 and upload at
 * index 1.
 */
package app.speed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.ixsavel.mieye.R;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import app.ui2.BaseActivityController;
import app.stats.ElapsedTime;
import app.stats.TrafficRate;
import app.model.Interval;
import app.model.IntervalHistory;

import java.util.ArrayList;
import java.util.List;

import ixsavel.mieye.customview.PixelGridView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeedGraphScreen extends BaseActivityController implements View.OnClickListener {

    LineChart speedChart;
    TextView maxSpeedText, minSpeedText, graphTimeText;
    TextView downloadText, uploadText;
    PixelGridView gridView;


    public SpeedGraphScreen(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    protected void initViews() {
        speedChart = findViewById(R.id.lineChat);
        gridView = findViewById(R.id.pixelGridView);
        maxSpeedText = findViewById(R.id.textMaxBps);
        minSpeedText = findViewById(R.id.textMinBps);
        downloadText = findViewById(R.id.downloadTextView);
        uploadText = findViewById(R.id.uploadTextView);
        graphTimeText = findViewById(R.id.textGraphTime);

        // The background grid is drawn as 20 columns by 8 rows.
        gridView.setNumColumns(20);
        gridView.setNumRows(8);

        // The axes, legend and description are configured before the first draw, so the initial
        // data is never shown with the chart's default decorations.
        configureChart();
        updateSpeedChart();
    }

    /**
     * Rebuilds both series from the full stored history on every call instead of appending one
     * point. The x value is the interval's position in the list, so the newest sample is always at
     * the right edge. The peak of both series sets the scale text.
     */
    private void updateSpeedChart() {
        ArrayList<Entry> downSpeeds = new ArrayList<>();
        ArrayList<Entry> upSpeeds = new ArrayList<>();

        List<Interval> intervals = IntervalHistory.loadIntervals();
        int maxSpeed = 0;

        for (int i = 0; i < intervals.size(); i++) {
            // The interval's end value is plotted as download and its start value as upload. The
            // int cast drops any fractional part, so 12.9 becomes 12.
            int down = (int) intervals.get(i).getEnd();
            int up = (int) intervals.get(i).getStart();

            // The peak starts at 0 and covers both directions, so an empty history leaves the top
            // label at zero.
            if (down > maxSpeed) maxSpeed = down;
            if (up > maxSpeed) maxSpeed = up;

            downSpeeds.add(new Entry(i, down));
            upSpeeds.add(new Entry(i, up));
        }

        String unit;

        long max = maxSpeed;

        // The unit is taken from the peak value. Any result other than "Kbps" or "Mbps" falls
        // through to the third unit string.
        if (TrafficRate.speedUnit(max).equals("Kbps"))
            unit = activity.getString(R.string.speed_test_unit_k);
        else if (TrafficRate.speedUnit(max).equals("Mbps"))
            unit = activity.getString(R.string.speed_test_unit_m);
        else
            unit = activity.getString(R.string.speed_test_unit_g);

        maxSpeedText.setText(TrafficRate.formatSpeed(max) + " " + unit);
        // The bottom label is fixed at zero but shares the top label's unit, for example "0 Mbps"
        // under "35 Mbps".
        minSpeedText.setText("0 " + unit);
        // Later draws replace the values in the existing data sets, which keeps the styling set up
        // in the else branch.
        if (speedChart.getData() != null && speedChart.getData().getDataSetCount() > 0) {
            DataSet downloadSet = (LineDataSet) speedChart.getData().getDataSetByIndex(0);
            DataSet uploadSet = (LineDataSet) speedChart.getData().getDataSetByIndex(1);
            downloadSet.setValues(downSpeeds);
            uploadSet.setValues(upSpeeds);
            // The data object is told first so it recomputes its min and max, and then the chart
            // so it refreshes its axis ranges. invalidate then triggers the redraw.
            speedChart.getData().notifyDataChanged();
            speedChart.notifyDataSetChanged();
            speedChart.invalidate();
        } else {
            // First draw: creates and styles both data sets. Download gets a holo-blue line over a
            // cyan fade, and upload gets a pink line over a red fade.
            LineDataSet downloadSet;
            downloadSet = new LineDataSet(downSpeeds, "Down");
            downloadSet.setColor(ColorTemplate.getHoloBlue());
            downloadSet.setLineWidth(2f);
            downloadSet.setDrawCircles(false);
            downloadSet.setDrawCircleHole(false);
            downloadSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            downloadSet.setDrawFilled(true);
            downloadSet.setFillDrawable(ContextCompat.getDrawable(activity, R.drawable.fade_cyan));
            downloadSet.setDrawHighlightIndicators(false);

            LineDataSet uploadSet;
            uploadSet = new LineDataSet(upSpeeds, "Up");
            uploadSet.setLineWidth(2f);
            uploadSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            uploadSet.setColor(Color.parseColor("#E366D2"));
            uploadSet.setDrawCircles(false);
            uploadSet.setDrawCircleHole(false);
            uploadSet.setDrawFilled(true);
            uploadSet.setFillDrawable(ContextCompat.getDrawable(activity, R.drawable.fade_red));
            uploadSet.setDrawHighlightIndicators(false);
            // Passing download first and upload second fixes the indices 0 and 1 that the reuse
            // branch reads back.
            LineData data = new LineData(downloadSet, uploadSet);

            speedChart.setData(data);
        }
    }


    private void configureChart() {
        AxisBase xAxis = speedChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLabels(false);
        xAxis.setGridColor(Color.parseColor("#20ffffff"));

        AxisBase leftAxis = speedChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setGridColor(Color.parseColor("#20ffffff"));
        leftAxis.setDrawLabels(false);

        YAxis rightAxis = speedChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setGridColor(Color.parseColor("#20ffffff"));
        rightAxis.setDrawLabels(false);
        rightAxis.setTextColor(Color.WHITE);

        speedChart.getLegend().setEnabled(false);
        speedChart.getDescription().setEnabled(false);
        speedChart.setScaleEnabled(false);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TrafficRate event) {
        // The interval is stored before the redraw so the new sample appears in this same update.
        IntervalHistory.addInterval(new Interval(event.getDownRate(), event.getUpRate()));
        updateSpeedChart();
        String downUnit;
        String upUnit;

        // Each direction's unit is resolved separately, so download can read in Mbps while upload
        // reads in Kbps.
        if (event.getDownUnit().equals("Kbps"))
            downUnit = activity.getString(R.string.speed_test_unit_k);
        else if (event.getDownUnit().equals("Mbps"))
            downUnit = activity.getString(R.string.speed_test_unit_m);
        else
            downUnit = activity.getString(R.string.speed_test_unit_g);

        if (event.getUpUnit().equals("Kbps"))
            upUnit = activity.getString(R.string.speed_test_unit_k);
        else if (event.getUpUnit().equals("Mbps"))
            upUnit = activity.getString(R.string.speed_test_unit_m);
        else
            upUnit = activity.getString(R.string.speed_test_unit_g);

        downloadText.setText(TrafficRate.formatSpeed(event.getDownRate()) + " " + downUnit);
        uploadText.setText(TrafficRate.formatSpeed(event.getUpRate()) + " " + upUnit);
    }

    @Override
    public void onClick(View view) {

    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ElapsedTime event) {
        // The graph's time label shows the elapsed clock carried by the event.
        graphTimeText.setText(event.formatClock());
    }
}
