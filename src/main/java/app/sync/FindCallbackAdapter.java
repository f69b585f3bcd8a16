package app.sync;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Adapter that bridges the app's QueryCallback to Parse SDK's FindCallback.
 */
public final class FindCallbackAdapter implements FindCallback {
    public final QueryCallback callback;

    public FindCallbackAdapter(QueryCallback callback) {
        this.callback = callback;
    }

    /**
     * Hands the callback, list and exception unchanged to CloudClient.access$2500.
     */
    public final void onFindResult(List list, ParseException e) {
        QueryCallback callback = this.callback;
        CloudClient.access$2500(callback, list, e);
    }

    @Override
    public final void done(Object o, Throwable ex) {
        // A null result or exception passes through the casts; any other Throwable type throws
        // ClassCastException.
        onFindResult((List) o, (ParseException) ex);
    }
}
