package app.notify;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.ixsavel.mieye.R;

/**
 * Posts push messages as notifications on the user-interaction channel that SApplication creates.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "openvpn_userreq";
    /** Keys of the segments cut out of a message, in the posted notification's extras. */
    public static final String EXTRA_FIRST = "first_extra";
    public static final String EXTRA_SECOND = "second_extra";

    /**
     * Shows title and text; tapping starts the intent. The two segments, when given, go into the
     * notification's extras.
     */
    public static void showNotification(Context context, Intent intent, int id, String title, String text,
                                        String firstExtra, String secondExtra) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);

        Bundle extras = new Bundle();
        extras.putString(EXTRA_FIRST, firstExtra);
        extras.putString(EXTRA_SECOND, secondExtra);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(pendingIntent)
                .addExtras(extras)
                .setAutoCancel(true);

        manager.notify(id, builder.build());
    }
}
