package com.yunos.tv.core.config;

import android.content.Context;
import android.content.res.Resources;

/**
 * The app's version and the screen density, as the pages read them: taken from the running
 * package and the display when first used, and again by init.
 */
public class SystemConfig {

	public static String APP_VERSION = AppInfo.getAppVersionName();
	public static Integer APP_VERSION_NUMBER = AppInfo.getAppVersionNum();
	public static float DENSITY = Resources.getSystem().getDisplayMetrics().density;

	public static void init(Context context) {
		APP_VERSION = AppInfo.getAppVersionName();
		APP_VERSION_NUMBER = AppInfo.getAppVersionNum();
		DENSITY = context.getResources().getDisplayMetrics().density;
	}
}
