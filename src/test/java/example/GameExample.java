package example;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ads.AdManager;
import ads.IAds;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The example: plays the game's part on the stand-in ad networks and prints what the game hears
 * and what is on screen after each call. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_main);
        AdManager ads = AdManager.getInstance();
        ads.createAds(activity, new IAds() {
            @Override
            public void videoRewarded() {
                System.out.println("  game hears: videoRewarded");
            }

            @Override
            public void nativeInterstitialOpen() {
                System.out.println("  game hears: nativeInterstitialOpen");
            }

            @Override
            public void nativeInterstitialClose() {
                System.out.println("  game hears: nativeInterstitialClose");
            }
        });
        wait(1);
        show(activity, "createAds, ads loaded");

        // The timed form; whether anything appears depends on the interstitial timer's state.
        ads.showInterstitial(false);
        show(activity, "showInterstitial(false)");
        // If the native ad is up, this click is what the game hears as nativeInterstitialOpen.
        activity.findViewById(R.id.ad_call_to_action).performClick();
        show(activity, "player taps the ad");
        System.out.println("back consumed: " + ads.onBackPressed());
        show(activity, "back");

        ads.showVideo();
        show(activity, "showVideo()");
        // Thirty seconds of play earns the reward; the dismiss reports the close, and wait(0) runs
        // what the close handlers posted.
        wait(30);
        ShadowDialog.getLatestDialog().dismiss();
        wait(0);
        show(activity, "video played 30 s, player closes it");

        // The first call shows the exit prompt and the second hides it again.
        ads.showExitDialog();
        show(activity, "back: showExitDialog()");
        ads.showExitDialog();
        show(activity, "back again: showExitDialog()");
    }

    private static void wait(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void show(Activity activity, String step) {
        StringBuilder seen = new StringBuilder();
        seen(activity, R.id.native_fullscreen_interstitial, "AdMob native full-screen ad", seen);
        seen(activity, R.id.dark_background, "dark background", seen);
        seen(activity, R.id.fb_native_ad_container, "Audience Network native exit view", seen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            seen.append(content instanceof TextView ? ((TextView) content).getText() : "banner exit dialog").append("; ");
        }
        System.out.println(step + " -> on screen: " + (seen.length() == 0 ? "the game only" : seen));
    }

    /**
     * Appends name when the view is visible; for the Audience Network container it also needs a
     * child.
     */
    private static void seen(Activity activity, int id, String name, StringBuilder seen) {
        View view = activity.findViewById(id);
        // The Audience Network container stays visible, emptied, after its Cancel.
        if (view.getVisibility() == View.VISIBLE && (id != R.id.fb_native_ad_container || ((ViewGroup) view).getChildCount() > 0)) {
            seen.append(name).append("; ");
        }
    }
}
