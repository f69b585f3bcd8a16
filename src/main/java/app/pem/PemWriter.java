/*
 * Writes one PEM block to the wrapped writer. writeObject gets the object from the generator and
 * writes the BEGIN line, then any "name: value" header lines followed by a blank line, then the
 * Base64 content in lines of at most 64 characters, then the END line. Output stays in the
 * BufferedWriter buffer until the caller flushes or closes it.
 */
package app.pem;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import app.codec.Base64;

/**
 * A generic PEM writer.
 */
public class PemWriter
    extends BufferedWriter
{
    private final int      nlLength;

    /**
     * Reused for every output line; its length of 64 sets the width of each encoded line.
     */
    private char[] buf = new char[64];

    public PemWriter(Writer out)
    {
        super(out);

        String nl = System.getProperty("line.separator");
        if (nl != null)
        {
            nlLength = nl.length();
        }
        else
        {
            nlLength = 2;
        }
    }

    private void writeEncoded(
        byte[] bytes)
        throws IOException
    {
        bytes = Base64.encode(bytes);

        // Each pass copies up to 64 encoded bytes into buf; 100 input bytes give 136 Base64
        // characters, written as lines of 64, 64 and 8.
        for (int i = 0; i < bytes.length; i += buf.length)
        {
            int index = 0;

            while (index != buf.length)
            {
                if ((i + index) >= bytes.length)
                {
                    break;
                }
                // Base64 output is ASCII, so casting each byte to char keeps the character
                // unchanged.
                buf[index] = (char)bytes[i + index];
                index++;
            }

            this.write(buf, 0, index);
            newLine();
        }
    }

    private void writePreEncapsulationBoundary(
        String type)
        throws IOException
    {
        write("-----BEGIN " + type + "-----");
        newLine();
    }

    private void writePostEncapsulationBoundary(
        String type)
        throws IOException
    {
        write("-----END " + type + "-----");
        newLine();
    }

    public void writeObject(PemObjectGenerator objGen) throws IOException
    {
        PemObject obj = objGen.getPemObject();

        // Write the preEncapsulationBoundary
        writePreEncapsulationBoundary(obj.getType());

        // The blank line that separates headers from the body is written only when there is at
        // least one header.
        if (!obj.getHeaders().isEmpty())
        {
            for (Iterator it = obj.getHeaders().iterator(); it.hasNext();)
            {
                PemHeader hdr = (PemHeader)it.next();

                write(hdr.getName());
                write(": ");
                write(hdr.getValue());
                newLine();
            }

            newLine();
        }

        // write the data
        writeEncoded(obj.getContent());

        // write the postEncapsulationBoundary
        writePostEncapsulationBoundary(obj.getType());
    }
}
