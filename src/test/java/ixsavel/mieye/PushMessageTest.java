package ixsavel.mieye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import app.notify.NotificationHelper;
import core.text.StringDecoder;

import ixsavel.mieye.fb.FBMessageService;
import ixsavel.mieye.uis.SpA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push messages become notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    // The data keys and markers the service reads, from the same calls it makes.
    private static final String TITLE = StringDecoder.decode(-14988366259594L);
    private static final String BODY = StringDecoder.decode(-15014136063370L);

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    @Test
    public void notificationPayloadBecomesNotificationOpeningSplash() {
        receive(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData(TITLE, "data title").addData(BODY, "data body")
                .addData("gcm.n.e", "1").addData("gcm.n.title", "Hello").addData("gcm.n.body", "New servers"));

        Notification posted = only();
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));
        assertEquals("Hello", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New servers", posted.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SpA.class.getName(), tap.getComponent().getClassName());
        assertEquals("Hello", tap.getStringExtra(StringDecoder.decode(-17642656048522L)));
        assertEquals("New servers", tap.getStringExtra(StringDecoder.decode(-17668425852298L)));
        assertNotNull(shadowOf(manager).getNotification(tap.getIntExtra(StringDecoder.decode(-17698490623370L), 0)));
    }

    @Test
    public void messageWithoutBodyIsDropped() {
        receive(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData(TITLE, "only a title"));
        receive(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("gcm.n.e", "1").addData("gcm.n.title", "payload without body"));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void markersChooseTheTapIntentAndFillTheExtras() throws Exception {
        String store = StringDecoder.decode(-15482287498634L);
        receive(data("Update " + store));
        Intent tap = shadowOf(only().contentIntent).getSavedIntent();
        assertEquals(StringDecoder.decode(-15520942204298L), tap.getAction());
        assertEquals(StringDecoder.decode(-15636906321290L), tap.getDataString());

        manager.cancelAll();
        String uri = StringDecoder.decode(-15142985082250L) + "page/7" + StringDecoder.decode(-15168754886026L);
        String first = StringDecoder.decode(-15078560572810L) + "icon" + StringDecoder.decode(-15108625343882L);
        String second = StringDecoder.decode(-15198819657098L) + "image" + StringDecoder.decode(-15224589460874L);
        receive(data("Read " + uri + first + second));
        Notification posted = only();
        tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(StringDecoder.decode(-15804410045834L), tap.getAction());
        assertTrue(tap.getDataString().startsWith(StringDecoder.decode(-15920374162826L)));
        assertTrue(tap.getDataString().contains("page/7"));
        assertTrue(posted.extras.getString(NotificationHelper.EXTRA_FIRST).contains("icon"));
        assertTrue(posted.extras.getString(NotificationHelper.EXTRA_SECOND).contains("image"));
    }

    private RemoteMessage.Builder data(String body) {
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").addData(TITLE, "News").addData(BODY, body);
    }

    @Before
    public void startApp() throws Exception {
        AppStart.installProviders(app);
    }

    private void receive(RemoteMessage.Builder message) {
        Robolectric.buildService(FBMessageService.class).create().get().onMessageReceived(message.build());
    }

    private Notification only() {
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }
}
