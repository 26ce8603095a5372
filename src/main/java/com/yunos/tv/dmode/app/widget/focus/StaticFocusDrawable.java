/*
 * Wraps one drawable and forwards bounds, drawing, alpha and color filter to it, so the frame
 * fills whatever rectangle it is given. A null drawable turns each call into a no-op.
 */
package com.yunos.tv.dmode.app.widget.focus;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A focus frame that does not animate: the given drawable, stretched around the focused view.
 */
public class StaticFocusDrawable extends Drawable {

	private final Drawable mDrawable;

	public StaticFocusDrawable(Drawable drawable) {
		mDrawable = drawable;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		if (mDrawable != null) {
			mDrawable.setBounds(bounds);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (mDrawable != null) {
			mDrawable.draw(canvas);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		if (mDrawable != null) {
			mDrawable.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if (mDrawable != null) {
			mDrawable.setColorFilter(cf);
		}
	}

	@Override
	public int getOpacity() {
		// Reported as translucent regardless of the wrapped drawable's own opacity.
		return PixelFormat.TRANSLUCENT;
	}
}
