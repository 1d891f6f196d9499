/*
 * Runs one level of the emoji game. onCreate picks a layout by screen width, reads the level,
 * emoji count and point target from the intent, wires the counters and four popups, then builds
 * the grid and starts the first round. In each round, next_round shows the asked emoji and starts
 * its swing; Emoji then calls CountDown, which runs the Loader bar, and a cell tap or play_wrong
 * ends the round by calling next_round again. After the last round, finish_level stores the
 * level's figures in the shared preferences and shows the passed or failed popup, whose buttons
 * restart, quit, unlock or move on.
 */
package com.galradex.emoji.world;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game. Each emoji of the grid is asked once, in random order; a tap on its cell while the
 * time bar runs scores what is left of the bar.
 */
public class GameActivity extends Activity {
	/**
	 * Set in onCreate and returned by instance(); the GameActivity created last is the one it
	 * holds.
	 */
	private static GameActivity instance;

	/**
	 * Read once from the launching intent, with defaults 1, 4 and 50. EMOJI_NUM is taken as a
	 * perfect square up to 36, because build_grid fills a side of its square root in each
	 * direction of a 6 × 6 layout and next_round runs EMOJI_NUM rounds over order.
	 */
	private int LEVEL, EMOJI_NUM, POINT_TARGET_NUM;
	/**
	 * round counts the rounds started and indexes order, and asked is the current round's cell.
	 * correct + wrong counts the finished rounds, so the counter shows EMOJI_NUM minus both.
	 */
	private int points, correct, wrong, round, asked;
	// counting is set while the round's bar runs; only then does a tap count.
	private boolean has_next, counting, sound_on;
	private ImageView[] cells;
	/**
	 * cells[n] and cell_emoji[n] share the cell number n = row * side + col, and order holds those
	 * numbers shuffled.
	 */
	private int[] cell_emoji;
	private List<Integer> order;
	private ImageView emoji_icon, loader_vw;
	private TextView money_vw, hints_vw, level_vw, points_vw, counter_vw, loader_percentage_vw;
	private TextView xp_vw, level_price_vw, popup_message_vw;
	private Button next_level_btn, show_unlock_btn, unlock_level_btn;
	private Dialog pause_dialog, passed_dialog, failed_dialog, unlock_dialog;
	/**
	 * Built by the first CountDown, once the bar view has its width, and reused by every later
	 * round.
	 */
	private Loader loader;
	private SharedPreferences data;
	/**
	 * One editor is shared by every write, and each writer commits before the values are read
	 * back.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Holds the looping game music only; play() makes a fresh manager for each effect.
	 */
	private SoundManager sound_manager;

	public static GameActivity instance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		// Emoji and Loader read the running game from instance(), so it is set before either is
		// built.
		instance = this;
		// The widths 700 and 540 split three layouts; for example, a width of 600 gets the medium
		// one.
		int device_width = MainActivity.getInstance().getWidth();
		if (device_width >= 700) {
			setContentView(R.layout.game_screen_view_large);
		}
		else if (device_width >= 540) {
			setContentView(R.layout.game_screen_view_medium);
		}
		else {
			setContentView(R.layout.game_screen_view_small);
		}
		data = getSharedPreferences("emoji_world_data", Context.MODE_PRIVATE);
		editor = data.edit();
		LEVEL = getIntent().getIntExtra("LEVEL", 1);
		EMOJI_NUM = getIntent().getIntExtra("EMOJI_NUM", 4);
		POINT_TARGET_NUM = getIntent().getIntExtra("POINT_TARGET_NUM", 50);
		// LAST_LEVEL is the next free level number, so the last level is the one below it.
		has_next = LEVEL < data.getInt("LAST_LEVEL", 1) - 1;

		emoji_icon = (ImageView) findViewById(R.id.emoji_icon);
		loader_vw = (ImageView) findViewById(R.id.loader_vw);
		loader_percentage_vw = (TextView) findViewById(R.id.loader_percentage_vw);
		money_vw = (TextView) findViewById(R.id.money_vw);
		hints_vw = (TextView) findViewById(R.id.hints_vw);
		level_vw = (TextView) findViewById(R.id.level_vw);
		points_vw = (TextView) findViewById(R.id.points_vw);
		counter_vw = (TextView) findViewById(R.id.counter_vw);
		findViewById(R.id.pause_button).setOnClickListener(new PauseClickListener());
		findViewById(R.id.hint_panel).setOnClickListener(new HintClickListener());
		findViewById(R.id.shopping_panel).setOnClickListener(new ShopClickListener());

		// Each popup is built once here and later only shown or hidden, so its views can be kept
		// in fields.
		pause_dialog = popup(R.layout.pause_game_screen);
		pause_dialog.findViewById(R.id.resume_button).setOnClickListener(new ResumeClickListener());
		pause_dialog.findViewById(R.id.restart_button).setOnClickListener(new RestartClickListener());
		pause_dialog.findViewById(R.id.quit_game_button).setOnClickListener(new QuitClickListener());

		passed_dialog = popup(R.layout.level_passed_screen);
		xp_vw = (TextView) passed_dialog.findViewById(R.id.xp_vw);
		next_level_btn = (Button) passed_dialog.findViewById(R.id.next_level_button);
		next_level_btn.setOnClickListener(new NextLevelClickListener());
		passed_dialog.findViewById(R.id.quit_game_button).setOnClickListener(new QuitClickListener());

		failed_dialog = popup(R.layout.level_failed_screen);
		show_unlock_btn = (Button) failed_dialog.findViewById(R.id.show_unlock_level_view_button);
		show_unlock_btn.setOnClickListener(new ShowUnlockClickListener());
		failed_dialog.findViewById(R.id.restart_button).setOnClickListener(new RestartClickListener());
		failed_dialog.findViewById(R.id.quit_game_button).setOnClickListener(new QuitClickListener());

		unlock_dialog = popup(R.layout.unlock_level_popup_screen);
		// Unlike the other popups, this one also closes with the system Back key or a tap outside,
		// which returns to the failed popup still showing under it.
		unlock_dialog.setCancelable(true);
		level_price_vw = (TextView) unlock_dialog.findViewById(R.id.level_price_vw);
		popup_message_vw = (TextView) unlock_dialog.findViewById(R.id.popup_message_vw);
		unlock_level_btn = (Button) unlock_dialog.findViewById(R.id.unlock_level_button);
		unlock_level_btn.setOnClickListener(new UnlockLevelClickListener());
		unlock_dialog.findViewById(R.id.back_button).setOnClickListener(new CloseUnlockClickListener());

		// The grid comes first because next_round reads order and cell_emoji.
		build_grid();
		next_round();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shop may have changed money and hints while this screen was covered, so the figures
		// are read again.
		display_figs();
		// The music follows the activity's time in the foreground: it starts here and is released
		// in onPause.
		turnSoundOn();
	}

	@Override
	protected void onPause() {
		super.onPause();
		turnSoundOff();
	}

	@Override
	protected void onDestroy() {
		// A popup still showing when the activity is destroyed would leak its window.
		pause_dialog.dismiss();
		passed_dialog.dismiss();
		failed_dialog.dismiss();
		unlock_dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back only pauses; leaving goes through the pause popup's Quit.
		pause();
	}

	public boolean soundOn() {
		// The setting is read on each call rather than cached, so a change made elsewhere holds
		// from the next sound on. It defaults to on.
		return data.getBoolean("SOUND_ON", true);
	}

	public void turnSoundOn() {
		// The flag stops a second looping player from starting when onResume runs again. With
		// sound off, no player is made and turnSoundOff has nothing to stop.
		if (soundOn() && !sound_on) {
			sound_manager = new SoundManager(this);
			sound_manager.set(7);
			sound_on = true;
		}
	}

	public void turnSoundOff() {
		if (sound_manager != null && sound_on) {
			sound_manager.turnSoundOff();
			sound_on = false;
		}
	}

	private void play(int sound) {
		if (soundOn()) {
			// Each effect gets its own SoundManager, which releases the player when it finishes,
			// so overlapping effects don't cut each other off.
			new SoundManager(this).set(sound);
		}
	}

	private Dialog popup(int layout_id) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// These popups are left through their buttons only.
		dialog.setCancelable(false);
		dialog.setContentView(layout_id);
		return dialog;
	}

	/**
	 * A side of n uses the first n cells of the first n rows. Each cell gets a different emoji, and
	 * order holds the cells in the order that they are asked.
	 */
	private void build_grid() {
		// For example, EMOJI_NUM 9 gives side 3: rows 1 to 3 show, and the views emoji_0..2,
		// emoji_6..8 and emoji_12..14 become cells 0 to 8.
		int side = (int) Math.sqrt(EMOJI_NUM);
		List<Integer> emojis = new ArrayList<Integer>();
		// The drawables emoji_0 to emoji_78 are the pool. Shuffling them and taking item n for
		// cell n gives every cell a different emoji.
		for (int i = 0; i <= 78; i++) {
			emojis.add(i);
		}
		Collections.shuffle(emojis);
		cells = new ImageView[EMOJI_NUM];
		cell_emoji = new int[EMOJI_NUM];
		order = new ArrayList<Integer>();
		for (int row = 0; row < 6; row++) {
			findViewById(identifier("row_" + (row + 1), "id")).setVisibility(row < side ? View.VISIBLE : View.GONE);
			for (int col = 0; col < 6; col++) {
				ImageView cell = (ImageView) findViewById(identifier("emoji_" + (row * 6 + col), "id"));
				if (row < side && col < side) {
					// For example, row 1, col 2 with side 3 is cell 5, shown in view emoji_8.
					int n = row * side + col;
					cells[n] = cell;
					cell_emoji[n] = identifier("emoji_" + emojis.get(n), "drawable");
					cell.setImageResource(cell_emoji[n]);
					cell.setOnClickListener(new CellClickListener(n));
					order.add(n);
				}
				else {
					cell.setVisibility(View.GONE);
				}
			}
		}
		// Shuffling the cell numbers sets a random order in which each cell is asked exactly once.
		Collections.shuffle(order);
	}

	private int identifier(String name, String type) {
		return getResources().getIdentifier(name, type, getPackageName());
	}

	private void display_figs() {
		money_vw.setText("$ " + data.getInt("MONEY", 0));
		hints_vw.setText(Integer.toString(data.getInt("HINTS", 0)));
		level_vw.setText(Integer.toString(LEVEL));
		points_vw.setText(points + " / " + POINT_TARGET_NUM);
		// For example, 4 cells with one right and one wrong answer shows 2.
		counter_vw.setText(Integer.toString(EMOJI_NUM - correct - wrong));
	}

	private void next_round() {
		// counting is cleared first, so taps between rounds and during the next swing are ignored.
		counting = false;
		display_figs();
		if (round < EMOJI_NUM) {
			asked = order.get(round);
			round++;
			// asked is set before the swing, so a hint given at any time turns the current round's
			// cell.
			emoji_icon.setImageResource(cell_emoji[asked]);
			// When the swing ends, Emoji calls CountDown.
			new Emoji(emoji_icon).animate();
		}
		else {
			finish_level();
		}
	}

	/**
	 * Starts the round's time bar. A swing that an earlier game left running may call this too; a
	 * bar that already runs is left alone.
	 */
	public void CountDown() {
		if (counting) {
			return;
		}
		if (loader == null) {
			// The bar is laid out by now, so its width is its full width.
			loader = new Loader(loader_vw, loader_percentage_vw, loader_vw.getWidth(), 40);
			// pause() could not pause a bar that did not exist yet, so a bar built while the pause
			// popup is up is paused at once.
			if (pause_dialog.isShowing()) {
				loader.pause();
			}
		}
		counting = true;
		// reset refills the bar, so each round starts from a full bar.
		loader.reset();
		loader.start();
	}

	/**
	 * A wrong tap, or a bar that ran out.
	 */
	public void play_wrong() {
		// Sound 2 is the wrong sound in SoundManager's table.
		play(2);
		wrong++;
		next_round();
	}

	private void finish_level() {
		// These per-level keys are what the level selector shows as the level's figures.
		editor.putInt("POINTS_" + LEVEL, points);
		editor.putInt("EMOJI_GOT_CORRECT_" + LEVEL, correct);
		editor.putInt("EMOJI_GOT_WRONG_" + LEVEL, wrong);
		// A level passes on reaching the target exactly; a target of 0 passes even with no points.
		if (points >= POINT_TARGET_NUM) {
			editor.putInt("LAST_PASSED_LEVEL", LEVEL);
			if (has_next) {
				// Only a level below the last unlocks the next one.
				editor.putBoolean("LEVEL_" + (LEVEL + 1) + "_LOCKED", false);
			}
			// The figures are committed before the popup shows, so they are stored whichever
			// button is pressed.
			editor.commit();
			play(3);
			xp_vw.setText(Integer.toString(points));
			// The last level has no next level to offer.
			next_level_btn.setVisibility(has_next ? View.VISIBLE : View.GONE);
			passed_dialog.show();
			((ScreenAnimator) passed_dialog.findViewById(R.id.screen_animator)).start(this, 1);
		}
		else {
			editor.commit();
			play(6);
			show_unlock_btn.setVisibility(has_next ? View.VISIBLE : View.GONE);
			failed_dialog.show();
			((ScreenAnimator) failed_dialog.findViewById(R.id.screen_animator)).start(this, 0);
		}
	}

	private void pause() {
		// loader is null until the first CountDown, so pausing during the first swing only shows
		// the popup.
		if (loader != null) {
			loader.pause();
		}
		pause_dialog.show();
	}

	/**
	 * Plays level + 1 with the target and emoji count that the level selector would give it.
	 */
	private void play_next_level() {
		int next = LEVEL + 1;
		LevelSelectorActivity.instance().increase_level();
		Intent intent = new Intent(this, GameActivity.class);
		intent.putExtra("LEVEL", next);
		// Values the selector has not stored fall back to 4 emoji and a target of 50.
		intent.putExtra("EMOJI_NUM", data.getInt("EMOJI_NUM_" + next, 4));
		intent.putExtra("POINT_TARGET_NUM", data.getInt("LEVEL_" + next + "_POINTS_TARGET", 50));
		startActivity(intent);
		// Finishing means Back from the new level doesn't return to this finished one.
		finish();
	}

	private void open_shop() {
		play(8);
		// The shop opens over the game, and onResume refreshes the money and hints when it closes.
		startActivity(new Intent(this, ShoppingActivity.class));
	}

	class CellClickListener implements View.OnClickListener {
		private final int cell;

		CellClickListener(int cell) {
			this.cell = cell;
		}

		@Override
		public void onClick(View view) {
			// A tap before the bar starts counts for nothing.
			if (!counting) {
				return;
			}
			// The bar is stopped before scoring, so points() reads it as it was at the tap.
			loader.stop();
			// Cell numbers are compared, not emoji, and every cell's emoji is different.
			if (cell == asked) {
				points += loader.points();
				correct++;
				play(1);
				next_round();
			}
			else {
				play_wrong();
			}
		}
	}

	class HintClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int hints = data.getInt("HINTS", 0);
			// With no hints left, nothing is spent and the shop opens instead.
			if (hints > 0) {
				editor.putInt("HINTS", hints - 1);
				editor.commit();
				display_figs();
				new Emoji(cells[asked]).rotate();
			}
			else {
				open_shop();
			}
		}
	}

	class ShopClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			open_shop();
		}
	}

	class PauseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			play(8);
			pause();
		}
	}

	class ResumeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			play(8);
			// hide rather than dismiss, so pause() can show the same popup again.
			pause_dialog.hide();
			// The bar goes on only where the round had started it.
			if (loader != null) {
				loader.resume(counting);
			}
		}
	}

	class RestartClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			play(8);
			// Relaunching with the same intent replays the level with the same extras and a newly
			// shuffled grid.
			startActivity(getIntent());
			finish();
		}
	}

	class QuitClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			play(8);
			finish();
		}
	}

	class NextLevelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			play(8);
			play_next_level();
		}
	}

	class ShowUnlockClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			play(8);
			// A price that isn't stored reads as 0.
			int price = data.getInt("LEVEL_" + (LEVEL + 1) + "_PRICE", 0);
			level_price_vw.setText("$" + price);
			// As in the shop, an exact balance is enough; otherwise only Back is left.
			if (data.getInt("MONEY", 0) >= price) {
				unlock_level_btn.setEnabled(true);
				unlock_level_btn.setVisibility(View.VISIBLE);
				popup_message_vw.setText("Unlock the next level for?");
			}
			else {
				unlock_level_btn.setEnabled(false);
				unlock_level_btn.setVisibility(View.INVISIBLE);
				popup_message_vw.setText("You don't have enough money.");
			}
			unlock_dialog.show();
		}
	}

	class UnlockLevelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int price = data.getInt("LEVEL_" + (LEVEL + 1) + "_PRICE", 0);
			// The button is only reachable when the balance covered the price, so, for example, 27
			// - 27 leaves 0.
			editor.putInt("MONEY", data.getInt("MONEY", 0) - price);
			// Unlocks the next level, then plays it straight away.
			editor.putBoolean("LEVEL_" + (LEVEL + 1) + "_LOCKED", false);
			editor.commit();
			play(5);
			play_next_level();
		}
	}

	class CloseUnlockClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			play(8);
			// hide, so the next tap on show-unlock can show the popup again with fresh figures.
			unlock_dialog.hide();
		}
	}
}
