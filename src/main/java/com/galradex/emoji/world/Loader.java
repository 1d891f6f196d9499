/*
 * Runs a countdown bar that shrinks an image's width from max_width to zero in 125 equal steps,
 * one step every delay milliseconds, and shows the remaining share of the width as a whole-number
 * percentage in a text view. start() schedules one ProgressTicker on a Handler, and each tick
 * reschedules itself through start() until paused, stopped or out of steps. When the count reaches
 * zero, start() calls the game's play_wrong() instead of scheduling another tick.
 */
package com.galradex.emoji.world;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class Loader
{
 private float width, max_width;
 /**
  * number counts the remaining steps, from 125 down to 0.
  */
 private int number, delay, percentage;
 private boolean finished, paused;
 private ImageView image_view;
 private ViewGroup.LayoutParams params;
 private GameActivity game;
 private TextView percentage_vw;

 public Loader(ImageView image_view, TextView percentage_vw, float max_width, int delay)
 {
  game = GameActivity.instance();

  this.percentage_vw = percentage_vw;
  this.image_view = image_view;
  this.params = image_view.getLayoutParams();

  this.max_width = max_width;
  this.width = this.max_width;
  params.width = (int) this.width;

  this.image_view.setLayoutParams(this.params);

  this.number = 125;
  this.paused = false;
  this.finished = false;

  display_percentage();

  this.delay = delay;
 }

 public void start()
 {
  try
  {
   if (!paused)
   {
    if (number > 0)
    {
     // Each call schedules just one tick, and the tick calls start() again to keep the chain
     // going.
     if (!finished)
      new Handler().postDelayed(new ProgressTicker(), delay);
    }
    else
    {
     game.play_wrong();
     display_percentage();
    }
   }
  }
  catch (Exception err)
  {
  }
 }

 /**
  * Restores the step count and width but does not resize the image or restart the ticker.
  */
 public void reset()
 {
  this.number = 125;
  this.width = max_width;

  display_percentage();
 
  this.finished = false;
 }

 private void display_percentage()
 {
  // Example: max_width 250 gives a step of 2 px, so after 25 ticks width is 200 and this shows 80.
  percentage = (int) ((width / max_width) * 100);

  percentage_vw.setText(Integer.toString(percentage));
 } 

 public boolean finished()
 {
  return finished;
 }

 public int number()
 {
  return number;
 }

 public void stop()
 {
  finished = true;

  display_percentage();
 }

 public int points()
 {
  // Same width ratio as the displayed percentage, recomputed from the current width.
  return (int) ((width / max_width) * 100);
 }

 public void pause()
 {
  paused = true;
 }

 /**
  * Clears the pause only if one was set; passing true restarts ticking at once.
  */
 public void resume(boolean b)
 {
  if (paused)
  {
   paused = false;

   if (b)
    start();
  }
 }

 class ProgressTicker implements Runnable
 {
  public void run()
  {
   // A tick that was already posted when pause() was called still shrinks the bar once, then stops
   // rescheduling because paused is set.
   if (!finished)
   {
    number--;
    width -= (max_width / 125);
    params.width = (int) width;

    // Repeated float subtraction can leave a small remainder, so the last step forces the width to
    // exactly zero.
    if (number == 0)
     params.width = 0;

    image_view.setLayoutParams(params);

    if (!paused)
    {
     if (!finished)
      start();
    }
   }

   display_percentage();
  }
 }

}
