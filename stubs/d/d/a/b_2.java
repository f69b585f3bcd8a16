// A stand-in for an unknown obfuscated helper d.d.a.b_2 (known by name only), used by
// ixsavel.mieye.uis.HoA, DsA, FbA and app.splash.LogoAnimationScreen once their views exist.
package d.d.a;

import android.app.Activity;

/**
 * Neither the name nor the callers tell what k(activity) does (they use no result), so this
 * stand-in keeps the name and does nothing.
 */
public class b_2 {

    public static void k(Activity activity) {
    }
}
