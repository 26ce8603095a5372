/*
 * A ScrollView subclass holding an OverScroller and a scrolling flag; only the constructor taking
 * Context and AttributeSet creates the OverScroller, so the other two leave it null.
 */
package com.tv.ott.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.OverScroller;
import android.widget.ScrollView;

public class SlideScrollView extends ScrollView {
	private OverScroller mOverScroller;
	private boolean scrolling = false;
	public SlideScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mOverScroller = new OverScroller(context);
	}

	public SlideScrollView(Context context) {
		super(context);
	}
	public SlideScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
