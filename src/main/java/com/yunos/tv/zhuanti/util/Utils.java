package com.yunos.tv.zhuanti.util;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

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

	/** The focus direction (View.FOCUS_*) that a D-pad key moves to; -1 for any other key. */
	public static int getDirectionByKeyCode(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return View.FOCUS_LEFT;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return View.FOCUS_RIGHT;
		case KeyEvent.KEYCODE_DPAD_UP:
			return View.FOCUS_UP;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return View.FOCUS_DOWN;
		default:
			return -1;
		}
	}
}
