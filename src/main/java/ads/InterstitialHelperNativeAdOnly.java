/*
 * Wraps the activity's AdMob full-screen native view for the exit prompt. A load looks the view up
 * by id, attaches nativeFullScreenListener and starts a request. CallInterstitial shows the ad if
 * it is loaded; otherwise it starts another load and reports false. The listener clears isLoading
 * on load results and forwards open and close to the interface from
 * setInterstitialHelperInterface, which must be set before an ad opens or closes. After a close
 * the view reference is dropped, so the next load finds the view again.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.R;

public class InterstitialHelperNativeAdOnly {

    public Activity activityInstance = null;
    AdMobNativeExitDialog adMobNativeFullScreenInterstitial;

    public InterstitialHelperNativeAdOnly(Activity activityInstance) {
        this.activityInstance = activityInstance;
    }

    /**
     * True from each load request until the listener reports a load or a failure.
     */
    public boolean isLoading = false;

    public boolean isLoading() {
        return isLoading;
    }

    public interface InterstitialHelperInterface {
        void OnNativeOpened();

        void InterstitialClosed();

        void ImageUseInterstitialFinished();
    }

    InterstitialHelperInterface interstitialHelperInterface;

    public void setInterstitialHelperInterface(InterstitialHelperInterface interstitialHelperInterfaceIn) {
        interstitialHelperInterface = interstitialHelperInterfaceIn;
    }

    public void LoadAllInterstititalsOnStart() {
        loadNativeFullScreenInterstitial();
    }

    /**
     * Returns true only when a loaded ad was shown; false also means a new load has just been
     * requested.
     */
    public boolean CallInterstitial(Activity activity, String InterstitialNameToUse) {
        boolean willShow = true;

        if (CustomNativeInterstitialReadyAnPlayed()) {

        } else {
            willShow = false;
        }
        return willShow;
    }

    /**
     * Attached to the native view when it is looked up and again on each show, so that the helper
     * that shows the ad hears its events: the view is shared with the exit prompt's helper.
     */
    private final AdMobNativeExitDialog.AdMobNativeFullScreenInterface nativeFullScreenListener = new AdMobNativeExitDialog.AdMobNativeFullScreenInterface() {
        @Override
        public void onInterstitialFailedToLoad() {
            isLoading = false;
            Log.e("!!!!!", "onInterstitialFailedToLoad: ");
        }

        @Override
        public void onInterstitialLoaded() {
            isLoading = false;
        }

        @Override
        public void onInterstitalShown() {
        }

        @Override
        public void onInterstitialClosed() {
            // Reported by CloseInterstititial itself, so closing the view again here would loop.
            // Cleared on close so the next load looks the view up again and
            // re-attaches its listener.
            adMobNativeFullScreenInterstitial = null;
            Log.e("interstitialTest123", "onInterstitialClosed: ");
            interstitialHelperInterface.InterstitialClosed();
        }

        @Override
        public void OnNativeOpened() {
            interstitialHelperInterface.OnNativeOpened();
        }
    };

    /**
     * Does nothing without an activity. The view is looked up only while the reference is null,
     * and the activity must contain native_fullscreen_interstitial. Each call issues a load
     * request, even while one is still under way.
     */
    private void loadNativeFullScreenInterstitial() {
        if (activityInstance != null) {
            if (adMobNativeFullScreenInterstitial == null) {
                adMobNativeFullScreenInterstitial = activityInstance.findViewById(R.id.native_fullscreen_interstitial);
                adMobNativeFullScreenInterstitial.setAdMobNativeFullScreenInterface(nativeFullScreenListener);
            }
            isLoading = true;
            adMobNativeFullScreenInterstitial.LoadNativeAd(activityInstance, "ca-app-pub-0000000000000000/0000000000");
        }
    }

    /**
     * Either shows a loaded ad or starts a load. A null reference, as after a close, leads to a
     * fresh lookup.
     */
    private boolean CustomNativeInterstitialReadyAnPlayed() {
        if (adMobNativeFullScreenInterstitial != null && adMobNativeFullScreenInterstitial.isNativeAdLoaded()) {
            adMobNativeFullScreenInterstitial.setAdMobNativeFullScreenInterface(nativeFullScreenListener);
            adMobNativeFullScreenInterstitial.ShowInterstitial();
            return true;
        } else {
            loadNativeFullScreenInterstitial();
            return false;
        }
    }

    /**
     * Returns true only when it closed a visible view, so the caller can consume the back press.
     * The close reports onInterstitialClosed, which drops the reference.
     */
    public boolean onBackPressed() {
        if (adMobNativeFullScreenInterstitial != null && adMobNativeFullScreenInterstitial.isVisible()) {
            adMobNativeFullScreenInterstitial.CloseInterstititial();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Also false right after a close, since the reference is nulled then.
     */
    public boolean isShowed() {
        return adMobNativeFullScreenInterstitial != null && adMobNativeFullScreenInterstitial.isVisible();
    }

    /**
     * Closes the native view when it is up, as a back press does.
     */
    public void closeAdmobNative() {
        onBackPressed();
    }
}
