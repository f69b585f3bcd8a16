/*
 * Supplies an empty onDismissed, so subclasses implement only onLoaded.
 */
package app.ads;

public abstract class DefaultInterstitialCallback implements InterstitialCallback {

    @Override
    public void onDismissed(boolean fromAd) {

    }
}
