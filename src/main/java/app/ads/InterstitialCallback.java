/*
 * Receives load results and dismissals; InterstitialManager passes fromAd true only when a shown
 * ad closes.
 */
package app.ads;

public interface InterstitialCallback {

    void onDismissed(boolean fromAd);

    void onLoaded(boolean loaded);
}
