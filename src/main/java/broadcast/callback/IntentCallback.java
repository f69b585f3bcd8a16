package broadcast.callback;

import android.content.Intent;

/**
 * Receives the intent of a broadcast registered through BaseActivity.addReceiver.
 */
public interface IntentCallback {
    void onResult(Intent intent);
}
