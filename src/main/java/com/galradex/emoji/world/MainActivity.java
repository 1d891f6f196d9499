/*
 * Main menu screen that picks a small, medium or large layout from the screen width stored in
 * shared preferences and shows the stored money, hints and sound setting. On the first launch it
 * shows a non-cancelable loader dialog and, after a short delay, measures the main view and stores
 * its size for later launches. Buttons open other activities or menu, exit, share and rate
 * dialogs, and each click first plays through a new SoundManager. The no_dialog flag, shared by
 * the back key and the dialog listeners, decides whether a back press shows or hides the exit
 * dialog. Sound starts in onResume and stops in onPause whenever the stored SOUND_ON setting
 * allows it.
 */
package com.galradex.emoji.world;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainActivity extends Activity
{
 private LevelManager level_manager;
 private SoundManager sound_manager;
 /**
  * True while no dialog is treated as open; onBackPressed and the dialog listeners flip it.
  */
 private boolean no_dialog;
 private int screen_width, screen_height;
 private TextView money_vw, hints_vw, help_icon;
 private Button play_btn, watch_video_btn, shop_btn, help_btn, exit_btn, share_btn, rate_btn, yes_btn, no_btn;
 private RadioButton sound_on_radio_btn, sound_off_radio_btn;
 private RelativeLayout menu_btn;
 private SharedPreferences data;
 private SharedPreferences.Editor editor;
 /**
  * Set in onStart so other code can reach the running activity through getInstance().
  */
 private static MainActivity instance;
 /**
  * initialized limits the screen measurement to the first onResume; sound_on records whether
  * sound_manager is currently playing.
  */
 private boolean initialized, sound_on;
 private Dialog exit_dialog, load_game_dialog, menu_dialog;

 protected void onCreate(Bundle savedInstanceState)
 {
 ADRTLogCatReader.onContext(this,"com.aide.ui");
 super.onCreate(savedInstanceState);

  int layout_id;
  // Every stored value (screen size, MONEY, HINTS, SOUND_ON) lives in this one file.
  data = getSharedPreferences("emoji_world_data", Context.MODE_PRIVATE);
  editor = data.edit();

  // Until a measurement has been stored these defaults apply, so the first launch always uses the
  // small layout.
  screen_width = data.getInt("screen_width", 240);
  screen_height = data.getInt("screen_height", 320);

  // Example: a stored width of 600 is at least 540 and below 700, so the medium layout is used.
  if (screen_width < 540)
   layout_id = R.layout.main_small;
  else if (screen_width < 700)
   layout_id = R.layout.main_medium;
  else
   layout_id = R.layout.main_large;

  setContentView(layout_id);

  play_btn = (Button) findViewById(R.id.play_btn);
  watch_video_btn = (Button) findViewById(R.id.watch_video_btn);
  shop_btn = (Button) findViewById(R.id.shop_btn);
  help_btn = (Button) findViewById(R.id.help_btn);
  menu_btn = (RelativeLayout) findViewById(R.id.menu_button);
  money_vw = (TextView) findViewById(R.id.money_vw);
  hints_vw = (TextView) findViewById(R.id.hints_vw);
  help_icon = (TextView) findViewById(R.id.help_icon);
  sound_on_radio_btn = (RadioButton) findViewById(R.id.sound_on_radio_btn);
  sound_off_radio_btn = (RadioButton) findViewById(R.id.sound_off_radio_btn);

  help_icon.setText("?");

  play_btn.setOnClickListener(new PlayClickListener());
  watch_video_btn.setOnClickListener(new WatchVideoClickListener());
  shop_btn.setOnClickListener(new ShopClickListener());
  help_btn.setOnClickListener(new HelpClickListener());
  sound_on_radio_btn.setOnClickListener(new SoundOnClickListener());
  sound_off_radio_btn.setOnClickListener(new SoundOffClickListener());
  menu_btn.setOnClickListener(new MenuClickListener());

  level_manager = new LevelManager(data);
  level_manager.initialize();

  initialized = false;
  // Starting false lets the first onResume create the sound manager through turnSoundOn().
  sound_on = false;

  no_dialog = true;
  menu_dialog = new Dialog(this);
  menu_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  menu_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
  menu_dialog.setContentView(R.layout.menu_popup_screen);

  exit_btn = (Button) menu_dialog.findViewById(R.id.exit_button);
  share_btn = (Button) menu_dialog.findViewById(R.id.share_button);
  rate_btn = (Button) menu_dialog.findViewById(R.id.rate_button);

  share_btn.setOnClickListener(new ShareClickListener());
  rate_btn.setOnClickListener(new RateClickListener());
  exit_btn.setOnClickListener(new ExitMenuClickListener());

  exit_dialog = new Dialog(this);
  exit_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  exit_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
  exit_dialog.setContentView(R.layout.exit_popup_screen);
 
  yes_btn = (Button) exit_dialog.findViewById(R.id.yes_button);
  no_btn = (Button) exit_dialog.findViewById(R.id.no_button);

  yes_btn.setOnClickListener(new ConfirmExitClickListener());
  no_btn.setOnClickListener(new CancelExitClickListener());

  load_game_dialog = new Dialog(this);
  load_game_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  load_game_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
  // The loader cannot be dismissed by the user; only show_loader(false) closes it.
  load_game_dialog.setCancelable(false);
  load_game_dialog.setCanceledOnTouchOutside(false);
  load_game_dialog.setContentView(R.layout.loader_popup_screen);
 }
 
 protected void onStart()
 {
  super.onStart();
  instance = this;
 }

 protected void onResume()
 {
  super.onResume();

  LinearLayout main_screen_view;
  boolean width_got;

  if (!initialized)
  {
   initialized = true;

   main_screen_view = (LinearLayout) findViewById(R.id.main_screen_view);
 
   width_got = data.getBoolean("width_got", false);

   // width_got is stored as true once a measurement is saved, so later launches skip this step.
   if (!width_got)
   {
    show_loader(true);
    // The delay lets the layout pass finish first, because a view reports a width of zero before
    // it has been laid out.
    new Handler().postDelayed(new ScreenSizeRunnable(main_screen_view), 500);
   }
  }

  // Paired with turnSoundOff() in onPause, so sound plays only while this screen is in front.
  turnSoundOn();
  display_figs();
 }

 protected void onPause()
 {
  super.onPause();

  turnSoundOff();
 }

 /**
  * Back opens the exit dialog when nothing is open; otherwise it hides the exit dialog and marks
  * no dialog open.
  */
 public void onBackPressed()
 {
  if (no_dialog)
  {
   exit_dialog.show();

   no_dialog = false;
  }
  else
  {
   exit_dialog.hide();

   no_dialog = true;
  }
 }

 public static MainActivity getInstance()
 {
  return instance;
 }

 /**
  * Reads the stored value again, so it returns the measured size once ScreenSizeRunnable has saved
  * it.
  */
 public int getWidth()
 {
  screen_width = data.getInt("screen_width", 240);

  return screen_width;
 }

 public int getHeight()
 {
  screen_height = data.getInt("screen_height", 320);

  return screen_height;
 }

 private void display_figs()
 {
  String money = Integer.toString(data.getInt("MONEY", 0));
  String hints = Integer.toString(data.getInt("HINTS", 0));

  money_vw.setText("$ " + money);
  hints_vw.setText(hints);

  // Each radio button is checked only when its state differs from the stored setting.
  if ((soundOn()) && (!sound_on_radio_btn.isChecked()))
  {
   sound_on_radio_btn.setChecked(true);
  }

  if ((!soundOn()) && (!sound_off_radio_btn.isChecked()))
  {
   sound_off_radio_btn.setChecked(true);
  }
 }

 private void show_loader(boolean b)
 {
  ImageView loader_vw;
  ViewGroup.LayoutParams params;

  loader_vw = (ImageView) load_game_dialog.findViewById(R.id.loader_vw);
  params = loader_vw.getLayoutParams();
  // The loader image is reset to full width each time before the dialog is shown or hidden.
  params.width = ViewGroup.LayoutParams.MATCH_PARENT;
  
  loader_vw.setLayoutParams(params);  

  if (b)
  {
   load_game_dialog.show();
  }
  else
  {
   if (load_game_dialog.isShowing())
    load_game_dialog.hide();
  }
 }

 public boolean soundOn()
 {
  // Sound counts as on when the setting has never been stored.
  return data.getBoolean("SOUND_ON", true);
 }

 public void turnSoundOn()
 {
  // The sound_on guard stops a second SoundManager from being created while one is already
  // playing.
  if ((soundOn()) && (!sound_on))
  {
   sound_manager = new SoundManager(this);
   sound_manager.set(10);

   sound_on = true;
  }
 }

 public void turnSoundOff()
 {
  // sound_manager stays null until sound has been turned on at least once.
  if (sound_manager != null)
  {
   if (sound_on)
   {
    sound_manager.turnSoundOff();

    sound_on = false;
   }
  }
 }

 class ScreenSizeRunnable implements Runnable
 {
  LinearLayout main_screen_view;

  ScreenSizeRunnable(LinearLayout main_screen_view)
  {
   this.main_screen_view = main_screen_view;   
  }

  public void run()
  {
   screen_width = main_screen_view.getWidth();
   screen_height = main_screen_view.getHeight();

   editor.putInt("screen_width", screen_width);
   editor.putInt("screen_height", screen_height);
   editor.putBoolean("width_got", true);
   // commit() writes the values synchronously before the loader closes and the figures are
   // redrawn.
   editor.commit();

   show_loader(false);
   display_figs();
  }
 }

 class PlayClickListener implements View.OnClickListener
 {
  public void onClick(View v)
  {
   // Each button click builds its own SoundManager and calls set(8) before acting.
   new SoundManager(MainActivity.this).set(8);

   Intent m = new Intent(MainActivity.this, LevelSelectorActivity.class);
   MainActivity.this.startActivity(m);
  }
 }

 class WatchVideoClickListener implements View.OnClickListener
 {
  public void onClick(View v)
  {
   new SoundManager(MainActivity.this).set(8);

   Intent m = new Intent(MainActivity.this, WatchVideoActivity.class);
   MainActivity.this.startActivity(m);
  }
 }

 class ShopClickListener implements View.OnClickListener
 {
  public void onClick(View v)
  {
   new SoundManager(MainActivity.this).set(8);

   Intent m = new Intent(MainActivity.this, ShoppingActivity.class);
   MainActivity.this.startActivity(m);
  }
 }

 class HelpClickListener implements View.OnClickListener
 {
  public void onClick(View v)
  {
   new SoundManager(MainActivity.this).set(8);

   Intent m = new Intent(MainActivity.this, HelpActivity.class);
   MainActivity.this.startActivity(m);
  }
 }

 class SoundOnClickListener implements View.OnClickListener
 {
  public void onClick(View v)
  {
   if (!soundOn())
   {
    editor.putBoolean("SOUND_ON", true);
    editor.commit();

    turnSoundOn();
   }
   else
   {
    // Tapping "on" while sound is already on hands off to the off button, whose listener stores
    // false and stops the sound.
    sound_off_radio_btn.performClick();    
   }
  }
 }

 class SoundOffClickListener implements View.OnClickListener
 {
  public void onClick(View v)
  {
   if (soundOn())
   {
    editor.putBoolean("SOUND_ON", false);
    editor.commit();

    turnSoundOff();
   }
   else
   {
    // Tapping "off" while sound is already off hands off to the on button, whose listener stores
    // true and starts the sound.
    sound_on_radio_btn.performClick();    
   }
  }
 }

 class MenuClickListener implements View.OnClickListener
 {
  public void onClick(View v)
  {
   new SoundManager(MainActivity.this).set(8);

   menu_dialog.show();
   // Marks a dialog as open so the next back press takes the hide branch of onBackPressed.
   no_dialog = false;
  }
 }

 class ShareClickListener implements View.OnClickListener 
 { 
  public void onClick(View v) 
  { 
   String message = "";
 
   new SoundManager(MainActivity.this).set(8);

   if (menu_dialog.isShowing())      
   {
    menu_dialog.hide();
   }

   no_dialog = true;

   String intent_message = "EMOJI WORLD"; 

   // The shared text is the game title followed by a store page address built from this app's
   // package name.
   message = "\nDOWNLOAD GAME HERE: " + "https://play.google.com/store/apps/details?id=" + getPackageName();

   intent_message = intent_message + message;

   Intent intent = new Intent();

   intent.setAction(Intent.ACTION_SEND); 
   intent.putExtra(Intent.EXTRA_SUBJECT, "EMOJI WORLD | TELL FRIENDS");
   intent.putExtra(Intent.EXTRA_TEXT, intent_message); 
   intent.setType("text/plain");

   Intent share = Intent.createChooser(intent, "EMOJI WORLD | TELL FRIENDS");
   MainActivity.this.startActivity(share);
  } 
 }

 class RateClickListener implements View.OnClickListener 
 { 
  public void onClick(View v) 
  { 
   new SoundManager(MainActivity.this).set(8);

   if (menu_dialog.isShowing())      
   {
    menu_dialog.hide();
   }

   no_dialog = true;

   Uri intent_url;
   Intent intent;

   intent_url = Uri.parse("market://details?id=" + getPackageName());
   intent = new Intent(Intent.ACTION_VIEW, intent_url);
   // The flags open the store page in a separate task that does not stay in this app's history.
   intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

   try
   {
    MainActivity.this.startActivity(intent);
   }
   catch (ActivityNotFoundException e)
   {
    MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
   }
  } 
 }

 class ExitMenuClickListener implements View.OnClickListener
 {
  public void onClick(View v)
  {
   new SoundManager(MainActivity.this).set(8);

   if (menu_dialog.isShowing())
   {
    menu_dialog.hide();
   }

   no_dialog = true;
 
   // Closing the menu here is followed straight away by the exit confirmation dialog.
   exit_dialog.show();
  }
 }

 class ConfirmExitClickListener implements View.OnClickListener
 {
  public void onClick(View v)
  {
   new SoundManager(MainActivity.this).set(8);
   if (exit_dialog.isShowing())
   {
    exit_dialog.hide();
   }

   // Confirming ends this activity.
   MainActivity.this.finish();
  }
 }

 class CancelExitClickListener implements View.OnClickListener
 {
  public void onClick(View v)
  {
   new SoundManager(MainActivity.this).set(8);

   if (exit_dialog.isShowing())
   {
    exit_dialog.hide();
   }

   // Cancelling the exit leaves the menu screen in place and marks no dialog open again.
   no_dialog = true;
  }
 }

}
