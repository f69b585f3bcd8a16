/*
 * Supplies an empty onLoaded, so subclasses implement only onDismissed.
 */
package app.ads;

public abstract class EmptyInterstitialCallback implements InterstitialCallback {

    @Override
    public void onLoaded(boolean loaded) {

    }
}
