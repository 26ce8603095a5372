/*
 * One shared LruCache, keyed by URL, backs Volley's ImageLoader and evicts the least recently used
 * bitmaps once their summed byte size passes the limit.
 */
package com.tv.ott.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The in-memory cache of Volley's ImageLoader: one eighth of the heap, counted in bytes.
 */
public class BitmapCache implements ImageLoader.ImageCache {

	private static BitmapCache sCache;
	private final LruCache<String, Bitmap> mCache;

	private BitmapCache() {
		// For example, a 192 MB heap limit lets the cache hold up to 24 MB of bitmaps.
		int max = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(max) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// A 1280x720 ARGB_8888 bitmap counts 5120 bytes times 720 rows, which is 3,686,400
				// bytes, in the same byte unit as the limit.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized BitmapCache getBitMapCache() {
		if (sCache == null) {
			sCache = new BitmapCache();
		}
		return sCache;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
