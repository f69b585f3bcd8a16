package ixsavel.mieye.util;

import android.util.Base64;

public class Tokens {

    public static String currentTimeToken() {
        // Seconds since the epoch as decimal text, Base64-encoded with flag 0.
        String TIMEKEY = System.currentTimeMillis() / 1000L + "";
        return new String(Base64.encode(TIMEKEY.getBytes(), 0));
    }

    public static int getVersion(){
        return 7;
    }
}
