// Stand-in for Xiaomi's statistics SDK (com.xiaomi.mistatistic.sdk.MiStatInterface), which no
// registry serves: it keeps the page being shown and sends nothing.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public class MiStatInterface {

	private static String sAppId;
	private static String sCurrentPage;

	public static void initialize(Context context, String appId, String appKey, String channel) {
		sAppId = appId;
	}

	public static void recordPageStart(Context context, String pageName) {
		sCurrentPage = pageName;
	}

	public static void recordPageEnd() {
		sCurrentPage = null;
	}

	public static String getCurrentPage() {
		return sCurrentPage;
	}
}
