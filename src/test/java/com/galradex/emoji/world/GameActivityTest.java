/*
 * Robolectric tests that drive GameActivity through whole levels. setUp calls TestApp.hearSounds
 * and opens the level selector from the main menu; each test then starts a game from the selector
 * or builds one straight from an intent. Time passes through TestApp.idle, with SWING to let a
 * round's emoji animation end and BAR to let a time bar run out. Taps go to cells found by
 * comparing drawable resource ids with the asked emoji, and the assertions read views, stored
 * preferences, popups and played sound counts.
 */
package com.galradex.emoji.world;

import static com.galradex.emoji.world.TestApp.data;
import static com.galradex.emoji.world.TestApp.dialogWith;
import static com.galradex.emoji.world.TestApp.idle;
import static com.galradex.emoji.world.TestApp.open;
import static com.galradex.emoji.world.TestApp.played;
import static com.galradex.emoji.world.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	// The swing takes twelve 250 ms steps and the bar 125 ticks of 40 ms; the host runs each step
	// a little late.
	private static final int SWING = 3500;
	/**
	 * 12 × 250 = 3000 ms and 125 × 40 = 5000 ms, so SWING leaves 500 ms of slack and BAR 3000 ms.
	 */
	private static final int BAR = 8000;

	/**
	 * Kept so that the first test can pause and resume the selector around a game.
	 */
	private ActivityController<LevelSelectorActivity> selector;

	@Before
	public void setUp() {
		TestApp.hearSounds();
		MainActivity menu = TestApp.mainMenu().get();
		selector = open(menu, menu.findViewById(R.id.play_btn), LevelSelectorActivity.class);
	}

	/**
	 * Bypasses the selector; setup runs create, start and resume.
	 */
	private GameActivity game(int level, int emoji_num, int target) {
		Intent intent = new Intent().putExtra("LEVEL", level).putExtra("EMOJI_NUM", emoji_num).putExtra("POINT_TARGET_NUM", target);
		return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
	}

	/**
	 * i numbers the views of the 6 × 6 layout, emoji_0 to emoji_35, not the game's cell numbers.
	 */
	private static ImageView cell(GameActivity game, int i) {
		return (ImageView) game.findViewById(game.getResources().getIdentifier("emoji_" + i, "id", game.getPackageName()));
	}

	/**
	 * Two views show the same emoji when their drawables come from the same resource id.
	 */
	private static int emoji(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** The shown cell that holds the asked emoji, or with right false another shown cell. */
	private static View cell(GameActivity game, boolean right) {
		int asked = emoji((ImageView) game.findViewById(R.id.emoji_icon));
		for (int i = 0; i < 36; i++) {
			if (cell(game, i).isShown() && (emoji(cell(game, i)) == asked) == right) {
				return cell(game, i);
			}
		}
		throw new AssertionError("no such cell");
	}

	/**
	 * Waiting out the swing turns counting on, and a wrong tap then ends the round at once.
	 */
	private static void failRounds(GameActivity game, int rounds) {
		for (int round = 0; round < rounds; round++) {
			idle(SWING);
			cell(game, false).performClick();
		}
	}

	private static String popupText(int id) {
		return ((TextView) dialogWith(id).findViewById(id)).getText().toString();
	}

	@Test
	public void levelPlayedWithRightTapsPassesUnlocksTheNextAndTheSelectorShowsIt() {
		// Paused so it can be resumed later, as when returning from a game.
		selector.pause();
		GameActivity game = open(selector.get(), selector.get().findViewById(R.id.play_btn), GameActivity.class).get();
		assertEquals("1", text(game, R.id.level_vw));
		assertEquals("0 / 100", text(game, R.id.points_vw));
		Set<Integer> shown = new HashSet<Integer>();
		for (int i = 0; i < 36; i++) {
			// With 4 emoji the side is 2, so only views 0, 1, 6 and 7 show.
			assertEquals(i % 6 < 2 && i < 12, cell(game, i).isShown());
			if (cell(game, i).isShown()) {
				shown.add(emoji(cell(game, i)));
			}
		}
		assertEquals(4, shown.size());

		// A tap before the bar starts counts for nothing.
		cell(game, true).performClick();
		assertEquals("4", text(game, R.id.counter_vw));
		Set<Integer> asked = new HashSet<Integer>();
		for (int round = 0; round < 4; round++) {
			idle(SWING);
			asked.add(emoji((ImageView) game.findViewById(R.id.emoji_icon)));
			cell(game, true).performClick();
			assertEquals(Integer.toString(3 - round), text(game, R.id.counter_vw));
		}
		// Every shown emoji was asked exactly once.
		assertEquals(shown, asked);
		int points = data().getInt("POINTS_1", 0);
		// Four quick right taps each score at most 100 and together more than 300.
		assertTrue(points > 300 && points <= 400);
		assertEquals(4, data().getInt("EMOJI_GOT_CORRECT_1", 0));
		// The default of -1 shows that a 0 was actually written.
		assertEquals(0, data().getInt("EMOJI_GOT_WRONG_1", -1));
		assertEquals(1, data().getInt("LAST_PASSED_LEVEL", 0));
		assertFalse(data().getBoolean("LEVEL_2_LOCKED", true));
		assertEquals(4, played(R.raw.correct_sound));
		assertEquals(1, played(R.raw.passed_sound));
		assertTrue(dialogWith(R.id.xp_vw).isShowing());
		assertEquals(Integer.toString(points), popupText(R.id.xp_vw));

		Dialog passed = dialogWith(R.id.next_level_button);
		passed.findViewById(R.id.next_level_button).performClick();
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(2, next.getIntExtra("LEVEL", 0));
		assertEquals(4, next.getIntExtra("EMOJI_NUM", 0));
		// Level 2's target of 110 comes from the figures the selector stored.
		assertEquals(110, next.getIntExtra("POINT_TARGET_NUM", 0));
		assertTrue(game.isFinishing());

		selector.resume();
		assertEquals("2 / 97", text(selector.get(), R.id.level_vw));
		// The selector now stands at level 2; stepping back shows level 1's stored figures.
		selector.get().findViewById(R.id.prev_level_btn).performClick();
		assertEquals(points + " / 100", text(selector.get(), R.id.points_vw));
		assertEquals("4", text(selector.get(), R.id.correct_emoji_no_vw));
		assertEquals("0", text(selector.get(), R.id.wrong_emoji_no_vw));
	}

	@Test
	public void aWrongTapAndATimeOutEachCountAsWrong() {
		GameActivity game = game(1, 4, 100);
		idle(SWING);
		cell(game, false).performClick();
		assertEquals("3", text(game, R.id.counter_vw));
		assertEquals(1, played(R.raw.wrong_sound));

		// After the next swing, a bar left to run out with no tap ends the round as wrong.
		idle(SWING + BAR);
		assertEquals("2", text(game, R.id.counter_vw));
		assertEquals(2, played(R.raw.wrong_sound));
		assertEquals("0 / 100", text(game, R.id.points_vw));
	}

	@Test
	public void failingStoresTheFiguresAndOpensNothing() {
		GameActivity game = game(1, 4, 100);
		failRounds(game, 4);
		// Defaults of -1 show that the zeros were actually written.
		assertEquals(0, data().getInt("POINTS_1", -1));
		assertEquals(0, data().getInt("EMOJI_GOT_CORRECT_1", -1));
		assertEquals(4, data().getInt("EMOJI_GOT_WRONG_1", 0));
		// The default of false shows that the key still reads as locked.
		assertTrue(data().getBoolean("LEVEL_2_LOCKED", false));
		assertFalse(data().contains("LAST_PASSED_LEVEL"));
		assertEquals(1, played(R.raw.failed_sound));
		assertTrue(dialogWith(R.id.show_unlock_level_view_button).isShowing());

		dialogWith(R.id.show_unlock_level_view_button).findViewById(R.id.restart_button).performClick();
		assertEquals(1, shadowOf(game).getNextStartedActivity().getIntExtra("LEVEL", 0));
		assertTrue(game.isFinishing());
	}

	@Test
	public void aHintSpendsOneAndTurnsTheCellAndWithNoneTheShopOpens() {
		data().edit().putInt("HINTS", 1).commit();
		GameActivity game = game(1, 4, 100);
		// A hint works during the first swing, before any bar runs.
		game.findViewById(R.id.hint_panel).performClick();
		assertEquals(0, data().getInt("HINTS", -1));
		assertEquals("0", text(game, R.id.hints_vw));
		// Time for the rotation to begin.
		idle(100);
		assertNotEquals(0f, cell(game, true).getRotation());
		assertEquals(0f, cell(game, false).getRotation(), 0f);

		// With no hints left, the tap opens the shop and spends nothing.
		game.findViewById(R.id.hint_panel).performClick();
		assertEquals(ShoppingActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, data().getInt("HINTS", -1));
	}

	@Test
	public void pauseStopsTheBarAndResumeGoesOn() {
		GameActivity game = game(1, 4, 100);
		// 400 ms into the first bar.
		idle(SWING + 400);
		game.findViewById(R.id.pause_button).performClick();
		assertTrue(dialogWith(R.id.resume_button).isShowing());
		// The tick already on its way still runs.
		idle(100);
		String paused = text(game, R.id.loader_percentage_vw);
		idle(BAR);
		assertEquals(paused, text(game, R.id.loader_percentage_vw));
		// The paused bar did not run out, so no round ended.
		assertEquals("4", text(game, R.id.counter_vw));

		dialogWith(R.id.resume_button).findViewById(R.id.resume_button).performClick();
		assertFalse(dialogWith(R.id.resume_button).isShowing());
		idle(400);
		// After resuming, the bar drains again.
		assertTrue(Integer.parseInt(text(game, R.id.loader_percentage_vw)) < Integer.parseInt(paused));

		// Back opens the same pause popup.
		game.onBackPressed();
		assertTrue(dialogWith(R.id.resume_button).isShowing());
	}

	@Test
	public void theNextLevelIsUnlockedWithEnoughMoneyAndNotWithTooLittle() {
		// One dollar short of level 2's price of 27.
		data().edit().putInt("MONEY", 26).commit();
		GameActivity game = game(1, 4, 100);
		failRounds(game, 4);
		Dialog failed = dialogWith(R.id.show_unlock_level_view_button);
		failed.findViewById(R.id.show_unlock_level_view_button).performClick();
		assertEquals("$27", popupText(R.id.level_price_vw));
		assertEquals("You don't have enough money.", popupText(R.id.popup_message_vw));
		assertFalse(dialogWith(R.id.unlock_level_button).findViewById(R.id.unlock_level_button).isShown());
		assertEquals(26, data().getInt("MONEY", 0));
		dialogWith(R.id.back_button).findViewById(R.id.back_button).performClick();

		data().edit().putInt("MONEY", 27).commit();
		failed.findViewById(R.id.show_unlock_level_view_button).performClick();
		dialogWith(R.id.unlock_level_button).findViewById(R.id.unlock_level_button).performClick();
		// An exact balance buys the unlock: 27 - 27 = 0.
		assertEquals(0, data().getInt("MONEY", -1));
		assertFalse(data().getBoolean("LEVEL_2_LOCKED", true));
		assertEquals(2, shadowOf(game).getNextStartedActivity().getIntExtra("LEVEL", 0));
	}

	@Test
	public void theLastLevelOffersNoNextLevel() {
		// Level 97 with target 0 passes even after four wrong taps, yet it offers no next level.
		failRounds(game(97, 4, 0), 4);
		assertFalse(dialogWith(R.id.next_level_button).findViewById(R.id.next_level_button).isShown());
		// Nothing past the last level is unlocked.
		assertFalse(data().contains("LEVEL_98_LOCKED"));

		// A failed last level offers no unlock either.
		failRounds(game(97, 4, 100), 4);
		assertFalse(dialogWith(R.id.show_unlock_level_view_button).findViewById(R.id.show_unlock_level_view_button).isShown());
	}
}
