// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a reward.
package com.google.android.gms.ads.rewarded;

/**
 * Holds no amount or type, unlike the SDK's RewardItem, which gives them through getAmount and
 * getType.
 */
public class RewardItem {
}
