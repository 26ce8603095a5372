package com.zalriria.android.tvos.widget.focus.params;

import android.graphics.Rect;

/**
 * Where the focus frame goes: a rect in the view's own coordinates, and the point of it (as
 * fractions of its width and height) that the frame grows from.
 */
public class FocusRectParams {

    private final Rect mFocusRect = new Rect();
    private float mCoefX = 0.5f;
    private float mCoefY = 0.5f;

    public FocusRectParams() {
    }

    public FocusRectParams(Rect rect, float coefX, float coefY) {
        set(rect, coefX, coefY);
    }

    public void set(Rect rect, float coefX, float coefY) {
        if (rect != null) {
            mFocusRect.set(rect);
        } else {
            mFocusRect.setEmpty();
        }
        mCoefX = coefX;
        mCoefY = coefY;
    }

    public Rect focusRect() {
        return mFocusRect;
    }

    public float coefX() {
        return mCoefX;
    }

    public float coefY() {
        return mCoefY;
    }
}
