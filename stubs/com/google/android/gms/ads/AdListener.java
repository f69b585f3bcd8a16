// A stand-in for the Google Mobile Ads AdListener, used by app.ads.InterstitialManager and app.ads.NativeAdLoader.
package com.google.android.gms.ads;

/**
 * Receives ad events. Every method does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
