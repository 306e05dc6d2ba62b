/*
 * Runs the game's ads through one shared instance. createAds stores the activity and the IAds
 * callback sink, then starts loading a native full-screen ad, an AdMob interstitial, an AdMob
 * rewarded video and an AdMob banner, starts IronSource, and registers IronSource's interstitial
 * and rewarded listeners. Each show request tries providers in a fixed order and falls back to
 * IronSource, while close callbacks trigger the reloads. Both rewarded providers share
 * videoRewarded and the dark overlay: showing raises the overlay and clears the flag, a reward
 * sets the flag, and closing lowers the overlay and reports the reward through IAds. createAds
 * must run first, since the other methods use the activity, listener, ads and overlay it sets.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.unity3d.player.R;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private AdLoader adLoader;

    private boolean admobBannerIsLoaded = false;
    private ExitDialog exitDialog;

    /**
     * Time in milliseconds of the last interstitial adsTimer let through; 0 means none yet, so the
     * first timed call passes at once. Being public and static, it is shared by every caller and
     * can be reset from outside.
     */
    public static long lasttime = 0;
    /**
     * Least gap in milliseconds between timed interstitials: 45 000 at start, raised to 55 000 by
     * adsTimer and never lowered again.
     */
    private static long vremeCekanja = 45 * 1000;
    /**
     * Counts interstitials adsTimer let through after the first one; once it passes 3 the gap
     * grows.
     */
    private static int brojReklama = 0;

    private static AdManager singleton;
    private Activity mActivity;
    private IAds iAds;

    boolean haveVideo = false;
    private IronSourceBannerLayout IS_banner;
    private InterstitialAd interstitialAd;
    private InterstitialHelperNativeAdOnly interstitialHelperNativeAdOnly;
    private AdView bannerAdview;
    private ConstraintLayout darkBackground;

    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();

    /**
     * Builds the instance lazily on the first call; every later call returns that same object.
     */
    public static AdManager getInstance() {
        if (singleton == null) {
            singleton = new AdManager();
        }
        return singleton;
    }

    public void createAds(Activity activity, IAds iAds) {
        mActivity = activity;
        this.iAds = iAds;
        // mActivity and iAds are assigned above these loaders because loadVideo reads mActivity
        // and the callbacks read iAds.
        loadAdmobNativeInterstitial(activity);
        loadAdmobInterstitial(activity);
        loadAdmobRewarded();
        loadAdmobBanner(activity);
        IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY");

        // The IronSource listeners are registered and the first interstitial is requested only
        // after IronSource.init.
        loadIronSourceInterstitial(activity);
        loadIronSourceRewarded();

        exitDialog = new ExitDialog(activity);

        // The overlay must exist in the activity's layout, because every rewarded callback sets
        // its visibility.
        darkBackground = activity.findViewById(R.id.dark_background);
    }

    public void showExitDialog(){
        // The dialog touches views, so the call is posted to the UI thread and callers may come
        // from any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                exitDialog.showExitDialog();
            }
        });
    }

    /**
     * Needs createAds to have run first, since exitDialog is only set there.
     */
    public boolean haveExitAd() {
        return exitDialog.haveExitAd();
    }

    private void loadAdmobNativeInterstitial(Activity activity) {
        interstitialHelperNativeAdOnly = new InterstitialHelperNativeAdOnly(activity);
        // Open and close of the native full-screen ad are forwarded to IAds; the image-finished
        // callback is ignored.
        interstitialHelperNativeAdOnly.setInterstitialHelperInterface(new InterstitialHelperNativeAdOnly.InterstitialHelperInterface() {
            @Override
            public void OnNativeOpened() {
                Log.e("nativeInterstitial123","InterstitialOpened: ");
                iAds.nativeInterstitialOpen();
            }

            @Override
            public void InterstitialClosed() {
                Log.e("nativeInterstitial123","InterstitialClosed: ");
                iAds.nativeInterstitialClose();
            }
            @Override
            public void ImageUseInterstitialFinished() {

            }
        });
        interstitialHelperNativeAdOnly.LoadAllInterstititalsOnStart();
    }

    public void loadAdmobInterstitial(Context context) {
        // Each call builds a new InterstitialAd that replaces the old one. Reloading after every
        // close keeps one ad queued for showInterstitial.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdClosed() {
                // A failed load is not retried by this listener; a new request comes only on the
                // next close or loadInterstitialAd call.
                loadInterstitialAd();
                Log.e("interstitialTest123", "onInterstitialClosed: ");
            }

            @Override
            public void onAdLoaded() {}
        });
        loadInterstitialAd();
    }

    public void loadInterstitialAd() {
        // No request is made while one is in flight or an ad is already waiting, so repeated calls
        // don't stack requests. interstitialAd must already be set by loadAdmobInterstitial.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest interstitialRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialRequest);
        }
    }

    public void loadIronSourceBanner(Activity activity) {
        // createAds does not call this method. The banner is built at SMART size and loaded
        // detached; a caller places it on screen through getIronSourceBanner, and its callbacks
        // only log.
        IS_banner = IronSource.createBanner(activity,ISBannerSize.SMART);
        IS_banner.setBannerListener(new BannerListener() {

            @Override
            public void onBannerAdLoaded() {
                Log.e("ironSourc3eBanner","onBannerAdLoaded: ");
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                Log.e("ironSourc3eBanner","onBannerAdLoadFailed: "+ironSourceError);
            }

            // When users press on the banner, this method will be called.
            @Override
            public void onBannerAdClicked() { }
            // Called immediately after the banner view object has become visible on the screen.
            @Override
            public void onBannerAdScreenPresented() {    }

            // This method will be called when the user is about to return to the application after clicking
            // on the banner (after the Interstitial screen was dismissed).
            @Override
            public void onBannerAdScreenDismissed() {    }

            // This method will be called when the user leaves the app.
            @Override
            public void onBannerAdLeftApplication() {    }
        });
        IronSource.loadBanner(IS_banner);
    }

    public void loadAdmobBanner(Activity activity) {
        // A new AdView is built on each call, and admobBannerIsLoaded turns true once the first ad
        // arrives.
        bannerAdview = new AdView(activity);
        bannerAdview.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        bannerAdview.setAdSize(getAdSize(activity));
        bannerAdview.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("bannerLoaded123","onAdLoaded: ");
                admobBannerIsLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.e("bannerLoaded123","onError: "+ adError);
            }
            @Override
            public void onAdOpened() {

            }
            @Override
            public void onAdClicked() {
            }
            @Override
            public void onAdClosed() {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner loads while still detached; showBanner attaches it later, so it can be ready
        // before it is ever visible.
        bannerAdview.loadAd(adRequest);
    }

    public static AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive size. For example, 1080 px at density 2.625 gives
        // 411.43, which the cast truncates to 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive banner for orientation and width
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * The listener reloads after each close. Setting it again replaces the previous one, because
     * IronSource holds a single interstitial listener.
     */
    private static void loadIronSourceInterstitial(Activity activity) {
        Log.e("ironSourceTest123","onInterstitialAdLoadFailed: "+"loadIronSource"   );
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                Log.e("ironSourceTest123","onInterstitialAdLoadFailed: "+"loaded");

            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Log.e("ironSourceTest123","onInterstitialAdLoadFailed: "+ironSourceError);
            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {
                // Requesting a new ad right after each close lets showInterstitial find one ready
                // next time.
                IronSource.loadInterstitial();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdClicked() {

            }
        });
        IronSource.loadInterstitial();
    }

    /**
     * Holds the ready AdMob rewarded ad; it is null while loading, after a failure and from the
     * moment an ad shows.
     */
    private RewardedAd mRewardedAd;

    private void loadAdmobRewarded() {
        loadVideo();
    }

    /**
     * On success the ad is kept in mRewardedAd until it shows or fails to show; on failure
     * mRewardedAd stays null and no retry is made here.
     */
    private void loadVideo(){
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(mActivity, "YOUR_ADMOB_REWARDED_AD_UNIT_ID",
            adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.e("rewarded",loadAdError.getMessage());
                    mRewardedAd = null;
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    mRewardedAd = rewardedAd;
                    // The content callback is attached at load time so it is in place before
                    // showVideo calls show.
                    mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Log.e("rewarded","Ad was shown.");
                            // The ad is cleared when it starts showing, not when it is dismissed,
                            // so haveVideo can fall back to IronSource and the next ad loads
                            // during playback.
                            mRewardedAd = null;
                            loadVideo();
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            Log.e("rewarded","Ad failed to show.");
                            // The overlay comes down, and the failed ad is dropped for a new one.
                            darkBackground.setVisibility(View.GONE);
                            mRewardedAd = null;
                            loadVideo();
                        }
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            Log.e("rewarded","Ad was dismissed.");
                            // The reward is reported only here, after dismissal, so a reward
                            // earned mid-video reaches the game once the ad is closed.
                            darkBackground.setVisibility(View.GONE);
                            if(videoRewarded){
                                iAds.videoRewarded();
                            }
                        }
                    });
                    Log.e("rewarded","onAdFailedToLoad");
                }
            });
    }

    public boolean haveVideo() {
        // True when either provider has a video ready. When an AdMob ad is held, IronSource is not
        // queried because of the short-circuit.
        if (mRewardedAd == null && !IronSource.isRewardedVideoAvailable()) {
            return false;
        } else
            return true;
    }

    /**
     * Reward flag shared by both providers: showVideo clears it, and either provider's reward
     * callback sets it.
     */
    boolean videoRewarded = false;

    public void showVideo() {
        // AdMob is preferred and IronSource is the fallback. When neither is ready nothing
        // happens, and the overlay stays hidden.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRewardedAd != null) {
                    // The overlay goes up before the ad shows; the dismiss and failure callbacks
                    // take it down.
                    darkBackground.setVisibility(View.VISIBLE);
                    // Cleared so that a reward from an earlier video is not reported again for
                    // this one.
                    videoRewarded = false;
                    mRewardedAd.show(mActivity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            Log.e("rewarded","The user earned the reward");
                            videoRewarded = true;
                        }
                    });
                } else if (IronSource.isRewardedVideoAvailable()) {
                    darkBackground.setVisibility(View.VISIBLE);
                    videoRewarded = false;
                    // The reward and close for this path arrive through the listener set in
                    // loadIronSourceRewarded.
                    IronSource.showRewardedVideo();
                    Log.d("TAG", "The rewarded ad wasn't ready yet.");
                }
            }
        });

    }

    /**
     * These forward the activity's lifecycle to IronSource, so the host activity calls them from
     * its own onResume and onPause.
     */
    public void onResume() {
        IronSource.onResume(mActivity);
    }

    public void onPause() {
        IronSource.onPause(mActivity);
    }

    /**
     * Puts the AdMob banner over the game, at the top for "top" and at the bottom otherwise; it is
     * attached once and moved on later calls.
     */
    public void showBanner(final String placement) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "top" gives top-centre and any other value, null included, gives bottom-centre;
                // calling equals on the literal avoids a null dereference.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL
                        | ("top".equals(placement) ? Gravity.TOP : Gravity.BOTTOM));
                // A view can have only one parent, so the first call attaches the banner to the
                // content and later calls only swap its layout params.
                if (bannerAdview.getParent() == null) {
                    mActivity.addContentView(bannerAdview, params);
                } else {
                    bannerAdview.setLayoutParams(params);
                }
                bannerAdview.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideBanner() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // GONE keeps the banner attached, so showBanner can show it again without adding
                // it twice.
                bannerAdview.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The game's back key: true when it closed a visible native full-screen ad, so the game opens
     * the exit prompt only when this returns false.
     */
    public boolean onBackPressed() {
        return interstitialHelperNativeAdOnly.onBackPressed();
    }

    public void showInterstitial(boolean ignoreTimer) {
        // Passing true for ignoreTimer bypasses the gap. Otherwise adsTimer decides, and it
        // records the time even when no provider has an ad to show.
        if (!ignoreTimer && !adsTimer()) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The native helper goes first and returns true when it showed something. After it
                // come the AdMob interstitial, then IronSource, and when nothing is ready an
                // IronSource load is only requested.
                if (!interstitialHelperNativeAdOnly.CallInterstitial(mActivity, "not used")) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        Log.e("interstitialTest1234", "show Inter");
                        interstitialAd.show();
                        // Each provider shown logs its own Flurry event, AdmobShow or ISShow.
                        FlurryAgent.logEvent("AdmobShow");
                    } else {
                        Log.e("interstitialTest1234", "not show Inter");
                        if (IronSource.isInterstitialReady()) {
                            IronSource.showInterstitial();
                            FlurryAgent.logEvent("ISShow");
                        } else {
                            IronSource.loadInterstitial();
                        }
                    }
                }
            }
        });
    }

    public void loadIronSourceRewarded() {
        // The listener closes the loop for IronSource rewarded videos. A reward sets
        // videoRewarded, and the close callback lowers the overlay and reports the reward when the
        // flag is set.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.e("ISVideoTest123","onRewardedVideoAdClosed: ");
                darkBackground.setVisibility(View.GONE);
                if(videoRewarded){
                     iAds.videoRewarded();
                }

            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean b) {

            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                Log.e("ISVideoTest123","onRewardedVideoAdRewarded: ");
                videoRewarded = true;
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                // A failed show lowers the overlay and reports no reward.
                darkBackground.setVisibility(View.GONE);

            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {

            }
        });
    }

    /**
     * Starts an IronSource video when one is available, then returns availability as it stands
     * after that call. Unlike showVideo, it neither raises the overlay nor clears videoRewarded.
     */
    public boolean isIronSourceVideoLoaded() {
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        }
        return IronSource.isRewardedVideoAvailable();
    }

    public AdView getBanner() {
        return bannerAdview;
    }

    /**
     * Stays null until loadIronSourceBanner has run.
     */
    public IronSourceBannerLayout getIronSourceBanner() {
        return IS_banner;
    }

    // Lets an interstitial through at most once per waiting period; the period grows after a few ads.
    public static boolean adsTimer() {
        // The comparison is strict, so a gap exactly equal to vremeCekanja is refused. Trace: the
        // first call passes with the count at 0, and calls 46 s apart take the count to 1, 2, 3
        // and then 4. At 4 the gap becomes 55 s, so the fifth interstitial that passes is the one
        // that lengthens the wait.
        if (lasttime == 0) {
            lasttime = System.currentTimeMillis();
            return true;
        } else if (System.currentTimeMillis() - lasttime > vremeCekanja) {
            lasttime = System.currentTimeMillis();
            brojReklama++;
            if (brojReklama > 3) {
                vremeCekanja = 55 * 1000;
            }
            return true;
        } else {
            return false;
        }
    }
}
