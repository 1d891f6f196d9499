/*
 * Plays the app's sounds by number through MediaPlayer: set makes a player for the numbered raw
 * resource and starts it. The three background tracks loop, and one-shot players release
 * themselves when they finish. turnSoundOff releases the player this manager made last, which is
 * how the screens stop their music.
 */
package com.galradex.emoji.world;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one of the app's sounds out of res/raw by its number. The background sounds loop until
 * turnSoundOff; the others play once.
 */
public class SoundManager {

	// Index 0 is unused: the screens number their sounds from 1.
	private static final int[] SOUNDS = { 0, R.raw.correct_sound, R.raw.wrong_sound, R.raw.passed_sound,
			R.raw.lostitem_sound, R.raw.winnings_sound, R.raw.failed_sound, R.raw.on_game_sound,
			R.raw.button_sound, R.raw.start_sound, R.raw.main_sound, R.raw.gotitem_sound,
			R.raw.loading_sound, R.raw.on_off_sound, R.raw.waiting_sound };

	private Context context;
	private MediaPlayer player;

	public SoundManager(Context context) {
		this.context = context;
	}

	/**
	 * sound indexes SOUNDS, so it must lie from 0 to 14; a larger number throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void set(int sound) {
		player = MediaPlayer.create(context, SOUNDS[sound]);
		// create gives null where the device can't play the sound, and then nothing plays.
		if (player == null) {
			return;
		}
		// 7 is the game's music, 10 the main menu's and 14 the other screens'.
		if (sound == 7 || sound == 10 || sound == 14) {
			player.setLooping(true);
		}
		else {
			// A player that plays once frees itself on completion, since nothing else keeps hold
			// of it.
			player.setOnCompletionListener(new ReleaseListener());
		}
		player.start();
	}

	public void turnSoundOff() {
		if (player != null) {
			player.release();
			// Clearing the field makes a second call do nothing.
			player = null;
		}
	}

	class ReleaseListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer finished_player) {
			finished_player.release();
		}
	}
}
