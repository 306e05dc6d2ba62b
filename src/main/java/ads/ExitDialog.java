/*
 * Builds and toggles an exit prompt that tries four ad-backed screens in turn. The constructor
 * starts four loads: a Facebook native ad, a Facebook banner, an AdMob full-screen native through
 * InterstitialHelperNativeAdOnly, and an AdMob banner. Their load callbacks mark slots in
 * loadedAds. showExitDialog either closes whatever is up or runs the chain showFbNativeExitDialog,
 * custom_fb_exit, showNativeExitDialog, showAdmobExitBanner. Each step passes to the next when its
 * ad is not ready and counts the miss in notShowed. showAdmobExitBanner loops back to the start
 * until more than five misses pile up, then shows its dialog regardless.
 */
package ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.unity3d.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one activity's exit ads and the flags that decide whether the next trigger shows the
 * prompt or closes it.
 */
public class ExitDialog {
    /**
     * Static, so a second ExitDialog replaces the banner the first one placed in its dialog.
     */
    public static AdView Adview2;
    /**
     * Static as well; a second instance's load replaces this ad for every instance.
     */
    public static NativeAd FB_nativeAd;
    Activity mActivity;
    InterstitialHelperNativeAdOnly adMobNativeExitDialogHelper;
    Dialog admobBanerDialog;
    Dialog fbBanerDialog;
    private ConstraintLayout FBN_adView;
    private NativeAdLayout nativeAdLayout;
    /**
     * Set when a chain starts and cleared by each dialog's dismiss listener; showExitDialog reads
     * it together with the AdMob native's visibility to decide whether to close.
     */
    private boolean showedExit = false;
    private com.facebook.ads.AdView fbAdView;
    int firstAd = -1;
    /**
     * Misses counted across one chain. Only showAdmobExitBanner resets it, so a chain that ends at
     * an earlier screen leaves its count for the next chain.
     */
    int notShowed = 0;
    /**
     * True while the Facebook native layout is up; its buttons and showExitDialog clear it.
     */
    public boolean fbShowed = false;

    /**
     * Indexed by ad: 1 is the AdMob banner, 2 the Facebook native, 3 the Facebook banner; nothing
     * in this class sets slot 0.
     */
    boolean[] loadedAds;

    public ExitDialog(Activity activity) {
        mActivity = activity;
        // All four slots start false. A slot turns true only from its load callback; only the
        // native slot 2 is reset, by Cancel while its ad reloads.
        loadedAds = new boolean[4];
        for (int i = 0; i < loadedAds.length; i++) {
            loadedAds[i] = false;
        }
        // Registers this device as a Facebook Audience Network test device before any load request
        // is made.
        AdSettings.addTestDevice(
                "0be48000-848a-4d6c-ac9e-1568199e9aeb");
        // Loads start at construction, so ads have time to arrive before the first exit attempt.
        // The AdMob native's load looks up its view at once, so the activity's content view must
        // already be set.
        loadFbAd();
        loadNativeAdmob();
        loadAdmobBanner();
    }

    /**
     * True as soon as any slot is marked; it does not recheck the ad, e.g. slot 2 stays true after
     * More hides the native layout.
     */
    public boolean haveExitAd() {
        if (loadedAds != null) {
            for (int i = 0; i < loadedAds.length; i++) {
                if (loadedAds[i]) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private void loadFbNative() {
        FB_nativeAd = new NativeAd(mActivity, "");

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("FbExitTest123", "Native ad finished downloading all assets.");
                // Slot 2 is marked only when media is downloaded, not in onAdLoaded, so the native
                // screen is offered only with its assets in place.
                loadedAds[2] = true;
            }

            // A failed load leaves slot 2 false and starts no new load, so later chains skip this
            // screen.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("FbExitTest123", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("FbExitTest123", "Native ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("FbExitTest123", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("FbExitTest123", "Native ad impression logged!");
            }
        };

        // Request an ad
        FB_nativeAd.loadAd(
                FB_nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener).build());

    }

    /**
     * First step of the chain. With slot 2 set it shows the native layout; if slot 2 is set but
     * isAdLoaded is false, nothing is shown and the chain goes no further.
     */
    public void showFbNativeExitDialog() {

        if (loadedAds[2]) {
            if (FB_nativeAd.isAdLoaded()) {

                // View work is posted to the UI thread, so fbShowed turns true only after this
                // method returns; a showExitDialog called straight after still sees it false.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        inflateAd(FB_nativeAd);

                        // Made visible again here because closeFBNative sets the container to
                        // GONE.
                        nativeAdLayout.setVisibility(View.VISIBLE);
                        fbShowed = true;
                    }
                });

            }
        } else {
            // A miss: e.g. from 0, notShowed becomes 1 before the Facebook banner dialog is tried.
            notShowed++;
            custom_fb_exit();
        }

    }

    /**
     * Rebuilds the native view inside the activity's fb_native_ad_container on each show, binds
     * the ad to it and wires its three buttons.
     */
    private void inflateAd(NativeAd nativeAd) {
        Log.e("!!!", "inflateAd");
        // Releases the previous registration so the same ad can be registered again with the fresh
        // views below.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = mActivity.findViewById(R.id.fb_native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Inflate the Ad view.
        FBN_adView = (ConstraintLayout) inflater.inflate(R.layout.fb_exit_dialog_layout, nativeAdLayout, false);
        // Clears any earlier copy of the layout, which a close only hides.
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(FBN_adView);

        MediaView nativeAdIcon = FBN_adView.findViewById(R.id.native_ad_icon);


        TextView nativeAdTitle = FBN_adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = FBN_adView.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = FBN_adView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = FBN_adView.findViewById(R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // INVISIBLE rather than GONE, so the button keeps its space when the ad has no call to
        // action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The AdChoices container is found on the activity, not in the inflated view. It is
        // emptied first so repeated shows don't stack options views.
        LinearLayout adChoicesContainer = mActivity.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(mActivity, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        // Registers the inflated root for impressions and clicks; showFbNativeExitDialog has
        // checked isAdLoaded before this runs.
        nativeAd.registerViewForInteraction(FBN_adView, nativeAdMedia, nativeAdIcon, clickableViews);

        Button cancelButton = FBN_adView.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAdLayout.removeAllViews();
                // Dismissing reloads the native ad, so the next exit attempt gets a fresh ad. Slot
                // 2 is false while the new ad loads, so that attempt falls through meanwhile.
                FB_nativeAd.destroy();
                loadedAds[2] = false;
                loadFbNative();
                fbShowed = false;
            }
        });
        Button exitButton = FBN_adView.findViewById(R.id.exit_btn);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.finishAffinity(mActivity); // to finish all activities.
                System.exit(0);// to close all threads.
                fbShowed = false;
            }
        });
        Button moreButton = FBN_adView.findViewById(R.id.more_btn);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // More hides the layout without destroying or reloading the ad, so slot 2 stays
                // set and the next exit re-inflates the same ad.
                fbShowed = false;
                try {
                    // With no app to open the store link, ActivityNotFoundException is caught and
                    // ignored so the layout still closes.
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789")));
                } catch (android.content.ActivityNotFoundException e) {
                }
                closeFBNative();
            }
        });
    }

    /**
     * Second step: with the Facebook banner loaded it shows a dialog holding fbAdView, otherwise
     * it counts a miss and passes on to the AdMob native. The dialog is built once and reused, so
     * its listeners and banner are set up only on the first show.
     */
    public void custom_fb_exit() {
        if (loadedAds[3]) {
            if (fbBanerDialog == null) {
                fbBanerDialog = new Dialog(mActivity);
                // Same layout as the AdMob dialog, with fbAdView placed in top_lin.
                fbBanerDialog.setContentView(R.layout.custom_exit_dialog);
                fbBanerDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                fbBanerDialog.setCancelable(true);
                // Back still cancels the dialog, which fires the dismiss listener just as the
                // buttons do.
                fbBanerDialog.setCanceledOnTouchOutside(false);
                LinearLayout linear = fbBanerDialog.findViewById(R.id.top_lin);

                Button exitButton = fbBanerDialog.findViewById(R.id.button1);
                exitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fbBanerDialog.dismiss();
                        linear.removeAllViews();
                        // This Exit finishes only the current activity and leaves the process
                        // running, unlike the other two Exit buttons.
                        mActivity.finish();
                    }
                });

                Button moreButton = fbBanerDialog.findViewById(R.id.button2);
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789")));
                        } catch (android.content.ActivityNotFoundException e) {
                        }
                        fbBanerDialog.dismiss();
                    }
                });
                Button cancelButton = fbBanerDialog.findViewById(R.id.button3);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fbBanerDialog.dismiss();
                    }
                });

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 20);
                // addView throws if fbAdView already has a parent; the error is printed and the
                // dialog shows without the banner.
                try {
                    linear.addView(fbAdView, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Clearing showedExit lets the next showExitDialog start a new chain instead of
                // closing.
                fbBanerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showedExit = false;
                    }
                });
            }
            fbBanerDialog.show();
        } else {
            notShowed++;
            showNativeExitDialog();
        }
    }

    /**
     * Loads a Facebook banner 250 dp high. Only a successful load marks slot 3; an error leaves it
     * false and starts no new load.
     */
    private void loadFbBanner() {

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Banner ad is loaded and ready to be displayed
                Log.d("FbExitTest123", "Native ad is loaded and ready to be displayed! banner");
                loadedAds[3] = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        fbAdView = new com.facebook.ads.AdView(mActivity, "", AdSize.RECTANGLE_HEIGHT_250);

        // Request an ad
        fbAdView.loadAd(fbAdView.buildLoadAdConfig().withAdListener(adListener).build());

    }


    /**
     * Banner first, then native; both report back through loadedAds when their callbacks arrive.
     */
    private void loadFbAd() {
        loadFbBanner();
        loadFbNative();
    }

    /**
     * Third step. When CallInterstitial returns false, the helper has already asked for a new
     * load, and the chain moves to the AdMob banner.
     */
    public void showNativeExitDialog() {
        if (!adMobNativeExitDialogHelper.CallInterstitial(mActivity, "not used")) {
            notShowed++;
            showAdmobExitBanner();
        }
    }

    /**
     * The callbacks are empty because the helper is used only to show and close the native. Its
     * start-up load looks up the native view in the activity right away.
     */
    private void loadNativeAdmob() {
        adMobNativeExitDialogHelper = new InterstitialHelperNativeAdOnly(mActivity);
        adMobNativeExitDialogHelper.setInterstitialHelperInterface(new InterstitialHelperNativeAdOnly.InterstitialHelperInterface() {
            @Override
            public void OnNativeOpened() {
            }

            @Override
            public void InterstitialClosed() {
            }

            @Override
            public void ImageUseInterstitialFinished() {
            }
        });
        adMobNativeExitDialogHelper.LoadAllInterstititalsOnStart();
    }

    /**
     * Loads a 300x250 AdMob banner into the static Adview2 once per construction; only onAdLoaded
     * marks slot 1.
     */
    private void loadAdmobBanner() {

        Adview2 = new AdView(mActivity);
        Adview2.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        Adview2.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        Adview2.setAdListener(new com.google.android.gms.ads.AdListener() {
            public void onAdClosed() {
            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            public void onAdLeftApplication() {
            }

            public void onAdOpened() {
            }

            public void onAdLoaded() {
                Log.e("bannerLoaded123", "onAdLoaded: ");
                loadedAds[1] = true;
            }

            public void onAdClicked() {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        Adview2.loadAd(adRequest);

    }

    /**
     * Last step. While the banner is not loaded and notShowed is at most 5, it loops back to the
     * start. E.g. with no ads ready, the first pass arrives here at 3, goes to 4 and restarts. The
     * second pass arrives at 7, so the dialog shows with whatever the banner holds and the count
     * resets to 0.
     */
    public void showAdmobExitBanner() {
        if (!loadedAds[1] && notShowed <= 5) {
            notShowed++;
            showFbNativeExitDialog();
            return;

        }
        notShowed = 0;
        if (admobBanerDialog == null) {
            // Full-screen translucent theme; the window is then shrunk to wrap its content and
            // centred.
            admobBanerDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            admobBanerDialog.setContentView(R.layout.custom_exit_dialog);
            admobBanerDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            admobBanerDialog.setCancelable(true);
            admobBanerDialog.setCanceledOnTouchOutside(false);
            LinearLayout linear = admobBanerDialog.findViewById(R.id.top_lin);
            Window window = admobBanerDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            Button exitButton = admobBanerDialog.findViewById(R.id.button1);
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    admobBanerDialog.dismiss();
                    linear.removeAllViews();
                    ActivityCompat.finishAffinity(mActivity); // to finish all activities.
                    System.exit(0);// to close all threads
                }
            });

            Button moreButton = admobBanerDialog.findViewById(R.id.button2);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789")));
                    } catch (android.content.ActivityNotFoundException e) {
                    }
                    admobBanerDialog.dismiss();
                }
            });
            Button cancelButton = admobBanerDialog.findViewById(R.id.button3);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    admobBanerDialog.dismiss();
                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 20);
            try {

                // Runs once, since the dialog is built once. A failure, such as Adview2 still
                // having a parent, is printed and the dialog shows without the banner.
                linear.removeAllViews();
                linear.addView(Adview2, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // As with the Facebook dialog, clearing showedExit makes the next trigger open a new
            // chain.
            admobBanerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.e("dismissTest123", "onDismiss: ");
                    showedExit = false;
                }
            });
        }
        // Reached when the banner is loaded or after more than five misses, so the dialog may open
        // with an empty banner.
        admobBanerDialog.show();
    }

    /**
     * Toggle for a single trigger. Because && binds tighter than ||, it closes everything either
     * when the AdMob native is visible after a chain began, or whenever fbShowed is set. Otherwise
     * it starts a new chain.
     */
    public void showExitDialog() {
        Log.e("CloseTest1234", "closeExitDialog: 2" + showedExit);
        if (showedExit && adMobNativeExitDialogHelper.isShowed() || fbShowed) {
            closeExitDialog();
            showedExit = false;
            fbShowed = false;
        } else {
            showedExit = true;
            Log.e("CloseTest1234", "closeExitDialog: 3");
            showFbNativeExitDialog();
        }

    }

    /**
     * Hides only; the inflated view and its ad stay until the next inflateAd clears them.
     */
    public void closeFBNative() {
        if (nativeAdLayout != null) nativeAdLayout.setVisibility(View.GONE);
    }

    public void closeFBBaner() {
        if (fbBanerDialog != null) fbBanerDialog.dismiss();
    }

    public void closeAdmobNative() {
        adMobNativeExitDialogHelper.closeAdmobNative();
    }

    public void closeAdmobBaner() {
        if (admobBanerDialog != null)
            admobBanerDialog.dismiss();
    }

    /**
     * Each close tolerates a screen that never showed: the dialogs are null-checked and the AdMob
     * native closes only when visible. Resetting showedExit and fbShowed is left to the caller.
     */
    public void closeExitDialog() {
        Log.e("CloseTest123", "closeExitDialog: ");
        closeAdmobBaner();
        closeAdmobNative();
        closeFBBaner();
        closeFBNative();
    }

}
