/*
 * Builds rounded-rectangle background drawables with one radius on all corners: a solid shape
 * recolored by a color filter, or a filled rectangle with a border.
 */
package com.yunos.zalriria.elem.activity.home;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public final class RoundCornerDrawableUtil {

	/**
	 * 获得有圆角的纯色背景
	 * 
	 * @param r
	 *            圆角半径
	 */
	public static ShapeDrawable getRoundCornerColorDrawable(int color, int r) {
		// Four corners each take an x and a y radius, so eight values; r = 8 gives eight 8s.
		float[] outerRadii = new float[] { r, r, r, r, r, r, r, r };
		// Null inset and inner radii give a solid shape with no hole.
		RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
		ShapeDrawable background = new ShapeDrawable(roundRectShape);
		// SRC_ATOP keeps the shape's coverage but replaces its paint color.
		background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		return background;
	}

	// 圆角描边矩形
	public static Drawable getStrokeRoundRectDrawable(int bordercolor, int corlor, int strokeWidth, int conner) {
		float[] roundradio = new float[] { conner, conner, conner, conner, conner, conner, conner, conner };
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setColor(corlor);
		shape.setStroke(strokeWidth, bordercolor);
		// All eight radii set from conner, so every corner is rounded equally.
		shape.setCornerRadii(roundradio);
		return shape;
	}

}
