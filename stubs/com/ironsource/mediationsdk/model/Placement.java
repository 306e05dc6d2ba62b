// Stand-in for the IronSource SDK (an ad service, not rebuilt here): a rewarded placement.
package com.ironsource.mediationsdk.model;

/**
 * Holds no reward name or amount, unlike the SDK's Placement, which gives them through
 * getRewardName and getRewardAmount.
 */
public class Placement {
}
