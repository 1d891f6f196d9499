/*
 * Shows the stored money and hint counts on a help screen whose layout depends on the device
 * width. A SoundManager is started with set(14) on resume when the SOUND_ON preference allows it,
 * and stopped on pause.
 */
package com.galradex.emoji.world;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

public class HelpActivity extends Activity {
	private TextView money_vw, hints_vw;
	private SharedPreferences data;
	private SharedPreferences.Editor editor;
	private SoundManager sound_manager;
	private boolean sound_on;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
		int device_width = MainActivity.getInstance().getWidth();
		// Widths of 700 and up get the large layout, 540 to 699 the medium one, and anything lower
		// the small one; for example, a width of 600 picks medium.
		if (device_width >= 700) {
			setContentView(R.layout.help_view_large);
		}
		else if (device_width >= 540 && device_width < 700) {
			setContentView(R.layout.help_view_medium);
		}
		else {
			setContentView(R.layout.help_view_small);
		}
        money_vw = (TextView) findViewById(R.id.money_vw);
        hints_vw = (TextView) findViewById(R.id.hints_vw);
        data = getSharedPreferences("emoji_world_data", Context.MODE_PRIVATE);
        editor = data.edit();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	display_figs();
    	turnSoundOn();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	turnSoundOff();
    }

    private void display_figs() {
    	String money_str = Integer.toString(data.getInt("MONEY",0));
		String hints_str = Integer.toString(data.getInt("HINTS",0));
		money_vw.setText("$ " + money_str);
		hints_vw.setText(hints_str);
    }
    
    public boolean soundOn() {
		return data.getBoolean("SOUND_ON",true);
    }

    /**
     * The sound_on flag keeps a later resume from creating a second SoundManager while one is
     * playing; SOUND_ON counts as true when it was never stored.
     */
    public void turnSoundOn() {
		if (soundOn() && !sound_on) {
			sound_manager = new SoundManager(this);
			sound_manager.set(14);
			sound_on = true;
		}
    }

    public void turnSoundOff() {
		if (sound_manager != null && sound_on) {
			sound_manager.turnSoundOff();
			sound_on = false;
		}
    }
}
