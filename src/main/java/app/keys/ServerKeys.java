package app.keys;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Names the backend's records use, and the encoding of a record's payload.
 *
 * Records are objects of the class getRecordClass, each stamped with a number in the field
 * getSerialField (fetched when greater than the last sync point) and typed by its type field
 * (getAdsType, getOptionsType, getPlansType, getProductsType, getConfigsType or getServersType).
 * Its payload "d" is the Base64 of a JSON array encoded with its code "a": every byte XORed with
 * a key stream seeded by the code (see encodeBuffer).
 */
public class ServerKeys {

    /**
     * Class of the configuration records.
     */
    public static String getRecordClass() {
        return "Record";
    }

    /**
     * Numeric field that stamps each record; the sync point is the last stamp applied.
     */
    public static String getSerialField() {
        return "serial";
    }

    /**
     * Type of the record of ad unit ids (name and value pairs).
     */
    public static String getAdsType() {
        return "ads";
    }

    /**
     * Type of the record of options (name, value and support).
     */
    public static String getOptionsType() {
        return "options";
    }

    /**
     * Type of the record of plans (AdUnit).
     */
    public static String getPlansType() {
        return "plans";
    }

    /**
     * Type of the record of products (ProductInfo).
     */
    public static String getProductsType() {
        return "products";
    }

    /**
     * Type of the record of VPN configurations (ProfileConfig).
     */
    public static String getConfigsType() {
        return "configs";
    }

    /**
     * Type of the record of VPN servers (Profile).
     */
    public static String getServersType() {
        return "servers";
    }

    /**
     * Class of the reports the app sends.
     */
    public static String getReportClass() {
        return "Report";
    }

    /**
     * Class of the per-device records.
     */
    public static String getDeviceClass() {
        return "Device";
    }

    /**
     * Decodes a payload with its code: the UTF-8 text encodeBuffer was given, or null when data is
     * null or the code does not turn it into UTF-8 text.
     */
    public static String decodeBuffer(int code, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return StandardCharsets.UTF_8.newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(xor(code, data)))
                    .toString();
        } catch (CharacterCodingException e) {
            return null;
        }
    }

    /**
     * Encodes text as a payload for the code (Base64 of the result is what a record holds in "d").
     */
    public static byte[] encodeBuffer(int code, String text) {
        return xor(code, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * XOR with a key stream from a linear congruential generator seeded by the code; applying it
     * twice gives the input back.
     */
    private static byte[] xor(int code, byte[] data) {
        byte[] out = new byte[data.length];
        int state = code;
        for (int i = 0; i < data.length; i++) {
            state = state * 1103515245 + 12345;
            out[i] = (byte) (data[i] ^ (state >>> 16));
        }
        return out;
    }
}
