// Stand-in for the Audience Network SDK (an ad service, not rebuilt here): a native ad with plain
// texts. It loads, then downloads its media (MEDIA_MILLIS later); a click on its registered views
// reports to its listener.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    public static final long MEDIA_MILLIS = 500;

    private NativeAdListener listener;
    private boolean loaded;
    private final List<View> registeredViews = new ArrayList<>();

    /**
     * Context and placement id are ignored here, while the real SDK requests the ad for that
     * placement.
     */
    public NativeAd(Context context, String placementId) {
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(LoadConfig config) {
        listener = config.listener;
        AdSettings.answer(() -> {
            loaded = true;
            listener.onAdLoaded(this);
            // Media always arrives a fixed 500 ms after load in this stub, with no download as in
            // the SDK.
            new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onMediaDownloaded(this), MEDIA_MILLIS);
        }, error -> listener.onError(this, error));
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Fixed texts here, where the real ad returns its served content.
     */
    public String getAdvertiserName() {
        return "Stand-in advertiser";
    }

    public String getAdBodyText() {
        return "A native ad from the stand-in network.";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
        unregisterView();
        registeredViews.addAll(clickableViews);
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> listener.onAdClicked(this));
        }
        listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    public void destroy() {
        unregisterView();
        loaded = false;
    }

    public static final class LoadConfig {
        private NativeAdListener listener;

        public LoadConfig withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
