package app.sync;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

/**
 * Adapter that bridges the app's QueryCallback to Parse SDK's FindCallback.
 */
public final class FindCallbackAdapter implements FindCallback<ParseObject> {
    public final QueryCallback callback;

    public FindCallbackAdapter(QueryCallback callback) {
        this.callback = callback;
    }

    /**
     * Hands the callback, list and exception unchanged to CloudClient.onFindResult.
     */
    public final void onFindResult(List<ParseObject> list, ParseException e) {
        CloudClient.onFindResult(callback, list, e);
    }

    @Override
    public final void done(List<ParseObject> list, ParseException ex) {
        onFindResult(list, ex);
    }
}
