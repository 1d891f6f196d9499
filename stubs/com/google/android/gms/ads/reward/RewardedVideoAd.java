/*
 * Simulates the rewarded video's life cycle on the main looper. A load becomes visible only once
 * the looper runs the posted task. show() fires "opened" and "started" at once, then "completed",
 * "rewarded" and "closed" 1000 ms later. Tests have to idle the looper for any of this to reach
 * the listener.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' rewarded video. An ad service is not rebuilt here: every load
 * succeeds at once, and show() plays a video that is always watched to its end.
 */
public class RewardedVideoAd {

	/**
	 * Delay in ms between show() and the completion, reward and close callbacks.
	 */
	private static final int VIDEO_LENGTH = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	/**
	 * The ad unit id and the request are ignored. The listener must be set before this task runs,
	 * because the task calls it.
	 */
	public void loadAd(String ad_unit_id, AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				loaded = true;
				listener.onRewardedVideoAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Nothing here checks isLoaded(). The flag is cleared, so a new loadAd is needed before
	 * isLoaded() is true again.
	 */
	public void show() {
		loaded = false;
		listener.onRewardedVideoAdOpened();
		listener.onRewardedVideoStarted();
		handler.postDelayed(new Runnable() {
			public void run() {
				listener.onRewardedVideoCompleted();
				listener.onRewarded(new RewardItem() {
				});
				listener.onRewardedVideoAdClosed();
			}
		}, VIDEO_LENGTH);
	}

	public void resume(Context context) {
	}

	public void pause(Context context) {
	}

	/**
	 * Drops any pending load or reward task on this private handler, so destroying within 1000 ms
	 * of show() means no reward arrives.
	 */
	public void destroy(Context context) {
		handler.removeCallbacksAndMessages(null);
	}
}
