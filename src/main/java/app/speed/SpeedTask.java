package app.speed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One measurement on its own thread (PingTask, DownloadTask, UploadTask). Start it with start();
 * poll getInstantValue, isFinished and getFinalValue from another thread. Once finished, the
 * instant value is the final one.
 */
public abstract class SpeedTask extends Thread {
    /** Length of the window a transfer's instant value is measured over (ms). */
    private static final long WINDOW_MS = 200;

    private volatile double instantValue = 0;
    private volatile double finalValue = 0;
    private volatile boolean finished = false;
    private long windowStart;
    private long windowBytes;

    /** Opens an uncached connection to the URL with the given connect and read timeout. */
    static HttpURLConnection open(String url, int timeoutMs) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        return connection;
    }

    static double toMbps(long bytes, long nanos) {
        return nanos <= 0 ? 0 : bytes * 8.0 / (nanos / 1e9) / 1e6;
    }

    protected void setInstantValue(double value) {
        instantValue = value;
    }

    /** Starts the first throughput window of a transfer. */
    protected void startWindow(long now) {
        windowStart = now;
        windowBytes = 0;
    }

    /** Counts bytes moved; each full window gives a new instant throughput. */
    protected void countBytes(long bytes, long now) {
        windowBytes += bytes;
        if (now - windowStart >= WINDOW_MS * 1000000L) {
            instantValue = toMbps(windowBytes, now - windowStart);
            startWindow(now);
        }
    }

    /** Ends the measurement: the final value becomes the instant one too. */
    protected void finish(double value) {
        finalValue = value;
        instantValue = value;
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
