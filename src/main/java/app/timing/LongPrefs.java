package app.timing;

import android.content.Context;
import android.content.SharedPreferences;

import core.text.StringDecoder;

public class LongPrefs {

    private static String prefsName = StringDecoder.decode(-9151505704330L);
    private static String prefsKey = StringDecoder.decode(-9215930213770L);

    public static void save(Context context, long v) {
        long value = 0;
        // Negative input is stored as 0.
        if (v >= 0) {
            value = v;
        }
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences(prefsName, 0).edit();
        edit.putLong(prefsKey, value);
        // commit writes synchronously, blocking the caller until the preference file is written.
        edit.commit();
    }
}
