package com.yunos.tv.zhuanti.util;

import android.text.TextUtils;

/**
 * 专题页的小工具：OSS 图片按屏幕高度取图（地址后加 "@1080h" / "@720h" 的缩放参数）。
 */
public class Utils {

	public static String Get1080pUrlFromOssImg(String url) {
		return getOssImgUrlByHeight(url, 1080);
	}

	public static String Get720pUrlFromOssImg(String url) {
		return getOssImgUrlByHeight(url, 720);
	}

	/** A url that already carries resize parameters ("@...") is kept as it is. */
	private static String getOssImgUrlByHeight(String url, int height) {
		if (TextUtils.isEmpty(url) || url.contains("@")) {
			return url;
		}
		return url + "@" + height + "h";
	}

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}
}
