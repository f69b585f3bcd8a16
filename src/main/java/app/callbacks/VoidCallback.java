package app.callbacks;

/**
 * Callback without a value, for simple success/error signaling.
 */
public interface VoidCallback {

    /**
     * Called once the operation finishes; onError covers the failure case.
     */
    void onDone();

    /**
     * Carries no reason, so callers learn only that the operation failed.
     */
    void onError();
}
