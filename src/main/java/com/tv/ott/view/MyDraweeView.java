/*
 * Adds nothing to SimpleDraweeView: both constructors pass straight to it, so the view behaves as
 * Fresco's own.
 */
package com.tv.ott.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A product's picture, loaded by Fresco.
 */
public class MyDraweeView extends SimpleDraweeView {

	public MyDraweeView(Context context) {
		super(context);
	}

	public MyDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
