/*
 * Helpers shared by the Robolectric tests. hearSounds() hooks into ShadowMediaPlayer so that every
 * player the app creates is kept in one static list, and playing() and played() then count entries
 * in that list by sound resource. The remaining helpers read the app's preferences, advance the
 * main looper and look up views, popups and started screens. hearSounds() must be called before
 * the app creates its first player.
 */
package com.galradex.emoji.world;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Helpers shared by the tests: the app's preferences, the main looper, the sounds played. */
final class TestApp {
	/**
	 * This list is static, so it outlives a test; only hearSounds() empties it.
	 */
	static final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	/** Lets MediaPlayer.create work, and records each player. The host's looping fails on a short sound, so each lasts ten minutes. */
	static void hearSounds() {
		players.clear();
		// Every source reports a length of 600000 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/** The players of a raw sound that are playing now. */
	static List<MediaPlayer> playing(int raw_id) {
		List<MediaPlayer> found = new ArrayList<MediaPlayer>();
		for (MediaPlayer player : players) {
			ShadowMediaPlayer shadow = Shadow.extract(player);
			// Only players in the STARTED state count; paused, stopped or released players do not.
			if (shadow.getSourceResId() == raw_id && shadow.getState() == ShadowMediaPlayer.State.STARTED) {
				found.add(player);
			}
		}
		return found;
	}

	/**
	 * Counts every player ever created for this sound, playing or not, so each create adds one.
	 */
	static int played(int raw_id) {
		int count = 0;
		for (MediaPlayer player : players) {
			count += ((ShadowMediaPlayer) Shadow.extract(player)).getSourceResId() == raw_id ? 1 : 0;
		}
		return count;
	}

	static SharedPreferences data() {
		// The same named private file that the app reads, so values put here are seen by the
		// activities.
		return RuntimeEnvironment.getApplication().getSharedPreferences("emoji_world_data", Context.MODE_PRIVATE);
	}

	static void idle(long ms) {
		// Runs every task due within ms of the main looper's current time and moves the clock
		// forward by that much.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The popup, shown at least once, that holds the view with this id. */
	static Dialog dialogWith(int id) {
		// Shown dialogs include ones already dismissed; the first shown dialog that holds the id
		// is returned.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(id) != null) {
				return dialog;
			}
		}
		throw new AssertionError("no popup shown with that view");
	}

	/** The main menu, started as the splash starts it, with the 97 levels set up. */
	static ActivityController<MainActivity> mainMenu() {
		ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
		// 3000 ms covers the level unlock, which finishes within 1500 ms, and the first-start
		// loader, which closes at 500 ms.
		idle(3000);
		return menu;
	}

	/** Clicks a view and starts the activity that the click asked for. */
	static <T extends Activity> ActivityController<T> open(Activity from, View view, Class<T> screen) {
		view.performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		// If the click started nothing, intent is null and this line throws a NullPointerException
		// rather than the AssertionError.
		if (!intent.getComponent().getClassName().equals(screen.getName())) {
			throw new AssertionError("started " + intent.getComponent());
		}
		return Robolectric.buildActivity(screen, intent).setup();
	}
}
