/*
 * The stub RewardedVideoAd never calls onRewardedVideoAdFailedToLoad or
 * onRewardedVideoAdLeftApplication.
 */
package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' rewarded video callbacks.
 */
public interface RewardedVideoAdListener {

	void onRewardedVideoAdLoaded();

	void onRewardedVideoAdOpened();

	void onRewardedVideoStarted();

	void onRewardedVideoCompleted();

	void onRewarded(RewardItem reward);

	void onRewardedVideoAdClosed();

	void onRewardedVideoAdFailedToLoad(int error_code);

	void onRewardedVideoAdLeftApplication();
}
