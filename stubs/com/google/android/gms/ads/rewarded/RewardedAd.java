// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a rewarded video that
// shows as a full-screen window. Its reward is earned once the video has played VIDEO_MILLIS; the
// player closes the window with back, earlier or later. It fails to show on a finishing activity.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    public static final long VIDEO_MILLIS = 30_000;

    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        request.answer(() -> loadCallback.onAdLoaded(new RewardedAd()), loadCallback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (activity.isFinishing()) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "The activity is finishing"));
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable reward = () -> listener.onUserEarnedReward(new RewardItem());
        Dialog screen = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView label = new TextView(activity);
        label.setText("AdMob rewarded video");
        screen.setContentView(label);
        screen.setOnDismissListener(dialog -> {
            handler.removeCallbacks(reward);
            callback.onAdDismissedFullScreenContent();
        });
        screen.show();
        callback.onAdShowedFullScreenContent();
        handler.postDelayed(reward, VIDEO_MILLIS);
    }
}
