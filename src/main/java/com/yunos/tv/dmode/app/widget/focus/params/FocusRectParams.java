package com.yunos.tv.dmode.app.widget.focus.params;

import android.graphics.Rect;

/**
 * Where the focus frame goes: the rectangle and the frame's offsets from its centre.
 */
public class FocusRectParams {

	private final Rect mRect;
	private final float mCoefX;
	private final float mCoefY;

	public FocusRectParams(Rect rect, float coefX, float coefY) {
		mRect = rect;
		mCoefX = coefX;
		mCoefY = coefY;
	}

	public Rect focusRect() {
		return mRect;
	}

	public float coefX() {
		return mCoefX;
	}

	public float coefY() {
		return mCoefY;
	}
}
