package app.speed;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measures download throughput: fetches the URL over HTTP and counts the bytes received, until the
 * body ends or MAX_DURATION_MS has passed. Values are in Mbit/s. Start it with start(); poll
 * getInstantValue, isFinished and getFinalValue from another thread. Once finished, the instant
 * value is the final one.
 */
public class DownloadTask extends Thread {
    private static final int TIMEOUT_MS = 8000;
    private static final long MAX_DURATION_MS = 15000;
    /** Length of the window the instant value is measured over (ms). */
    private static final long WINDOW_MS = 200;

    private final String url;
    /** Throughput over the latest window. */
    private volatile double instantValue = 0;
    /** Throughput over the whole transfer; 0 when nothing was received. */
    private volatile double finalValue = 0;
    private volatile boolean finished = false;

    public DownloadTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        long totalBytes = 0;
        long start = System.nanoTime();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[64 * 1024];
            start = System.nanoTime();
            long windowStart = start;
            long windowBytes = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                totalBytes += read;
                windowBytes += read;
                long now = System.nanoTime();
                if (now - windowStart >= WINDOW_MS * 1000000L) {
                    instantValue = toMbps(windowBytes, now - windowStart);
                    windowStart = now;
                    windowBytes = 0;
                }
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
        finalValue = totalBytes > 0 ? toMbps(totalBytes, System.nanoTime() - start) : 0;
        instantValue = finalValue;
        finished = true;
    }

    static double toMbps(long bytes, long nanos) {
        return nanos <= 0 ? 0 : bytes * 8.0 / (nanos / 1e9) / 1e6;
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
