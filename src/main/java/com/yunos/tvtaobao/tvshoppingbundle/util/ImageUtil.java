package com.yunos.tvtaobao.tvshoppingbundle.util;

import android.text.TextUtils;

import java.util.Locale;

public class ImageUtil {
	/**
	 * 根据给出的图片路径和大小，获得修改处理后的图片路径；
	 */
	public static String getFixSizeImage(String originImageUrl, int width, int height) {
		// Empty URL or non-positive size gives null rather than a URL.
		if (TextUtils.isEmpty(originImageUrl) || width <= 0 || height <= 0) {
			return null;
		}
		int lastDotIndex = originImageUrl.lastIndexOf(".");
		if (lastDotIndex == -1) {
			return null;
		}
		String right = originImageUrl.substring(lastDotIndex).toLowerCase(Locale.US);
		
		return originImageUrl + "@" + width + "w_" + height + "h" + right;
	}
}
