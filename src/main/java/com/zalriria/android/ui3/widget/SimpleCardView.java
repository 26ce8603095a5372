package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded focus card under the name most callers use: the card of SimpleCardAView (its
 * radius from ui3wares_simpleCardViewRadius, poor/normal corner drawing, stroke).
 */
public class SimpleCardView extends SimpleCardAView {

	public SimpleCardView(Context context) {
		super(context);
	}

	public SimpleCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
