/*
 * Offers the two library entry points the app calls, with no network or setup behind them.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for Google Mobile Ads' entry point. An ad service is not rebuilt here: initialising
 * does nothing, and the rewarded video is the stand-in in RewardedVideoAd.
 */
public class MobileAds {

	public static void initialize(Context context, String app_id) {
	}

	/**
	 * Each call builds a new instance, whereas the real method returns one shared instance, so two
	 * callers here share neither listener nor loaded flag.
	 */
	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd();
	}
}
