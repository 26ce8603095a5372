package com.zalriria.android.ui3.helper;

import android.graphics.Paint;

import com.zalriria.android.tvviews.focus.FocusDrawable;

/**
 * Makes the focus drawables of the ui3 widgets: white outlines drawn over a half-dark backing.
 */
public class DrawableHelper {

	/** A focus frame whose stroke, radius and colours the caller may change after it is made. */
	public static class DrawableA extends FocusDrawable {
	}

	/** A rounded-rectangle outline with the given corner radius. */
	public static DrawableA mkStrokeRoundRectDrawable(float radius) {
		DrawableA drawable = new DrawableA();
		drawable.setPaintStyle(Paint.Style.STROKE);
		drawable.setShapeStyle(FocusDrawable.SHAPE_ROUND_RECT);
		drawable.setRadius(radius);
		return drawable;
	}
}
