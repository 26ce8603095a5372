package com.zalriria.android.ui3.helper;

import android.view.View;

/**
 * The focus frame helper of the ui3 widgets: the tvviews one, with its round frame made as a
 * {@link DrawableHelper.DrawableA} so that callers can keep and restyle it.
 */
public class FocusFrameHelper extends com.zalriria.android.tvviews.focus.FocusFrameHelper {

	private DrawableHelper.DrawableA roundDrawable;

	public FocusFrameHelper(View anchor) {
		super(anchor);
	}

	@Override
	public DrawableHelper.DrawableA getRoundDrawable(float radius) {
		if (roundDrawable == null) {
			roundDrawable = DrawableHelper.mkStrokeRoundRectDrawable(radius);
			setRoundDrawable(roundDrawable);
		}
		// the base sets the stroke width and radius on the drawable set above
		super.getRoundDrawable(radius);
		return roundDrawable;
	}
}
