/*
 * Paints a faint track over the whole view and a brighter thumb on it, moved by the clamped
 * fraction that setPercent stores.
 */
package com.tv.ott.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A scroll bar: a track and a thumb a third of its height, placed by setPercent (0 top, 1 bottom).
 */
public class ScrollIndicator extends View {

	private final Paint mTrack = new Paint();
	private final Paint mThumb = new Paint();
	private float mPercent;

	public ScrollIndicator(Context context) {
		this(context, null);
	}

	public ScrollIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTrack.setColor(0x33ffffff);
		mThumb.setColor(0xccffffff);
	}

	public void setPercent(float percent) {
		// Out-of-range input is clamped: 1.4 gives 1 and -0.2 gives 0.
		mPercent = Math.max(0f, Math.min(1f, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		canvas.drawRect(0, 0, w, h, mTrack);
		float thumb = h / 3f;
		// The thumb travels over the height left beside it: in a 300-pixel view the thumb is 100
		// high, and 0.5 places it from 100 to 200.
		float top = (h - thumb) * mPercent;
		canvas.drawRect(0, top, w, top + thumb, mThumb);
	}
}
