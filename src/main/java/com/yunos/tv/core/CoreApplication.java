package com.yunos.tv.core;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;

import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.account.LoginHelperImpl;

/**
 * The core modules' application. A module's Application extends it; where the running
 * Application is another class, the core modules reach it through getApplication() all the same.
 */
public class CoreApplication extends Application {

	private static Application sApplication;
	private static long sOnCreateTime;

	@Override
	public void onCreate() {
		super.onCreate();
		sApplication = this;
		sOnCreateTime = SystemClock.elapsedRealtime();
	}

	/** Whether this app takes ACCS pushes; a module's Application says. */
	protected boolean isACCSChannel() {
		return true;
	}

	/** The running Application, whatever class it is. */
	public static Application getApplication() {
		if (sApplication != null) {
			return sApplication;
		}
		try {
			return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}

	public static Context getContext() {
		return getApplication();
	}

	public static long getOnCreateTime() {
		return sOnCreateTime;
	}

	public static LoginHelper getLoginHelper(Context context) {
		return LoginHelperImpl.getJuLoginHelper();
	}

	/** This device's id: the platform's ANDROID_ID. */
	public static String getDeviceId_2() {
		Application app = getApplication();
		return app == null ? null : Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
