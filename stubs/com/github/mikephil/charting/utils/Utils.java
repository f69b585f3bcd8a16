// Stand-in for MPAndroidChart's Utils (library not served), used by UsageChartScreen.
package com.github.mikephil.charting.utils;

import android.os.Build;

public class Utils {

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
