package app.speed;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measures the round-trip time to a server: sends the given number of small HTTP requests one
 * after another and times each until its response status arrives. Start it with start(); poll
 * getInstantValue, isFinished and getFinalValue from another thread. Once finished, the instant
 * value is the final one.
 */
public class PingTask extends Thread {
    private static final int TIMEOUT_MS = 5000;

    private final String url;
    private final int count;
    /** Time of the latest answered request (ms). */
    private volatile double instantValue = 0;
    /** Mean time of the answered requests (ms); 0 when none was answered. */
    private volatile double finalValue = 0;
    private volatile boolean finished = false;

    public PingTask(String url, int count) {
        this.url = url;
        this.count = count;
    }

    @Override
    public void run() {
        double total = 0;
        int answered = 0;
        for (int i = 0; i < count; i++) {
            HttpURLConnection connection = null;
            try {
                long start = System.nanoTime();
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setUseCaches(false);
                connection.getResponseCode();
                double elapsed = (System.nanoTime() - start) / 1e6;
                instantValue = elapsed;
                total += elapsed;
                answered++;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        finalValue = answered > 0 ? total / answered : 0;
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
