package app.callbacks;

/**
 * Callback that delivers a string on success.
 */
public interface StringCallback {

    void onSuccess(String body);

    /**
     * Failure carries no body or reason, unlike onSuccess, which gets the string.
     */
    void onFailure();
}
