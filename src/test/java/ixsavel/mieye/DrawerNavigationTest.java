package ixsavel.mieye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixsavel.mieye.R;

import app.prefs.UserPrefs;
import app.settings.LanguageSettings;
import ixsavel.mieye.uis.HoA;
import ixsavel.mieye.uis.SpA;
import ixsavel.mieye.uis.StA;
import ixsavel.mieye.uis.UgA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The sliding drawer of the drawer screens (BaseDrawerActivity, NavigationMenuController). */
@RunWith(RobolectricTestRunner.class)
public class DrawerNavigationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void backToEnglish() {
        LanguageSettings.setLanguageIndex(1); // the language store outlives the test's application
    }

    @Test
    public void drawerOnHomeReachesSpeedTest() throws Exception {
        HoA home = home();
        home.findViewById(R.id.ivMenu).performClick();
        AppStart.settle();
        assertTrue(home.getDrawer().isMenuOpened());
        TextView homeTitle = home.findViewById(R.id.mivHome).findViewById(R.id.text);
        assertEquals("Home", homeTitle.getText().toString());
        assertEquals(app.getResources().getColor(R.color.colorForSelected), homeTitle.getCurrentTextColor());

        home.findViewById(R.id.mivSpeed).performClick();
        AppStart.settle();
        assertFalse(home.getDrawer().isMenuOpened());
        assertEquals(StA.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheOpenDrawerFirst() throws Exception {
        HoA home = home();
        home.findViewById(R.id.ivMenu).performClick();
        AppStart.settle();
        home.onBackPressed();
        AppStart.settle();
        assertFalse(home.getDrawer().isMenuOpened());
        assertFalse(home.isFinishing());
    }

    @Test
    public void secondaryItemReplacesSecondaryScreen() {
        LanguageSettings.setLanguageIndex(2); // Persian: the drawer opens from the right
        StA speed = Robolectric.buildActivity(StA.class).setup().get();
        AppStart.settle();
        View menu = (View) speed.findViewById(R.id.mivHome).getParent().getParent().getParent();
        assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) menu.getLayoutParams()).gravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        speed.findViewById(R.id.ivMenu).performClick();
        AppStart.settle();
        speed.findViewById(R.id.mivUsage).performClick();
        AppStart.settle();
        assertTrue(speed.isFinishing());
        assertEquals(UgA.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The home screen, reached from the launcher as a returning user. */
    private HoA home() throws Exception {
        AppStart.installProviders(app);
        AppStart.seedServers(new File(System.getProperty("java.io.tmpdir"), "firestore.json"));
        UserPrefs.setFirstRun(false);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SpA.class, launcher).setup();
        AppStart.settle();
        HoA home = Robolectric.buildActivity(HoA.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AppStart.settle();
        shadowOf(app).clearNextStartedActivities();
        return home;
    }
}
