package ixsavel.mieye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavel.mieye.R;

import app.prefs.UserPrefs;
import app.settings.LanguageSettings;

import ixsavel.mieye.uis.HoA;
import ixsavel.mieye.uis.LA;
import ixsavel.mieye.uis.SpA;
import ixsavel.mieye.uis.WbA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The first run through the terms and the language picker, the picker later on, a returning user offline. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunWalksTermsAndPersianPickerToHomeWithRightDrawer() throws Exception {
        startApp();
        SpA splash = Robolectric.buildActivity(SpA.class, launcher()).setup().get();
        AppStart.settle();
        assertTrue(splash.findViewById(R.id.layoutTerms).isShown());

        splash.findViewById(R.id.textTerms).performClick();
        WbA terms = Robolectric.buildActivity(WbA.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("file:///android_asset/terms.html", shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());

        splash.findViewById(R.id.buttonAgree).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(101, picker.requestCode);
        shadowOf(app).getNextStartedActivity();
        LA persian = pick(Robolectric.buildActivity(LA.class, picker.intent).setup().get(), 2);
        assertEquals(2, checkedRow(persian));
        persian.findViewById(R.id.textButtonOk).performClick();
        assertTrue(persian.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Android hands the first picker's result to the splash once it is on top again.
        shadowOf(splash).internalCallDispatchActivityResult(null, picker.requestCode, Activity.RESULT_CANCELED, null);
        AppStart.settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HoA.class.getName(), next.getComponent().getClassName());
        HoA home = Robolectric.buildActivity(HoA.class, next).setup().get();
        FrameLayout drawer = home.getDrawer();
        View menu = drawer.getChildAt(drawer.getChildCount() - 1);
        assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) menu.getLayoutParams()).gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertFalse(UserPrefs.isFirstRun());
    }

    @Test
    public void pickerFromDrawerStoresEnglishAndStartsFreshHome() throws Exception {
        startApp();
        UserPrefs.setFirstRun(false);
        LanguageSettings.setLanguageIndex(2);
        Robolectric.buildActivity(SpA.class, launcher()).setup();
        AppStart.settle();
        HoA home = Robolectric.buildActivity(HoA.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AppStart.settle();
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.mivLanguage).performClick();
        AppStart.settle();
        LA picker = Robolectric.buildActivity(LA.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(2, checkedRow(picker));

        LA english = pick(picker, 1);
        assertEquals(1, LanguageSettings.getLanguageIndex());
        assertEquals(1, checkedRow(english));
        english.findViewById(R.id.textButtonOk).performClick();
        Intent fresh = shadowOf(app).getNextStartedActivity();
        assertEquals(HoA.class.getName(), fresh.getComponent().getClassName());
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, fresh.getFlags() & newTask);

        LA again = Robolectric.buildActivity(LA.class).setup().get();
        again.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void returningUserOfflineSeesToastAndStillReachesHome() throws Exception {
        startApp();
        UserPrefs.setFirstRun(false);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(null);

        SpA splash = Robolectric.buildActivity(SpA.class, launcher()).setup().get();
        assertEquals(app.getString(R.string.message_offline), ShadowToast.getTextOfLatestToast());
        AppStart.settle();
        assertFalse(splash.findViewById(R.id.layoutTerms).isShown());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HoA.class.getName(), home.getComponent().getClassName());
        // Nothing was ever looked up: the location row names the default country.
        HoA screen = Robolectric.buildActivity(HoA.class, home).setup().get();
        String row = ((TextView) screen.findViewById(R.id.txtCountry)).getText().toString();
        assertTrue(row, row.startsWith("Turkmenistan"));
    }

    private void startApp() throws Exception {
        AppStart.installProviders(app);
        AppStart.seedServers(new File(System.getProperty("java.io.tmpdir"), "firestore.json"));
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Taps a row; the picker stores it and comes back as a new screen. */
    private LA pick(LA picker, int row) {
        ((RecyclerView) picker.findViewById(R.id.recyclerView)).getChildAt(row).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(Looper.getMainLooper()).idle(); // the rows are bound again before the screen goes
        assertEquals(row, checkedRow(picker));
        LA rebuilt = Robolectric.buildActivity(LA.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AppStart.settle();
        return rebuilt;
    }

    private int checkedRow(LA picker) {
        RecyclerView rows = picker.findViewById(R.id.recyclerView);
        int checked = -1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ImageView check = rows.getChildAt(i).findViewById(R.id.imageCheck);
            boolean tinted = check.getColorFilter() != null;
            assertEquals(tinted, shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.ic_check);
            if (tinted) {
                assertEquals(-1, checked);
                checked = i;
            }
        }
        return checked;
    }
}
