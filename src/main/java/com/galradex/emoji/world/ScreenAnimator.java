/*
 * Draws a burst of copies of one square bitmap, moving the pattern up 5 px and shrinking the
 * bitmap 2 px on each frame until a delay runs out. start or start_anim loads and scales the
 * bitmap, clears pending handler tasks, clears stopped and calls draw. draw posts FrameRedrawTask,
 * which invalidates the view and calls draw again, so onDraw runs about every 25 ms. delay_reset
 * posts AnimationResetTask, which sets stopped and ends the chain. All shared fields are read and
 * written on the UI thread through the handler.
 */
package com.galradex.emoji.world;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Core Screen Animation
 */
public class ScreenAnimator extends View {
	
	private Paint paint = new Paint();
	private Bitmap emoji;
	/**
	 * While true, onDraw draws nothing and draw() ends the frame chain instead of posting again;
	 * it starts true, so nothing shows before a start call.
	 */
	private boolean stopped = true;
	private float x = 0;
	private float y = 0;
	/**
	 * Side in pixels of the current square bitmap; each frame lowers it by 2 until it is 10 or
	 * less.
	 */
	private int emoji_w;
	/**
	 * Pattern selector read by onDraw: 0, 1, or 2 and 3 together; any other value draws nothing.
	 */
	private int type;
	private int width = 500;
	private int height = 600;
	private Context context;
	/**
	 * Milliseconds from a start until AnimationResetTask stops the frames; start_anim replaces it,
	 * and start reuses the last value.
	 */
	private int delay = 1500;
	private Handler handler = new Handler();
	
	public ScreenAnimator(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
	}
	
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		
		width = w;
		height = h;
		// Centres a 100 px box; a width of 500 gives x 200.
		x = (width - 100) / 2;
		y = (height - 100) / 2;
		
		super.onSizeChanged(w, h, ow, oh);
		
	}
	
	protected void onDraw(Canvas canvas) {
				
		if (!stopped) {
			
			
			// Type 0 draws 13 copies on the two diagonals through (x, y), at offsets 50, 90 and
			// 130. The offsets are fixed, so the copies spread apart as the bitmap shrinks.
			if (type == 0) {
				canvas.drawBitmap(emoji, x - 130, y - 130, paint);
				canvas.drawBitmap(emoji, x - 90, y - 90, paint);
				canvas.drawBitmap(emoji, x - 50, y - 50, paint);
				
				canvas.drawBitmap(emoji, x + 50 , y - 50, paint);
				canvas.drawBitmap(emoji, x + 90, y - 90, paint);
				canvas.drawBitmap(emoji, x + 130, y - 130, paint);
							
				canvas.drawBitmap(emoji, x, y, paint);
				
				canvas.drawBitmap(emoji, x - 130, y + 130, paint);
				canvas.drawBitmap(emoji, x - 90, y + 90, paint);
				canvas.drawBitmap(emoji, x - 50, y + 50, paint);
				
				canvas.drawBitmap(emoji, x + 50 , y + 50, paint);
				canvas.drawBitmap(emoji, x + 90, y + 90, paint);
				canvas.drawBitmap(emoji, x + 130, y + 130, paint);
			}
			
			// Type 1 draws the same X plus a vertical and a horizontal line through the centre, 25
			// copies in all.
			if (type == 1) {
				
				canvas.drawBitmap(emoji, x - 130, y - 130, paint);
				canvas.drawBitmap(emoji, x - 90, y - 90, paint);
				canvas.drawBitmap(emoji, x - 50, y - 50, paint);
				
				canvas.drawBitmap(emoji, x + 50 , y - 50, paint);
				canvas.drawBitmap(emoji, x + 90, y - 90, paint);
				canvas.drawBitmap(emoji, x + 130, y - 130, paint);
				
				canvas.drawBitmap(emoji, x, y - 50, paint);
				canvas.drawBitmap(emoji, x, y - 90, paint);
				canvas.drawBitmap(emoji, x, y - 130, paint);
				
				canvas.drawBitmap(emoji, x - 50, y, paint);
				canvas.drawBitmap(emoji, x - 90, y, paint);
				canvas.drawBitmap(emoji, x - 130, y, paint);
				
				canvas.drawBitmap(emoji, x, y, paint);
				
				canvas.drawBitmap(emoji, x + 50, y, paint);
				canvas.drawBitmap(emoji, x + 90, y, paint);
				canvas.drawBitmap(emoji, x + 130, y, paint);
				
				canvas.drawBitmap(emoji, x, y + 50, paint);
				canvas.drawBitmap(emoji, x, y + 90, paint);
				canvas.drawBitmap(emoji, x, y + 130, paint);
				
				canvas.drawBitmap(emoji, x - 130, y + 130, paint);
				canvas.drawBitmap(emoji, x - 90, y + 90, paint);
				canvas.drawBitmap(emoji, x - 50, y + 50, paint);
				
				canvas.drawBitmap(emoji, x + 50 , y + 50, paint);
				canvas.drawBitmap(emoji, x + 90, y + 90, paint);
				canvas.drawBitmap(emoji, x + 130, y + 130, paint);
			}
			
			// Types 2 and 3 draw 7 copies: the four corners at ±130, the centre, and the points
			// 130 above and below it.
			if (type == 2 || type == 3) {
				canvas.drawBitmap(emoji, x - 130, y - 130, paint);
				canvas.drawBitmap(emoji, x + 130, y - 130, paint);
				
				canvas.drawBitmap(emoji, x, y - 130, paint);
				
				canvas.drawBitmap(emoji, x, y, paint);
				
				canvas.drawBitmap(emoji, x, y + 130, paint);
				
				canvas.drawBitmap(emoji, x - 130, y + 130, paint);
				canvas.drawBitmap(emoji, x + 130, y + 130, paint);
			}
			
			// The whole pattern rises 5 px per frame until the next start or touch sets y again.
			y-=5;
			
			// The guard keeps the size above zero: from 120 it falls by 2 to 10 after 55 frames,
			// and from 83 it ends at 9.
			if (emoji_w > 10) {
				emoji_w-=2;
			}
			
			try {
				
				// Rescales the already shrunken bitmap, not the decoded resource; if scaling
				// throws, the previous bitmap stays in use.
				emoji = Bitmap.createScaledBitmap(emoji, this.emoji_w, this.emoji_w, true);
				
			} catch (Exception ex) {
				
			}
		}

		super.onDraw(canvas);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		
		// A touch moves the pattern origin, so the next frame is drawn around the touch point.
		this.x = me.getX();
		this.y = me.getY();
				
		return super.onTouchEvent(me);
	}
	
	/**
	 * Plays the star burst with a bitmap one sixth of the view width: a width of 720 gives 120 px
	 * and x 300. type is not set here, so the pattern is the one the last start chose, or 0 if
	 * start was never called.
	 */
	public void start_anim(int del) {
		
		delay = del;
		
		
		//Setting Emoji Resource and Altering size Based on Screen size
		emoji_w = width / 6;
		emoji = BitmapFactory.decodeResource(getResources(), R.drawable.emoji_star);
		emoji = Bitmap.createScaledBitmap(emoji, this.emoji_w, this.emoji_w, true);
		
		//Initial Position
		x = (width - this.emoji_w) / 2;
		y =  (height - this.emoji_w) / 2;
		
		// A new start drops the earlier one's pending frame and reset.
		handler.removeCallbacksAndMessages(null);
		stopped = false;
		
		//Start New Animation Sequence
		draw();
		
		//Delay Clearance of Screen
		delay_reset();
	
	}
	
	/**
	 * Uses a fixed 120 px bitmap chosen by t; for a t outside 0 to 3 no resource is loaded and the
	 * earlier bitmap is rescaled. A decode or scale exception is dropped and the animation still
	 * starts.
	 */
	public void start(Context con, int t) {
		
		emoji_w = 120;
		this.type = t;
		
		try {
			
			if (type == 0)
				emoji = BitmapFactory.decodeResource(getResources(), R.drawable.emoji_heartbroken);
			
			if (type == 1)
				emoji = BitmapFactory.decodeResource(getResources(), R.drawable.emoji_star);
			
			if (type == 2)
				emoji = BitmapFactory.decodeResource(getResources(), R.drawable.emoji_37);
			
			if (type == 3)
				emoji = BitmapFactory.decodeResource(getResources(), R.drawable.emoji_36);
			
			emoji = Bitmap.createScaledBitmap(emoji, this.emoji_w, this.emoji_w, true);
			
		} catch (Exception ex) {
			
		}
			
		handler.removeCallbacksAndMessages(null);
		stopped = false;
		
		context = con;
		
		draw();
		delay_reset();
		
	}
	
	public void draw() {
		
		try {
			
			if (!stopped) {
				
				// The handler is bound to the UI thread's Looper, where the view was made. Each
				// tick posts the next about every 25 ms until stopped, so 1500 ms gives roughly
				// 60 frames and a 300 px rise.
				handler.postDelayed(new FrameRedrawTask(), 25);
				
			} else {
				// Reached by the first frame after the reset: one last invalidate draws the empty
				// view, and no further frame is posted.
				invalidate();
			}
			
		} catch (Exception ex) {
			
		}
		
	}
	
	/**
	 * Only one reset is pending at a time, because each start clears the handler before calling
	 * this.
	 */
	private void delay_reset() {
		
		try {
			
			handler.postDelayed(new AnimationResetTask(), delay);
			
		} catch (Exception ex) {
			
		}
	}
	
	
	class FrameRedrawTask implements Runnable {

		@Override
		public void run() {

			invalidate();
			draw();

		}

	}
	
	class AnimationResetTask implements Runnable {

		@Override
		public void run() {

			// The pending frame task sees stopped on its next run and ends the chain; x and y
			// return to the same centre that onSizeChanged uses.
			stopped = true;
			x = (width - 100) / 2;
			y = (height - 100) / 2;
			
		}

	}
	
}
