/*
 * Seeds the shared preferences with a record for every level: points target, emoji count, locked
 * flag and price, keyed by level number. The work is split into five tiers, one per grid size, and
 * each posted InitRunnable fills only the first tier whose LEVELS_INIT flag is still false. It
 * then calls initialize() again until LEVELS_INIT_6x6 is set. Level numbers continue from the
 * LAST_LEVEL key, so the tiers must run in this order, and level 1 is unlocked only after the last
 * tier.
 */
package com.galradex.emoji.world;

import android.content.SharedPreferences;
import android.os.Handler;

public class LevelManager {
	private int prev_level;
	private LevelSelectorActivity level_selector;
	private SharedPreferences data;
	private SharedPreferences.Editor editor;
	private boolean initialized, initializing, levels_init;
	
	
	public int[] target_points_2x2 = { 100, 150, 190, 200, 250, 290, 300, 350, 360 };
	public int[] target_points_3x3 = { 200, 250, 290, 300, 350, 390, 400, 450, 490, 500, 550, 590, 600 };
	public int[] target_points_4x4 = { 300, 350, 390, 400, 450, 490, 500, 550, 590, 600, 650, 690, 700, 750, 790, 800 };
	public int[] target_points_5x5 = { 400, 450, 490, 500, 550, 590, 600, 650, 690, 700, 750, 790, 800, 850, 890, 900, 950, 990, 1000 };
	public int[] target_points_6x6 = { 500, 550, 590, 600, 650, 690, 700, 750, 790, 800, 850, 890, 900, 950, 990, 1000, 1050, 1090, 1100, 1150, 1190, 1200 };
	

	/**
	 * Sums the five target arrays: 9 + 13 + 16 + 19 + 22 = 79.
	 */
	public int level_no_size() {
		return target_points_2x2.length + target_points_3x3.length + target_points_4x4.length + target_points_5x5.length + target_points_6x6.length;
	}
	
	public LevelManager(SharedPreferences data) {
		level_selector = LevelSelectorActivity.instance();
		this.data = data;
		editor = data.edit();
		// Only the final tier's flag is read, so on a fully seeded store initialize() does
		// nothing.
		initialized = this.data.getBoolean("LEVELS_INIT_6x6",false);
		initializing = false;
	}
	
	/********************* Initalize Game 	*****************************************************************************************/
	public void initialize() {
		// The initializing flag stops a second call from posting a parallel run while one is
		// pending; the run clears it before calling this method again.
		if (!initialized && !initializing) {
			initializing = true;
			Handler init_handler = new Handler();
			init_handler.postDelayed(new InitRunnable(),300);
		}
	}
	
	class InitRunnable implements Runnable {
		@Override
		public void run() {
			levels_init = data.getBoolean("LEVELS_INIT_2x2",false);
			prev_level = data.getInt("LAST_LEVEL",1);
			if (!levels_init) {
				int price = 25;
				int target = 100;
				int level = data.getInt("LAST_LEVEL",1);
				// This tier does not use its array. It steps the target from 100 by 10 while it
				// stays under 370, which gives 27 levels (1 to 27 on an empty store) with 4 emojis
				// each, priced 25, 27 up to 77, and leaves LAST_LEVEL at 28.
				while (target < 370) {
					editor.putInt("LEVEL_" + level + "_POINTS_TARGET", target);
					editor.putInt("LEVEL_NUMBER",level);
					editor.putInt("EMOJI_NUM_" + level, 4);
					editor.putBoolean("LEVEL_" + level + "_LOCKED",true);
					editor.putInt("LEVEL_" + level + "_PRICE",price);
					editor.putBoolean("LEVELS_INIT_2x2",true);
					editor.putInt("LAST_LEVEL",level+1);
					editor.commit();
					price += 2;
					target += 10;
					level++;
				}
			}
			else {
				levels_init = data.getBoolean("LEVELS_INIT_3x3",false);
				if(!levels_init) {
					int price = 30;
					for (int i = 0; i < target_points_3x3.length; i++) {
						editor.putInt("LEVEL_" + (i+prev_level) + "_POINTS_TARGET", target_points_3x3[i]);
						editor.putInt("LEVEL_NUMBER",i+prev_level);
						editor.putInt("EMOJI_NUM_" + (i+prev_level), 9);
						// LAST_LEVEL jumps straight to the end of the tier: starting from 28, the
						// 13 entries make levels 28 to 40 with 9 emojis each, and LAST_LEVEL
						// becomes 41. Every commit also writes the tier flag, so the tier counts
						// as done once its first level is stored.
						editor.putInt("LAST_LEVEL",target_points_3x3.length+prev_level);
						editor.putBoolean("LEVEL_" + (i+prev_level) + "_LOCKED",true);
						editor.putInt("LEVEL_" + (i+prev_level) + "_PRICE",price);
						editor.putBoolean("LEVELS_INIT_3x3",true);
						editor.commit();
						price += 3;
					}
				}
				else {
					levels_init = data.getBoolean("LEVELS_INIT_4x4",false);
					if (!levels_init) {
						int price = 35;
						for (int i = 0; i < target_points_4x4.length; i++) {
							editor.putInt("LEVEL_" + (i+prev_level) + "_POINTS_TARGET", target_points_4x4[i]);
							editor.putInt("LEVEL_NUMBER",i+prev_level);
							editor.putInt("EMOJI_NUM_" + (i+prev_level), 16);
							editor.putInt("LAST_LEVEL",target_points_4x4.length+prev_level);
							editor.putBoolean("LEVEL_" + (i+prev_level) + "_LOCKED",true);
							editor.putInt("LEVEL_" + (i+prev_level) + "_PRICE",price);
							editor.putBoolean("LEVELS_INIT_4x4",true);
							editor.commit();
							price += 4;
						}
					}
					else {
						levels_init = data.getBoolean("LEVELS_INIT_5x5",false);
						if (!levels_init) {
							int price = 40;
							for (int i = 0; i < target_points_5x5.length; i++) {
								editor.putInt("LEVEL_" + (i+prev_level) + "_POINTS_TARGET", target_points_5x5[i]);
								editor.putInt("LEVEL_NUMBER",i+prev_level);
								editor.putInt("EMOJI_NUM_" + (i+prev_level), 25);
								editor.putInt("LAST_LEVEL",target_points_5x5.length+prev_level);
								editor.putBoolean("LEVEL_" + (i+prev_level) + "_LOCKED",true);
								editor.putInt("LEVEL_" + (i+prev_level) + "_PRICE",price);
								editor.putBoolean("LEVELS_INIT_5x5",true);
								editor.commit();
								price += 5;
							}
						}
						else {
							levels_init = data.getBoolean("LEVELS_INIT_6x6",false);
							if (!levels_init) {
								// On an empty store the chain gives 4x4 levels 41 to 56 and 5x5
								// levels 57 to 75, then this tier fills 76 to 97 and ends with
								// LAST_LEVEL 98.
								int price = 50;
								for (int i = 0; i < target_points_6x6.length; i++) {
									editor.putInt("LEVEL_" + (i+prev_level) + "_POINTS_TARGET", target_points_6x6[i]);
									editor.putInt("LEVEL_NUMBER",i+prev_level);
									editor.putInt("EMOJI_NUM_" + (i+prev_level), 36);
									editor.putInt("LAST_LEVEL",target_points_6x6.length+prev_level);
									editor.putInt("LEVEL_" + (i+prev_level) + "_PRICE",price);
									editor.putBoolean("LEVEL_" + (i+prev_level) + "_LOCKED",true);
									editor.putBoolean("LEVELS_INIT_6x6",true);
									editor.commit();
									price += 6;
								}
							}
						}
					}
				}
			}
			// Cleared before the new call, otherwise initialize() would see a pending run and the
			// chain would stop after one tier.
			initializing = false;
			if (!data.getBoolean("LEVELS_INIT_6x6",false)) {
				initialize();
			}
			else {
				editor.putBoolean("LEVEL_1_LOCKED",false);
				editor.commit();
			}
		}
	}
}
