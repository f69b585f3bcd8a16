package app.remote;

import app.model.GeoLocation;

/**
 * Receives the result of a geo lookup. Exactly one of the two methods is called per request,
 * on the main thread.
 */
public interface ServerCallback {

    void onSuccess(GeoLocation geoLocation);

    void onFailure(String reason);
}
