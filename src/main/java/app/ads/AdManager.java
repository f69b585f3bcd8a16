/*
 * Lazily builds one shared set of ad objects in static fields: five interstitial slots and one
 * native loader. Each is bound to its own ad unit from AdConfig and to a placement value that
 * InterstitialManager checks with SettingsStore.hasFeature. initAds creates only the slots that
 * are still null, so repeated calls keep the existing instances and their load state. Only the
 * primary and preload slots start loading at once; the others load when a caller asks.
 */
package app.ads;

import android.content.Context;

import app.FontSetup;
import app.model.AdConfig;
import ixsavel.mieye.model.AdType;

public class AdManager {

    public static InterstitialManager interstitialPrimary;
    public static InterstitialManager interstitialSecondary;
    public static InterstitialManager interstitialTertiary;
    public static InterstitialManager interstitialQuaternary;
    public static InterstitialManager interstitialPreload;
    public static NativeAdLoader nativeAdLoader;

    public static NativeAdLoader getNativeLoader() {
        // initAds runs first, so the returned loader has always been built, even if nothing else
        // set up ads yet.
        initAds();
        return nativeAdLoader;
    }

    public static void initAds() {
        Context context = FontSetup.getAppContext();
        if (interstitialPrimary == null) {
            // The third argument is the placement passed to SettingsStore.hasFeature; create
            // leaves the slot without an ad when that check fails.
            interstitialPrimary = new InterstitialManager(context, AdConfig.getAdUnitId(AdType.INTER, 1), 2);
            interstitialPrimary.create();
            interstitialPrimary.preload();
        }
        if (interstitialSecondary == null) {
            interstitialSecondary = new InterstitialManager(context, AdConfig.getAdUnitId(AdType.INTER, 2), 4);
            interstitialSecondary.create();
        }
        if (interstitialTertiary == null) {
            interstitialTertiary = new InterstitialManager(context, AdConfig.getAdUnitId(AdType.INTER, 3), 16);
            interstitialTertiary.create();
        }
        if (interstitialQuaternary == null) {
            interstitialQuaternary = new InterstitialManager(context, AdConfig.getAdUnitId(AdType.INTER, 4), 32);
            interstitialQuaternary.create();
        }
        if (interstitialPreload == null) {
            interstitialPreload = new InterstitialManager(context, AdConfig.getAdUnitId(AdType.INTER, 5), 128);
            interstitialPreload.create();
            // With limits on, this slot shows on the first request and then once every
            // getInterstitialInterval() requests.
            interstitialPreload.setLimited(true);
            interstitialPreload.preload();
        }
        if (nativeAdLoader == null) {
            nativeAdLoader = new NativeAdLoader(context, AdConfig.getAdUnitId(AdType.NATIVE, 1));
            nativeAdLoader.buildLoader();
            nativeAdLoader.refresh();
        }
    }
}
