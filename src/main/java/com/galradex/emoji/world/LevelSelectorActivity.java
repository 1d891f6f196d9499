/*
 * Level picker screen that reads money, hints and per-level stats from the emoji_world_data
 * preferences. Prev and next buttons step through the levels and wrap at both ends, and Play
 * launches GameActivity with the chosen level's number, emoji count and points target. onCreate
 * starts LevelManager's seeding, which runs later on posted callbacks, so the figures shown are
 * whatever the store holds when display_figs runs. A static reference to the activity is kept for
 * other classes.
 */
package com.galradex.emoji.world;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class LevelSelectorActivity extends Activity {
	/**
	 * Set in onStart, not onCreate, so while onCreate runs (including the LevelManager constructor
	 * that reads it) it is still null or the previous instance.
	 */
	private static LevelSelectorActivity instance;
	
	private int CURRENT_LEVEL;
	private Button prev_level_btn,next_level_btn, play_btn;
	private SharedPreferences data;
	private SharedPreferences.Editor editor;
	private LevelManager level_manager;
	private TextView money_vw,hints_vw,level_vw,points_vw,correct_emoji_no_vw,wrong_emoji_no_vw,total_emoji_no_vw;
	private boolean sound_on;
	private SoundManager sound_manager;
	
	public static LevelSelectorActivity instance() {
		return instance;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		instance = this;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
		int device_width = MainActivity.getInstance().getWidth();
		if (device_width >= 700) {
			setContentView(R.layout.level_selector_large);
		}
		else if (device_width >= 540 && device_width < 700) {
			setContentView(R.layout.level_selector_medium);
		}
		else {
			setContentView(R.layout.level_selector_small);
		}
        prev_level_btn = (Button) this.findViewById(R.id.prev_level_btn);
		next_level_btn = (Button) this.findViewById(R.id.next_level_btn);
		play_btn = (Button)this.findViewById(R.id.play_btn);
		level_vw = (TextView) this.findViewById(R.id.level_vw);
		money_vw = (TextView) this.findViewById(R.id.money_vw);
		hints_vw = (TextView) this.findViewById(R.id.hints_vw);
		points_vw = (TextView) this.findViewById(R.id.points_vw);
		correct_emoji_no_vw = (TextView) this.findViewById(R.id.correct_emoji_no_vw);
		wrong_emoji_no_vw = (TextView) this.findViewById(R.id.wrong_emoji_no_vw);
		total_emoji_no_vw = (TextView) this.findViewById(R.id.total_emoji_no_vw);
		data = getSharedPreferences("emoji_world_data",Context.MODE_PRIVATE);
		editor = data.edit();
		// Opens on the last passed level, or on 1 when none is stored.
		CURRENT_LEVEL = data.getInt("LAST_PASSED_LEVEL",1);
		level_manager = new LevelManager(data);
		// Seeding is posted 300 ms later, so the following onResume shows the store as it was
		// before; on an empty store the total reads 0 until the next refresh.
		level_manager.initialize();
		prev_level_btn.setOnClickListener(new PrevLevelClickListener());
		next_level_btn.setOnClickListener(new NextLevelClickListener());
		play_btn.setOnClickListener(new PlayClickListener());
		sound_on = false;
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
    
    public boolean soundOn() {
		return data.getBoolean("SOUND_ON",true);
    }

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
	
	private void display_figs() {
		String money_str = Integer.toString(data.getInt("MONEY",0));
		String hints_str = Integer.toString(data.getInt("HINTS",0));
		String level_str = Integer.toString(CURRENT_LEVEL);
		// LAST_LEVEL holds the next free number, so subtracting 1 gives the level count; for
		// example, 98 gives 97.
		String total_level_str = Integer.toString(data.getInt("LAST_LEVEL",1)-1);
		String points_target_str = Integer.toString(data.getInt("LEVEL_" + level_str + "_POINTS_TARGET",0));
		String points_str  = Integer.toString(data.getInt("POINTS_" + level_str,0));
		String correct_emoji_no_str = Integer.toString(data.getInt("EMOJI_GOT_CORRECT_" + level_str,0));
		String wrong_emoji_no_str = Integer.toString(data.getInt("EMOJI_GOT_WRONG_" + level_str,0));
		String total_emoji_no_str = Integer.toString(data.getInt("EMOJI_NUM_" + level_str,4));
		money_vw.setText("$ " + money_str);
		hints_vw.setText(hints_str);
		level_vw.setText(level_str + " / " + total_level_str);
		points_vw.setText(points_str + " / " + points_target_str);
		correct_emoji_no_vw.setText(correct_emoji_no_str);
		wrong_emoji_no_vw.setText(wrong_emoji_no_str);
		total_emoji_no_vw.setText(total_emoji_no_str);
		// A level with no stored flag counts as locked, which disables Play and clears its
		// background.
		if (data.getBoolean("LEVEL_" + level_str + "_LOCKED", true)) {
			play_btn.setText("LOCKED");
			play_btn.setEnabled(false);
			play_btn.setBackground(null);
		}
		else {
			play_btn.setText("P L A Y");
			play_btn.setEnabled(true);
			play_btn.setBackgroundResource(R.drawable.button_background);
		}
	}
	
	/**
	 * Moves the selection without refreshing the screen or checking it against the total.
	 */
	public void increase_level() {
		CURRENT_LEVEL++;
	}

	class PrevLevelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
    	    // Every click creates a new SoundManager and calls set(8) without reading the SOUND_ON
    	    // preference.
    	    new SoundManager(LevelSelectorActivity.this).set(8);
			// Wraps from level 1 to the last level: with LAST_LEVEL 98, going back from 1 lands on
			// 97. If LAST_LEVEL is unset, max_level is 0 and the selection becomes 0.
			int max_level = data.getInt("LAST_LEVEL",1)-1;
			if (CURRENT_LEVEL > 1) {
				CURRENT_LEVEL = CURRENT_LEVEL-1;
			} else {
				CURRENT_LEVEL = max_level;
			}
			display_figs();
		}
	}

	class NextLevelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			new SoundManager(LevelSelectorActivity.this).set(8);
			int max_level = data.getInt("LAST_LEVEL",1)-1;
    		// Wraps past the last level to 1, so 97 goes to 1; when max_level is 0, every click
    		// gives 1.
    		if (CURRENT_LEVEL < max_level) {
    			CURRENT_LEVEL = CURRENT_LEVEL+1;
    		}
    		else {
    			CURRENT_LEVEL = 1;
    		}
    		display_figs();
		}
	}

	class PlayClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			new SoundManager(LevelSelectorActivity.this).set(8);
			Intent game_intent = new Intent(LevelSelectorActivity.this,GameActivity.class);
			int picked_level = CURRENT_LEVEL;
			// When the level has no stored record, defaults of 50 points and 4 emojis are used.
			int points_target = data.getInt("LEVEL_" + picked_level + "_POINTS_TARGET", 50);
			int emoji_num = data.getInt("EMOJI_NUM_" + picked_level, 4);
			game_intent.putExtra("LEVEL",picked_level);
			game_intent.putExtra("EMOJI_NUM",emoji_num);
			game_intent.putExtra("POINT_TARGET_NUM",points_target);	
			startActivity(game_intent);
		}
	}
}
