package ixsavel.mieye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ixsavel.mieye.R;

import app.prefs.ServerCache;
import app.stats.LocationChangedEvent;
import core.text.StringDecoder;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;
import ixsavel.mieye.uis.DsA;
import ixsavel.mieye.uis.RsA;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** Connecting from the home screen through the VPN stand-in, on loopback servers. */
@RunWith(RobolectricTestRunner.class)
public class HomeConnectTest {
    private final HomeDriver d = new HomeDriver();

    @After
    public void close() throws Exception {
        d.close();
    }

    @Test
    public void connectReachesConnectedThenClockAndSpeedsMoveAndResultScreenOpens() throws Exception {
        d.home(HomeDriver.servers("{}", d.live()));
        // Robolectric ends an endless Lottie loop after one pass; keep the connecting loop going
        // as a device does, with frames only as the clock moves.
        ShadowChoreographer.setPaused(true);
        LottieAnimationView loop = d.home.findViewById(R.id.lottieViewConnecting);
        loop.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loop.playAnimation();
            }
        });
        d.tap(R.id.relConnect);
        d.waitFor(VpnStatus::isConnected);
        d.waitFor(() -> d.text(R.id.tvTime).startsWith("00:"));
        String clock = d.text(R.id.tvTime);
        d.waitFor(() -> !d.text(R.id.tvTime).equals(clock) && d.opened(RsA.class) != null);

        assertEquals(d.app.getString(R.string.string_connected), d.text(R.id.tvStatus));
        assertTrue(d.home.findViewById(R.id.tvTime).isShown());
        assertTrue(Float.parseFloat(d.text(R.id.tvDownload)) > 0);
    }

    @Test
    public void silentServerIsLeftAfter15sForTheNextUntriedOne() throws Exception {
        int live = d.live();
        d.home(HomeDriver.servers("{}", HomeDriver.dead(), live));
        d.tap(R.id.relConnect);
        d.waitFor(() -> VpnStatus.getLastLevel() == ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        d.run(14000);
        assertEquals(1, d.launched.size());

        d.run(1500);
        d.waitFor(VpnStatus::isConnected);
        assertEquals(2, d.launched.size());
        assertTrue(d.launched.get(1).contains("remote 127.0.0.1 " + live + "\n"));
        assertEquals(d.app.getString(R.string.server_location), d.text(R.id.textLocationTitle));

        EventBus.getDefault().post(new LocationChangedEvent()); // the same country picked in another tab
        assertEquals(d.app.getColor(R.color.colorConnected), ((TextView) d.home.findViewById(R.id.txtCountry)).getCurrentTextColor());
    }

    @Test
    public void connectWhileUpOpensDsAWhoseNoOnlyClosesAndOkStopsTheTunnel() throws Exception {
        d.home(HomeDriver.servers("{}", d.live()));
        d.tap(R.id.relConnect);
        d.waitFor(VpnStatus::isConnected);
        shadowOf(d.app).setComponentNameAndServiceForBindService(
                new ComponentName(d.app, OpenVPNService.class), d.service.onBind(null));

        DsA no = disconnectScreen();
        no.findViewById(R.id.buttonNo).performClick();
        d.run(1000);
        assertTrue(no.isFinishing());
        assertTrue(VpnStatus.isConnected());

        DsA ok = disconnectScreen();
        ok.findViewById(R.id.buttonOK).performClick();
        d.run(1000);
        assertTrue(ok.isFinishing());
        assertEquals(ConnectionStatus.LEVEL_NOTCONNECTED, VpnStatus.getLastLevel());
        assertEquals(View.VISIBLE, d.home.findViewById(R.id.tvStatus).getVisibility());
        assertEquals(d.app.getString(R.string.string_disconnected), d.text(R.id.tvStatus));
    }

    private DsA disconnectScreen() throws Exception {
        d.opened.clear();
        d.tap(R.id.relConnect);
        d.run(300);
        return d.show(DsA.class, d.opened(DsA.class));
    }

    @Test
    public void pauseReportedWhileUpShowsDisconnected() throws Exception {
        d.home(HomeDriver.servers("{}", d.live()));
        d.tap(R.id.relConnect);
        d.waitFor(VpnStatus::isConnected);
        status(ConnectionStatus.LEVEL_VPNPAUSED);

        assertEquals(View.VISIBLE, d.home.findViewById(R.id.tvStatus).getVisibility());
        assertEquals(d.app.getString(R.string.string_disconnected), d.text(R.id.tvStatus));
    }

    @Test
    public void whileAConnectIsInFlightTapsOnlyToastAndAStaleDisconnectIsHeld() throws Exception {
        d.home(HomeDriver.servers("{}", d.live()));
        ServerCache.setGeoUrl("http://127.0.0.1:" + d.listen().getLocalPort() + "/geo");
        d.tap(R.id.relConnect);
        d.tap(R.id.relConnect);
        assertEquals(d.app.getString(R.string.message_just_a_sec), ShadowToast.getTextOfLatestToast());

        status(ConnectionStatus.LEVEL_DISCONNECTING);
        assertEquals(View.GONE, d.home.findViewById(R.id.tvStatus).getVisibility());
        assertTrue(d.launched.isEmpty());
    }

    @Test
    public void connectWithNothingStoredToastsAndShowsDisconnected() throws Exception {
        d.home(HomeDriver.servers("{}"));
        d.tap(R.id.relConnect);
        d.run(1000);

        assertEquals(d.app.getString(R.string.message_loading_server), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, d.home.findViewById(R.id.tvStatus).getVisibility());
        assertEquals(d.app.getString(R.string.string_disconnected), d.text(R.id.tvStatus));
        assertTrue(d.launched.isEmpty());
        assertNull(d.home.findViewById(R.id.imageMap).getAnimation()); // the map never moved down
    }

    /** A status as the VPN library reports it, on the action and extra HoA registers. */
    private void status(ConnectionStatus level) throws Exception {
        d.app.sendBroadcast(new Intent(StringDecoder.decode(-16495899780490L))
                .putExtra(StringDecoder.decode(-16302626252170L), level.name()));
        d.run(100);
    }
}
