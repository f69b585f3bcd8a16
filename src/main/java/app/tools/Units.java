package app.tools;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversion for drawing code.
 */
public class Units {

    /**
     * Density-independent pixels to pixels on this screen.
     */
    public static float toPixels(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
