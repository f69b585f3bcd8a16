// A stand-in for the Google Mobile Ads AdRequest, used by app.ads.InterstitialManager and app.ads.NativeAdLoader.
package com.google.android.gms.ads;

/**
 * A request for one ad. It carries no targeting.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
