/*
 * Handles each incoming Firebase Cloud Messaging message and shows a notification for it. The
 * title and body come first from the data payload and are then overridden by the notification
 * payload when one is present. Up to three marked segments are cut out of the body with
 * getStringBetween, removed from the displayed text and cleaned up. The tap intent is chosen in a
 * fixed order: a fixed URI when the body contains one marker, else a URI built from the middle
 * segment, else an SpA screen.
 */
package ixsavel.mieye.fb;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.notify.NotificationHelper;
import core.text.StringDecoder;

import java.util.Map;

import ixsavel.mieye.uis.SpA;

public class FBMessageService extends FirebaseMessagingService {

    // Cuts out the text from the prefix up to the suffix and strips both markers from it.
    private String getStringBetween(String body, String prefix, String suffix) {
        // Only the first occurrence of each marker is used, and null is returned unless both are
        // found. The substring starts at the prefix itself, so the prefix is part of the segment,
        // and it stops just before the suffix because the end index is exclusive.
        int startIndex = body.indexOf(prefix);
        int endIndex = body.indexOf(suffix);
        if (startIndex > -1 && endIndex > -1) {
            String segment = body.substring(startIndex, endIndex);
            // replace swaps every occurrence of the marker inside the segment for a decoded
            // constant, not only the leading one.
            segment = segment.replace(prefix, StringDecoder.decode(-16010568476042L));
            segment = segment.replace(suffix, StringDecoder.decode(-16014863443338L));
            return segment;
        }
        return null;
    }

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        String title = StringDecoder.decode(-14984071292298L);
        String body = StringDecoder.decode(-14979776325002L);

        // Missing keys make data.get return null, which the isEmpty check below catches.
        if (message.getData().size() > 0) {
            Map<String, String> data = message.getData();
            title = data.get(StringDecoder.decode(-14988366259594L));
            body = data.get(StringDecoder.decode(-15014136063370L));
        }

        // When a notification payload exists, both title and body are replaced by it, even if one
        // of them is null there.
        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            title = notification.getTitle();
            body = notification.getBody();
        }


        // TextUtils.isEmpty is true for null as well as for "", so a message lacking either field
        // is dropped silently.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(body)) {
            return;
        }

        // The millisecond clock is narrowed to int, which keeps only its low 32 bits; the id can
        // therefore be negative. It differs between messages unless two arrive in the same
        // millisecond.
        final int notificationId = (int) System.currentTimeMillis();

        // Only the display copy is rewritten; body stays as received, so the marker searches and
        // the contains check below still see the original markers.
        String text = body.replace(StringDecoder.decode(-15035610899850L), StringDecoder.decode(-15074265605514L));

        String firstExtra = getStringBetween(body, StringDecoder.decode(-15078560572810L), StringDecoder.decode(-15108625343882L));
        String uriSuffix = getStringBetween(body, StringDecoder.decode(-15142985082250L), StringDecoder.decode(-15168754886026L));
        String secondExtra = getStringBetween(body, StringDecoder.decode(-15198819657098L), StringDecoder.decode(-15224589460874L));

        // The marked segment is rebuilt from the prefix, the extracted value and the suffix, then
        // replaced in the display text. The extracted value itself is then cleaned with a second
        // replacement.
        if (firstExtra != null) {
            String markedSegment = StringDecoder.decode(-15254654231946L) + firstExtra + StringDecoder.decode(-15284719003018L);
            text = text.replace(markedSegment, StringDecoder.decode(-15319078741386L));

            firstExtra = firstExtra.replace(StringDecoder.decode(-15323373708682L), StringDecoder.decode(-15331963643274L));
        }

        if (uriSuffix != null) {
            String markedSegment = StringDecoder.decode(-15336258610570L) + uriSuffix + StringDecoder.decode(-15362028414346L);
            text = text.replace(markedSegment, StringDecoder.decode(-15392093185418L));

            uriSuffix = uriSuffix.replace(StringDecoder.decode(-15396388152714L), StringDecoder.decode(-15404978087306L));
        }

        if (secondExtra != null) {
            String markedSegment = StringDecoder.decode(-15409273054602L) + secondExtra + StringDecoder.decode(-15435042858378L);
            text = text.replace(markedSegment, StringDecoder.decode(-15465107629450L));

            secondExtra = secondExtra.replace(StringDecoder.decode(-15469402596746L), StringDecoder.decode(-15477992531338L));
        }

        // Intent started when the notification is tapped
        Intent intent;
        // This marker check takes precedence over uriSuffix, so a body containing it always opens
        // the fixed URI.
        if (body.contains(StringDecoder.decode(-15482287498634L))) {
            intent = new Intent(StringDecoder.decode(-15520942204298L), Uri.parse(StringDecoder.decode(-15636906321290L)));
        } else if (uriSuffix != null) {
            intent = new Intent(StringDecoder.decode(-15804410045834L), Uri.parse(StringDecoder.decode(-15920374162826L) + uriSuffix));
        } else {
            // With neither a marker nor a URI segment, the tap opens SpA with the title, the
            // cleaned text and the same id used for the notification.
            intent = SpA.createIntent(getApplicationContext(), title, text, notificationId);
        }

        // firstExtra and secondExtra are null when their markers were absent from the body.
        NotificationHelper.showNotification(this, intent, notificationId, title, text, firstExtra, secondExtra);

    }

}
