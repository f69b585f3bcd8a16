package app.speed;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * Measures upload throughput: POSTs random bytes to the URL over HTTP until MAX_BYTES are sent or
 * MAX_DURATION_MS has passed, and counts what was sent, the total timed until the server's response
 * status arrives. Values are in Mbit/s. Start it with start(); poll getInstantValue, isFinished and
 * getFinalValue from another thread. Once finished, the instant value is the final one.
 */
public class UploadTask extends Thread {
    private static final int TIMEOUT_MS = 8000;
    private static final long MAX_DURATION_MS = 10000;
    private static final long MAX_BYTES = 32L * 1024 * 1024;
    private static final long WINDOW_MS = 200;
    private static final int CHUNK = 64 * 1024;

    private final String url;
    /** Throughput over the latest window. */
    private volatile double instantValue = 0;
    /** Throughput over the whole transfer; 0 when nothing was sent. */
    private volatile double finalValue = 0;
    private volatile boolean finished = false;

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
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setChunkedStreamingMode(CHUNK);
            OutputStream out = connection.getOutputStream();
            start = System.nanoTime();
            long windowStart = start;
            long windowBytes = 0;
            while (true) {
                out.write(buffer);
                totalBytes += buffer.length;
                windowBytes += buffer.length;
                long now = System.nanoTime();
                if (now - windowStart >= WINDOW_MS * 1000000L) {
                    instantValue = DownloadTask.toMbps(windowBytes, now - windowStart);
                    windowStart = now;
                    windowBytes = 0;
                }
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
        finalValue = totalBytes > 0 ? DownloadTask.toMbps(totalBytes, System.nanoTime() - start) : 0;
        instantValue = finalValue;
        finished = true;
    }

    public double getInstantValue() {
        return instantValue;
    }

    public double getFinalValue() {
        return finalValue;
    }

    public boolean isFinished() {
        return finished;
    }
}
