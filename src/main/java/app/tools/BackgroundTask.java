package app.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on its own thread and reports to the listener on the main thread: onStart
 * before the work, then onSuccess with the result, or onFailure if the work threw.
 */
public abstract class BackgroundTask {

    public interface TaskListener {
        void onSuccess(Object result);

        void onStart();

        void onFailure();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running = false;
    private TaskListener listener;

    public abstract Object doInBackground();

    public boolean isRunning() {
        return running;
    }

    public BackgroundTask setListener(TaskListener listener) {
        this.listener = listener;
        return this;
    }

    public void execute() {
        running = true;
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = doInBackground();
                } catch (Exception e) {
                    finish(false, null);
                    return;
                }
                finish(true, result);
            }
        }).start();
    }

    private void finish(final boolean success, final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                running = false;
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure();
                }
            }
        });
    }
}
