/*
 * Shows one AdMob native ad full screen as an exit prompt with cancel, exit and "more" buttons.
 * LoadNativeAd requests one ad. When it arrives, the listener drops any earlier ad, binds the
 * headline, body, call to action, icon and media into the layout, marks it loaded, notifies the
 * interface and starts a 59-minute timer that later clears adLoaded. ShowInterstitial and
 * CloseInterstititial toggle visibility and the showed flag, stop that timer and report to the
 * interface. setAdMobNativeFullScreenInterface must be called before an ad loads, shows or closes,
 * because those paths call it without a null check.
 */
package ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.unity3d.player.R;

public class AdMobNativeExitDialog extends RelativeLayout {
    private UnifiedNativeAdView native_unified_ad_wrap;
    private UnifiedNativeAd nativeUnifiedAd;
    private String nativeAdID;
    private Activity activity;
    /**
     * True from binding until destroyAds, a new load or the invalidation timer clears it.
     */
    boolean adLoaded = false;
    boolean showed = false;
    TextView ad_headline, ad_body, ad_call_to_action;
    ImageView ad_icon;
    MediaView mediaView;
    View ad_content_wrap, dialog_x;

    AdLoader.Builder builder;
    AdLoader adLoader;

    /**
     * new Handler() binds to the looper of the thread that builds the view, so the invalidation
     * runs on that thread.
     */
    Handler handlerForAdmobInvalidation = new Handler();
    Runnable runnableForAdmobInvalidation = new InvalidationRunnable();
    /**
     * 59 × 60 × 1000 = 3 540 000 ms, the time a loaded ad is kept before it counts as stale.
     */
    long timeForAdmobInvalidation = 59 * 60 * 1000;
    AdMobNativeFullScreenInterface adMobNativeFullScreenInterface;

    public static long interstitialBlockTime = 2000;

    public AdMobNativeExitDialog(Context context) {
        super(context);
        // context is stored before init because init inflates the layout with it.
        this.context = context;
        init();

    }

    private View main_view_wrapper;
    Context context;

    public AdMobNativeExitDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AdMobNativeExitDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void StartInvalidationHandler() {
        // Removing first keeps at most one invalidation pending when this is called again.
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation);
    }

    private void StopInvalidationHandler() {
        handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
    }

    public void setAdMobNativeFullScreenInterface(AdMobNativeFullScreenInterface adMobNativeFullScreenInterface) {
        this.adMobNativeFullScreenInterface = adMobNativeFullScreenInterface;
    }

    public void LoadNativeAd(final Activity act, final String nativeAdID) {
        // The old ad is destroyed and the flag cleared even when act is null, so a null activity
        // leaves nothing loaded.
        destroyAds();
        if (act == null) {
            return;
        }
        this.activity = act;
        this.nativeAdID = nativeAdID;

        builder = new AdLoader.Builder(act, nativeAdID);
        builder.forUnifiedNativeAd(new UnifiedNativeAdLoadedListener());
        // Video assets start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        adLoader = builder.withAdListener(new DialogAdListener()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
        // No invalidation runs while a request is pending; the loaded listener starts the timer
        // again.
        StopInvalidationHandler();
    }

    private void init() {
        // The layout is inflated into this view, and init sets it GONE so it stays hidden until
        // ShowInterstitial.
        View root = View.inflate(context, R.layout.admob_native_exit_dialog, this);

        main_view_wrapper = root.findViewById(R.id.main_view_wrapper);
        // Consuming every touch on the wrapper stops taps from reaching the views under the
        // dialog.
        main_view_wrapper.setOnTouchListener(new ConsumeTouchListener());
        native_unified_ad_wrap = root.findViewById(R.id.native_unified_ad_wrap);
        ad_headline = root.findViewById(R.id.ad_headline);
        // The selected state is what lets a TextView scroll a marquee, if the layout gives it one.
        ad_headline.setSelected(true);
        ad_body = root.findViewById(R.id.ad_body);
        ad_body.setSelected(true);
        ad_call_to_action = root.findViewById(R.id.ad_call_to_action);
        ad_call_to_action.setSelected(true);
        ad_icon = root.findViewById(R.id.ad_icon);
        mediaView = root.findViewById(R.id.media_view);
        ad_content_wrap = findViewById(R.id.ad_content_wrap);
        dialog_x = findViewById(R.id.tap_to_continue_label);
        dialog_x.setOnClickListener(new DismissClickListener());
        setVisibility(View.GONE);
        Button cancel_btn = findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseInterstititial();
            }
        });
        Button exit_btn = findViewById(R.id.exit_btn);
        exit_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // activity is only set by LoadNativeAd, so before any load this button does
                // nothing; otherwise it finishes the task's activities and ends the process.
                if (activity != null) {
                    ActivityCompat.finishAffinity(activity);
                    System.exit(0);
                }
            }
        });
        Button more_btn = findViewById(R.id.more_btn);
        more_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no app can open the link, the exception is swallowed and the dialog
                    // closes anyway.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
                } catch (
                        ActivityNotFoundException anfe) {

                }
                CloseInterstititial();
            }
        });
        Log.e("interstitialTest123", "onInterstitialClosed: ");
    }

    public void onDestroy() {
        StopInvalidationHandler();
        destroyAds();
    }

    class ConsumeTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //consume the event
            return true;

        }
    }

    private void destroyAds() {
        // With no ad held it only clears the flag, so repeated calls are harmless.
        if (nativeUnifiedAd != null) {
            nativeUnifiedAd.destroy();
            nativeUnifiedAd = null;
        }
        adLoaded = false;
    }


    class UnifiedNativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
            // Another request may have delivered an ad meanwhile; that one is destroyed.
            destroyAds();
            nativeUnifiedAd = unifiedNativeAd;
            populateNativeUnifiedAdView();
        }
    }

    private void populateNativeUnifiedAdView() {
        VideoController vc = nativeUnifiedAd.getVideoController();
        // The lifecycle callback only passes onVideoEnd to the default.
        vc.setVideoLifecycleCallbacks(new VideoLifecycleCallback());
        native_unified_ad_wrap.setHeadlineView(ad_headline);
        native_unified_ad_wrap.setBodyView(ad_body);
        native_unified_ad_wrap.setCallToActionView(ad_call_to_action);
        native_unified_ad_wrap.setIconView(ad_icon);
        native_unified_ad_wrap.setMediaView(mediaView);
        ((TextView) native_unified_ad_wrap.getHeadlineView()).setText(nativeUnifiedAd.getHeadline());
        ((TextView) native_unified_ad_wrap.getBodyView()).setText(nativeUnifiedAd.getBody());
        ((TextView) native_unified_ad_wrap.getCallToActionView()).setText(nativeUnifiedAd.getCallToAction());
        NativeAd.Image icon = nativeUnifiedAd.getIcon();
        // The icon is optional; it is hidden when absent so the image from an earlier ad does not
        // linger.
        if (icon != null) {
            ((ImageView) native_unified_ad_wrap.getIconView()).setImageDrawable(
                    icon.getDrawable());
            native_unified_ad_wrap.getIconView().setVisibility(VISIBLE);
        } else {
            native_unified_ad_wrap.getIconView().setVisibility(GONE);
        }
        // The ad is handed over only after every asset view has been registered and filled.
        native_unified_ad_wrap.setNativeAd(nativeUnifiedAd);
        adLoaded = true;
        adMobNativeFullScreenInterface.onInterstitialLoaded();
        // The staleness timer runs only from binding until a show, close or new load.
        StartInvalidationHandler();
    }

    public boolean isNativeAdLoaded() {
        return adLoaded;
    }

    class DismissClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            CloseInterstititial();
        }
    }

    /**
     * Hides the dialog and the close label, clears showed and reports onInterstitialClosed.
     */
    public void CloseInterstititial() {
        // After a close no invalidation is pending, so adLoaded keeps its value until the next
        // load or destroy.
        StopInvalidationHandler();
        dialog_x.setVisibility(GONE);
        adMobNativeFullScreenInterface.onInterstitialClosed();
        setVisibility(View.GONE);
        showed = false;
    }

    public void ShowInterstitial() {
        StopInvalidationHandler();
        dialog_x.setVisibility(VISIBLE);
        adMobNativeFullScreenInterface.onInterstitalShown();
        setVisibility(View.VISIBLE);
        showed = true;
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    class VideoLifecycleCallback extends VideoController.VideoLifecycleCallbacks {
        @Override
        public void onVideoEnd() {
            super.onVideoEnd();
        }
    }

    private class DialogAdListener extends AdListener {

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.e("!!!!", "onAdFailedToLoad: " + errorCode);
            adMobNativeFullScreenInterface.onInterstitialFailedToLoad();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // A close reported by the SDK also hides the dialog and notifies the interface.
            CloseInterstititial();
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            adMobNativeFullScreenInterface.OnNativeOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
    }

    /**
     * onInterstitialLoaded fires after binding, shown and closed fire when the dialog is toggled,
     * and OnNativeOpened fires when the SDK reports the ad opened.
     */
    public interface AdMobNativeFullScreenInterface {

        public void onInterstitialLoaded();

        public void onInterstitialFailedToLoad();

        public void onInterstitalShown();

        public void onInterstitialClosed();

        public void OnNativeOpened();
    }

    // Marks the loaded native ad as stale once the invalidation delay has passed.
    class InvalidationRunnable implements Runnable {

        @Override
        public void run() {
            // Only the flag is cleared; the ad object stays until the next destroyAds.
            adLoaded = false;
        }
    }

}
