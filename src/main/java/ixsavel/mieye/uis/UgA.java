package ixsavel.mieye.uis;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsavel.mieye.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.adapter.NetUsageAdapter;
import app.stats.NetworkTypeChangedEvent;
import app.stats.QueryChangedEvent;
import app.stats.TimeRangeChangedEvent;
import app.stats.TrafficTypeChangedEvent;
import app.ui.BaseDrawerActivity;
import app.usage.FilterScreen;
import app.usage.TabSwitchScreen;
import app.usage.UsageChartScreen;
import chart.core.data.model.entry.UsageBucket;

import java.util.ArrayList;

import ixsavel.mieye.model.ChartType;
import ixsavel.mieye.model2.AppNetworkStats;
import ixsavel.mieye.networkstats.NetworkStatsSettings;
import ixsavel.mieye.networkstats.NetworkStatsUpdateService;

/**
 * Drawer screen for data usage. The statistics tab charts the device's traffic and the app usage
 * tab lists the installed apps by traffic, both for the filters chosen in FilterScreen. The
 * figures are computed by NetworkStatsUpdateService and come back as broadcasts.
 *
 * Only the shown tab is loaded when a filter changes. TabSwitchScreen posts QueryChangedEvent on a
 * switch when the filters differ from those recorded at the previous switch, so the other tab is
 * loaded when it is shown.
 */
public class UgA extends BaseDrawerActivity {

    private TabSwitchScreen tabSwitchScreen;
    private FilterScreen filterScreen;
    private UsageChartScreen usageChartScreen;
    private RecyclerView recyclerView;
    private NetUsageAdapter adapter;

    /**
     * Built on the first app list request and sent with every later one.
     */
    private ArrayList<AppNetworkStats> installedApps;

    @Override
    protected int getMenuId() {
        return R.id.mivUsage;
    }

    private void initViews() {
        styleTitle();
        usageChartScreen = new UsageChartScreen(this);
        tabSwitchScreen = new TabSwitchScreen(this);
        filterScreen = new FilterScreen(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new NetUsageAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this::requestOneAppGraph);
    }

    private void registerReceivers() {
        addReceiver("ACTION_UPDATE_GRAPH",
                intent -> showGraph(intent.getParcelableArrayListExtra("PARAM_GRAPH_LIST")));
        addReceiver("ACTION_UPDATE_ONE_APP_GRAPH",
                intent -> showGraph(intent.getParcelableArrayListExtra("PARAM_GRAPH_LIST_ONE_APP")));
        addReceiver("ACTION_UPDATE_APPS",
                intent -> adapter.setItems(intent.getParcelableArrayListExtra("PARAM_UPDATE_APPS_LIST")));
    }

    private void showGraph(ArrayList<UsageBucket> buckets) {
        usageChartScreen.updateUsage(new ArrayList<>(buckets));
    }

    /**
     * Loads the tab that is shown.
     */
    private void requestCurrent() {
        if (NetworkStatsSettings.getDisplayMode() == ChartType.GRAPH) {
            requestGraph();
        } else {
            requestApps();
        }
    }

    private void requestGraph() {
        Intent intent = new Intent(this, NetworkStatsUpdateService.class);
        intent.setAction("ACTION_START_GRAPH");
        startService(intent);
    }

    private void requestApps() {
        if (installedApps == null) {
            installedApps = loadInstalledApps();
        }
        Intent intent = new Intent(this, NetworkStatsUpdateService.class);
        intent.setAction("ACTION_START_APPS");
        intent.putParcelableArrayListExtra("PARAM_START_APPS_LIST", installedApps);
        startService(intent);
    }

    /**
     * A tapped row charts that app alone. The statistics tab is shown first, so any device graph
     * its switch asks for is answered before this app's graph.
     */
    private void requestOneAppGraph(int position) {
        findViewById(R.id.textStatistics).performClick();
        Intent intent = new Intent(this, NetworkStatsUpdateService.class);
        intent.setAction("ACTION_START_ONE_APP_GRAPH");
        intent.putExtra("PARAM_ONE_APP", adapter.getItem(position));
        startService(intent);
    }

    /**
     * One entry per installed application, with the uid its traffic is counted under.
     */
    private ArrayList<AppNetworkStats> loadInstalledApps() {
        PackageManager packageManager = getPackageManager();
        ArrayList<AppNetworkStats> apps = new ArrayList<>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            AppNetworkStats app = new AppNetworkStats();
            app.setUid(info.uid);
            app.setPackageName(info.packageName);
            app.setAppLabel(info.loadLabel(packageManager).toString());
            app.setSystemApp((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
            apps.add(app);
        }
        return apps;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QueryChangedEvent event) {
        requestCurrent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetworkTypeChangedEvent event) {
        requestCurrent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TimeRangeChangedEvent event) {
        requestCurrent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TrafficTypeChangedEvent event) {
        requestCurrent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings are static and outlive the screen. Starting from the defaults matches the
        // layout, which opens on the statistics tab with nothing loaded.
        NetworkStatsSettings.resetSettings();
        // Records the statistics tab as shown, so tapping it is not taken for a switch.
        NetworkStatsSettings.hasDisplayModeChanged();
        setContentView(R.layout.activity_uga);
        registerEventBus();
        registerReceivers();
        initViews();
        requestGraph();
    }
}
