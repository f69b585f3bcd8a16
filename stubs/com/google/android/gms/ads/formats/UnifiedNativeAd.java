// A stand-in for the Google Mobile Ads UnifiedNativeAd, used by app.ads.NativeAdLoader.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * The assets of one native ad. This stand-in serves no ads, so no instance is ever made.
 */
public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();
}
