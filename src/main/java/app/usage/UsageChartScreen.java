package app.usage;

import android.app.Activity;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.ixsavel.mieye.R;

import d.b.a.a.c.h_2;
import d.b.a.a.c.i_2;
import d.b.a.a.d.j_2;
import d.b.a.a.d.k_2;
import d.b.a.a.d.l_2;
import d.b.a.a.e.d_2;
import d.b.a.a.e.e_2;

import app.ui2.BaseActivityController;

import java.util.ArrayList;

import ixsavel.mieye.customview.ChartMarkerView;
import ixsavel.mieye.networkstats.NetworkStatsSettings;

/**
 * Usage-over-time chart with a single data set at index 0. updateUsage replaces that set's points.
 */
public class UsageChartScreen extends BaseActivityController {

    public UsageChartScreen(Activity activity) {
        super(activity);
    }

    private TextView totalUsageText;
    private LineChart usageChart;

    private void setupChart() {
        usageChart = (LineChart) findViewById(R.id.lineChart);
        usageChart.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));

        // no description text
        usageChart.getDescription().g(false);

        // touch gestures
        usageChart.setTouchEnabled(true);

        usageChart.setDrawGridBackground(false);

        h_2 mv = new ChartMarkerView(activity, R.layout.custom_marker_view);
        mv.setChartView(usageChart);
        usageChart.setMarker(mv);

        usageChart.setDragEnabled(true);
        usageChart.setScaleEnabled(true);
        usageChart.setPinchZoom(false);


        i_2 xAxis = usageChart.getXAxis();
        xAxis.Q(i_2.a_2.BOTTOM);
        xAxis.G(false);
        xAxis.E(0);
        xAxis.h(activity.getResources().getColor(R.color.colorPrimaryText));

        xAxis.M(new e_2() {
            @Override
            public String d(float value) {
                // X values are truncated to int before being formatted as time labels.
                return NetworkStatsSettings.formatTimeLabel((int) value);
            }
        });

        d.b.a.a.c.j_2 rightAxis = usageChart.getAxisRight();
        rightAxis.g(false);

        d.b.a.a.c.j_2 leftAxis = usageChart.getAxisLeft();
        leftAxis.g(false);

        usageChart.f(1500);
        usageChart.getLegend().g(false);
    }

    private void setupDataSet() {
        // The set starts empty and gets its points from updateUsage.
        l_2 set = new l_2(new ArrayList<j_2>(), g.b.a.a_2.a(-26790936389002L));
        set.q0(false);
        set.H0();
        set.p0(activity.getResources().getColor(R.color.colorPrimaryText));
        set.J0(activity.getResources().getColor(R.color.colorPrimaryText));

        set.G0(1.0f);
        set.K0(3.0f);
        set.L0(true);
        set.O0(l_2.a_2.HORIZONTAL_BEZIER);
        set.s0(9.0f);

        set.r0(activity.getResources().getColor(R.color.colorPrimaryText));
        set.D0(true);

        // The fill boundary is read from the left axis each time it is requested, not fixed at
        // setup.
        set.N0(new d_2() {
            @Override
            public float a(d.b.a.a.g.b.e_2 dataSet, d.b.a.a.g.a.d_2 dataProvider) {
                return usageChart.getAxisLeft().m();
            }
        });

        // A drawable fill is used when the checked value is 18 or more; otherwise a flat colour is
        // set.
        if (d.b.a.a.k.i_2.q() >= 18) {
            set.F0(activity.getResources().getDrawable(R.drawable.fade_graph));
        } else {
            set.E0(activity.getResources().getColor(R.color.colorUsageGraph_grad1Dark));
        }

        ArrayList<d.b.a.a.g.b.e_2> dataSets = new ArrayList<>();
        dataSets.add(set);

        d.b.a.a.d.h_2<d.b.a.a.g.b.e_2> data = new k_2(dataSets);
        // Value labels are truncated to long and formatted as byte counts.
        data.s(new e_2() {
            @Override
            public String d(float value) {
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
        totalUsageText = (TextView) findViewById(R.id.textTotalUsage);
        // setupChart must come first because setupDataSet calls setData on usageChart, which is
        // assigned there.
        setupChart();
        setupDataSet();
    }

    /**
     * @param entries usage entries to plot
     */
    public void updateUsage(ArrayList<j_2> entries) {
        // Assumes the set built in setupDataSet is still at index 0. Its old points are cleared,
        // then replaced by entries.
        @SuppressWarnings("unchecked")
        d.b.a.a.d.i_2 dataSet = (l_2) ((k_2) usageChart.getData()).e(0);
        dataSet.x0().clear();
        dataSet.y0(entries);
        usageChart.getXAxis().I(1);
        ((k_2) usageChart.getData()).r();
        usageChart.t();
        usageChart.invalidate();

        // The sum is kept in float and truncated for display. For example, 1.5 + 2.7 = 4.2 shows
        // as 4 bytes. An empty list shows 0.
        float totalTraffic = 0;

        for (j_2 e : entries) {
            totalTraffic += e.c();
        }

        String text = activity.getResources().getString(R.string.usage_graph_prefix) + NetworkStatsSettings.formatBytes((long) totalTraffic);
        totalUsageText.setText(text);
    }

}
