/*
 * Stores the context passed to init in a static field, which getAppContext returns and which is
 * null until init runs, then applies a default font through FontHelper.
 */
package app;

import android.content.Context;

import ui.font.core.FontHelper;

public class FontSetup {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void init(Context context)
    {
        appContext = context;
        // Initialize the default font
        FontHelper.with(context)
                .setFont("Nunito-Regular.ttf")
                .apply();
    }
}
