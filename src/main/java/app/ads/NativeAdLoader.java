/*
 * Keeps at most one Mobile Ads unified native ad and draws it into an ad_view layout the activity
 * already contains. buildLoader creates the SDK loader, refresh or requestAd start a load, and
 * bindNativeAd stores the result and sets loaded. showAd fills the views and clears loaded, so the
 * same ad is not shown twice and the next request loads a fresh one. A single callback field
 * receives the outcome, so a newer requestAd replaces any caller still waiting.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ixsavel.mieye.R;

import app.model.SettingsStore;

public class NativeAdLoader {

    /**
     * Only the most recent requester is notified; refresh sets this to null for loads that nobody
     * waits on.
     */
    NativeAdCallback callback;
    private final Context context;
    private final String adUnitId;
    private AdLoader adLoader = null;
    private UnifiedNativeAd nativeAd = null;
    /**
     * True only between a successful load and the showAd that consumes the ad; while it is set,
     * refresh and requestAd start no load.
     */
    boolean loaded = false;

    public NativeAdLoader(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }


    private UnifiedNativeAdView inflateAdView(Activity activity, boolean noMedia) {
        // This looks up an existing view rather than inflating one, so the activity's layout must
        // include R.id.ad_view.
        UnifiedNativeAdView adView = activity.findViewById(R.id.ad_view);
        // Any failure while wiring the child views is printed, and the view is returned as far as
        // it got.
        try {

            if (!noMedia) {
                adView.findViewById(R.id.ad_media).setVisibility(View.VISIBLE);
                adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
                adView.getMediaView().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        // Media images are scaled to fill the media view and cropped, not
                        // letterboxed.
                        if (child instanceof ImageView) {
                            ImageView imageView = (ImageView) child;
                            imageView.setAdjustViewBounds(true);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {

                    }
                });
            } else {
                // Without media the slot uses GONE, so it takes no space.
                adView.findViewById(R.id.ad_media).setVisibility(View.GONE);
            }

            // Set other ad assets.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adView;
    }

    private void bindNativeAd(UnifiedNativeAd unifiedNativeAd) {
        // The SDK calls this for each loaded ad. The stored ad waits for showAd, and any waiting
        // callback hears success.
        nativeAd = unifiedNativeAd;
        loaded = true;
        if (callback != null)
            callback.onLoaded(true);
    }

    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        if (nativeAd.getHeadline() != null)
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getCallToAction() != null)
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing body or icon uses INVISIBLE, which keeps its space, while a missing rating or
        // advertiser below uses GONE and collapses.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

    }

    public void buildLoader() {

        // Without an ad unit id no loader is built; refresh, requestAd and showAd all treat a null
        // loader as no ad.
        adLoader = !hasAdUnitId() ? null : new AdLoader.Builder(context, adUnitId)
                .forUnifiedNativeAd(this::bindNativeAd)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        super.onAdFailedToLoad(error);
                        // Clears loaded and reports failure to the waiting callback. Success
                        // arrives through bindNativeAd instead, so onAdLoaded here adds nothing.
                        loaded = false;
                        if (callback != null)
                            callback.onLoaded(false);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                })
                .build();
    }

    public boolean hasAdUnitId() {
        return !TextUtils.isEmpty(adUnitId);
    }

    public void refresh() {
        // A background load starts only when the loader is idle and no ad is held, so an unshown
        // ad is kept, not replaced.
        if (adLoader != null && !adLoader.isLoading() && !loaded) {
            callback = null;
            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        }
    }

    public void requestAd(int placement, NativeAdCallback callback) {
        // Unlike refresh, this also checks the placement with SettingsStore.hasFeature and fails
        // at once when it is not enabled.
        if (!hasAdUnitId() || !SettingsStore.hasFeature(placement)) {
            if (callback != null)
                callback.onLoaded(false);
            return;
        }
        if (adLoader != null) {
            if (!loaded) {
                // If a load is already running, the callback joins it and no second request is
                // started.
                boolean isLoading = adLoader.isLoading();
                this.callback = callback;
                if (!isLoading) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adLoader.loadAd(adRequest);
                }
                return;
            }
            // An ad that is already held is reported as ready right away.
            if (callback != null)
                callback.onLoaded(true);
            return;
        }
        if (callback != null)
            callback.onLoaded(false);
    }

    public boolean showAd(Activity activity, boolean noMedia) {
        if (adLoader != null && loaded && nativeAd != null && activity != null) {
            UnifiedNativeAdView adView = inflateAdView(activity, noMedia);
            populateAdView(nativeAd, adView);
            // Marks the ad as used, so the next requestAd or refresh loads a new one; the views
            // keep showing this ad.
            loaded = false;
            return true;
        }
        return false;
    }
}
