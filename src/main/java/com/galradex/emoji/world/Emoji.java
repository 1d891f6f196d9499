/*
 * Drives a short animation on one ImageView through Handler callbacks that re-post themselves:
 * rotate() turns it 15 degrees every 15 ms, and animate() rocks it between 30 and -30 degrees
 * every 250 ms. The constructor starts a 3-second timer that sets the shared stopped flag. After
 * that, each loop resets the rotation to 0, and the rocking loop calls the game's CountDown.
 */
package com.galradex.emoji.world;

import android.os.Handler;
import android.widget.ImageView;

public class Emoji {
	private ImageView view;
	private int angle;
	private GameActivity game;
	private boolean stopped;
	
	public Emoji(ImageView view) {
		game = GameActivity.instance();
		stopped = false;
		this.view = view;
		angle = 0;
		delay_stop();
	}	
	
	public void rotate() {
		try {
			if (!stopped) {
				Handler rotate_handler = new Handler();
				// Each Handler binds to the calling thread's Looper, so these methods need a
				// thread that has one; any exception is swallowed.
				rotate_handler.postDelayed(new RotateRunnable(),15);
			}
			else {
				angle = 0;
				view.setRotation(angle);
			}
		}
		catch (Exception e) {
		}
	}
	
	public void animate() {
		try {
			if (!stopped) {
				Handler animate_handler = new Handler();
				animate_handler.postDelayed(new AnimateRunnable(),250);
			}
			else {
				angle = 0;
				view.setRotation(angle);
				game.CountDown();
			}
		}
		catch (Exception e){
		}
	}

	private void delay_stop() {
		try {
			Handler stop_handler = new Handler();
			stop_handler.postDelayed(new StopRunnable(),3000);
		}
		catch (Exception e) {
		}
	}

	class RotateRunnable implements Runnable {
		@Override
		public void run() {
			angle += 15;
			view.setRotation(angle);
			rotate();
		}
	}
	
	class AnimateRunnable implements Runnable {
		@Override
		public void run() {
			if (angle == 0) {
				angle = 30;
			}
			else if (angle == 30) {
				angle = -30;
			}
			else if (angle == -30) {
				angle = 30;
			}
			view.setRotation(angle);
			animate();
		}
	}

	class StopRunnable implements Runnable {
		@Override
		public void run() {
			view.setRotation(0);
			stopped = true;
		}
	}
}
