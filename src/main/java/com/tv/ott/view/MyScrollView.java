package com.tv.ott.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * A page of the QR help: scrolls only when told to (smoothScrollTo), never by the remote's keys,
 * which the dialog handles itself.
 */
public class MyScrollView extends ScrollViewWithListener {

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		return false;
	}
}
