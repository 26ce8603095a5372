package com.yunos.tv.dmode.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The play bar's progress line: a background, the buffered (second) progress and the played
 * progress, each a drawable stretched to its share of maxValue. Focusable, so it gets the keys.
 */
public class SeekBar extends View {

	private Drawable mBg, mProgress, mSecProgress;
	private int mMaxValue = 1000;
	private int mProgressValue;
	private int mSecProgressValue;
	private boolean mRadius;

	public SeekBar(Context context) {
		this(context, null);
	}

	public SeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public void setDrawable(Drawable bg, Drawable progress, Drawable secProgress) {
		mBg = bg;
		mProgress = progress;
		mSecProgress = secProgress;
		invalidate();
	}

	/** Whether the progress head is drawn round (its radius counts in getProgressRadius). */
	public void enableRadius(boolean enable) {
		mRadius = enable;
	}

	public void setMaxValue(int max) {
		mMaxValue = max;
		invalidate();
	}

	public void setProgress(int progress) {
		mProgressValue = Math.max(0, Math.min(progress, mMaxValue));
		invalidate();
	}

	public int getProgress() {
		return mProgressValue;
	}

	public void setSecProgress(int progress) {
		mSecProgressValue = Math.max(0, Math.min(progress, mMaxValue));
		invalidate();
	}

	/** The width of the played part in pixels. */
	public int getProgressWidth() {
		return mMaxValue <= 0 ? 0 : (int) ((long) getWidth() * mProgressValue / mMaxValue);
	}

	/** Half the bar's height when the head is round, else 0. */
	public int getProgressRadius() {
		return mRadius ? getHeight() / 2 : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		draw(canvas, mBg, w, h);
		if (mMaxValue > 0) {
			draw(canvas, mSecProgress, (int) ((long) w * mSecProgressValue / mMaxValue), h);
			draw(canvas, mProgress, getProgressWidth(), h);
		}
	}

	private static void draw(Canvas canvas, Drawable d, int w, int h) {
		if (d != null && w > 0) {
			d.setBounds(0, 0, w, h);
			d.draw(canvas);
		}
	}
}
