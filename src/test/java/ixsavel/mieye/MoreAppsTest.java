package ixsavel.mieye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavel.mieye.R;

import app.keys.ServerKeys;
import app.prefs.UserPrefs;

import ixsavel.mieye.uis.HoA;
import ixsavel.mieye.uis.MrA;
import ixsavel.mieye.uis.SpA;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The more-apps screen (MrA) lists the entries the sync stored. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    @Test
    public void listsTheSyncedEntriesAndOpensTheirLinks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.installProviders(app);
        String picture = "android.resource://" + app.getPackageName() + "/mipmap/flag_us";
        new Seed()
                .add(ServerKeys.getServersType(), new JSONArray().put(Seed.server(1, "127.0.0.1", 1194, "us", 0)))
                .add(ServerKeys.getProductsType(), new JSONArray()
                        .put(Seed.product(1, "Notes", "Write things down", "market://details?id=app.notes", picture, picture, 4.5))
                        .put(Seed.product(2, "Clock", "Wakes you up", "market://details?id=app.clock", picture, picture, 3)))
                .writeFirestore(new File(System.getProperty("java.io.tmpdir"), "more.json"));
        UserPrefs.setFirstRun(false);
        Robolectric.buildActivity(SpA.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        AppStart.settle();
        HoA home = Robolectric.buildActivity(HoA.class, shadowOf(app).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.mivMoreApps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MrA more = Robolectric.buildActivity(MrA.class, shadowOf(app).getNextStartedActivity()).setup().get();

        RecyclerView list = more.findViewById(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("Clock", ((TextView) second.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Wakes you up", ((TextView) second.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals(3f, ((RatingBar) second.findViewById(R.id.ratingBar)).getRating(), 0f);
        list.getChildAt(0).findViewById(R.id.tvGo).performClick();
        second.findViewById(R.id.tvGo).performClick();
        // the latest start comes first
        for (String link : new String[]{"market://details?id=app.clock", "market://details?id=app.notes"}) {
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(Uri.parse(link), opened.getData());
        }
    }

    @Test
    public void withoutEntriesTheEmptyStateShows() {
        MrA more = Robolectric.buildActivity(MrA.class).setup().get();
        RecyclerView list = more.findViewById(R.id.recyclerView);
        assertEquals(0, list.getChildCount());
        TextView empty = (TextView) ((ViewGroup) list.getParent()).getChildAt(1);
        assertTrue(empty.isShown());
        assertEquals(more.getString(R.string.label_empty), empty.getText().toString());
    }
}
