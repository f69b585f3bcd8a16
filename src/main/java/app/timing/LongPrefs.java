package app.timing;

import android.content.Context;
import android.content.SharedPreferences;

import core.text.StringDecoder;

public class LongPrefs {

    private static String prefsName = StringDecoder.decode(-9151505704330L);
    private static String prefsKey = StringDecoder.decode(-9215930213770L);

    public static void save(Context context, long value) {
        long stored = 0;
        // Negative input is stored as 0.
        if (value >= 0) {
            stored = value;
        }
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putLong(prefsKey, stored);
        // commit writes synchronously, blocking the caller until the preference file is written.
        editor.commit();
    }
}
