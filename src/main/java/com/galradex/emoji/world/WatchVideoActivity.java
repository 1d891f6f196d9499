/*
 * Runs a reward screen. A loading bar grows and an icon spins on a shared Handler until a rewarded
 * video ad loads, and then the ad is shown. When the ad closes, a popup reports whether a reward
 * was granted and adds a random cash prize to the stored "MONEY" value. The user can then watch
 * again or quit. The timed tasks and the ad callbacks share the flags animate, animating, load and
 * ad_shown, which decide whether the bar keeps running, when loading starts and when background
 * sound may resume.
 */
package com.galradex.emoji.world;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class WatchVideoActivity extends Activity
implements RewardedVideoAdListener {

private AdView mBannerAd;
private RewardedVideoAd mRewardedVideoAd;
private TextView money_vw; 
private TextView hints_vw;
private LinearLayout loader_panel;
private ImageView watch_video_icon_vw;
private ImageView loader_vw;
private Dialog congratulations_dialog;
private Button watch_video_btn;
private Button quit_btn;
private ScreenAnimator animator;
private ScreenAnimator animator_a;
private ScreenAnimator animator_b;
private ScreenAnimator animator_c;
private ScreenAnimator animator_d;
private SoundManager sound_manager;
private SharedPreferences data;
private SharedPreferences.Editor editor;
private Handler handler = new Handler();

private int screen_width;
private int screen_height;
/**
 * animate stays true while the bar should run; clearing it makes the next step reset the bar and
 * stop. animating stops a second step being posted while one is pending.
 */
private boolean animate;
/**
 * Stays true until the bar's halfway point starts the first load; later loads come from the
 * watch-again button or from retries.
 */
private boolean load;
private boolean ad_rewarded;
private boolean ad_shown;
private boolean sound_on;
private boolean animating;
private boolean finished;
private int angle;
private int loader_width;
/**
 * temp_loader_width is the width drawn now; loader_width is the full width, measured on the first
 * step after a reset, and 0 means not yet measured.
 */
private int temp_loader_width;
private int HINTS_NO;

@Override
protected void onCreate(Bundle savedInstanceState) {
 ADRTLogCatReader.onContext(this,"com.aide.ui");
super.onCreate(savedInstanceState);
// Screen size is read from MainActivity's instance, so that activity must already exist.
MainActivity activity = MainActivity.getInstance();
screen_width = activity.getWidth();
screen_height = activity.getHeight();
setContentView(R.layout.watch_video_screen_view_medium);

money_vw = (TextView) findViewById(R.id.money_vw);
hints_vw = (TextView) findViewById(R.id.hints_vw);
loader_panel = (LinearLayout) findViewById(R.id.loader_panel);
watch_video_icon_vw = (ImageView) findViewById(R.id.watch_video_screen_icon_vw);
loader_vw = (ImageView) findViewById(R.id.loader_vw);

animator 	= (ScreenAnimator) findViewById(R.id.screen_animator);
animator_a 	= (ScreenAnimator) findViewById(R.id.screen_animator_a);
animator_b 	= (ScreenAnimator) findViewById(R.id.screen_animator_b);
animator_c 	= (ScreenAnimator) findViewById(R.id.screen_animator_c);
animator_d 	= (ScreenAnimator) findViewById(R.id.screen_animator_d);

// Built once and reused; back and outside touches cannot close it, so its two buttons are the only
// way out.
congratulations_dialog = new Dialog(this);
congratulations_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
congratulations_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
congratulations_dialog.setCancelable(false);
congratulations_dialog.setCanceledOnTouchOutside(false);
congratulations_dialog.setContentView(R.layout.after_video_play_popup_view);
watch_video_btn = (Button) congratulations_dialog.findViewById(R.id.watch_video_button);
quit_btn = (Button) congratulations_dialog.findViewById(R.id.quit_button);

sound_manager = new SoundManager(this);

watch_video_btn.setOnClickListener(new WatchVideoButtonListener());
quit_btn.setOnClickListener(new QuitButtonListener());

// This file holds MONEY, HINTS and SOUND_ON, which display_figs and soundOn read and a reward
// writes.
data = getSharedPreferences("emoji_world_data", Context.MODE_PRIVATE);
editor = data.edit();

animate = true;
animating = false;
ad_rewarded = false;
angle = 0;
loader_width = 0;
temp_loader_width = 0; 
load = true;
HINTS_NO = 0;
sound_on = false;
ad_shown = false;

MobileAds.initialize(this,getResources().getString(R.string.appID));

	// Use an activity context to get the rewarded video instance.
	mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
	mRewardedVideoAd.setRewardedVideoAdListener(this);

mBannerAd = (AdView) findViewById(R.id.banner_ad_vw);
loadBannerAd();

}

@Override
public void onResume(){	
// Cleared on each resume and set in onDestroy; showRewardedVideoAd checks it, so an ad that loads
// after destruction is not shown.
finished = false;
display_figs();
// Once the first load has started, load is false, so a later resume does not restart the bar.
if(load && animate) animate();	
 // Sound stays off while an ad is up; ResumeSoundTask clears ad_shown and turns it back on.
 if(!ad_shown) turnSoundOn();
mRewardedVideoAd.resume(this);
super.onResume();
}

@Override
public void onPause(){
turnSoundOff();
mRewardedVideoAd.pause(this);
super.onPause();
}

@Override
public void onDestroy(){
finished = true;
// Every task this screen posted goes with it: the loading bar, the ad retries and the sound.
handler.removeCallbacksAndMessages(null);
mRewardedVideoAd.destroy(this);
super.onDestroy();
}

public boolean soundOn(){
return data.getBoolean("SOUND_ON",true);
}
public void turnSoundOn(){
// The sound_on guard keeps a second resume before a pause from creating another player.
if(soundOn() && !sound_on){
sound_manager = new SoundManager(this);
sound_manager.set(14);
sound_on = true;
}
}

public void turnSoundOff(){
	if(sound_manager != null && sound_on){
	sound_manager.turnSoundOff();
	sound_on = false;
	}
}

private void display_figs(){
        String money = Integer.toString(data.getInt("MONEY",0));
        String hints = Integer.toString(data.getInt("HINTS",0));
		money_vw.setText("$ " + money);
		hints_vw.setText(hints);
}

	private void animate(){
	ViewGroup.LayoutParams layout = loader_vw.getLayoutParams(); 
	// Posts one step 300 ms later, and each step calls animate() again, so the bar advances every
	// 300 ms until animate is cleared.
	if(animate && animating == false){
	animating = true;
	handler.postDelayed(new LoaderAnimationTask(layout),300);
	}
	else if(animate == false){
	  animate = true;
	  temp_loader_width = 0;
	  angle = 0;
	  watch_video_icon_vw.setRotation(angle);
	  layout.width = loader_width;
	  loader_vw.setLayoutParams(layout);
	  }
	}
	
	class LoaderAnimationTask implements Runnable{

	private final ViewGroup.LayoutParams layout;

	LoaderAnimationTask(ViewGroup.LayoutParams layout){
	this.layout = layout;
	}
			
	     public void run(){
		  // Example with a 400 px bar: each step adds 20 px, and after 11 steps the width is 220 >
		  // 200, so the 12th step, about 3.6 s in, starts the load. It does so once, because load
		  // is then cleared.
		  if(load && temp_loader_width > (loader_width / 2)) {
		  loadRewardedVideoAd();
		  load = false;
		  }
		 // Measured here because the view has a width only after layout; resetting loader_width to
		 // 0 forces a new measurement.
		 if(loader_width == 0) loader_width = loader_vw.getWidth();
		 temp_loader_width+=loader_width / 20;
		 layout.width = temp_loader_width;
		 loader_vw.setLayoutParams(layout);
		
		 // 30 degrees per step gives a full turn every 12 steps.
		 angle+=30;
		 watch_video_icon_vw.setRotation(angle);
		 // Cleared before animate() is called, so that call may post the next step.
		 animating = false;
		 
		 if(animate) animate();
		 else{
		 animate = true;
		 temp_loader_width = 0;
		 angle = 0;
		 watch_video_icon_vw.setRotation(angle);
		 layout.width = loader_width;
		 loader_vw.setLayoutParams(layout);
		  }
		}
	}
	
	private void showAfterWatchDialog(){
	ImageView result_vw = (ImageView) congratulations_dialog.findViewById(R.id.popup_icon);
	TextView congRemarks_vw = (TextView) congratulations_dialog.findViewById(R.id.popup_tv);
	TextView congMoney_vw = (TextView) congratulations_dialog.findViewById(R.id.popup_money_vw);
	TextView congStatus_vw = (TextView) congratulations_dialog.findViewById(R.id.popup_status_vw);
	 String remark_color;
	
	// Only onRewarded sets ad_rewarded, so the prize is given only if that callback arrives before
	// the close callback.
	if(ad_rewarded){
	remark_color = "#2DBD0B";
    // Duplicates weight the draw across 21 entries: $5 has 6 chances, $6 has 5, $7 has 4, $8 has
    // 3, $9 has 2 and $10 has 1. Shuffling before a random index gives the same odds as the index
    // alone.
    int[] randnumber = new int[] { 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8, 9, 9, 10};
    List<Integer> items = new ArrayList<Integer>(randnumber.length);
    for (int iDis : randnumber) {
        items.add(iDis);
    }
    Collections.shuffle(items);
    final Integer WIN_MONEY = items.get(new Random().nextInt(items.size()));
	
    final int MONEY = data.getInt("MONEY",0);
    // commit writes synchronously, so display_figs below shows the new total.
    editor.putInt("MONEY", (MONEY + WIN_MONEY));
    editor.commit();
	
	congMoney_vw.setVisibility(View.VISIBLE);
	congRemarks_vw.setText("CONGRATULATIONS");
	congStatus_vw.setText("You've won");
	congMoney_vw.setText("$" + WIN_MONEY);
	result_vw.setBackgroundResource(R.drawable.emoji_37);
	watch_video_btn.setBackgroundResource(R.drawable.green_button_background);
	SoundManager sound_manager = new SoundManager(this);
	sound_manager.set(5);
	// Four bursts of the five animators start at 0, 1510, 3020 and 4510 ms; the last one lasts
	// 3000 ms.
	anim(0,1500);
	anim(10 + 1500,1500);
	anim(20 + 3000,1500);
	anim(10 + 4500,3000);
	}else{
	remark_color = "#EE0C0C";
	congMoney_vw.setVisibility(View.INVISIBLE);
	congRemarks_vw.setText("OPPSSS");
	congStatus_vw.setText("You didn't finish the video.");
	result_vw.setBackgroundResource(R.drawable.emoji_21);
	watch_video_btn.setBackgroundResource(R.drawable.red_button_background);
	SoundManager sound_manager = new SoundManager(this);
	sound_manager.set(4);
	}
	// loader_width returns to 0, so the next bar, started by the watch button, is measured again
	// and grows from zero.
	animate = true;
	animating = false;
	angle = 0;
	loader_width = 0;
	temp_loader_width = 0; 
	ad_rewarded = false;
	congRemarks_vw.setTextColor(Color.parseColor(remark_color));
	congratulations_dialog.show();
	display_figs();
	// After 2 s, ad_shown is cleared and background sound can turn back on.
	handler.postDelayed(new ResumeSoundTask(),2000);
	}
	
	class ResumeSoundTask implements Runnable{
	
	     public void run(){
		 ad_shown = false;
		 turnSoundOn();
		}
	}
	
	private void anim(int delay,int duration){
	// The shared handler posts the starts, so removing its callbacks in onDestroy also cancels any
	// that are still pending.
	handler.postDelayed(new AnimatorStartTask(duration),delay);
	}

	class AnimatorStartTask implements Runnable{
	private final int duration;
	
	AnimatorStartTask(int duration){
	this.duration = duration;
	}
	
	     public void run(){
			animator.start_anim(duration);
		    animator_a.start_anim(duration);
		    animator_b.start_anim(duration);
		    animator_c.start_anim(duration);
		    animator_d.start_anim(duration);
		}
	}
	
	private void loadRewardedVideoAd() {
	    mRewardedVideoAd.loadAd(getResources().getString(R.string.rewardedVideo_unitID),
	        new AdRequest.Builder().build());
	}
	
	private void showRewardedVideoAd(){
	 if(!finished){
	 // Clearing animate lets the next bar step do the reset. The panel is hidden and sound muted
	 // even when no ad is loaded.
	 animate = false;
	 ad_shown = true;
	 loader_panel.setVisibility(View.INVISIBLE);
	 turnSoundOff();
	  if(mRewardedVideoAd.isLoaded()) mRewardedVideoAd.show();	
	  }
	}

	private void loadBannerAd(){

	     AdRequest adRequest = new AdRequest.Builder()
	        .build();
	                // Start loading the ad in the background.
	                mBannerAd.loadAd(adRequest);
	}		

	class QuitButtonListener implements View.OnClickListener{
	public void onClick(View view){
	SoundManager sound_manager = new SoundManager(WatchVideoActivity.this);
    sound_manager.set(8);
    finish();
	}
	}

	class WatchVideoButtonListener implements View.OnClickListener{
	public void onClick(View view){
	SoundManager sound_manager = new SoundManager(WatchVideoActivity.this);
    sound_manager.set(8);
	loader_panel.setVisibility(View.VISIBLE);
	animate();
	// load is already false by now, so the bar will not start a load; this delayed task is how
	// watch-again fetches a new ad.
	handler.postDelayed(new LoadAdDelayedTask(),5000);
	// hide, not dismiss, keeps the dialog for reuse by showAfterWatchDialog.
	if(congratulations_dialog.isShowing()) congratulations_dialog.hide();
	}
	
	class LoadAdDelayedTask implements Runnable{
      public void run(){
	  loadRewardedVideoAd();
	  }
	}
	
	}

	/**
	 * onRewardedVideoAdFailedToLoad posts a new instance each time.
	 */
	class RetryLoadAdTask implements Runnable{
     public void run(){
	 loadRewardedVideoAd();
	 }
	}

      /**
       * Every close shows the popup, rewarded or not.
       */
      public void onRewardedVideoAdClosed(){
      showAfterWatchDialog();
      }
 
      public void onRewarded(RewardItem rewards){
	  ad_rewarded = true;
      }
     
      public void onRewardedVideoAdFailedToLoad(int errorCode) {
	  // Every failed load schedules another attempt in 5 s. Loading keeps retrying as long as it
	  // keeps failing, until the screen is destroyed.
	  handler.postDelayed(new RetryLoadAdTask(),5000);
      }

      public void onRewardedVideoAdLeftApplication(){
      }

      public void onRewardedVideoAdLoaded(){
      showRewardedVideoAd();
      }

      /**
       * Opened and started both mute; turnSoundOff does nothing when sound is already off.
       */
      public void onRewardedVideoAdOpened() {
	  ad_shown = true;
	  turnSoundOff();
      }

      public void onRewardedVideoStarted(){
      ad_shown = true;
	  turnSoundOff();	  
      }
	  
      public void onRewardedVideoCompleted(){
      }

}
