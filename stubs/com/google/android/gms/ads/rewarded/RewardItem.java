/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here):
 * the reward that a rewarded ad pays.
 */
package com.google.android.gms.ads.rewarded;

/**
 * The real RewardItem's getAmount and getType are not declared here.
 */
public interface RewardItem {
}
