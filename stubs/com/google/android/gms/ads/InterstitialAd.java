// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): an interstitial that
// shows as a full-screen window, which the player closes with back.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public final class InterstitialAd {
    private final Context context;
    private AdListener adListener = new AdListener() {
    };
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * The ad unit id is ignored here; the SDK needs it.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        request.answer(() -> {
            loading = false;
            loaded = true;
            adListener.onAdLoaded();
        }, error -> {
            loading = false;
            adListener.onAdFailedToLoad(error);
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Shows a Dialog with a text label, where the SDK opens its own full-screen ad screen.
        Dialog screen = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView label = new TextView(context);
        label.setText("AdMob interstitial");
        screen.setContentView(label);
        screen.setOnDismissListener(dialog -> adListener.onAdClosed());
        screen.show();
        adListener.onAdOpened();
    }
}
