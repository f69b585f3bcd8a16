package app.speed;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Random;

/**
 * Measures upload throughput: POSTs random bytes to the URL over HTTP until MAX_BYTES are sent or
 * MAX_DURATION_MS has passed, and counts what was sent, the total timed until the server's response
 * status arrives. Values are in Mbit/s.
 */
public class UploadTask extends SpeedTask {
    private static final int TIMEOUT_MS = 8000;
    private static final long MAX_DURATION_MS = 10000;
    private static final long MAX_BYTES = 32L * 1024 * 1024;
    private static final int CHUNK = 64 * 1024;

    private final String url;

    public UploadTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        long totalBytes = 0;
        long start = System.nanoTime();
        HttpURLConnection connection = null;
        try {
            byte[] buffer = new byte[CHUNK];
            new Random().nextBytes(buffer);
            connection = open(url, TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setChunkedStreamingMode(CHUNK);
            OutputStream out = connection.getOutputStream();
            start = System.nanoTime();
            startWindow(start);
            while (true) {
                out.write(buffer);
                totalBytes += buffer.length;
                long now = System.nanoTime();
                countBytes(buffer.length, now);
                if (now - start >= MAX_DURATION_MS * 1000000L || totalBytes >= MAX_BYTES) {
                    break;
                }
            }
            out.close();
            connection.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Throughput over the whole transfer; 0 when nothing was sent.
        finish(totalBytes > 0 ? toMbps(totalBytes, System.nanoTime() - start) : 0);
    }
}
