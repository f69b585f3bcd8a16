package app.sync;

import app.model.GeoLocation;
import app.remote.ServerCallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pass-through callback that forwards ServerRequest results to the delegate.
 */
public final class ForwardingCallback implements ServerCallback {

    final ServerCallback delegate;

    /**
     * Package-private, so only app.sync code creates it; both outcomes reach the delegate
     * unchanged.
     */
    ForwardingCallback(ServerCallback serverCallback) {
        this.delegate = serverCallback;
    }

    @Override
    public void onFailure(String reason) {
        delegate.onFailure(reason);
    }

    @Override
    public void onSuccess(GeoLocation geoLocation) {
        Intrinsics.checkNotNullParameter(geoLocation, "data");
        delegate.onSuccess(geoLocation);
    }
}
