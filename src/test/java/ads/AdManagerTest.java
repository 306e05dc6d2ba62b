package ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each job of the library, started as the game starts it: createAds on the activity's layout. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Names of the IAds callbacks in the order the game received them; tests compare it to an
     * exact list, so the order matters.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private AdManager ads;
    private AdMobNativeExitDialog nativeAd;

    /**
     * The noFill switches are static and several tests turn them on, so each test starts with all
     * three networks filling.
     */
    @Before
    public void allNetworksFill() {
        AdRequest.noFill = false;
        AdSettings.noFill = false;
        IronSource.noFill = false;
    }

    /**
     * Builds a fresh activity, inflates activity_main into it and keeps the AdMob native
     * full-screen view that lives in that layout. It then passes the activity and a listener that
     * records into heard to createAds.
     */
    private void createAds() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_main);
        nativeAd = activity.findViewById(R.id.native_fullscreen_interstitial);
        ads = AdManager.getInstance();
        ads.createAds(activity, new IAds() {
            @Override
            public void videoRewarded() {
                heard.add("videoRewarded");
            }

            @Override
            public void nativeInterstitialOpen() {
                heard.add("open");
            }

            @Override
            public void nativeInterstitialClose() {
                heard.add("close");
            }
        });
    }

    private static void idle(Duration duration) {
        shadowOf(getMainLooper()).idleFor(duration);
    }

    /** The text of the stand-in full-screen ad on screen, or null when none is. */
    private static String fullScreenAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    /**
     * Dismissing fires the dialog's dismiss listener, which reports the close; idling then lets
     * reloads started by the close handlers answer.
     */
    private static void closeFullScreenAd() {
        ShadowDialog.getLatestDialog().dismiss();
        idle(Duration.ZERO);
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Right after createAds the loads are still posted, so no exit ad exists yet; one second
     * covers both the load answers and the Audience Network media download 500 ms later.
     */
    @Test
    public void createAdsStartsEveryLoad() {
        createAds();
        assertFalse(ads.haveExitAd());
        idle(Duration.ofSeconds(1));
        assertTrue(nativeAd.isNativeAdLoaded());
        assertTrue(ads.haveVideo());
        assertTrue(ads.haveExitAd());
        assertTrue(IronSource.isInterstitialReady());
        assertTrue(IronSource.isRewardedVideoAvailable());
    }

    @Test
    public void timedInterstitialPassesOncePerWaitingPeriodThatGrowsAfterThreeAds() {
        createAds();
        idle(Duration.ofSeconds(1));
        // Zero makes the first timed call pass whatever the clock says.
        AdManager.lasttime = 0;
        ads.showInterstitial(false);
        assertTrue(visible(R.id.native_fullscreen_interstitial));
        assertTrue(ads.onBackPressed());
        // Called again at once, inside the waiting period, so neither the native view nor a dialog
        // appears.
        ads.showInterstitial(false);
        assertFalse(visible(R.id.native_fullscreen_interstitial));
        assertNull(fullScreenAd());

        // Moving the last pass back stands for the time that has gone by since.
        for (int ad = 1; ad <= 4; ad++) {
            // Four 46 s steps each pass; the fifth 46 s step fails and passes only after 10 s more
            // (56 s in all), so the wait has grown past 46 s.
            AdManager.lasttime -= 46_000;
            assertTrue(AdManager.adsTimer());
        }
        AdManager.lasttime -= 46_000;
        assertFalse(AdManager.adsTimer());
        AdManager.lasttime -= 10_000;
        assertTrue(AdManager.adsTimer());
    }

    @Test
    public void interstitialFallsBackFromNativeToAdMobToIronSource() {
        createAds();
        idle(Duration.ofSeconds(1));
        // No idle runs between these shows, so reloads started after each show have not answered
        // and each call must fall to the next network in turn.
        ads.showInterstitial(true);
        assertTrue(visible(R.id.native_fullscreen_interstitial));
        ads.onBackPressed();

        ads.showInterstitial(true);
        assertEquals("AdMob interstitial", fullScreenAd());
        ShadowDialog.getLatestDialog().dismiss();

        ads.showInterstitial(true);
        assertFalse(visible(R.id.native_fullscreen_interstitial));
        assertEquals("IronSource interstitial", fullScreenAd());
    }

    @Test
    public void interstitialWithNothingReadyStartsAnIronSourceLoad() {
        // With AdMob unfilled, both the AdMob native and the AdMob interstitial fail, leaving only
        // IronSource, which is also off during createAds.
        AdRequest.noFill = true;
        IronSource.noFill = true;
        createAds();
        idle(Duration.ofSeconds(1));
        IronSource.noFill = false;
        // Nothing is ready, so no dialog shows; the load this call starts answers on the next
        // idle.
        ads.showInterstitial(true);
        assertNull(fullScreenAd());
        idle(Duration.ZERO);
        assertTrue(IronSource.isInterstitialReady());
    }

    @Test
    public void nativeAdClosesByLabelAndBackKeyAndTheGameHearsIt() {
        createAds();
        idle(Duration.ofSeconds(1));
        ads.showInterstitial(true);
        // The call-to-action click is what the game hears as open, and it does not close the ad;
        // the label tap closes it.
        activity.findViewById(R.id.ad_call_to_action).performClick();
        activity.findViewById(R.id.tap_to_continue_label).performClick();
        assertFalse(visible(R.id.native_fullscreen_interstitial));
        assertEquals(Arrays.asList("open", "close"), heard);

        ads.showInterstitial(true);
        // The native ad was used, so this show goes to the AdMob interstitial; closing it idles,
        // which lets the native reload answer.
        closeFullScreenAd();
        ads.showInterstitial(true);
        assertTrue(visible(R.id.native_fullscreen_interstitial));
        // Back closes the native ad and reports only close, because no call-to-action click
        // happened this time; a second back has nothing to close and returns false.
        assertTrue(ads.onBackPressed());
        assertFalse(visible(R.id.native_fullscreen_interstitial));
        assertEquals(Arrays.asList("open", "close", "close"), heard);
        assertFalse(ads.onBackPressed());
    }

    @Test
    public void rewardedVideoPaysOnCloseOnlyWhenEarned() {
        createAds();
        idle(Duration.ofSeconds(1));
        // The dark background stays up while the video plays; 30 s of play earns the reward, but
        // it is paid only when the video closes.
        ads.showVideo();
        assertEquals("AdMob rewarded video", fullScreenAd());
        assertTrue(visible(R.id.dark_background));
        idle(Duration.ofSeconds(30));
        assertTrue(heard.isEmpty());
        closeFullScreenAd();
        assertEquals(Arrays.asList("videoRewarded"), heard);
        assertFalse(visible(R.id.dark_background));

        // The first close idled, so AdMob has reloaded and shows again; closed at once, it pays
        // nothing and still takes the overlay down.
        ads.showVideo();
        assertEquals("AdMob rewarded video", fullScreenAd());
        closeFullScreenAd();
        assertEquals(Arrays.asList("videoRewarded"), heard);
        assertFalse(visible(R.id.dark_background));

        assertFalse(ads.isIronSourceVideoLoaded());
        assertEquals("IronSource rewarded video", fullScreenAd());
    }

    @Test
    public void rewardedVideoFallsBackToIronSource() {
        AdRequest.noFill = true;
        createAds();
        idle(Duration.ofSeconds(1));
        // The AdMob video is unfilled, so the video reported here is IronSource's.
        assertTrue(ads.haveVideo());
        ads.showVideo();
        assertEquals("IronSource rewarded video", fullScreenAd());
        idle(Duration.ofSeconds(30));
        closeFullScreenAd();
        assertEquals(Arrays.asList("videoRewarded"), heard);
        assertFalse(visible(R.id.dark_background));
    }

    @Test
    public void rewardedVideoThatFailsToShowTakesTheOverlayDown() {
        createAds();
        idle(Duration.ofSeconds(1));
        // With the activity finished the video cannot show; the overlay must not be left up. The
        // second try adds onPause.
        activity.finish();
        ads.showVideo();
        assertNull(fullScreenAd());
        assertFalse(visible(R.id.dark_background));

        ads.onPause();
        ads.showVideo();
        assertNull(fullScreenAd());
        assertFalse(visible(R.id.dark_background));
    }

    @Test
    public void noVideoWhenNeitherNetworkHasOne() {
        AdRequest.noFill = true;
        IronSource.noFill = true;
        createAds();
        idle(Duration.ofSeconds(1));
        assertFalse(ads.haveVideo());
        ads.showVideo();
        assertNull(fullScreenAd());
        assertFalse(visible(R.id.dark_background));
    }

    @Test
    public void exitPromptShowsAudienceNetworkNativeAndASecondPressClosesIt() {
        createAds();
        idle(Duration.ofSeconds(1));
        ads.showExitDialog();
        // The Audience Network native ad goes into this container as one child; a second call
        // while it shows hides it.
        ViewGroup container = activity.findViewById(R.id.fb_native_ad_container);
        assertTrue(visible(R.id.fb_native_ad_container));
        assertEquals(1, container.getChildCount());
        ads.showExitDialog();
        assertFalse(visible(R.id.fb_native_ad_container));

        // After Cancel the prompt falls back to the banner while a new native ad loads.
        ads.showExitDialog();
        // Cancel drops the native ad, and no idle runs before the next prompt, so it falls back to
        // the Audience Network banner dialog.
        container.findViewById(R.id.cancel_btn).performClick();
        ads.showExitDialog();
        LinearLayout banner = ShadowDialog.getLatestDialog().findViewById(R.id.top_lin);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void exitPromptShowsAudienceNetworkBannerWhileTheNativeMediaDownloads() {
        createAds();
        // Idling ZERO runs the load answer but not the media download posted 500 ms later, so the
        // native exit view is not yet usable and the banner shows instead.
        idle(Duration.ZERO);
        ads.showExitDialog();
        LinearLayout banner = ShadowDialog.getLatestDialog().findViewById(R.id.top_lin);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertFalse(visible(R.id.fb_native_ad_container));
    }

    @Test
    public void exitPromptFallsBackToAdMobNativeWhoseCancelClosesIt() {
        // Audience Network unfilled, so the prompt falls to the AdMob native full-screen view,
        // whose own cancel button hides it.
        AdSettings.noFill = true;
        createAds();
        idle(Duration.ofSeconds(1));
        ads.showExitDialog();
        assertTrue(visible(R.id.native_fullscreen_interstitial));
        activity.findViewById(R.id.cancel_btn).performClick();
        assertFalse(visible(R.id.native_fullscreen_interstitial));
    }

    @Test
    public void exitPromptEndsWithTheAdMobBannerDialogWhoseMoreOpensTheStore() {
        AdSettings.noFill = true;
        AdRequest.noFill = true;
        createAds();
        idle(Duration.ofSeconds(1));
        // Both networks are unfilled, so no exit ad is ready and the prompt uses the dialog whose
        // top_lin holds the static ExitDialog.Adview2.
        assertFalse(ads.haveExitAd());
        ads.showExitDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(ExitDialog.Adview2, ((LinearLayout) dialog.findViewById(R.id.top_lin)).getChildAt(0));
        // The second button dismisses the dialog and starts an activity on a Play Store address.
        dialog.findViewById(R.id.button2).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void bannerShowsAtTopOrBottomOnceAndHides() {
        createAds();
        assertEquals(360, AdManager.getAdSize(activity).getWidth());
        ads.showBanner("top");
        View banner = ads.getBanner();
        ViewGroup parent = (ViewGroup) banner.getParent();
        assertTrue(banner.isShown());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        ads.showBanner("bottom");
        // A second showBanner moves the same banner by its gravity and does not add it again.
        assertSame(parent, banner.getParent());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        ads.hideBanner();
        assertFalse(banner.isShown());
    }

    @Test
    public void ironSourceShowsNothingWhilePaused() {
        // AdMob unfilled leaves only IronSource for interstitials, so what shows depends only on
        // pause state.
        AdRequest.noFill = true;
        createAds();
        idle(Duration.ofSeconds(1));
        ads.onPause();
        ads.showInterstitial(true);
        assertNull(fullScreenAd());
        ads.onResume();
        ads.showInterstitial(true);
        assertEquals("IronSource interstitial", fullScreenAd());
    }

    @Test
    public void nativeAdGoesStale59MinutesAfterItsNewestLoadAndIsDestroyed() {
        createAds();
        idle(Duration.ofSeconds(1));
        // The native ad loads at about 1 s and is loaded again at 30 min. At 60 min it is 30 min
        // past its newest load and still fresh; at 90 min it is 60 min past and stale.
        idle(Duration.ofMinutes(30));
        nativeAd.LoadNativeAd(activity, "unit");
        idle(Duration.ZERO);
        idle(Duration.ofMinutes(30));
        assertTrue(nativeAd.isNativeAdLoaded());
        idle(Duration.ofMinutes(30));
        assertFalse(nativeAd.isNativeAdLoaded());
        // A stale native ad is not shown, so this call falls to the AdMob interstitial.
        ads.showInterstitial(true);
        assertFalse(visible(R.id.native_fullscreen_interstitial));
        assertEquals("AdMob interstitial", fullScreenAd());

        // A new native load is already posted and answers here.
        idle(Duration.ZERO);
        assertTrue(nativeAd.isNativeAdLoaded());
        ads.showInterstitial(true);
        // Destroying while the ad shows clears it and unhooks its call-to-action, so the later
        // click reaches no game callback.
        nativeAd.onDestroy();
        assertFalse(nativeAd.isNativeAdLoaded());
        activity.findViewById(R.id.ad_call_to_action).performClick();
        assertTrue(heard.isEmpty());
    }
}
