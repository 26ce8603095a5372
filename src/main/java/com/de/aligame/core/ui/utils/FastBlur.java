package com.de.aligame.core.ui.utils;

import android.graphics.Bitmap;

/**
 * Frosted-glass background: the bitmap is shrunk to an eighth and blurred with the app's box blur
 * (com.tv.ott.util.FastBlur). The given bitmap is left as it is.
 */
public class FastBlur {

	private static final int SCALE = 8;
	private static final int RADIUS = 4;

	public static Bitmap scaleBlur(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		int w = Math.max(1, bitmap.getWidth() / SCALE);
		int h = Math.max(1, bitmap.getHeight() / SCALE);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
		return com.tv.ott.util.FastBlur.doBlur(small, RADIUS, small != bitmap);
	}
}
