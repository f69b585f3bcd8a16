/*
 * Reports whether NativeAdLoader has a native ad ready (true) or failed (false).
 */
package app.ads;

public interface NativeAdCallback {

    void onLoaded(boolean loaded);
}
