// A stand-in for the Google Mobile Ads LoadAdError, used by app.ads.InterstitialManager and app.ads.NativeAdLoader.
package com.google.android.gms.ads;

/**
 * Passed to AdListener.onAdFailedToLoad. This stand-in serves no ads, so every load ends with one.
 */
public class LoadAdError {

    LoadAdError() {
    }
}
