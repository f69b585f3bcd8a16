/*
 * Wraps one Mobile Ads interstitial unit. create builds the ad only when the ad unit, settings and
 * placement allow it; preload or loadWithCallback start a request; showIfReady displays a loaded
 * ad. One callback field is shared by all of these, so the latest caller receives the load result
 * and the close event. A 4-second timer reports a failed load to that callback if the SDK has not
 * answered, then drops the callback, so a late result reaches nobody.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import app.model.AdConfig;
import app.model.SettingsStore;
import app.prefs.SettingsPrefs;

public class InterstitialManager {

    private boolean limited = false;
    private int showCount = 0;
    private int placement;
    private Context context;
    private InterstitialAd interstitialAd;
    private InterstitialCallback callback;
    private String adUnitId;
    private Handler handler;
    private int timeoutMillis = 4000;
    private boolean timeoutActive = false;
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // This runs only if neither onAdLoaded nor onAdFailedToLoad cancelled it first, so the
            // caller never hears twice.
            timeoutActive = false;
            if (callback != null) {
                callback.onLoaded(false);
                callback = null;
            }
        }
    };

    AdListener adListener = new AdListener() {

        @Override
        public void onAdClicked() {
            super.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // The callback is not cleared here; it stays attached until the next preload, load or
            // show replaces it.
            if (callback != null) {
                callback.onDismissed(true);
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            super.onAdFailedToLoad(error);
            setTimeoutActive(false);
            if (callback != null)
                callback.onLoaded(false);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            setTimeoutActive(false);
            if (callback != null)
                callback.onLoaded(true);
        }

    };

    public InterstitialManager(Context context, String adUnitId, int placement) {
        this.handler = new Handler();
        this.context = context;
        this.adUnitId = adUnitId;
        this.placement = placement;
    }

    // When limited, the ad is only shown on every n-th call
    private boolean shouldShow() {
        if (!limited) return true;
        if (SettingsStore.getInterstitialInterval() == 0) return true;
        // The counter must reach getInterstitialInterval() before an ad is shown. With 3, calls go
        // false, false, true and then repeat; a value of 0 always shows.
        if (++showCount == SettingsStore.getInterstitialInterval()) {
            showCount = 0;
            return true;
        }
        return false;
    }

    private void setTimeoutActive(boolean active) {
        // Only one timer runs at a time. A start while one is active keeps the earlier deadline,
        // so a caller that joins a load in progress gets the remaining time, not a fresh 4
        // seconds.
        if (active && !timeoutActive) {
            handler.postDelayed(timeoutRunnable, timeoutMillis);
            timeoutActive = true;
        } else if (!active && timeoutActive) {
            handler.removeCallbacks(timeoutRunnable);
            timeoutActive = false;
        }
    }

    public void create() {
        // Any failed check leaves interstitialAd null, which makes preload do nothing and makes
        // loadWithCallback and showIfReady report failure at once.
        if (TextUtils.isEmpty(adUnitId) || !SettingsPrefs.isAdsEnabled() || !AdConfig.isAdAllowed() || !SettingsStore.hasFeature(placement)) {
            interstitialAd = null;
            return;
        }
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(adListener);
    }

    public void preload() {
        if (interstitialAd == null) return;
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            // Clearing the callback means a background preload never notifies an earlier caller.
            setCallback(null);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            setTimeoutActive(true);
        }
    }

    public void loadWithCallback(InterstitialCallback callback) {
        if (interstitialAd == null) {
            if (callback != null)
                callback.onLoaded(false);
            return;
        }
        // There are three cases. An ad that is already loaded reports success at once with no
        // timer. A load in progress gets this callback attached. An idle ad starts a new request.
        if (interstitialAd.isLoading() || interstitialAd.isLoaded()) {
            if (!interstitialAd.isLoading()) {
                if (callback != null)
                    callback.onLoaded(true);
                return;
            }
            setCallback(callback);
        } else {
            setCallback(callback);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
        setTimeoutActive(true);
    }

    public void loadAndShow(InterstitialCallback listener) {
        loadWithCallback(new DefaultInterstitialCallback() {
            @Override
            public void onLoaded(boolean loaded) {
                if (loaded) {
                    showIfReady(listener);
                } else {
                    // On this path the listener is used without a null check, so callers must pass
                    // one; the dismissal is reported before the load failure.
                    listener.onDismissed(false);
                    listener.onLoaded(false);
                }
            }
        });
    }

    public void setLimited(boolean limited) {
        if (limited) {
            this.limited = true;
            // Seeds the counter one below the interval so the first shouldShow reaches it. With an
            // interval of 3 the counter starts at 2, and the first call makes it 3 and shows.
            showCount = SettingsStore.getInterstitialInterval() - 1;
        }
    }

    public void setCallback(InterstitialCallback callback) {
        this.callback = callback;
    }

    public void showIfReady(InterstitialCallback callback) {
        // shouldShow runs before isLoaded is checked, so a call that finds no loaded ad still
        // advances the limited counter.
        if (interstitialAd == null || !shouldShow()) {
            if (callback != null) {
                callback.onDismissed(false);
            }
            return;
        }
        if (interstitialAd.isLoaded()) {
            // The caller's callback replaces the loading callback, so the close of this ad reaches
            // it as onDismissed(true).
            setCallback(callback);
            interstitialAd.show();
            return;
        }
        if (callback != null) {
            callback.onDismissed(false);
        }
    }
}
