package com.tv.ott.util;

import android.graphics.Bitmap;

/**
 * Cuts pieces out of a sprite sheet.
 */
public class ImageUtil {

	/**
	 * The piece at (x, y) of the given size, clipped to the bitmap; null when nothing is left.
	 */
	public static Bitmap clipBitmap(Bitmap source, int x, int y, int width, int height) {
		if (source == null || source.isRecycled() || x >= source.getWidth() || y >= source.getHeight()) {
			return null;
		}
		width = Math.min(width, source.getWidth() - x);
		height = Math.min(height, source.getHeight() - y);
		if (width <= 0 || height <= 0) {
			return null;
		}
		return Bitmap.createBitmap(source, x, y, width, height);
	}
}
