package ixsavel.mieye.util;

import android.util.Base64;

public class Tokens {

    public static String currentTimeToken() {
        // Seconds since the epoch as decimal text, Base64-encoded with Base64.DEFAULT.
        String seconds = System.currentTimeMillis() / 1000L + "";
        return new String(Base64.encode(seconds.getBytes(), Base64.DEFAULT));
    }

    public static int getVersion(){
        return 7;
    }
}
