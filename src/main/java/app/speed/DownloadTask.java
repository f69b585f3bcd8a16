package app.speed;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Measures download throughput: fetches the URL over HTTP and counts the bytes received, until the
 * body ends or MAX_DURATION_MS has passed. Values are in Mbit/s.
 */
public class DownloadTask extends SpeedTask {
    private static final int TIMEOUT_MS = 8000;
    private static final long MAX_DURATION_MS = 15000;

    private final String url;

    public DownloadTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        long totalBytes = 0;
        long start = System.nanoTime();
        HttpURLConnection connection = null;
        try {
            connection = open(url, TIMEOUT_MS);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[64 * 1024];
            start = System.nanoTime();
            startWindow(start);
            int read;
            while ((read = in.read(buffer)) != -1) {
                totalBytes += read;
                long now = System.nanoTime();
                countBytes(read, now);
                if (now - start >= MAX_DURATION_MS * 1000000L) {
                    break;
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Throughput over the whole transfer; 0 when nothing was received.
        finish(totalBytes > 0 ? toMbps(totalBytes, System.nanoTime() - start) : 0);
    }
}
