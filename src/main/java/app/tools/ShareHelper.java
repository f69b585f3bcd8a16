package app.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixsavel.mieye.R;

/**
 * Opens links and store pages and shares the app through other apps.
 */
public class ShareHelper {

    private static String storeLink(String packageName) {
        return "market://details?id=" + packageName;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the address in a viewer app. Nothing happens when no app can open it.
     */
    public static void openUrl(Context context, String url) {
        try {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the store page of the package; without a store app, starts a mail to the address.
     */
    public static void openUrlOrMail(Context context, String packageName, String mailAddress) {
        try {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(packageName))));
        } catch (ActivityNotFoundException e) {
            try {
                start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mailAddress)));
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Lets the user send the app's name and store link through an app of their choice.
     */
    public static void shareApp(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " " + storeLink(context.getPackageName()));
        start(context, Intent.createChooser(send, context.getString(R.string.menu_share)));
    }
}
