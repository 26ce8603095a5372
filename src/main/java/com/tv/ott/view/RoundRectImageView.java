/*
 * Clips the image's drawing to a rounded rectangle covering the whole view when a positive radius
 * is set, and draws as a plain ImageView otherwise.
 */
package com.tv.ott.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with rounded corners of the given radius (half the width makes a circle).
 */
public class RoundRectImageView extends ImageView {

	private float mRadius;
	/**
	 * The path and rectangle are reused on each draw rather than made anew.
	 */
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundRectImageView(Context context) {
		super(context);
	}

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRadius(float radius) {
		mRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mRadius > 0) {
			mPath.reset();
			mRect.set(0, 0, getWidth(), getHeight());
			mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
			// save and restore keep the clip from reaching anything drawn on the canvas
			// afterwards.
			canvas.save();
			canvas.clipPath(mPath);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
