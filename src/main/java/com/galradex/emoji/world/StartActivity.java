/*
 * Splash screen that spells a name one piece per tick, plays a sound for each piece, then opens
 * MainActivity and finishes. On resume it stores the screen size once in shared preferences.
 * animate posts SplashSequenceTask, and the task calls animate again until the name is complete.
 * The animating flag ensures only one task is pending at a time.
 */
package com.galradex.emoji.world;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.widget.TextView;

/**
 * Company Info
 */

public class StartActivity extends Activity {
	
	private TextView company_title, company_name;
	private boolean initialized, animating;
	private int loc, delay;
	private String company_nam;
	private LevelManager level_manager;
	private SharedPreferences data;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.start_activity_view);
		
		company_title = (TextView)findViewById(R.id.company_title);
		
		company_name = (TextView)findViewById(R.id.company_name);
		
		data = getSharedPreferences("emoji_world_data", Context.MODE_PRIVATE);
		
		editor = data.edit();
		
		level_manager = new LevelManager(data);
		
		level_manager.initialize();
		
		initialized = false;
		animating = false;
		// loc starts at -2, so the first tick only reaches -1 and shows the title with no letters
		// yet.
		loc = -2;
		company_nam = "";
		delay = 500;
				
	}
	
	@Override
	protected void onResume() {
	
		super.onResume();

		// The screen size is stored once; the width_got flag skips this lookup on later resumes
		// and launches.
		if (!data.getBoolean("width_got", false)) {
			
			int width, height;
			
			Display display = getWindowManager().getDefaultDisplay();
			// Display.getSize needs HONEYCOMB_MR2 or later, so older devices use the older
			// getters.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
				width = display.getWidth();
				height = display.getHeight();
			} else {
			    Point size = new Point();
			    display.getSize(size);
			    width = size.x;
			    height = size.y;
			}
			
			editor.putInt("screen_width", width);
			editor.putInt("screen_height", height);
			editor.putBoolean("width_got", true);
			editor.commit();
			
		}
		
		// initialized keeps a later resume from starting a second chain.
		if (!initialized) {
			
			animate();
			
		}
		
	}
	
	@Override
	public void onBackPressed() {
		
		// The back key does nothing while the splash runs.
		return;
	}
	
	public boolean soundOn() {

		return data.getBoolean("SOUND_ON", true);
	
	}
	
	private void animate() {
		
		initialized = true;
		
		// The task clears animating just before it calls this again, so only one task is ever
		// pending.
		if (animating) {
			
			return;
			
		} else {
			
			animating = true;
			
			Handler h = new Handler();
			h.postDelayed(new SplashSequenceTask(), delay);
			
		}		
		
	}
	
	private void play() {
		
		if (soundOn()) {
			SoundManager m = new SoundManager(this);
			m.set(9);
		}
		
	}
	
	class SplashSequenceTask implements Runnable {

		@Override
		public void run() {
			
			loc++;
			
			company_title.setText("Powered by");
			
			String[] company = new String[] {"S", "a", "m", "p", "l", "e", "S", "t", "u", "d", "i", "o", " App(s)"};
			
			// There are 13 pieces. loc 0 to 12 add one piece every 500 ms, loc 12 sets a 1000 ms
			// wait, and loc 13 opens MainActivity about 8 s after the first post.
			if (loc < company.length) {
				
				if (loc >= 0) {
					
					company_nam+=company[loc];
					
					company_name.setText(company_nam);
					
					play();
					
				}
	
				if (loc == company.length - 1) {
					
					delay = 1000;
					
				}
				
				animating = false;
				animate();
				
			} else {
				
				
				final Intent intent = new Intent(StartActivity.this, MainActivity.class);
				StartActivity.this.startActivity(intent);
				
				finish();
			
			}
				
		}
		
	}

}
