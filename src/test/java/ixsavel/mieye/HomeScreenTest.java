package ixsavel.mieye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixsavel.mieye.R;

import app.keys.ServerKeys;
import core.text.StringDecoder;
import ixsavel.mieye.uis.HoA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's notices from the synced plan and options, rating, rate, share and back. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final HomeDriver d = new HomeDriver();

    @After
    public void close() throws Exception {
        d.close();
    }

    @Test
    public void updateNoticeOfThePlanOpensItsPageAndClosesTheScreen() throws Exception {
        home(notice(-22843861443978L, "Please update", -22865336280458L, 200,
                -22899696018826L, "http://localhost/update").toString(), "stream");
        assertEquals("Please update", message());
        confirm();
        assertEquals("http://localhost/update", d.viewed());
        assertTrue(d.home.isFinishing());
    }

    @Test
    public void maintenanceNoticeShowsWhenTheSecureOptionIsOn() throws Exception {
        home(notice(-22865336280458L, 100, -22934055757194L, 1,
                -22985595364746L, "Down for maintenance").toString(), "secure");
        assertEquals("Down for maintenance", message());
    }

    @Test
    public void copyNotFromTheStoreIsWarnedWhenTheOptionAsks() throws Exception {
        home("{}", "bridge");
        assertEquals(d.app.getString(R.string.string_side_download_content), message());
        confirm();
        assertEquals("market://details?id=" + d.app.getPackageName(), d.viewed());
        assertTrue(d.home.isFinishing());
    }

    @Test
    public void ratingPromptShowsOnTheThirdLaunch() throws Exception {
        d.home(HomeDriver.servers("{}"));
        d.show(HoA.class, new Intent(d.app, HoA.class));
        assertNull(ShadowDialog.getLatestDialog());
        d.show(HoA.class, new Intent(d.app, HoA.class));
        assertEquals(d.app.getString(R.string.prompt_rate_message), message());
    }

    @Test
    public void rateShareAndBackWithoutAStoreUpdateCheck() throws Exception {
        d.home(HomeDriver.servers("{}"));
        d.tap(R.id.ivRate);
        assertEquals(d.app.getString(R.string.prompt_rate_message), message());
        d.tap(R.id.ivShare);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(d.app).getNextStartedActivity().getAction());

        d.home.onBackPressed();
        assertFalse(d.home.isFinishing());
        d.home.onBackPressed();
        assertTrue(d.home.isFinishing());
        assertNull(shadowOf(d.home).getLastIntentSenderRequest());
    }

    /** The plan's notice, and one remote option switched on. */
    private void home(String planExtras, String option) throws Exception {
        d.home(HomeDriver.servers(planExtras).add(ServerKeys.getOptionsType(), new JSONArray().put(Seed.option(option, "1"))));
    }

    /** The plan's notice; field names are the decode numbers UpdateInfo is read with. */
    private static JSONObject notice(Object... numberThenValue) throws Exception {
        JSONObject notice = new JSONObject();
        for (int i = 0; i < numberThenValue.length; i += 2) {
            notice.put(StringDecoder.decode((Long) numberThenValue[i]), numberThenValue[i + 1]);
        }
        return notice;
    }

    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        d.run(100);
    }
}
