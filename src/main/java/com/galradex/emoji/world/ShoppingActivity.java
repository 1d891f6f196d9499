/*
 * Lets the player trade money for hints, both kept as the MONEY and HINTS integers in shared
 * preferences. The layout is picked from the width MainActivity reports. Each of the four pack
 * buttons calls show_purchase_dialog, which records the pending pack in PRICE and HINTS and fills
 * one reused dialog. The dialog's confirm button applies that pack, plays the type 1 animation and
 * refreshes the figures. onResume and onPause start and stop the background sound.
 */
package com.galradex.emoji.world;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ShoppingActivity extends Activity {

	private TextView money_vw, hints_vw, hints_no_vw, popup_message_vw, price_vw;

	private Button buy_5_hints_btn, buy_10_hints_btn, buy_15_hints_btn,
			buy_20_hints_btn, buy_hints_btn, back_btn;
	
	private Dialog buy_hints_dialog;
	/**
	 * The pack shown in the open dialog, set by show_purchase_dialog and read by
	 * ConfirmPurchaseListener; both fields return to 0 after a purchase.
	 */
	private int PRICE, HINTS;
	private SharedPreferences data;
	private SharedPreferences.Editor editor;

	private ScreenAnimator animator;
	
	/**
	 * Records whether this activity started the background sound, so the onResume and onPause
	 * calls pair up.
	 */
	private boolean sound_on;
	private SoundManager sound_manager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		int w = MainActivity.getInstance().getWidth();

		// A width of 700 or more picks the large layout, 540 to 699 the medium one, and anything
		// lower the small one; a width of 600 gives medium.
		if (w >= 700) {
			setContentView(R.layout.shopping_view_large);
		} else {
			if (w >= 540 && w < 700) {
				setContentView(R.layout.shopping_view_medium);
			} else {
				setContentView(R.layout.shopping_view_small);
			}
		}

		money_vw = (TextView) findViewById(R.id.money_vw);
		hints_vw = (TextView) findViewById(R.id.hints_vw);

		buy_5_hints_btn = (Button) findViewById(R.id.buy_5_hints_btn);
		buy_10_hints_btn = (Button) findViewById(R.id.buy_10_hints_btn);
		buy_15_hints_btn = (Button) findViewById(R.id.buy_15_hints_btn);
		buy_20_hints_btn = (Button) findViewById(R.id.buy_20_hints_btn);

		animator = (ScreenAnimator) findViewById(R.id.screen_animator);

		//Dialog
		buy_hints_dialog = new Dialog(ShoppingActivity.this);
		// The title feature must be requested before the dialog's setContentView.
		buy_hints_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The background is transparent, so only the popup layout shows.
		buy_hints_dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		buy_hints_dialog.setContentView(R.layout.purchase_hints_popup_vw);

		//Purchase Buttons Listener
		buy_5_hints_btn.setOnClickListener(new Buy5HintsListener());
		buy_10_hints_btn.setOnClickListener(new Buy10HintsListener());
		buy_15_hints_btn.setOnClickListener(new Buy15HintsListener());
		buy_20_hints_btn.setOnClickListener(new Buy20HintsListener());

		//Dialog Views
		buy_hints_btn = (Button) buy_hints_dialog.findViewById(R.id.buy_button);
		back_btn = (Button) buy_hints_dialog.findViewById(R.id.back_button);

		hints_no_vw = (TextView) buy_hints_dialog
				.findViewById(R.id.hints_no_vw);

		popup_message_vw = (TextView) buy_hints_dialog
				.findViewById(R.id.popup_message_vw);

		price_vw = (TextView) buy_hints_dialog.findViewById(R.id.price_vw);

		buy_hints_btn.setOnClickListener(new ConfirmPurchaseListener());
		back_btn.setOnClickListener(new CancelPurchaseListener());


		//Data
		sound_on = false;
		// This is the same preferences file StartActivity writes.
		data = getSharedPreferences("emoji_world_data", Context.MODE_PRIVATE);

		// One editor is kept and reused for every write in this activity.
		editor = data.edit();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Refreshing on each resume picks up figures that other screens changed.
		display_figs();
		turnSoundOn();

	}

	@Override
	protected void onPause() {

		super.onPause();
		turnSoundOff();

	}

	class Buy5HintsListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			show_purchase_dialog(5, 15);

		}

	}

	class Buy10HintsListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			show_purchase_dialog(10, 30);

		}
	}

	class Buy15HintsListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			show_purchase_dialog(15, 45);

		}
	}

	class Buy20HintsListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			show_purchase_dialog(20, 60);

		}
	}
	
	class ConfirmPurchaseListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			
			// Both values are read fresh from the preferences, not from the text views. The button
			// is only shown when money covered the price: MONEY 40 with the 10-hint pack leaves
			// MONEY 10 and adds 10 to HINTS.
			int new_money_figs = data.getInt("MONEY", 0) - PRICE;
			int new_hints_figs = data.getInt("HINTS", 0) + HINTS;
			
			editor.putInt("MONEY", new_money_figs);
			editor.putInt("HINTS", new_hints_figs);
			// commit stores both values before display_figs reads them back below.
			editor.commit();
			
			// hide keeps the dialog, so the views found in onCreate stay valid for the next pack.
			if (buy_hints_dialog.isShowing())
				buy_hints_dialog.hide();
			
			SoundManager s = new SoundManager(ShoppingActivity.this);
			s.set(5);
			animator.start(ShoppingActivity.this, 1);
			
			// With the pack cleared, a confirm without a new dialog adds and subtracts nothing.
			PRICE = 0;
			HINTS = 0;
			
			display_figs();
					
		}
		
	}
	
	class CancelPurchaseListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			
			SoundManager s = new SoundManager(ShoppingActivity.this);
			s.set(8);

			if (buy_hints_dialog.isShowing())
				buy_hints_dialog.hide();
		}
		
	}

	private void display_figs() {

		String money = Integer.toString(data.getInt("MONEY", 0));

		String hints = Integer.toString(data.getInt("HINTS", 0));

		money_vw.setText("$ " + money);
		hints_vw.setText(hints);

	}

	/**
	 * Stores the pack for the confirm listener and fills the shared dialog for it before showing
	 * it.
	 */
	private void show_purchase_dialog(int num_hints, int price) {

		SoundManager sound = new SoundManager(ShoppingActivity.this);
		sound.set(8);
		
		int money_figs = data.getInt("MONEY", 0);

		PRICE = price;
		HINTS = num_hints;

		price_vw.setText("$" + Integer.toString(price));
		hints_no_vw.setText("\u00D7" + Integer.toString(num_hints));

		// With too little money the buy button is disabled and hidden, so only back remains; MONEY
		// 20 with the 45 pack shows the not-enough text.
		if (money_figs >= price) {

			buy_hints_btn.setEnabled(true);
			buy_hints_btn.setVisibility(Button.VISIBLE);
			buy_hints_btn.setText("BUY PACK");
			popup_message_vw.setText("You want to purchase this pack for?");

		} else {

			buy_hints_btn.setEnabled(false);
			buy_hints_btn.setVisibility(Button.INVISIBLE);
			buy_hints_btn.setText("");
			popup_message_vw.setText("You don't have enough money.");

		}

		buy_hints_dialog.show();

	}
	
	public boolean soundOn() {

		// A missing setting counts as sound on.
		return data.getBoolean("SOUND_ON", true);
	
	}
	
	public void turnSoundOn() {
		
		// The sound_on flag keeps repeated resumes from starting a second SoundManager.
		if (soundOn() && !sound_on) {
			
			sound_manager = new SoundManager(this);
			sound_manager.set(14);
			sound_on = true;
			
		}
	}
	
	public void turnSoundOff() {
		
		// Only stops sound that turnSoundOn started; a pause with no sound started does nothing.
		if (sound_manager != null && sound_on) {
			
			sound_manager.turnSoundOff();
			sound_on = false;
			
		} 
	}

}
