/*
 * Reports the package name and version of the running app. Each value comes from the Application
 * or its PackageInfo. It falls back to the BuildConfig constants when no Application is reachable
 * or the lookup throws, and for the version name also when versionName is null.
 */
package com.yunos.tv.core.config;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.yunos.tv.core.CoreApplication;

import rca.rc.zalriria.BuildConfig;

/**
 * The running app's package name and version, read from its PackageInfo (the build's own values
 * until the Application exists).
 */
public class AppInfo {

	public static String getPackageName() {
		Application app = CoreApplication.getApplication();
		return app != null ? app.getPackageName() : BuildConfig.APPLICATION_ID;
	}

	public static int getAppVersionNum() {
		PackageInfo info = packageInfo();
		return info != null ? info.versionCode : BuildConfig.VERSION_CODE;
	}

	public static String getAppVersionName() {
		PackageInfo info = packageInfo();
		return info != null && info.versionName != null ? info.versionName : BuildConfig.VERSION_NAME;
	}

	private static PackageInfo packageInfo() {
		Application app = CoreApplication.getApplication();
		if (app == null) {
			return null;
		}
		try {
			// Flags 0 asks for the basic PackageInfo, which already carries versionCode and
			// versionName.
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}
}
