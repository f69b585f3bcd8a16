/*
 * Turns byte arrays into lowercase hex strings, and turns times in seconds into Base64 text of
 * their decimal digits. currentTimeToken passes the current epoch second to encodeTime.
 */
package app.token;

import android.util.Base64;

public class TokenEncoder {
    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();

        for (byte b : bytes) {
            // Masking drops the sign, so byte -1 becomes 255 and prints as "ff".
            int value = b & 255;
            // A single hex digit gets a leading zero to keep two characters per byte.
            if (Integer.toHexString(value).length() == 1) {
                hex.append("0");
            }

            hex.append(Integer.toHexString(value));
        }

        return hex.toString();
    }

    public static String currentTimeToken() {
        return encodeTime(System.currentTimeMillis() / 1000);
    }

    public static String encodeTime(long timeInSeconds) {
        boolean differsFromNow = false;
        long nowSeconds = System.currentTimeMillis() / 1000;
        long tokenSeconds;
        // Both branches keep the input as it is, so the result is the same whether or not it
        // matches the current second.
        if (timeInSeconds != nowSeconds) {
            tokenSeconds = timeInSeconds;
            differsFromNow = true;
        } else {
            tokenSeconds = timeInSeconds;
        }

        if (differsFromNow) {
            // For example, 42 becomes "42", which encodes to "NDI=" followed by the newline that
            // Base64.DEFAULT adds.
            return new String(Base64.encode(String.valueOf(tokenSeconds).getBytes(), Base64.DEFAULT));
        }

        byte[] bytesToEncode = String.valueOf(tokenSeconds).getBytes();
        return new String(Base64.encode(bytesToEncode, Base64.DEFAULT));
    }
}
