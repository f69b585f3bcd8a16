// A stand-in for an unknown helper (known by name only), used by ixsavel.mieye.uis.RsA, MrA, LA and SrA
// at the end of onCreate.
package support.screen.core;

import android.app.Activity;

/**
 * The name tells only that something is attached to a screen, and the callers use no result, so
 * this stand-in attaches nothing: attach does nothing.
 */
public class ScreenHooks {

    public static void attach(Activity activity) {
    }
}
