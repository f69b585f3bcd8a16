package ixsavel.mieye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.ixsavel.mieye.R;

import app.model.Interval;
import app.model.IntervalHistory;
import app.stats.ElapsedTime;
import core.text.StringDecoder;
import ixsavel.mieye.uis.MrA;
import ixsavel.mieye.uis.RsA;
import ixsavel.mieye.uis.StA;
import ixsavel.mieye.uis.TlA;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The connection result screen's live graph, its tiles, and the interval history. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<RsA>> screens = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<RsA> screen : screens) screen.pause().stop().destroy();
    }

    @Test
    public void trafficBroadcastsDrawBothSeriesAndLabelsInTheirUnits() {
        RsA screen = open();
        traffic(1500, 300);
        traffic(1_500_000_000L, 64_000);
        EventBus.getDefault().post(new ElapsedTime(65));
        shadowOf(Looper.getMainLooper()).idle();

        LineData data = ((LineChart) screen.findViewById(R.id.lineChat)).getData();
        assertEquals(2, data.getDataSetCount());
        ILineDataSet down = data.getDataSetByIndex(0), up = data.getDataSetByIndex(1);
        assertEquals(120, down.getEntryCount());
        assertEquals(120, up.getEntryCount());
        assertEquals(1500f, down.getEntryForIndex(118).getY(), 0);
        assertEquals(1.5e9f, down.getEntryForIndex(119).getY(), 1);
        assertEquals(300f, up.getEntryForIndex(118).getY(), 0);
        assertEquals(64_000f, up.getEntryForIndex(119).getY(), 0);
        String giga = app.getString(R.string.speed_test_unit_g);
        assertEquals("1.5 " + giga, text(screen, R.id.textMaxBps));
        assertEquals("0 " + giga, text(screen, R.id.textMinBps));
        assertEquals("1.5 " + giga, text(screen, R.id.downloadTextView));
        assertEquals("64.0 " + app.getString(R.string.speed_test_unit_k), text(screen, R.id.uploadTextView));
        assertEquals("00:01:05", text(screen, R.id.textGraphTime));
    }

    @Test
    public void eachTileAndBackWaitForTheInterstitialThenLeave() {
        int[] tiles = {R.id.linearSpeed, R.id.linearSplit, R.id.linearMoreApps};
        Class<?>[] targets = {StA.class, TlA.class, MrA.class};
        for (int i = 0; i < tiles.length; i++) {
            RsA screen = open();
            screen.findViewById(tiles[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(targets[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
        RsA screen = open();
        screen.findViewById(R.id.buttonBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void historyKeepsTheLast120Intervals() {
        IntervalHistory.saveIntervals(new ArrayList<>());
        for (int i = 1; i <= 125; i++) IntervalHistory.addInterval(new Interval(i, 0));

        List<Interval> kept = IntervalHistory.loadIntervals();
        assertEquals(120, kept.size());
        assertEquals(6, kept.get(0).getEnd());
        assertEquals(125, kept.get(119).getEnd());
    }

    @Test
    public void savedIntervalsLoadBack() {
        IntervalHistory.saveIntervals(Arrays.asList(new Interval(5, 7), new Interval(9, 11)));

        List<Interval> loaded = IntervalHistory.loadIntervals();
        assertEquals(2, loaded.size());
        assertEquals(5, loaded.get(0).getEnd());
        assertEquals(7, loaded.get(0).getStart());
        assertEquals(11, loaded.get(1).getStart());
    }

    private RsA open() {
        ActivityController<RsA> screen = Robolectric.buildActivity(RsA.class, new Intent(app, RsA.class)).setup();
        screens.add(screen);
        shadowOf(app).clearNextStartedActivities();
        return screen.get();
    }

    /** A traffic report as the VPN service sends it to this screen (bits per second). */
    private void traffic(long down, long up) {
        app.sendBroadcast(new Intent(StringDecoder.decode(-17470857356682L))
                .putExtra(StringDecoder.decode(-17608296310154L), down)
                .putExtra(StringDecoder.decode(-17621181212042L), up));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(RsA screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
