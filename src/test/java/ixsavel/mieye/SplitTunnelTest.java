package ixsavel.mieye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsavel.mieye.R;

import app.model.PreferenceStore;
import app.prefs.UserPrefs;

import ixsavel.mieye.uis.HoA;
import ixsavel.mieye.uis.SpA;
import ixsavel.mieye.uis.TlA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The split tunnelling screen (TlA). */
@RunWith(RobolectricTestRunner.class)
public class SplitTunnelTest {

    @Test
    public void scanCheckLeaveAndReopenRestoresTheChecks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install("org.maps", "Maps", true);
        install("com.chat", "chat", true);
        install("net.browser", "Browser", true);
        install("org.calc", "Calculator", false);
        AppStart.installProviders(app);
        AppStart.seedServers(new File(System.getProperty("java.io.tmpdir"), "split.json"));
        UserPrefs.setFirstRun(false);
        Robolectric.buildActivity(SpA.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        AppStart.settle();
        HoA home = Robolectric.buildActivity(HoA.class, shadowOf(app).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.mivSplit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();

        ActivityController<TlA> screen = open(intent);
        assertEquals(Arrays.asList("Browser", "chat", "Maps"), titles(screen.get()));
        assertEquals("3 apps using the VPN", header(screen.get()));
        RecyclerView list = screen.get().findViewById(R.id.recyclerView);
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        assertEquals("1 apps using the VPN", header(screen.get()));
        ((SearchView) screen.get().findViewById(R.id.searchView)).setQuery("ORG", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Maps"), titles(screen.get()));
        screen.get().onBackPressed();
        screen.pause().stop().destroy();

        assertEquals(new HashSet<>(Arrays.asList("com.chat")), PreferenceStore.getSelectedKeys(app));
        assertEquals(new HashSet<>(Arrays.asList("net.browser", "org.maps")), PreferenceStore.getBlockedKeys(app));
        TlA again = open(intent).get();
        assertEquals("1 apps using the VPN", header(again));
        RecyclerView rows = again.findViewById(R.id.recyclerView);
        assertEquals(R.drawable.ic_check_off, icon(rows.getChildAt(0), R.id.imageStatus));
        assertEquals(R.drawable.ic_check, icon(rows.getChildAt(1), R.id.imageStatus));
        assertEquals(R.drawable.ic_check_off, icon(rows.getChildAt(2), R.id.imageStatus));
    }

    @Test
    public void beforeTheScanEndsSearchStillWorksAndLeavingKeepsTheStoredChecks() {
        Application app = RuntimeEnvironment.getApplication();
        install("org.maps", "Maps", true);
        install("com.chat", "chat", true);
        PreferenceStore.setBlockedKeys(app, new HashSet<>(Arrays.asList("org.maps")));
        PreferenceStore.setSelectedKeys(app, new HashSet<>(Arrays.asList("com.chat")));

        // While the test holds Robolectric's package manager lock, the scan cannot list the apps.
        Object scan = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "lock");
        synchronized (scan) {
            ActivityController<TlA> early = Robolectric.buildActivity(TlA.class).setup();
            early.get().onBackPressed();
            early.pause().stop().destroy();
        }
        AppStart.settle();
        assertEquals(new HashSet<>(Arrays.asList("org.maps")), PreferenceStore.getBlockedKeys(app));
        assertEquals(new HashSet<>(Arrays.asList("com.chat")), PreferenceStore.getSelectedKeys(app));

        TlA screen;
        SearchView search;
        synchronized (scan) {
            screen = Robolectric.buildActivity(TlA.class).setup().get();
            search = screen.findViewById(R.id.searchView);
            search.setQuery("m", false); // typed while the list is still on its way
        }
        AppStart.settle();
        search.setQuery("ORG", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Maps"), titles(screen));
    }

    @Test
    public void toggleRowsConfirmOrCancelAndSurviveARestart() {
        ActivityController<TlA> screen = open(new Intent(RuntimeEnvironment.getApplication(), TlA.class));
        TlA split = screen.get();
        answer(split, R.id.linearOn, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(UserPrefs.isPremium());
        answer(split, R.id.linearOn, AlertDialog.BUTTON_POSITIVE);
        assertTrue(UserPrefs.isPremium());
        assertFalse(UserPrefs.isBypassMode());
        answer(split, R.id.linearBypassMode, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(UserPrefs.isBypassMode());
        assertEquals(R.drawable.ic_check_off, icon(split.getWindow().getDecorView(), R.id.imageStatusBypassMode));
        answer(split, R.id.linearBypassMode, AlertDialog.BUTTON_POSITIVE);
        assertTrue(UserPrefs.isBypassMode());
        screen.pause().stop().destroy();

        TlA again = open(new Intent(RuntimeEnvironment.getApplication(), TlA.class)).get();
        assertEquals(R.drawable.ic_check, icon(again.getWindow().getDecorView(), R.id.imageStatusOn));
        assertEquals(R.drawable.ic_check, icon(again.getWindow().getDecorView(), R.id.imageStatusBypassMode));
        again.findViewById(R.id.linearOn).performClick();
        assertFalse(UserPrefs.isPremium() || UserPrefs.isBypassMode());
        assertEquals(R.drawable.ic_check_off, icon(again.getWindow().getDecorView(), R.id.imageStatusBypassMode));
    }

    @Test
    public void countIsZeroWithoutAppsThatUseTheInternet() {
        install("org.calc", "Calculator", false);
        TlA split = open(new Intent(RuntimeEnvironment.getApplication(), TlA.class)).get();
        assertEquals("0 apps using the VPN", header(split));
        assertEquals(0, titles(split).size());
    }

    private static void install(String pkg, String label, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        if (internet) info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static ActivityController<TlA> open(Intent intent) {
        ActivityController<TlA> controller = Robolectric.buildActivity(TlA.class, intent).setup();
        AppStart.settle(); // the scan runs on its own thread
        return controller;
    }

    private static void answer(TlA split, int row, int button) {
        split.findViewById(row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String header(TlA split) {
        return ((TextView) split.findViewById(R.id.app_header_title)).getText().toString();
    }

    private static List<String> titles(TlA split) {
        RecyclerView list = split.findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return titles;
    }

    private static int icon(android.view.View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
