package ixsavel.mieye;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.INetworkStatsService;
import android.net.NetworkTemplate;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.ixsavel.mieye.R;

import app.tools.TimeUtils;

import chart.core.data.model.entry.UsageBucket;
import ixsavel.mieye.networkstats.NetworkStatsUpdateService;
import ixsavel.mieye.networkstats.NetworkUsage;
import ixsavel.mieye.uis.UgA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The data usage screen (UgA) and NetworkStatsUpdateService over usage held by the NetworkStatsManager below. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DataUsageTest.StatsManager.class, DataUsageTest.Stats.class})
public class DataUsageTest {
    private static final int WIFI = 1, MOBILE = 0, VIDEO = 10101, MAIL = 10102;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void giveUsage() throws Exception {
        AppStart.installProviders(app);
        // Robolectric publishes no "netstats" binder; any will do, the queries are answered below.
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                (INetworkStatsService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{INetworkStatsService.class}, (p, m, a) -> null));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE); // asked for by HoA
        install("org.example.video", VIDEO);
        install("org.example.mail", MAIL);
        long start = TimeUtils.startOfDaysAgo(0); // today's midnight: UgA opens on today
        long today = start + (System.currentTimeMillis() - start) / 2;
        StatsManager.usage.clear();
        StatsManager.open.clear();
        StatsManager.usage.add(new long[]{WIFI, VIDEO, today, 5000000, 1000000});
        StatsManager.usage.add(new long[]{MOBILE, VIDEO, today, 100000, 20000});
        StatsManager.usage.add(new long[]{WIFI, MAIL, today, 200000, 30000});
        StatsManager.usage.add(new long[]{MOBILE, MAIL, today, 3000000, 400000});
    }

    @Test
    public void graphFollowsFilterThroughService() {
        UgA usage = Robolectric.buildActivity(UgA.class).setup().get();
        runServices();
        assertEquals("Total: 9.3 MB", text(usage, R.id.textTotalUsage));

        select(usage, R.id.spinnerNet, 1); // Wi-Fi
        select(usage, R.id.spinnerMode, 1); // received
        assertEquals("Total: 4.96 MB", text(usage, R.id.textTotalUsage));
        assertEquals(5200000f, sum(usage), 1f);

        select(usage, R.id.spinnerTime, 2); // yesterday: eight 3-hour buckets, no usage
        assertEquals("Total: 0 b", text(usage, R.id.textTotalUsage));
        assertEquals(8, points(usage).size());
    }

    @Test
    public void bucketsSplitAtExactMultipleAndRemainder() {
        StatsManager.usage.add(new long[]{WIFI, 1000, 1800000, 100, 0});
        StatsManager.usage.add(new long[]{WIFI, 1000, 5400000, 200, 0});
        StatsManager.usage.add(new long[]{WIFI, 1000, 8000000, 400, 0});

        List<UsageBucket> exact = NetworkUsage.deviceWifiRxBuckets(app, 0, 7200000, 3600000);
        assertEquals(2, exact.size());
        assertEquals(200f, exact.get(1).getY(), 0f);

        List<UsageBucket> remainder = NetworkUsage.deviceWifiRxBuckets(app, 0, 9000000, 3600000);
        assertEquals(3, remainder.size());
        assertEquals(2f, remainder.get(2).getX(), 0f);
        assertEquals(400f, remainder.get(2).getY(), 0f);
    }

    @Test
    public void appListPutsBiggestUserFirstUnderEachFilter() {
        UgA usage = Robolectric.buildActivity(UgA.class).setup().get();
        runServices();
        usage.findViewById(R.id.textAppUsage).performClick(); // all networks, received and sent
        idleAndRunServices();
        assertEquals("video 5.84 MB, mail 3.46 MB", rows(usage));

        select(usage, R.id.spinnerNet, 2); // mobile
        assertEquals("mail 3.24 MB, video 117.19 KB", rows(usage));

        select(usage, R.id.spinnerNet, 1); // Wi-Fi
        assertEquals("video 5.72 MB, mail 224.61 KB", rows(usage));
        select(usage, R.id.spinnerMode, 2); // sent
        assertEquals("video 976.56 KB, mail 29.3 KB", rows(usage));
        assertEquals(0, StatsManager.open.size()); // every per-app query closed
    }

    private void install(String packageName, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = packageName.substring(12);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void select(UgA usage, int spinner, int position) {
        ((Spinner) usage.findViewById(spinner)).setSelection(position);
        idleAndRunServices();
    }

    private void idleAndRunServices() {
        shadowOf(Looper.getMainLooper()).idle();
        runServices();
    }

    /** Runs the requests UgA sent to NetworkStatsUpdateService, in order, and delivers its broadcasts. */
    private void runServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!NetworkStatsUpdateService.class.getName().equals(intent.getComponent().getClassName())) continue;
            Service service = Robolectric.buildService(NetworkStatsUpdateService.class, intent).create().startCommand(0, 1).get();
            shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(UgA usage, int id) {
        return ((TextView) usage.findViewById(id)).getText().toString();
    }

    private static List<Entry> points(UgA usage) {
        LineData data = (LineData) ((LineChart) usage.findViewById(R.id.lineChart)).getData();
        return ((LineDataSet) data.getDataSetByIndex(0)).getValues();
    }

    private static float sum(UgA usage) {
        float sum = 0;
        for (Entry e : points(usage)) sum += e.getY();
        return sum;
    }

    /** The first two rows as shown: app name and usage. */
    private static String rows(UgA usage) {
        RecyclerView list = usage.findViewById(R.id.recyclerView);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            android.view.View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(text(row, R.id.textAppName) + " " + text(row, R.id.textUsage));
        }
        return String.join(", ", rows);
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Answers NetworkStatsManager's device and per-uid queries from usage records {type, uid, time, rx, tx}. */
    @Implements(NetworkStatsManager.class)
    public static class StatsManager {
        static final List<long[]> usage = new ArrayList<>();
        static final List<Stats> open = new ArrayList<>();

        @Implementation
        protected NetworkStats.Bucket querySummaryForDevice(int type, String subscriberId, long start, long end) {
            long rx = 0, tx = 0;
            for (long[] r : usage) {
                if (r[0] == type && r[2] >= start && r[2] < end) {
                    rx += r[3];
                    tx += r[4];
                }
            }
            return bucket(rx, tx);
        }

        @Implementation
        protected NetworkStats queryDetailsForUid(int type, String subscriberId, long start, long end, int uid) {
            NetworkStats stats = ReflectionHelpers.callConstructor(NetworkStats.class,
                    ClassParameter.from(Context.class, null), ClassParameter.from(NetworkTemplate.class, null),
                    ClassParameter.from(int.class, 0), ClassParameter.from(long.class, start),
                    ClassParameter.from(long.class, end), ClassParameter.from(INetworkStatsService.class, null));
            Stats buckets = Shadow.extract(stats);
            open.add(buckets);
            for (long[] r : usage) {
                if (r[0] == type && r[1] == uid && r[2] >= start && r[2] < end) buckets.left.add(bucket(r[3], r[4]));
            }
            return stats;
        }

        static NetworkStats.Bucket bucket(long rx, long tx) {
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            ReflectionHelpers.setField(bucket, "mRxBytes", rx);
            ReflectionHelpers.setField(bucket, "mTxBytes", tx);
            return bucket;
        }
    }

    /** The buckets of one per-uid query, handed out in turn. */
    @Implements(NetworkStats.class)
    public static class Stats {
        final List<NetworkStats.Bucket> left = new ArrayList<>();

        @Implementation
        protected void __constructor__(Context context, NetworkTemplate template, int flags, long start, long end, INetworkStatsService service) {
        }

        @Implementation
        protected boolean hasNextBucket() {
            return !left.isEmpty();
        }

        @Implementation
        protected boolean getNextBucket(NetworkStats.Bucket out) {
            NetworkStats.Bucket next = left.remove(0);
            ReflectionHelpers.setField(out, "mRxBytes", next.getRxBytes());
            ReflectionHelpers.setField(out, "mTxBytes", next.getTxBytes());
            return true;
        }

        @Implementation
        protected void close() {
            StatsManager.open.remove(this);
        }
    }
}
