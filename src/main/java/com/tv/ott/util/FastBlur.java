package com.tv.ott.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Blurs backgrounds: a box blur run three times over rows and columns, which comes close to a
 * gaussian one. isDoBlur tells whether the current background was already blurred.
 */
public class FastBlur {

	private static boolean sIsBlur = false;
	private static Bitmap sBlurred;

	public static boolean isDoBlur() {
		return sIsBlur;
	}

	public static void setIsBlur(boolean isBlur) {
		sIsBlur = isBlur;
	}

	/**
	 * Blurs the bitmap at a quarter of its size and shows it in the view.
	 */
	public static void imageToBlur(Context context, Bitmap bitmap, ImageView view, int radius) {
		if (bitmap == null || bitmap.isRecycled() || view == null) {
			return;
		}
		int w = Math.max(1, bitmap.getWidth() / 4);
		int h = Math.max(1, bitmap.getHeight() / 4);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
		Bitmap blurred = doBlur(small, Math.max(1, radius / 4), true);
		if (blurred == null) {
			return;
		}
		sBlurred = blurred;
		view.setImageDrawable(new BitmapDrawable(context.getResources(), blurred));
		sIsBlur = true;
	}

	/**
	 * Returns the blurred bitmap: the given one when canReuseInBitmap and it is mutable, else a copy.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		if (sentBitmap == null || radius < 1) {
			return null;
		}
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[pix.length];
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, radius, true);
			boxBlur(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Blurs the width x height part of src that starts at (x, y), first shrunk by the factor
	 * compress, so a large background blurs fast; the view showing it scales it back up.
	 */
	public static Bitmap doBlurAfterCompress(Bitmap src, int compress, int radius, int width, int height, int x, int y) {
		if (src == null || compress < 1 || width <= 0 || height <= 0) {
			return null;
		}
		Bitmap part = Bitmap.createBitmap(src, x, y, width, height);
		Bitmap small = Bitmap.createScaledBitmap(part, Math.max(1, width / compress), Math.max(1, height / compress), true);
		return doBlur(small, radius, small != src);
	}

	/** One pass of a moving-average blur along rows (horizontal) or columns, from src into dst. */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			long a = 0, red = 0, g = 0, b = 0;
			int count = 0;
			for (int i = -r; i <= r; i++) {
				if (i < 0 || i >= len) continue;
				int c = src[index(line, i, w, horizontal)];
				a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
				count++;
			}
			for (int i = 0; i < len; i++) {
				dst[index(line, i, w, horizontal)] = (int) (a / count) << 24 | (int) (red / count) << 16
						| (int) (g / count) << 8 | (int) (b / count);
				int out = i - r, in = i + r + 1;
				if (out >= 0) {
					int c = src[index(line, out, w, horizontal)];
					a -= c >>> 24; red -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff;
					count--;
				}
				if (in < len) {
					int c = src[index(line, in, w, horizontal)];
					a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
					count++;
				}
			}
		}
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}

	/** Frees the last blurred background. */
	public static void release() {
		if (sBlurred != null && !sBlurred.isRecycled()) {
			sBlurred.recycle();
		}
		sBlurred = null;
		sIsBlur = false;
	}
}
