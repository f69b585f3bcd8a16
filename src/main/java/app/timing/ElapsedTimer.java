package app.timing;

import android.os.SystemClock;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ElapsedTimer {
    private final String tag = ElapsedTimer.class.getSimpleName();
    ScheduledFuture<?> future;
    ScheduledExecutorService executor = Executors.newScheduledThreadPool(5);
    private int mode;
    private long startTime = 0;
    private TickListener listener = null;
    private boolean running;

    public ElapsedTimer(int mode) {
        this.mode = mode;
    }

    public long getElapsedSeconds() {
        return (SystemClock.uptimeMillis() - this.startTime) / 1000;
    }

    public void setListener(TickListener listener) {
        this.listener = null;
        this.listener = listener;
    }

    public void start() {
        // Cancels any earlier schedule so a restart never leaves two tick tasks running.
        stop();
        this.startTime = SystemClock.uptimeMillis();
        this.running = true;
        // Ticks run on the executor's threads, not the main thread; the first comes after 2 s,
        // then one every second.
        this.future = this.executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (ElapsedTimer.this.listener != null) {
                    ElapsedTimer.this.listener.onTick(ElapsedTimer.this.getElapsedSeconds());
                    // Every tick passes the same checkpoint value of 100000.
                    ElapsedTimer.this.listener.onCheckpoint(100000L);
                }
            }
        }, 2, 1, TimeUnit.SECONDS);
    }

    public void stop() {
        if (this.running) {
            try {
                // false lets a tick already in progress finish.
                this.future.cancel(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.running = false;
        }
    }

    public interface TickListener {
        void onCheckpoint(Long value);

        void onTick(Long elapsedSeconds);
    }
}
