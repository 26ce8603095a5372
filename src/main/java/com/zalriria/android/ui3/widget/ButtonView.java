package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.yunos.voice.R;

/**
 * The ui3 button: a focusable, clickable text whose background tells focus apart. Pages find it
 * in their layouts and listen to its clicks.
 */
public class ButtonView extends TextView {

	public ButtonView(Context context) {
		this(context, null);
	}

	public ButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setClickable(true);
		setGravity(Gravity.CENTER);
		if (getBackground() == null) {
			setBackgroundResource(R.drawable.ui3wares_button_bg);
		}
	}
}
