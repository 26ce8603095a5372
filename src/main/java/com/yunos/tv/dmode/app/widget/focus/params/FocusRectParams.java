package com.yunos.tv.dmode.app.widget.focus.params;

import android.graphics.Rect;

/**
 * Where the focus frame goes: the rectangle and the frame's offsets from its centre.
 */
public class FocusRectParams {

	private Rect mRect;
	private float mCoefX;
	private float mCoefY;
	private int mCenterMode;

	public FocusRectParams(Rect rect, float coefX, float coefY) {
		mRect = rect;
		mCoefX = coefX;
		mCoefY = coefY;
	}

	public void set(Rect rect, float coefX, float coefY) {
		mRect = rect;
		mCoefX = coefX;
		mCoefY = coefY;
	}

	/** How the frame is centred on the rectangle (gravity bits, e.g. 65 = top and centre horizontal). */
	public void setCenterMode(int mode) {
		mCenterMode = mode;
	}

	public int centerMode() {
		return mCenterMode;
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
