package ixsavel.mieye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixsavel.mieye.R;

import app.keys.ServerKeys;
import app.prefs.SettingsPrefs;
import app.prefs.UserPrefs;
import app.stats.LocationChangedEvent;

import ixsavel.mieye.uis.HoA;
import ixsavel.mieye.uis.SpA;
import ixsavel.mieye.uis.VcA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The server location picker (VcA) opened from the home screen's location row. */
@RunWith(RobolectricTestRunner.class)
public class LocationPickerTest {

    @Test
    public void pickingAGamingServerChangesTheHomeLocationRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.installProviders(app);
        new Seed()
                .add(ServerKeys.getConfigsType(), new JSONArray().put(Seed.config(1, "client")))
                .add(ServerKeys.getServersType(), new JSONArray()
                        .put(Seed.server(1, "127.0.0.1", 1194, "us", 0))
                        .put(Seed.server(2, "127.0.0.1", 1195, "ru", 0))
                        .put(Seed.server(3, "127.0.0.1", 1296, "ru", 1))
                        .put(Seed.server(4, "127.0.0.1", 1297, "us", 1)))
                .writeFirestore(new File(System.getProperty("java.io.tmpdir"), "picker.json"));
        UserPrefs.setFirstRun(false);
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("tm");
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("TM Cell");
        Robolectric.buildActivity(SpA.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        AppStart.settle();
        HoA home = Robolectric.buildActivity(HoA.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView country = home.findViewById(R.id.txtCountry);
        assertTrue(country.getText().toString(), country.getText().toString().startsWith("Russia"));

        home.findViewById(R.id.linearCountry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VcA picker = Robolectric.buildActivity(VcA.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((TabLayout) picker.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) picker.findViewById(R.id.viewPager)).getCurrentItem());
        RecyclerView gaming = picker.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":1").getView().findViewById(R.id.recyclerView);
        assertEquals("Russia", ((TextView) gaming.getChildAt(0).findViewById(R.id.textCountry)).getText().toString());
        assertEquals(View.VISIBLE, gaming.getChildAt(1).findViewById(R.id.imageMark).getVisibility());
        gaming.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(picker.isFinishing());
        assertTrue(country.getText().toString(), country.getText().toString().startsWith("United States"));
        assertTrue(country.getText().toString().contains("297"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.imageMark).getVisibility());
        assertEquals(R.drawable.ic_gaming, shadowOf(((ImageView) home.findViewById(R.id.imageMark)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_signal1, shadowOf(((ImageView) home.findViewById(R.id.imageSignal)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pickingTheChosenServerPostsNothing() {
        SettingsPrefs.setPlainCountries(new ArrayList<>(Arrays.asList("us", "ru", "jp")));
        UserPrefs.setServerCountry("us");
        UserPrefs.setServerKind(0);
        Events events = new Events();
        EventBus.getDefault().register(events);
        VcA picker = Robolectric.buildActivity(VcA.class).setup().get();
        RecyclerView normal = picker.findViewById(R.id.recyclerView);
        AppStart.settle();
        for (int i = 0; i < normal.getChildCount(); i++) {
            TextView name = normal.getChildAt(i).findViewById(R.id.textCountry);
            // Japan has no flag picture of its own; its row shows the placeholder.
            assertNotNull(name.getText().toString(), ((ImageView) normal.getChildAt(i).findViewById(R.id.imageCountry)).getDrawable());
            if (!name.getText().toString().equals("United States")) continue;
            assertEquals(R.drawable.ic_check, shadowOf(((ImageView) normal.getChildAt(i).findViewById(R.id.imageStatus)).getDrawable()).getCreatedFromResId());
            normal.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(events);

        assertEquals(0, events.count);
        assertTrue(picker.isFinishing());
        assertEquals("us", UserPrefs.getServerCountry());
    }

    public static class Events {
        int count;

        @Subscribe
        public void onLocationChanged(LocationChangedEvent event) {
            count++;
        }
    }
}
