/*
 * Robolectric tests for the screens around the game: help, the level selector, the shop and the
 * video reward screen, each opened with its button on the main menu. setUp stores $100 and 2
 * hints, so every money and hint figure checked is counted from there. Popups are found with
 * TestApp.dialogWith by the id of a view inside them, and time passes with TestApp.idle.
 */
package com.galradex.emoji.world;

import static com.galradex.emoji.world.TestApp.data;
import static com.galradex.emoji.world.TestApp.dialogWith;
import static com.galradex.emoji.world.TestApp.idle;
import static com.galradex.emoji.world.TestApp.open;
import static com.galradex.emoji.world.TestApp.played;
import static com.galradex.emoji.world.TestApp.playing;
import static com.galradex.emoji.world.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private MainActivity menu;

	@Before
	public void setUp() {
		TestApp.hearSounds();
		data().edit().putInt("MONEY", 100).putInt("HINTS", 2).commit();
		menu = TestApp.mainMenu().get();
	}

	private static String popupText(int id) {
		return ((TextView) dialogWith(id).findViewById(id)).getText().toString();
	}

	@Test
	public void helpShowsTheFiguresAndTheRulesWithItsMusic() {
		ActivityController<HelpActivity> controller = open(menu, menu.findViewById(R.id.help_btn), HelpActivity.class);
		HelpActivity help = controller.get();
		assertEquals("$ 100", text(help, R.id.money_vw));
		assertEquals("2", text(help, R.id.hints_vw));
		ArrayList<View> rules = new ArrayList<View>();
		// Looks up the rules text by its string resource and checks that it is on screen.
		help.getWindow().getDecorView().findViewsWithText(rules, help.getString(R.string.s3), View.FIND_VIEWS_WITH_TEXT);
		assertTrue(rules.get(0).isShown());
		// The help screen's music loops, and pausing the screen releases it.
		assertTrue(playing(R.raw.waiting_sound).get(0).isLooping());

		controller.pause();
		assertTrue(playing(R.raw.waiting_sound).isEmpty());
	}

	@Test
	public void selectorShowsALevelsFiguresAndPlaysAnOpenLevel() {
		// Stored figures for level 2, to be shown on the selector.
		data().edit().putInt("POINTS_2", 90).putInt("EMOJI_GOT_CORRECT_2", 3).putInt("EMOJI_GOT_WRONG_2", 1).commit();
		LevelSelectorActivity selector = open(menu, menu.findViewById(R.id.play_btn), LevelSelectorActivity.class).get();
		assertEquals("$ 100", text(selector, R.id.money_vw));
		assertEquals("1 / 97", text(selector, R.id.level_vw));
		selector.findViewById(R.id.next_level_btn).performClick();
		assertEquals("2 / 97", text(selector, R.id.level_vw));
		// Level 2 has a target of 110 and 4 emoji.
		assertEquals("90 / 110", text(selector, R.id.points_vw));
		assertEquals("3", text(selector, R.id.correct_emoji_no_vw));
		assertEquals("1", text(selector, R.id.wrong_emoji_no_vw));
		assertEquals("4", text(selector, R.id.total_emoji_no_vw));

		selector.findViewById(R.id.prev_level_btn).performClick();
		// Level 1 is open, so its button reads as play and launches a game with level 1's figures.
		assertEquals("P L A Y", text(selector, R.id.play_btn));
		selector.findViewById(R.id.play_btn).performClick();
		Intent game = shadowOf(selector).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(1, game.getIntExtra("LEVEL", 0));
		assertEquals(4, game.getIntExtra("EMOJI_NUM", 0));
		assertEquals(100, game.getIntExtra("POINT_TARGET_NUM", 0));
	}

	@Test
	public void selectorWrapsAtBothEndsAndALockedLevelDoesNotPlay() {
		LevelSelectorActivity selector = open(menu, menu.findViewById(R.id.play_btn), LevelSelectorActivity.class).get();
		// Stepping back from level 1 wraps to level 97, the last.
		selector.findViewById(R.id.prev_level_btn).performClick();
		assertEquals("97 / 97", text(selector, R.id.level_vw));
		assertEquals("0 / 1200", text(selector, R.id.points_vw));
		// Level 97 uses the full 6 × 6 grid of 36 emoji with a target of 1200.
		assertEquals("36", text(selector, R.id.total_emoji_no_vw));
		assertEquals("LOCKED", text(selector, R.id.play_btn));
		// A disabled button takes no taps.
		assertFalse(selector.findViewById(R.id.play_btn).isEnabled());

		// Stepping forward from 97 wraps to level 1.
		selector.findViewById(R.id.next_level_btn).performClick();
		assertEquals("1 / 97", text(selector, R.id.level_vw));
		assertTrue(selector.findViewById(R.id.play_btn).isEnabled());
	}

	@Test
	public void shopSellsEachPackForItsPrice() {
		ShoppingActivity shop = open(menu, menu.findViewById(R.id.shop_btn), ShoppingActivity.class).get();
		int[] packs = { R.id.buy_5_hints_btn, R.id.buy_10_hints_btn, R.id.buy_15_hints_btn, R.id.buy_20_hints_btn };
		// Pack i sells 5(i + 1) hints for $15(i + 1), so 5 hints cost 15 and 20 hints cost 60.
		// Each click refills the same popup, so the last one shown is the 20-hint pack.
		for (int i = 0; i < packs.length; i++) {
			shop.findViewById(packs[i]).performClick();
			assertEquals("$" + 15 * (i + 1), popupText(R.id.price_vw));
			assertEquals("\u00D7" + 5 * (i + 1), popupText(R.id.hints_no_vw));
		}
		Dialog popup = dialogWith(R.id.buy_button);
		assertTrue(popup.isShowing());
		assertEquals("BUY PACK", popupText(R.id.buy_button));

		popup.findViewById(R.id.buy_button).performClick();
		assertFalse(popup.isShowing());
		// Buying the 20-hint pack: 100 - 60 = 40 dollars, and 2 + 20 = 22 hints.
		assertEquals(40, data().getInt("MONEY", 0));
		assertEquals(22, data().getInt("HINTS", 0));
		assertEquals("$ 40", text(shop, R.id.money_vw));
		assertEquals("22", text(shop, R.id.hints_vw));
		assertEquals(1, played(R.raw.winnings_sound));
	}

	@Test
	public void shopSellsForTheExactBalanceAndRefusesWithTooLittle() {
		// Exactly the price of the 5-hint pack: buying leaves 0 dollars and 2 + 5 = 7 hints.
		data().edit().putInt("MONEY", 15).commit();
		ShoppingActivity shop = open(menu, menu.findViewById(R.id.shop_btn), ShoppingActivity.class).get();
		shop.findViewById(R.id.buy_5_hints_btn).performClick();
		dialogWith(R.id.buy_button).findViewById(R.id.buy_button).performClick();
		assertEquals(0, data().getInt("MONEY", -1));
		assertEquals(7, data().getInt("HINTS", 0));

		// With 0 left, the popup hides Buy and only Back closes it.
		shop.findViewById(R.id.buy_5_hints_btn).performClick();
		assertEquals("You don't have enough money.", popupText(R.id.popup_message_vw));
		assertFalse(dialogWith(R.id.buy_button).findViewById(R.id.buy_button).isShown());
		dialogWith(R.id.back_button).findViewById(R.id.back_button).performClick();
		assertFalse(dialogWith(R.id.back_button).isShowing());
		assertEquals(0, data().getInt("MONEY", -1));
	}

	@Test
	public void aSecondPurchaseGetsItsWholeStarBurst() {
		ShoppingActivity shop = open(menu, menu.findViewById(R.id.shop_btn), ShoppingActivity.class).get();
		ShadowView stars = shadowOf((View) shop.findViewById(R.id.screen_animator));
		for (int bought = 0; bought < 2; bought++) {
			shop.findViewById(R.id.buy_5_hints_btn).performClick();
			dialogWith(R.id.buy_button).findViewById(R.id.buy_button).performClick();
			// The second purchase comes 1000 ms after the first.
			idle(1000);
		}
		// The first burst's end, 1500 ms after the first purchase, leaves the second one running.
		stars.clearWasInvalidated();
		idle(200);
		// At 2200 ms the second burst, started at 1000 ms, still redraws.
		assertTrue(stars.wasInvalidated());
		idle(500);
		stars.clearWasInvalidated();
		idle(200);
		// By 2700 to 2900 ms both bursts have ended, since the second one ends 1500 ms after it
		// started.
		assertFalse(stars.wasInvalidated());
	}

	@Test
	public void watchedVideoPaysFiveToTenAndCanBeWatchedAgain() {
		WatchVideoActivity screen = open(menu, menu.findViewById(R.id.watch_video_btn), WatchVideoActivity.class).get();
		View loader_panel = screen.findViewById(R.id.loader_panel);
		View bar = screen.findViewById(R.id.loader_vw);
		// The screen is watched twice, so the second run checks that the loading bar and reward
		// start over.
		for (int money = 100, watched = 0; watched < 2; watched++) {
			idle(700);
			int width = bar.getLayoutParams().width;
			idle(700);
			// The loading bar widens between two readings 700 ms apart.
			assertTrue(bar.getLayoutParams().width > width && width > 0);
			// Waits up to 100 × 100 ms for loading to finish.
			for (int step = 0; step < 100 && loader_panel.isShown(); step++) {
				idle(100);
			}
			// The video plays: the bar is gone and the music is off.
			assertFalse(loader_panel.isShown());
			assertTrue(playing(R.raw.waiting_sound).isEmpty());

			idle(1100);
			int won = data().getInt("MONEY", 0) - money;
			// Each reward is 5 to 10 dollars, added to both the stored balance and the shown one.
			assertTrue(won >= 5 && won <= 10);
			assertEquals("CONGRATULATIONS", popupText(R.id.popup_tv));
			assertEquals("$" + won, popupText(R.id.popup_money_vw));
			assertEquals("$ " + (money + won), text(screen, R.id.money_vw));
			money += won;
			// Watching again closes the reward popup and starts a new load.
			dialogWith(R.id.watch_video_button).findViewById(R.id.watch_video_button).performClick();
			assertFalse(dialogWith(R.id.watch_video_button).isShowing());
		}
		dialogWith(R.id.quit_button).findViewById(R.id.quit_button).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void leavingBeforeTheVideoLoadsStopsTheLoadingBar() {
		ActivityController<WatchVideoActivity> controller = open(menu, menu.findViewById(R.id.watch_video_btn), WatchVideoActivity.class);
		View bar = controller.get().findViewById(R.id.loader_vw);
		idle(700);
		// The screen is destroyed partway through loading.
		controller.pause().stop().destroy();
		int width = bar.getLayoutParams().width;
		idle(5000);
		// The bar stops growing after the screen is gone.
		assertEquals(width, bar.getLayoutParams().width);
	}

	@Test
	public void videoClosedWithoutItsRewardAddsNothing() {
		WatchVideoActivity screen = open(menu, menu.findViewById(R.id.watch_video_btn), WatchVideoActivity.class).get();
		// Calls the closing callback straight away, without any reward being earned.
		screen.onRewardedVideoAdClosed();
		assertEquals("OPPSSS", popupText(R.id.popup_tv));
		// No money line shows, the balance stays at 100, and the lost-item sound plays once.
		assertFalse(dialogWith(R.id.popup_money_vw).findViewById(R.id.popup_money_vw).isShown());
		assertEquals(100, data().getInt("MONEY", 0));
		assertEquals(1, played(R.raw.lostitem_sound));
	}
}
