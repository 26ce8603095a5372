package com.yunos.tv.h5sdk;

import android.util.Log;

import com.yunos.tv.h5sdk.data.WebViewType;

/**
 * The H5 kit's settings: which web view the pages use, the page shown on a load error and whether
 * the kit logs.
 */
public class H5Sdk {

	private static WebViewType sWebViewType = WebViewType.ANDROID;
	private static String sErrorPage;
	private static boolean sOpenLog;

	public static void init(WebViewType webViewType) {
		if (webViewType != null) {
			sWebViewType = webViewType;
		}
	}

	public static WebViewType getWebViewType() {
		return sWebViewType;
	}

	public static void setErrorPage(String errorPage) {
		sErrorPage = errorPage;
	}

	public static String getErrorPage() {
		return sErrorPage;
	}

	public static void setOpenLog(boolean openLog) {
		sOpenLog = openLog;
	}

	public static boolean isOpenLog() {
		return sOpenLog;
	}

	public static void TVLog(String tag, String msg) {
		if (sOpenLog) {
			Log.i(tag, msg);
		}
	}
}
