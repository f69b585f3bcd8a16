package app.speed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.ixsavel.mieye.R;

import d.b.a.a.d.i_2;
import d.b.a.a.d.j_2;
import d.b.a.a.d.k_2;
import d.b.a.a.d.l_2;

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

/**
 * Live speed graph. Each TrafficRate event adds an interval to IntervalHistory, and both series
 * are then rebuilt from the whole stored history.
 */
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
        speedChart = (LineChart) findViewById(R.id.lineChat);
        gridView = (PixelGridView) findViewById(R.id.pixelGridView);
        maxSpeedText = (TextView) findViewById(R.id.textMaxBps);
        minSpeedText = (TextView) findViewById(R.id.textMinBps);
        downloadText = (TextView) findViewById(R.id.downloadTextView);
        uploadText = (TextView) findViewById(R.id.uploadTextView);
        graphTimeText = (TextView) findViewById(R.id.textGraphTime);

        gridView.setNumColumns(20);
        gridView.setNumRows(8);

        // Axes are styled before the first data is attached by updateSpeedChart.
        configureChart();
        updateSpeedChart();
    }

    /**
     * Point i of both series comes from interval i, so the two curves stay aligned by index. The
     * unit label follows the largest value in either direction.
     */
    private void updateSpeedChart() {
        ArrayList<j_2> downSpeeds = new ArrayList<>();
        ArrayList<j_2> upSpeeds = new ArrayList<>();

        List<Interval> intervals = IntervalHistory.loadIntervals();
        int maxSpeed = 0;

        for (int i = 0; i < intervals.size(); i++) {
            // Values are truncated to int. maxSpeed starts at 0, so an empty history shows a max
            // of 0.
            int down = (int) intervals.get(i).getEnd();
            int up = (int) intervals.get(i).getStart();

            if (down > maxSpeed) maxSpeed = down;
            if (up > maxSpeed) maxSpeed = up;

            downSpeeds.add(new j_2(i, down));
            upSpeeds.add(new j_2(i, up));
        }

        String unit;

        // Both labels use the unit of the max, so the fixed "0" minimum is always shown in the
        // same unit. Any unit other than "Kbps" or "Mbps" falls to the third unit string.
        long max = maxSpeed;

        if (TrafficRate.speedUnit(max).equals("Kbps"))
            unit = activity.getString(R.string.speed_test_unit_k);
        else if (TrafficRate.speedUnit(max).equals("Mbps"))
            unit = activity.getString(R.string.speed_test_unit_m);
        else
            unit = activity.getString(R.string.speed_test_unit_g);

        maxSpeedText.setText(TrafficRate.formatSpeed(max) + " " + unit);
        minSpeedText.setText("0 " + unit);
        // Once data exists, the sets at index 0 and 1 are reused rather than rebuilt. This relies
        // on the else branch adding down first and up second.
        if (speedChart.getData() != null && ((k_2) speedChart.getData()).f() > 0) {
            i_2 downloadSet = (l_2) ((k_2) speedChart.getData()).e(0);
            i_2 uploadSet = (l_2) ((k_2) speedChart.getData()).e(1);
            downloadSet.y0(downSpeeds);
            uploadSet.y0(upSpeeds);
            ((k_2) speedChart.getData()).r();
            speedChart.t();
            speedChart.invalidate();
        } else {
            // Runs only while the chart has no data yet. The down set is created first so it ends
            // up at index 0, with up at index 1.
            l_2 set1;
            set1 = new l_2(downSpeeds, "Down");
            set1.p0(d.b.a.a.k.a_2.a());
            set1.G0(2f);
            set1.M0(false);
            set1.L0(false);
            set1.O0(l_2.a_2.CUBIC_BEZIER);
            set1.D0(true);
            set1.F0(b.h.e.a_2.f(activity, R.drawable.fade_cyan));
            set1.A0(false);

            l_2 set2;
            set2 = new l_2(upSpeeds, "Up");
            set2.G0(2f);
            set2.O0(l_2.a_2.CUBIC_BEZIER);
            set2.p0(Color.parseColor("#E366D2"));
            set2.M0(false);
            set2.L0(false);
            set2.D0(true);
            set2.F0(b.h.e.a_2.f(activity, R.drawable.fade_red));
            set2.A0(false);
            k_2 data = new k_2(set1, set2);

            speedChart.setData(data);
        }
    }


    /**
     * "#20ffffff" is white with alpha 0x20, about 12% opacity. Scaling is turned off so the graph
     * cannot be zoomed.
     */
    private void configureChart() {
        d.b.a.a.c.a_2 xAxis = speedChart.getXAxis();
        xAxis.G(false);
        xAxis.F(false);
        xAxis.H(false);
        xAxis.J(Color.parseColor("#20ffffff"));

        d.b.a.a.c.a_2 leftAxis = speedChart.getAxisLeft();
        leftAxis.G(false);
        leftAxis.J(Color.parseColor("#20ffffff"));
        leftAxis.H(false);

        d.b.a.a.c.j_2 rightAxis = speedChart.getAxisRight();
        rightAxis.G(false);
        rightAxis.J(Color.parseColor("#20ffffff"));
        rightAxis.H(false);
        rightAxis.h(-1);

        speedChart.getLegend().g(false);
        speedChart.getDescription().g(false);
        speedChart.setScaleEnabled(false);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TrafficRate event) {
        // The sample is stored before the redraw, so the graph already includes it on this event.
        IntervalHistory.addInterval(new Interval(event.getDownRate(), event.getUpRate()));
        updateSpeedChart();
        String downUnit;
        String upUnit;

        // Down and up are mapped separately because the two rates can carry different units. A
        // null unit would throw here.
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
        // Elapsed-time events only update the clock label; they do not touch the chart.
        graphTimeText.setText(event.formatClock());
    }
}
