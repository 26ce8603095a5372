package com.yunos.tv.core.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The core modules' device helper: the box id and MAC come from the base library's DeviceUtil;
 * this adds the screen density and scale that the themed pages size their pictures by.
 */
public class DeviceUtil extends com.zalriria.android.tvalibaselib.util.DeviceUtil {

	public static float getDensityFromDevice(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** The screen's width against the 1280 px layout width that the pages are drawn for. */
	public static float getScreenScaleFromDevice(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.max(dm.widthPixels, dm.heightPixels) / 1280f;
	}
}
