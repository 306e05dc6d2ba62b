/*
 * Declares three callbacks: a rewarded video, and a native interstitial opening and closing.
 */
package ads;

public interface IAds {
    void videoRewarded();

    void nativeInterstitialOpen();

    void nativeInterstitialClose();
}
