/*
 * Builds a square thumbnail URL by appending a size suffix to an image URL.
 */
package com.yunos.tv.zhuanti.util;

import android.text.TextUtils;

public class ImageUtil {

	/** 商品图按尺寸取小图：在地址后加 "_150x150.jpg" 这样的后缀。 */
	public static String replaceImageUrlBySize(String url, int size) {
		// A null or empty URL comes back unchanged, without a suffix.
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		return url + "_" + size + "x" + size + ".jpg";
	}
}
