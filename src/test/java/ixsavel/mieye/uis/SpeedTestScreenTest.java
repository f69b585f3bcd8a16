package ixsavel.mieye.uis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixsavel.mieye.R;

import app.model.SpeedPoint;
import app.prefs.UserPrefs;

import local.server.SpeedTestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** StA's speed test against the loopback speed-test server, and SrA showing its saved points. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestScreenTest {
    private static final String BASE = "http://127.0.0.1:" + SpeedTestServer.PORT + "/speedtest/";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        SpeedTestServer.stop();
    }

    @Test
    public void deadFirstServersFallBackAndTheRunOpensSrAWithTheSavedPoints() throws Exception {
        String dead = "http://127.0.0.1:" + closedPort() + "/speedtest/";
        StA screen = startTest("{\"ping\":[\"" + BASE + "ping\"],"
                + "\"download\":[\"" + dead + "download\",\"" + BASE + "download?bytes=1000000\"],"
                + "\"upload\":[\"" + dead + "upload\",\"" + BASE + "upload\"]}");

        Intent result = runUntilStarted(200);
        assertEquals(SrA.class.getName(), result.getComponent().getClassName());
        List<SpeedPoint> download = UserPrefs.getDownloadPoints();
        List<SpeedPoint> upload = UserPrefs.getUploadPoints();
        assertTrue(max(download) > 0 && max(upload) > 0 && max(UserPrefs.getPingPoints()) > 0);
        assertEquals(0f, download.get(0).getX(), 0f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.speed_test_start), ((TextView) screen.findViewById(R.id.startButton)).getText().toString());

        SrA results = Robolectric.buildActivity(SrA.class, result).setup().get();
        assertEquals(download.size(), results.downloadSpeedList.size());
        assertEquals(last(upload), last(results.uploadSpeedList), 0f);
        assertEquals(results.pingSpeedList.size() - 1, segments(results.findViewById(R.id.pingLineGraph)));
    }

    @Test
    public void aFailedListAMissingListOrAnEmptyListGivesTheStartButtonBack() throws Exception {
        String[] lists = {
                "{not json",
                "{\"ping\":[\"" + BASE + "ping\"],\"download\":[\"" + BASE + "download\"]}",
                "{\"ping\":[\"" + BASE + "ping\"],\"download\":[],\"upload\":[\"" + BASE + "upload\"]}"};
        for (String list : lists) {
            StA screen = startTest(list);
            // Long enough for the list request and the 1 s delay before a run would start sampling.
            assertNull(list, runUntilStarted(30));
            assertTrue(list, screen.pingPoints.isEmpty() && UserPrefs.getPingPoints().isEmpty());
            assertEquals(screen.getString(R.string.speed_test_start), ((TextView) screen.findViewById(R.id.startButton)).getText().toString());
            assertTrue(list, screen.findViewById(R.id.startButton).isClickable());
        }
    }

    @Test
    public void speedToAngleHasThreeRanges() {
        StA screen = Robolectric.buildActivity(StA.class).get();
        assertEquals(135, screen.speedToAngle(30));
        assertEquals(225, screen.speedToAngle(50));
        assertEquals(255, screen.speedToAngle(75));
        assertEquals(270, screen.speedToAngle(100));
        assertEquals(270, screen.speedToAngle(400));
    }

    /** Serves the given list, opens StA and presses Start. */
    private StA startTest(String list) throws Exception {
        File settings = new File(System.getProperty("java.io.tmpdir"), "speedtest-servers.json");
        Files.write(settings.toPath(), list.getBytes(StandardCharsets.UTF_8));
        SpeedTestServer.start(settings);
        StA screen = Robolectric.buildActivity(StA.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        screen.findViewById(R.id.startButton).performClick();
        return screen;
    }

    /** Runs the main looper, with real pauses for the test's threads, until an activity is started. */
    private Intent runUntilStarted(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        return null;
    }

    /** The lines a graph draws. */
    private static int segments(View graph) {
        int[] lines = {0};
        graph.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines[0]++;
            }
        });
        return lines[0];
    }

    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static float max(List<SpeedPoint> points) {
        float max = 0;
        for (SpeedPoint point : points) max = Math.max(max, point.getValue());
        return max;
    }

    private static float last(List<SpeedPoint> points) {
        return points.get(points.size() - 1).getValue();
    }
}
