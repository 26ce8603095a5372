/*
 * Shows the wall-clock time and reschedules itself on the view's handler to the next minute
 * boundary, only while attached to a window.
 */
package com.yunos.tv.dmode.view.top;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The clock of the play bar: the time as HH:mm, brought up to date every minute while shown.
 */
public class HomeshellDigitalClock extends TextView {

	private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	private boolean mAttached;

	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			long now = System.currentTimeMillis();
			setText(mFormat.format(new Date(now)));
			if (mAttached) {
				// Waits until the next whole minute: if now % 60000 is 45000, the next tick comes
				// in 15000 ms.
				postDelayed(this, 60000 - now % 60000);
			}
		}
	};

	public HomeshellDigitalClock(Context context) {
		super(context);
	}

	public HomeshellDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		// Shows the time at once instead of waiting for the first minute boundary.
		mTicker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		mAttached = false;
		removeCallbacks(mTicker);
		super.onDetachedFromWindow();
	}
}
