package app.speed;

import java.net.HttpURLConnection;

/**
 * Measures the round-trip time to a server: sends the given number of small HTTP requests one
 * after another and times each until its response status arrives. The instant value is the
 * latest answered request's time (ms), the final value the mean of the answered ones (0 when none was).
 */
public class PingTask extends SpeedTask {
    private static final int TIMEOUT_MS = 5000;

    private final String url;
    private final int count;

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
                connection = open(url, TIMEOUT_MS);
                connection.getResponseCode();
                double elapsed = (System.nanoTime() - start) / 1e6;
                setInstantValue(elapsed);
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
        finish(answered > 0 ? total / answered : 0);
    }
}
