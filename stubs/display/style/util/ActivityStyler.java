// A stand-in for an unknown styling helper (known by name only), used by ixsavel.mieye.uis.StA and TlA
// once their views exist.
package display.style.util;

import android.app.Activity;

import ui.font.core.FontHelper;

/**
 * Styles an activity's views: gives the app's default font (set up through FontHelper) to every
 * TextView in the activity's content.
 */
public class ActivityStyler {

    public static void apply(Activity activity) {
        FontHelper.applyFont(activity.findViewById(android.R.id.content));
    }
}
