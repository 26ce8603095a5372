package com.yunos.tv.core.config;

import android.content.Context;
import android.os.Build;

import rca.rc.zalriria.BuildConfig;

/**
 * The app's build and device settings, read by the core modules: channel, keys, version, run mode.
 * The app key and the security tokens come from the security SDK in the product; here they are
 * empty until the program sets them.
 */
public class Config {

	private static String sAppKey = "";
	private static String sChannel = BuildConfig.FLAVOR;
	private static RunMode sRunMode = RunMode.PRODUCTION;
	private static boolean sProxyOn;

	public static boolean isDebug() {
		return BuildConfig.DEBUG;
	}

	public static String getAppKey() {
		return sAppKey;
	}

	public static String getDeviceAppKey(Context context) {
		return getAppKey();
	}

	public static String getAppId() {
		return BuildConfig.APPLICATION_ID;
	}

	public static String getChannel() {
		return sChannel;
	}

	public static String getChannelName() {
		return sChannel;
	}

	public static String getTTid() {
		return sChannel + "@zalriria_android_" + BuildConfig.VERSION_NAME;
	}

	public static String getVersionName() {
		return BuildConfig.VERSION_NAME;
	}

	public static String getVersionName(Context context) {
		return getVersionName();
	}

	public static RunMode getRunMode() {
		return sRunMode;
	}

	public static String getAndroidSystem(Context context) {
		return "Android " + Build.VERSION.RELEASE;
	}

	public static String getModelInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/** The security SDK's device token; empty without it. */
	public static String getUmtoken(Context context) {
		return "";
	}

	/** The security SDK's wireless user agent; empty without it. */
	public static String getWua(Context context) {
		return "";
	}

	public static boolean isSimulator(Context context) {
		String fp = Build.FINGERPRINT;
		return fp != null && (fp.startsWith("generic") || fp.contains("emulator"));
	}

	public static boolean isProxyOn() {
		return sProxyOn;
	}

	public static void setProxyOn(boolean on) {
		sProxyOn = on;
	}
}
