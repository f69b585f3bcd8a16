package ixsavel.mieye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.ixsavel.mieye.R;

import app.keys.ServerKeys;
import app.sync.CloudClient;

import core.text.StringDecoder;

import ixsavel.mieye.uis.FbA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** Feedback reports saved to Parse. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String deviceId = UUID.randomUUID().toString();
    private FbA screen;

    @Before
    public void setUp() throws Exception {
        AppStart.installProviders(app);
        Seed.startParse();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        CloudClient.initialize(app);
        screen = Robolectric.buildActivity(FbA.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Seed.startParse();
    }

    private JSONArray reports() throws Exception {
        return Seed.parseRows(ServerKeys.getReportClass(), new JSONObject().put(StringDecoder.decode(-14726373254538L), deviceId));
    }

    private void submit() throws InterruptedException {
        screen.findViewById(R.id.tvSubmit).performClick();
        for (int i = 0; i < 600 && ShadowToast.getLatestToast() == null; i++) { // Parse retries a refused connection for 15 to 30 s
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void submitSavesReport() throws Exception {
        screen.findViewById(R.id.linearNo).performClick();
        ((EditText) screen.findViewById(R.id.etOpinion)).setText("slow at night");
        submit();

        assertEquals(app.getString(R.string.toast_feedback_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        JSONObject goal = new JSONObject(reports().getJSONObject(0).getString(StringDecoder.decode(-14906761880970L)));
        assertEquals(StringDecoder.decode(-16246791677322L), goal.getString("goal"));
        assertEquals(app.getResources().getStringArray(R.array.feedback_option)[0], goal.getString("status"));
        assertEquals("slow at night", goal.getString("description"));
    }

    @Test
    public void failedSubmitCanBeRetried() throws Exception {
        Seed.stopParse();
        submit();
        assertEquals(app.getString(R.string.toast_feedback_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        Seed.startParse();
        ShadowToast.reset();
        submit();
        assertEquals(app.getString(R.string.toast_feedback_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, reports().length());
    }
}
