package ixsavel.mieye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixsavel.mieye.R;

import app.ads.AdManager;
import app.ads.EmptyInterstitialCallback;
import app.model.AdConfig;
import app.model.SettingsStore;
import app.model.StringPair;
import app.prefs.UserPrefs;

import ixsavel.mieye.uis.HoA;
import ixsavel.mieye.uis.RsA;
import ixsavel.mieye.uis.SpA;
import ixsavel.mieye.uis.StA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Navigations that wait for an interstitial, the 4 s timeout, the limited slot and the region gate. */
@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Boolean> dismissals = new ArrayList<>();
    private final EmptyInterstitialCallback record = new EmptyInterstitialCallback() {
        @Override
        public void onDismissed(boolean fromAd) {
            dismissals.add(fromAd);
        }
    };

    /** A returning user whose last sync stored ad ids, every ad placement and "every third" for the limited slot. */
    @Before
    public void storedAdConfig() throws Exception {
        AppStart.installProviders(app);
        UserPrefs.setFirstRun(false);
        SettingsStore.setFeatureMask(0xffff);
        SettingsStore.setInterstitialInterval(3);
        ArrayList<StringPair> ids = new ArrayList<>();
        for (int i = 1; i <= 5; i++) ids.add(new StringPair(AdConfig.INTER_PREFIX + i, "inter-" + i));
        ids.add(new StringPair(AdConfig.NATIVE_PREFIX + 1, "native-1"));
        AdConfig.saveAdItems(ids);
        dropSlots();
        AdService.ready = false;
        AdService.shown = 0;
    }

    /** The slots live as long as the process; each test is a fresh start and leaves none behind. */
    @After
    public void dropSlots() {
        AdManager.interstitialPrimary = AdManager.interstitialSecondary = AdManager.interstitialTertiary = null;
        AdManager.interstitialQuaternary = AdManager.interstitialPreload = null;
        AdManager.nativeAdLoader = null;
    }

    @Test
    public void navigationsWaitForTheFailedInterstitialAndGoOn() throws Exception {
        AppStart.seedServers(new File(System.getProperty("java.io.tmpdir"), "firestore.json"));
        Robolectric.buildActivity(SpA.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        AppStart.settle();
        assertEquals(HoA.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(app).clearNextStartedActivities();

        RsA result = Robolectric.buildActivity(RsA.class).setup().get();
        AppStart.settle();
        assertFalse(result.findViewById(R.id.adLoadingContainer).isShown());
        result.findViewById(R.id.linearSpeed).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StA.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    @Config(shadows = AdService.class)
    public void silentAdServiceTimesOutAfterFourSeconds() {
        RsA result = Robolectric.buildActivity(RsA.class).setup().get();
        result.findViewById(R.id.linearSplit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3990));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(result.isFinishing());
    }

    @Test
    @Config(shadows = AdService.class)
    public void limitedSlotShowsOnFirstAndThenEveryThirdChance() {
        AdService.ready = true;
        AdManager.initAds();
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AdManager.interstitialPreload.showIfReady(record);
            AdManager.interstitialPreload.preload();
        }
        assertEquals(List.of(true, false, false, true), dismissals);
    }

    @Test
    @Config(shadows = AdService.class)
    public void regionWithBlockedTextGetsNoSlot() {
        AdService.ready = true;
        SettingsStore.setRegion("Some " + AdConfig.BLOCKED_TEXT + " ISP");
        AdManager.initAds();
        shadowOf(Looper.getMainLooper()).idle();
        AdManager.interstitialPrimary.loadAndShow(record);
        AdManager.interstitialPreload.showIfReady(record);
        assertEquals(List.of(false, false), dismissals);
        assertEquals(0, AdService.shown);
    }

    /** The ad service as these tests need it: an ad ready soon after each load, or no answer at all. */
    @Implements(InterstitialAd.class)
    public static class AdService {
        static boolean ready;
        static int shown;
        private AdListener listener;
        private boolean loading;
        private boolean loaded;

        @Implementation
        protected void setAdListener(AdListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void loadAd(AdRequest request) {
            loading = !ready;
            if (ready) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    loaded = true;
                    listener.onAdLoaded();
                });
            }
        }

        @Implementation
        protected boolean isLoading() {
            return loading;
        }

        @Implementation
        protected boolean isLoaded() {
            return loaded;
        }

        @Implementation
        protected void show() {
            loaded = false;
            shown++;
            listener.onAdClosed();
        }
    }
}
