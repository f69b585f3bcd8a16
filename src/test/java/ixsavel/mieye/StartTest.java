package ixsavel.mieye;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.prefs.UserPrefs;

import ixsavel.mieye.uis.HoA;
import ixsavel.mieye.uis.SpA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void returningUserGoesFromSplashToHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.installProviders(app);
        AppStart.seedServers(new File(System.getProperty("java.io.tmpdir"), "firestore.json"));
        UserPrefs.setFirstRun(false);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SpA.class.getName(), launcher.getComponent().getClassName());
        ActivityController<SpA> splash = Robolectric.buildActivity(SpA.class, launcher).setup();
        AppStart.settle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HoA.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(HoA.class, next).setup().destroy();
        splash.destroy();
    }
}
