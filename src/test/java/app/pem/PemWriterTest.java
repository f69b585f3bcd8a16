package app.pem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.token.TokenEncoder;

import org.bouncycastle.util.io.pem.PemReader;
import org.junit.Test;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

/** The PEM writer and hex tokens, as a caller uses them. */
public class PemWriterTest {

    @Test
    public void writesBoundariesHeadersAndRowsThatAStandardReaderReadsBack() throws Exception {
        byte[] content = new byte[100];
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
        List<PemHeader> headers = Arrays.asList(new PemHeader("Proc-Type", "4,ENCRYPTED"), new PemHeader("DEK-Info", "AES-128-CBC,0A1B"));

        String withHeaders = write(new PemObject("TEST KEY", headers, content));
        List<String> lines = Arrays.asList(withHeaders.split("\n"));
        assertEquals("-----BEGIN TEST KEY-----", lines.get(0));
        assertEquals("Proc-Type: 4,ENCRYPTED", lines.get(1));
        assertEquals("", lines.get(3));
        assertEquals(Arrays.asList(64, 64, 8), Arrays.asList(lines.get(4).length(), lines.get(5).length(), lines.get(6).length()));
        assertEquals("-----END TEST KEY-----", lines.get(7));
        org.bouncycastle.util.io.pem.PemObject read = new PemReader(new StringReader(withHeaders)).readPemObject();
        assertEquals("TEST KEY", read.getType());
        assertEquals("AES-128-CBC,0A1B", ((org.bouncycastle.util.io.pem.PemHeader) read.getHeaders().get(1)).getValue());
        assertArrayEquals(content, read.getContent());

        String plain = write(new PemObject("CERTIFICATE", content));
        assertEquals(lines.get(4), plain.split("\n")[1]);
        assertArrayEquals(content, new PemReader(new StringReader(plain)).readPemObject().getContent());
    }

    @Test
    public void hexKeepsEveryBitOfEachByte() {
        assertEquals("ff800f0001", TokenEncoder.toHex(new byte[]{-1, -128, 15, 0, 1}));
    }

    private static String write(PemObject object) throws Exception {
        StringWriter out = new StringWriter();
        try (PemWriter writer = new PemWriter(out)) {
            writer.writeObject(object);
        }
        return out.toString();
    }
}
