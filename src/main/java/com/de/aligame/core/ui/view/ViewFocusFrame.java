/*
 * Draws a pulsing highlight frame around a target rectangle or view. The frame is built from four
 * stretched edge bitmaps plus two translucent white bars. setFocusRect with a Rect or with
 * coordinates starts a slide from the current drawRect to desRect over animTimeTotal milliseconds.
 * setFocusRect with a View instead defers measuring the view to the next visible draw. onDraw
 * advances the expand-from-middle or slide animation from wall-clock time, pulses the shared paint
 * alpha, and invalidates again while an animation runs. Nothing is drawn until
 * setFocusVisible(true), which can also be delayed through mhandler.
 */
package com.de.aligame.core.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.de.aligame.core.ui.utils.ResouceUtils;

import java.util.Date;

public class ViewFocusFrame extends View {
	private static final String TAG = "ViewFocusFrame";
	public static final int DEFAULT_DELAYED_TIME = 1000;
	/**
	 * Message codes for mhandler, sent by the delayed setFocusVisible.
	 */
	private static final int SHOWFOCUS = 0;
	private static final int HIDEFOCUS = 1;

	
	private View mTargetView;
	/**
	 * Holds the target view's window bounds before they go to setFocusRect(Rect).
	 */
	private Rect viewRect;

	public interface OnSetFocuseLister {
		void onFocuseChanage(int l, int r, int t, int b);

		void onFocuseChanage(View v);
	}

	public ViewFocusFrame(Context context) {
		this(context, null);
	}

	public ViewFocusFrame(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewFocusFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeFocusFrame(context);
	}

	/**
	 * Loads the default edge bitmaps by drawable name and sizes the initial rects.
	 */
	private void initializeFocusFrame(Context context) {
		image_t = BitmapFactory.decodeResource(getResources(),
				ResouceUtils.getDrawableId(context, "ali_de_bd_focus_up"));
		image_b = BitmapFactory.decodeResource(getResources(),
				ResouceUtils.getDrawableId(context, "ali_de_bd_focus_down"));
		image_l = BitmapFactory.decodeResource(getResources(),
				ResouceUtils.getDrawableId(context, "ali_de_bd_focus_left"));
		image_r = BitmapFactory.decodeResource(getResources(),
				ResouceUtils.getDrawableId(context, "ali_de_bd_focus_right"));

		setScreenRect();
	}

	/**
	 * Replaces the edge bitmaps from resource ids; the change appears on the next draw.
	 */
	public void setViewFocusBitmap(Resources res, int img_t, int img_b,
			int img_l, int img_r) {
		image_t = BitmapFactory.decodeResource(res, img_t);
		image_b = BitmapFactory.decodeResource(res, img_b);
		image_l = BitmapFactory.decodeResource(res, img_l);
		image_r = BitmapFactory.decodeResource(res, img_r);
	}

	private Bitmap image_t;
	private Bitmap image_b;
	private Bitmap image_l;
	private Bitmap image_r;
	Bitmap image_m;

	/**
	 * Static, so the setScreenRect call in every constructor writes values that all instances
	 * share; with DIV_W at 1 they become 38 and 18.
	 */
	private static int outRectLength = 13;
	private static int inRectLength = 12;
	/**
	 * drawRect is the frame currently drawn, srcRect is where a slide starts, and desRect is the
	 * target.
	 */
	private Rect drawRect = new Rect();
	private Rect srcRect = new Rect();
	private Rect desRect;
	private Rect tempsRect = new Rect();
	private Rect tempLeftRect = new Rect();

	private Rect tempdRect = new Rect();
	private Rect tempMiddRect = new Rect();

	private int screen_width = 1920;
	private int screen_height = 1080;
	private int[] location = new int[2];

	private boolean isSetView;
	/**
	 * vPaint and mAlpha are static, so every instance shares the pulse phase and paint alpha.
	 */
	private static Paint vPaint = new Paint();
	private static int mAlpha = 50;
	private final static int MinAlpha = 50;

	/**
	 * Starts both rects inRectLength beyond each screen edge. With DIV_W at 1 that gives (-18,
	 * -18, 1938, 1098).
	 */
	private void setScreenRect() {
		outRectLength = (int) (38 * DIV_W);
		inRectLength = (int) (18 * DIV_W);

		desRect = new Rect(-inRectLength, -inRectLength, screen_width
				+ inRectLength, screen_height + inRectLength);
		viewRect = new Rect(-inRectLength, -inRectLength, screen_width
				+ inRectLength, screen_height + inRectLength);

		invalidate();
	}

	public void reSetAnimation() {
		// Restarts the pulse at its minimum alpha, rising.
		mAlpha = 50;
		upAlpha = true;
	}

	private long animStart;
	private long timeTotal;
	/**
	 * Slide length in ms; enterTime (1200 ms) is the length of the expand-from-middle animation.
	 */
	private long animTimeTotal = 300;
	private long timePassed = 0;

	private boolean isAnimOn = true;
	private boolean isAnimPlaying = false;
	private boolean isVisablEnable = false;
    
	private float DIV_W = 1f;
	private float DIV_H = 1f;
	private int hOffset = 0;
	private int wOffset = 0;
	private Paint MiddlePaint = new Paint();
	private int middleHeight = 0;
	private int upheight = 0;
	private int downheight = 0;
	private int middle_x = 0;

	private boolean drawFromMiddle = true;

	private int width;

	/**
	 * Peak alpha of the pulse. updateAlpha steps by 3 between MinAlpha and this value.
	 */
	private int AlphaTotalTime = 255;

	private boolean upAlpha = true;
    
	private int enterTime = 1200;

	/**
	 * Collapses drawRect to a zero-width line at the horizontal centre of desRect and restarts the
	 * clock so that drawFromMiddle() can widen it. For desRect (0,0,200,100), left and right are
	 * both 100. The collapse and clock restart happen whatever flag is passed.
	 */
	public void setDrawFromMiddle(boolean drawFromMiddle) {
		this.drawFromMiddle = drawFromMiddle;

		int left = desRect.left + (desRect.right - desRect.left) / 2;
		int right = desRect.right - (desRect.right - desRect.left) / 2;

		drawRect.set(left, desRect.top, right, desRect.bottom);
		timePassed = 0;
		animStart = new Date().getTime();
	}

	/**
	 * Widens drawRect about desRect's centre by width*pp on each side, where pp is elapsed time
	 * divided by enterTime. With width 200 and 300 ms elapsed, pp is 0.25, so left is 50 and right
	 * is 150. The full width is reached near pp 0.5, so the width-5 check usually ends the
	 * expansion and snaps to desRect.
	 */
	public void drawFromMiddle() {
		timePassed = new Date().getTime() - animStart;
		double pp = (double) timePassed / enterTime;

		if (pp >= 1) {
			drawFromMiddle = false;

			drawRect.set(desRect);
			srcRect.set(drawRect);

		} else {
			width = desRect.right - desRect.left;

			int left = (int) (desRect.left + ((float) width / 2 - (float) width
					* pp));

			int right = (int) (desRect.left + ((float) width / 2 + (float) width
					* pp));

			if (right - left > width - 5) {
				drawFromMiddle = false;

				drawRect.set(desRect);
				srcRect.set(drawRect);
			} else {
				drawRect.set(left, desRect.top, right, desRect.bottom);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The frame and all its bookkeeping run only while visible, so a pending view target also
		// waits until then.
		if (isVisablEnable) {
			// Resolving the view here means its laid-out position is known. isSetView keeps it
			// from being measured again until setFocusRect(View) is called.
			if (!isSetView && mTargetView != null) {
				mTargetView.getLocationInWindow(location);
				viewRect.set(location[0], location[1], location[0]
						+ mTargetView.getWidth(), location[1]
						+ mTargetView.getHeight());
				setFocusRect(viewRect);
				isSetView = true;
			}

			// Expansion takes priority over the slide. With animation off, a running slide snaps
			// straight to desRect.
			if (drawFromMiddle) {
				if (isAnimOn)
					drawFromMiddle();

			} else if (isAnimPlaying)
				if (isAnimOn) {
					updateRect();
				} else {
					drawRect.set(desRect);
					srcRect.set(drawRect);
					isAnimPlaying = false;

				}

			// Stops an expansion that has grown wider than the target and snaps it to desRect.
			if (drawFromMiddle
					&& drawRect.right - drawRect.left > desRect.right
							- desRect.left) {
				drawFromMiddle = false;
				isAnimPlaying = false;

				drawRect.set(desRect);
				srcRect.set(drawRect);
			}

			tempsRect.set(0, 0, 100, outRectLength + inRectLength);

			tempLeftRect.set(0, 0, 100, outRectLength + inRectLength);

			// up
			tempdRect.set(drawRect.left + 0, drawRect.top - outRectLength
					- hOffset + 8, drawRect.right + 0, drawRect.top
					+ inRectLength - hOffset + 8);
			// The top strip spans the frame width, from outRectLength above the top edge to
			// inRectLength below it, shifted down 8 px.
			canvas.drawBitmap(image_t, null, tempdRect, vPaint);
			// Kept so that the bottom strip can reuse it; with the default lengths it is 38 + 18 =
			// 56 px.
			upheight = tempdRect.bottom - tempdRect.top;

			// Middle up
			tempdRect.set(drawRect.left + 0, drawRect.top + inRectLength
					- hOffset - 30, drawRect.right + 0, drawRect.top
					+ inRectLength - hOffset - 10);
			canvas.drawBitmap(image_b, null, tempdRect, vPaint);

			tempMiddRect.set(drawRect.left + 0, drawRect.top + inRectLength
					- hOffset - 24, drawRect.right + 0, drawRect.top
					+ inRectLength - hOffset - 20);
			// The white bars use a fixed alpha of 185, separate from the pulsing vPaint.
			MiddlePaint.setColor(Color.WHITE);
			MiddlePaint.setAlpha(185);
			canvas.drawRect(tempMiddRect, MiddlePaint);

			// Side caps are 30 px wide and sit just outside the left and right edges.
			tempdRect.set(drawRect.left + 0 - 30, drawRect.top + inRectLength
					- wOffset - 50, drawRect.left + 0, drawRect.top
					+ inRectLength - hOffset);
			canvas.drawBitmap(image_l, null, tempdRect, vPaint);

			tempdRect.set(drawRect.right + 0, drawRect.top + inRectLength
					- wOffset - 50, drawRect.right + 30, drawRect.top
					+ inRectLength - hOffset);
			canvas.drawBitmap(image_r, null, tempdRect, vPaint);

			// down
			tempdRect.set(drawRect.left + 0, drawRect.bottom - inRectLength
					+ hOffset + 5, drawRect.right + 0, drawRect.bottom
					- inRectLength + hOffset + upheight - 10);
			// The bottom strip reuses image_t, with a height of upheight - 15 (41 px by default).
			canvas.drawBitmap(image_t, null, tempdRect, vPaint);

			// Middle down
			tempdRect.set(drawRect.left + 0, drawRect.bottom - inRectLength
					+ hOffset - 3, drawRect.right + 0, drawRect.bottom
					+ outRectLength + hOffset - 15);
			canvas.drawBitmap(image_b, null, tempdRect, vPaint);

			tempMiddRect.set(drawRect.left + 0, drawRect.bottom - inRectLength
					+ hOffset + 20, drawRect.right + 0, drawRect.bottom
					- inRectLength + hOffset + 24);
			canvas.drawRect(tempMiddRect, MiddlePaint);

			tempdRect.set(drawRect.left + 0 - 30, drawRect.bottom
					- inRectLength + hOffset + 10, drawRect.left + 0,
					drawRect.bottom - inRectLength + hOffset + 42);
			canvas.drawBitmap(image_l, null, tempdRect, vPaint);

			tempdRect.set(drawRect.right + 0, drawRect.bottom - inRectLength
					+ hOffset + 10, drawRect.right + 30, drawRect.bottom
					- inRectLength + hOffset + 42);
			canvas.drawBitmap(image_r, null, tempdRect, vPaint);

			// The pulse steps once per drawn frame, so its speed follows the frame rate rather
			// than a clock.
			updateAlpha();

			// Asks for another frame while an animation is running. computeScroll also requests a
			// redraw each time the framework calls it during drawing.
			if (drawFromMiddle) {
				invalidate();
			} else if (isAnimPlaying) {
				invalidate();
			}
			super.onDraw(canvas);
		}
	}

	/**
	 * Steps alpha by 3 in the current direction, clamps, and reverses at the bounds. Rising from
	 * 254 gives 257, which is over 255, so alpha is set to 255 and starts falling.
	 */
	private void updateAlpha() {
		if (upAlpha) {
			mAlpha = mAlpha + 3;
			if (mAlpha > AlphaTotalTime) {
				upAlpha = false;
				mAlpha = AlphaTotalTime;
			}
		} else {
			mAlpha = mAlpha - 3;
			if (mAlpha < MinAlpha) {
				upAlpha = true;
				mAlpha = MinAlpha;
			}
		}

		vPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		vPaint.setAlpha(mAlpha);
	}

	/**
	 * Moves each edge from srcRect toward desRect by its difference times pp, where pp is elapsed
	 * time divided by timeTotal. With source left 0, target left 100 and 150 ms of 300 elapsed, pp
	 * is 0.5 and left is 50. At pp 1 or more it snaps to desRect and stops.
	 */
	private void updateRect() {
		timePassed = new Date().getTime() - animStart;
		double pp = (double) timePassed / timeTotal;
		if (pp >= 1) {
			isAnimPlaying = false;
			drawRect.set(desRect);
			srcRect.set(drawRect);
		} else {
			width = desRect.right - desRect.left;
			int nl = (int) ((desRect.left - srcRect.left) * pp);
			int nt = (int) ((desRect.top - srcRect.top) * pp);
			int nr = (int) ((desRect.right - srcRect.right) * pp);
			int nb = (int) ((desRect.bottom - srcRect.bottom) * pp);
			drawRect.set(srcRect.left + nl, srcRect.top + nt, srcRect.right + nr,
					srcRect.bottom + nb);
		}
	}

	public void setFocusRect(Rect rect) {
		setFocusRect(rect.left, rect.top, rect.right, rect.bottom);
	}

	/**
	 * The slide starts from wherever drawRect is now, so a new target set mid-animation continues
	 * from the current frame. The target's top is moved down 5*DIV_H and its bottom up 9*DIV_H, so
	 * (10,20,110,120) becomes (10,25,110,111).
	 */
	public void setFocusRect(int left, int top, int right, int bottom) {
		srcRect.set(drawRect);
		desRect.set((int) (left + (0 * DIV_W)), (int) (top + (5 * DIV_H)),
				(int) (right - (0 * DIV_W)), (int) (bottom - (9 * DIV_H)));

		timeTotal = animTimeTotal;
		timePassed = 0;
		animStart = new Date().getTime();
		startFocus();
	}

	/**
	 * Only records the view. Its position is read in the next visible onDraw, which then calls
	 * setFocusRect(Rect).
	 */
	public void setFocusRect(View v) {
		isSetView = false;
		if (v != null)
			mTargetView = v;
		else
			mTargetView = null;
	}

	@Override
	public void computeScroll() {
		invalidate();
	}

	private void startFocus() {
		isAnimPlaying = true;
		invalidate();
	}

	public long getAnimTimeTotal() {
		return animTimeTotal;
	}

	public void setAnimTimeTotal(long time) {
		animTimeTotal = time;
	}

	public boolean isAnimOn() {
		return isAnimOn;
	}

	public void setAnimOn(boolean isAnimOn) {
		this.isAnimOn = isAnimOn;
	}

	public void setFocusVisible(boolean isVisible) {
		isVisablEnable = isVisible;
		invalidate();
	}
	
	public void setFocusVisible(boolean isVisible,int delayedtimeMills){
		// A negative delay is treated as zero. Earlier pending show and hide messages are not
		// removed, so each one is applied in delivery order.
		if(delayedtimeMills<0)
			delayedtimeMills = 0;
		if(isVisible){
		    mhandler.sendEmptyMessageDelayed(SHOWFOCUS, delayedtimeMills);
		}else{
			mhandler.sendEmptyMessageDelayed(HIDEFOCUS, delayedtimeMills);			
		}
	} 
 	
 	/**
 	 * Created with the no-argument Handler constructor, so messages run on the looper of the
 	 * thread that built this view.
 	 */
 	private Handler mhandler = new Handler() {
 		@Override
 		public void handleMessage(Message msg) {
 			super.handleMessage(msg);
 			if (msg.what == SHOWFOCUS) {
 				setFocusVisible(true);
 			}
 			if (msg.what == HIDEFOCUS) {
 				setFocusVisible(false);
 			}
 		}
 	};

}
