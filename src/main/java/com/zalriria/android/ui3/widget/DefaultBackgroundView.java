package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yunos.voice.R;

/**
 * The plain placeholder behind a goods card's picture: shown while the picture loads and hidden
 * once it is there.
 */
public class DefaultBackgroundView extends View {

	public DefaultBackgroundView(Context context) {
		this(context, null);
	}

	public DefaultBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.color.placeholder);
	}
}
