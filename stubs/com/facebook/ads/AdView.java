// Stand-in for the Audience Network SDK (an ad service, not rebuilt here): a banner that, once
// loaded, draws a plain solid box of its ad size.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    /**
     * The placement id is ignored; every load fills unless AdSettings.noFill is on.
     */
    public void loadAd(LoadConfig config) {
        AdSettings.answer(() -> {
            setBackgroundColor(Color.rgb(33, 150, 243));
            config.listener.onAdLoaded(this);
        }, error -> config.listener.onError(this, error));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(adSize.height * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public static final class LoadConfig {
        private AdListener listener;

        public LoadConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
