// Stand-in for MPAndroidChart's ColorTemplate (library not served), used by SpeedGraphScreen.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /** The light blue of the Holo theme. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
