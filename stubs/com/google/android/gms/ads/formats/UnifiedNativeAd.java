// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a native ad with plain
// texts and no icon; a click on its registered views reports to the loader's listener.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd extends NativeAd {
    private final AdListener adListener;
    private final VideoController videoController = new VideoController();
    private boolean destroyed;

    public UnifiedNativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Stand-in native ad";
    }

    public String getBody() {
        return "A native ad from the stand-in network.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void destroy() {
        destroyed = true;
    }

    void performClick() {
        if (!destroyed) {
            adListener.onAdClicked();
            adListener.onAdOpened();
        }
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
