// Stand-in for the IronSource SDK (an ad service, not rebuilt here). Requests are answered later
// on the main thread; full-screen ads show as a window that the player closes with back, and only
// while an activity is resumed. init starts the rewarded video load, and each closed video loads
// the next. A rewarded video earns its reward once it has played VIDEO_MILLIS.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.function.Consumer;

/**
 * All state is static and shared: the activity last passed to init or onResume and cleared by
 * onPause, the two listeners, and the ready flags, which a successful load sets and a show clears
 * before its window opens. Interstitial events go to the listener with no null check, so
 * setInterstitialListener must come before any interstitial load or show.
 */
public final class IronSource {
    public static final long VIDEO_MILLIS = 30_000;
    /** No-fill switch, set only by tests: while it is on, every request of this network fails. */
    public static boolean noFill = false;

    private static Activity activity;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    private IronSource() {
    }

    public static void init(Activity act, String appKey) {
        activity = act;
        interstitialReady = false;
        rewardedVideoAvailable = false;
        loadRewardedVideo();
    }

    public static void onResume(Activity act) {
        activity = act;
    }

    public static void onPause(Activity act) {
        activity = null;
    }

    public static IronSourceBannerLayout createBanner(Activity act, ISBannerSize size) {
        return new IronSourceBannerLayout(act, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        answer(() -> {
            banner.setBackgroundColor(Color.rgb(255, 87, 34));
            banner.listener.onBannerAdLoaded();
        }, error -> banner.listener.onBannerAdLoadFailed(error));
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        answer(() -> {
            interstitialReady = true;
            interstitialListener.onInterstitialAdReady();
        }, error -> interstitialListener.onInterstitialAdLoadFailed(error));
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady || activity == null) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "No ad to show"));
            return;
        }
        interstitialReady = false;
        showScreen("IronSource interstitial", () -> interstitialListener.onInterstitialAdClosed());
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        if (!rewardedVideoAvailable || activity == null) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ad to show"));
            return;
        }
        setRewardedVideoAvailable(false);
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable end = () -> {
            rewardedVideoListener.onRewardedVideoAdEnded();
            rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
        };
        showScreen("IronSource rewarded video", () -> {
            handler.removeCallbacks(end);
            rewardedVideoListener.onRewardedVideoAdClosed();
            loadRewardedVideo();
        });
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdStarted();
        handler.postDelayed(end, VIDEO_MILLIS);
    }

    private static void loadRewardedVideo() {
        answer(() -> setRewardedVideoAvailable(true), error -> setRewardedVideoAvailable(false));
    }

    private static void setRewardedVideoAvailable(boolean available) {
        rewardedVideoAvailable = available;
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
        }
    }

    private static void showScreen(String text, Runnable closed) {
        Dialog screen = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView label = new TextView(activity);
        label.setText(text);
        screen.setContentView(label);
        screen.setOnDismissListener(dialog -> closed.run());
        screen.show();
    }

    private static void answer(Runnable filled, Consumer<IronSourceError> failed) {
        // The switch is read when the request is made, so a request already waiting keeps its
        // answer if a test flips noFill afterwards.
        boolean fill = !noFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                filled.run();
            } else {
                failed.accept(new IronSourceError(509, "No fill"));
            }
        });
    }
}
