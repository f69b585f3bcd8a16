package app.sync;

import java.util.List;

/**
 * Receives the result of a record query. Exactly one of the two methods is called per query.
 */
public interface QueryCallback {
    public void onSuccess(List<? extends Record> result);
    public void onError(String error);
}
