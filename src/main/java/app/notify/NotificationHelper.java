package app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.ixsavel.mieye.R;

/**
 * Posts push messages as notifications on their own channel.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "push_messages";

    /**
     * Shows title and text; tapping starts the intent. iconUrl, when given, is loaded as the large
     * icon and imageUrl as the expanded picture; a picture that fails to load is left out. Loads
     * pictures on the calling thread, so it must not be called on the main thread.
     */
    public static void showNotification(Context context, Intent intent, int id, String title, String text,
                                        String iconUrl, String imageUrl) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.channel_name_push), NotificationManager.IMPORTANCE_DEFAULT));
        }

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        Bitmap icon = loadBitmap(context, iconUrl);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        Bitmap image = loadBitmap(context, imageUrl);
        if (image != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(text));
        }

        manager.notify(id, builder.build());
    }

    private static Bitmap loadBitmap(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Glide.with(context.getApplicationContext()).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
