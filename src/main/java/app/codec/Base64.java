package app.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.util.encoders.Base64Encoder;
import org.bouncycastle.util.encoders.Encoder;

/**
 * Utility class to Base64 encode data.
 */
public class Base64
{
    private static final Encoder encoder = new Base64Encoder();

    /**
     * Return a byte array which holds the base64 encoded String produced from
     * data.
     *
     * @param data data to be encoded.
     * @return a byte array containing base64 character data.
     */
    public static byte[] encode(byte[] data)
    {
        // Capacity matches padded Base64 output: every 3 input bytes, rounded up, become 4
        // characters, e.g. 10 bytes give (12 / 3) * 4 = 16.
        ByteArrayOutputStream bOut = new ByteArrayOutputStream((data.length + 2) / 3 * 4);

        try
        {
            encoder.encode(data, 0, data.length, bOut);
        }
        catch (IOException e)
        {
            // The checked IOException is rethrown unchecked, so callers of encode need not declare
            // it.
            throw new RuntimeException("exception encoding base64 string: " + e);
        }

        return bOut.toByteArray();
    }
}
