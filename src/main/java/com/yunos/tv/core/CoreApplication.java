package com.yunos.tv.core;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;

import com.yunos.tv.blitz.BzApplication;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.account.LoginHelperImpl;

/**
 * The core modules' application. The program's Application extends it (through
 * PaymentApplication), and the core modules reach it through getApplication().
 */
public class CoreApplication extends BzApplication {

	private static CoreApplication sApplication;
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

	/** The running Application, when it is a CoreApplication (the program's is). */
	public static CoreApplication getApplication() {
		if (sApplication != null) {
			return sApplication;
		}
		try {
			Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			return app instanceof CoreApplication ? (CoreApplication) app : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Whether the Application has been created (exposure tracking waits for it). */
	public boolean isInitialzed() {
		return sApplication != null;
	}

	/** Finishes the core init when a page or service comes first (the consent page after agreeing). */
	public void resumeInit(boolean afterConsent) {
		if (!isInitialzed()) {
			sApplication = this;
			sOnCreateTime = SystemClock.elapsedRealtime();
		}
	}

	/** Drops the process-wide runtime values; called as the app exits. */
	public static void clear() {
		com.zalriria.android.tvcommon.util.RtEnv.clear();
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
