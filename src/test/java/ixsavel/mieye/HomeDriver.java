package ixsavel.mieye;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.keys.ServerKeys;
import app.prefs.ServerCache;
import app.prefs.UserPrefs;
import core.text.StringDecoder;
import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.OpenVPNService;
import ixsavel.mieye.uis.HoA;
import ixsavel.mieye.uis.SpA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app from SpA to HoA with server profiles on loopback, and plays Android's part for what
 * Robolectric only records: LaunchVPN and OpenVPNService are started, other screens are listed.
 */
class HomeDriver {
    final Application app = RuntimeEnvironment.getApplication();
    final List<Intent> opened = new ArrayList<>();
    final List<String> launched = new ArrayList<>();
    private final List<ServerSocket> sockets = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    OpenVPNService service;
    HoA home;

    /** A server that sends 20 kB each 100 ms on each connection. */
    int live() throws IOException {
        ServerSocket server = listen();
        new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    new Thread(() -> {
                        try (OutputStream out = s.getOutputStream()) {
                            while (true) { out.write(new byte[20000]); Thread.sleep(100); }
                        } catch (Exception e) { /* closed */ }
                    }).start();
                }
            } catch (IOException e) { /* closed */ }
        }).start();
        return server.getLocalPort();
    }

    /** A port that takes connections but never answers. */
    ServerSocket listen() throws IOException {
        ServerSocket s = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        sockets.add(s);
        return s;
    }

    static int dead() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /** A plan with retries for devices whose lookup failed ("default"), and servers in "us", best first. */
    static Seed servers(String planExtras, int... ports) throws Exception {
        JSONArray configs = new JSONArray(), list = new JSONArray();
        for (int i = 0; i < ports.length; i++) {
            configs.put(Seed.config(i + 1, "client\ndev tun"));
            list.put(Seed.server(i + 1, "127.0.0.1", ports[i], "us", 0));
        }
        JSONObject plan = Seed.plan(7, 3, 0, "default").put(StringDecoder.decode(-13764300580234L), planExtras);
        return new Seed().add(ServerKeys.getPlansType(), new JSONArray().put(plan))
                .add(ServerKeys.getConfigsType(), configs).add(ServerKeys.getServersType(), list);
    }

    HoA home(Seed seed) throws Exception {
        AppStart.installProviders(app);
        ServerCache.setGeoUrl("http://127.0.0.1:" + dead() + "/geo"); // the lookup fails whatever runs here
        seed.writeFirestore(new File(System.getProperty("java.io.tmpdir"), "firestore-home.json"));
        UserPrefs.setFirstRun(false);
        show(SpA.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        AppStart.settle();
        home = show(HoA.class, shadowOf(app).getNextStartedActivity());
        AppStart.settle();
        return home;
    }

    /** Creates and shows a screen; close() destroys it, so none stays on the EventBus. */
    <T extends Activity> T show(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    void tap(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Lets ms of clock pass in steps of 100 ms, giving background threads real time too. */
    void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pump();
            Thread.sleep(5);
        }
    }

    void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            pump();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent opened(Class<?> screen) {
        for (Intent i : opened) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    /** The data of the last page the app asked to view. */
    String viewed() {
        String data = null;
        for (Intent i : opened) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) data = i.getDataString();
        }
        return data;
    }

    void pump() {
        Intent i;
        String profile = StringDecoder.decode(-17058540496266L);
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (i.hasExtra(profile)) {
                launched.add(i.getStringExtra(profile));
                show(LaunchVPN.class, i);
            } else {
                opened.add(i);
            }
        }
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) service = Robolectric.buildService(OpenVPNService.class, i).create().get();
            service.onStartCommand(i, 0, 1);
        }
    }

    void close() throws IOException {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        if (service != null) service.stopVPN(false);
        for (ServerSocket s : sockets) s.close();
    }
}
