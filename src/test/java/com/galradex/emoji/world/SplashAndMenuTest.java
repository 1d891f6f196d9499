/*
 * Robolectric tests that drive the splash screen, the level setup and the main menu, then check
 * what they leave in the app's shared preferences, on screen, in the recorded sound players and in
 * the intents they start. Each test builds an activity and then moves the main looper's clock
 * forward by set milliseconds with idle(). Assertions between idle calls check the state at that
 * moment, so the timings in a test depend on one another. Preferences, players and popups all come
 * from TestApp.
 */
package com.galradex.emoji.world;

import static com.galradex.emoji.world.TestApp.data;
import static com.galradex.emoji.world.TestApp.dialogWith;
import static com.galradex.emoji.world.TestApp.idle;
import static com.galradex.emoji.world.TestApp.played;
import static com.galradex.emoji.world.TestApp.playing;
import static com.galradex.emoji.world.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashAndMenuTest {

	@Before
	public void setUp() {
		// This must run before any activity creates a player, so that player counts start at zero
		// in each test.
		TestApp.hearSounds();
	}

	@Test
	public void splashTypesTheStudioSetsUpTheLevelsAndOpensTheMainMenu() {
		// setup() runs the activity through create, start and resume without advancing the clock.
		ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
		StartActivity start = splash.get();
		// The width is measured and stored during setup, before any time passes.
		assertTrue(data().getBoolean("width_got", false));
		assertTrue(data().getInt("screen_width", 0) > 0);

		// At 1000 ms the title is shown, the first letter is typed and start_sound has played
		// once; each further 500 ms adds a letter, so at 1500 ms there is "Sa" and two plays.
		idle(1000);
		assertEquals("Powered by", text(start, R.id.company_title));
		assertEquals("S", text(start, R.id.company_name));
		idle(500);
		assertEquals("Sa", text(start, R.id.company_name));
		assertEquals(2, played(R.raw.start_sound));

		// Back during the splash is swallowed, so the typing goes on.
		start.onBackPressed();
		assertFalse(start.isFinishing());

		// The clock is now at 8000 ms: the name is complete and the levels are set up, but no
		// screen has been started yet.
		idle(6500);
		assertEquals("SampleStudio App(s)", text(start, R.id.company_name));
		assertEquals(13, played(R.raw.start_sound));
		assertEquals(98, data().getInt("LAST_LEVEL", 0));
		assertFalse(data().getBoolean("LEVEL_1_LOCKED", true));
		assertEquals(null, shadowOf(start).getNextStartedActivity());

		// At 9000 ms the splash hands over to the main menu and finishes.
		idle(1000);
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void levelSetupNumbersEachSizeAfterTheLastAndUnlocksLevelOneAtTheEnd() {
		// LevelManager is run alone here, with no splash, so only its own timers are on the
		// looper.
		new LevelManager(data()).initialize();
		idle(1200);
		// The default is false, so this passes only if level 1 was stored as locked; it is
		// unlocked somewhere between 1200 and 1500 ms.
		assertTrue(data().getBoolean("LEVEL_1_LOCKED", false));
		idle(300);
		assertFalse(data().getBoolean("LEVEL_1_LOCKED", true));
		// LAST_LEVEL holds 98 even though the last size ends at level 97.
		assertEquals(98, data().getInt("LAST_LEVEL", 0));

		// first level, last level, emoji, first price, last price, first target, last target
		int[][] sizes = { { 1, 27, 4, 25, 77, 100, 360 }, { 28, 40, 9, 30, 66, 200, 600 },
				{ 41, 56, 16, 35, 95, 300, 800 }, { 57, 75, 25, 40, 130, 400, 1000 },
				{ 76, 97, 36, 50, 176, 500, 1200 } };
		// Only the first and last level of each size are checked: end 0 reads columns 0, 3 and 5,
		// end 1 reads columns 1, 4 and 6, so for the second size, level 40 must cost 66 and need
		// 600 points.
		for (int[] size : sizes) {
			for (int end = 0; end < 2; end++) {
				int level = size[end];
				assertEquals(size[2], data().getInt("EMOJI_NUM_" + level, 0));
				assertEquals(size[3 + end], data().getInt("LEVEL_" + level + "_PRICE", 0));
				assertEquals(size[5 + end], data().getInt("LEVEL_" + level + "_POINTS_TARGET", 0));
				// With a default of false, level 1 passes whether its flag is stored as false or
				// missing.
				assertEquals(level > 1, data().getBoolean("LEVEL_" + level + "_LOCKED", false));
			}
		}
	}

	@Test
	public void mainMenuShowsTheFiguresAndOpensEachScreen() {
		// This is committed before the menu is built, so onCreate reads these figures.
		data().edit().putInt("MONEY", 42).putInt("HINTS", 3).commit();
		MainActivity menu = TestApp.mainMenu().get();
		assertEquals("$ 42", text(menu, R.id.money_vw));
		assertEquals("3", text(menu, R.id.hints_vw));
		assertTrue(((RadioButton) menu.findViewById(R.id.sound_on_radio_btn)).isChecked());
		// Fresh preferences hold no SOUND_ON, yet the music starts and loops.
		assertTrue(playing(R.raw.main_sound).get(0).isLooping());

		int[] buttons = { R.id.play_btn, R.id.watch_video_btn, R.id.shop_btn, R.id.help_btn };
		Class<?>[] screens = { LevelSelectorActivity.class, WatchVideoActivity.class, ShoppingActivity.class, HelpActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// screen its own click started.
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void soundButtonsSwitchTheStoredFlagAndTheMusic() {
		MainActivity menu = TestApp.mainMenu().get();
		menu.findViewById(R.id.sound_off_radio_btn).performClick();
		assertFalse(data().getBoolean("SOUND_ON", true));
		assertTrue(playing(R.raw.main_sound).isEmpty());
		assertTrue(((RadioButton) menu.findViewById(R.id.sound_off_radio_btn)).isChecked());

		menu.findViewById(R.id.sound_on_radio_btn).performClick();
		assertTrue(data().getBoolean("SOUND_ON", false));
		// Turning the sound back on leaves exactly one main_sound player running, not a second.
		assertEquals(1, playing(R.raw.main_sound).size());
	}

	@Test
	public void shareSendsTheStoreLinkThroughAChooser() {
		MainActivity menu = TestApp.mainMenu().get();
		menu.findViewById(R.id.menu_button).performClick();
		Dialog popup = dialogWith(R.id.share_button);
		assertTrue(popup.isShowing());

		popup.findViewById(R.id.share_button).performClick();
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.galradex.emoji.world"));
		// The share click also dismisses the popup.
		assertFalse(popup.isShowing());
	}

	@Test
	public void rateOpensTheStoreAppOrElseTheWebPage() {
		MainActivity menu = TestApp.mainMenu().get();
		// With this on, startActivity throws when no installed activity resolves the intent, so
		// the rate button has to choose a target that some activity answers.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.galradex.emoji.world");
		Uri store = Uri.parse("market://details?id=com.galradex.emoji.world");
		// Only the web page is answerable, so rate falls back to it.
		answer(web);
		menu.findViewById(R.id.menu_button).performClick();
		dialogWith(R.id.rate_button).findViewById(R.id.rate_button).performClick();
		assertEquals(web, shadowOf(menu).getNextStartedActivity().getData());

		// Once the market link resolves too, it is preferred. The popup found earlier is clicked
		// again, without reopening the menu.
		answer(store);
		dialogWith(R.id.rate_button).findViewById(R.id.rate_button).performClick();
		assertEquals(store, shadowOf(menu).getNextStartedActivity().getData());
	}

	/**
	 * Registers an invented viewer activity for ACTION_VIEW on this uri, so that intent counts as
	 * resolvable.
	 */
	private static void answer(Uri uri) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "viewer";
		info.activityInfo.name = "viewer.View";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, uri), info);
	}

	@Test
	public void exitPopupOpensFromTheMenuAndBackTogglesIt() {
		ActivityController<MainActivity> controller = TestApp.mainMenu();
		MainActivity menu = controller.get();
		menu.findViewById(R.id.menu_button).performClick();
		dialogWith(R.id.exit_button).findViewById(R.id.exit_button).performClick();
		Dialog exit = dialogWith(R.id.yes_button);
		assertTrue(exit.isShowing());
		// "No" closes the exit popup and leaves the menu running.
		exit.findViewById(R.id.no_button).performClick();
		assertFalse(exit.isShowing());

		// Back toggles the same popup: the first press shows it and the second hides it, and the
		// third press below shows it again before "yes" finishes the menu.
		menu.onBackPressed();
		assertTrue(exit.isShowing());
		menu.onBackPressed();
		assertFalse(exit.isShowing());
		menu.onBackPressed();
		exit.findViewById(R.id.yes_button).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void firstStartShowsTheLoaderWhileTheScreenIsMeasured() {
		// This is built without mainMenu's 3000 ms wait, so the first-start loader can be seen
		// before it closes at 500 ms.
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog loader = dialogWith(R.id.loader_vw);
		assertTrue(loader.isShowing());
		idle(500);
		assertFalse(loader.isShowing());
		assertTrue(data().getBoolean("width_got", false));
		assertEquals(menu.findViewById(R.id.main_screen_view).getWidth(), data().getInt("screen_width", 0));
	}
}
