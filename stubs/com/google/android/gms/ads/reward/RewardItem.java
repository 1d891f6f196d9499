package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' reward, handed to onRewarded. Nothing reads it.
 */
public interface RewardItem {
}
