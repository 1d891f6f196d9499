/*
 * Launches the splash as a launcher would, runs the main looper 500 ms at a time until the splash
 * starts another activity, then starts the main menu from that same intent and prints its figures,
 * buttons and sound choice.
 */
package com.galradex.emoji.world;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of starting the app, run by the README's start command: Robolectric launches
 * StartActivity as the launcher would, the main looper runs through the splash, and what the main
 * menu then shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = null;
		// The loop has no limit: it keeps stepping until some intent appears.
		while (next == null) {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			next = shadowOf(splash).getNextStartedActivity();
		}
		System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.company_title)).getText() + " "
				+ ((TextView) splash.findViewById(R.id.company_name)).getText());

		// Passing the splash's own intent starts the menu exactly as the splash asked.
		MainActivity menu = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		System.out.println("Main menu");
		System.out.println("  money: " + text(menu, R.id.money_vw));
		System.out.println("  hints: " + text(menu, R.id.hints_vw));
		int[] buttons = { R.id.play_btn, R.id.watch_video_btn, R.id.shop_btn, R.id.help_btn };
		for (int button : buttons) {
			System.out.println("  button: " + text(menu, button));
		}
		RadioButton sound_on = (RadioButton) menu.findViewById(R.id.sound_on_radio_btn);
		RadioButton sound_off = (RadioButton) menu.findViewById(R.id.sound_off_radio_btn);
		// Prints the text of the sound_on button if it is checked, otherwise that of sound_off,
		// checked or not.
		System.out.println("  checked: " + (sound_on.isChecked() ? sound_on : sound_off).getText());
	}

	private static String text(MainActivity menu, int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}
}
