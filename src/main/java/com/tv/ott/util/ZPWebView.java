package com.tv.ott.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The mall's WebView: its user agent carries the app's package and version (set up once by init,
 * on MyApplication's start), so that the server tells the app's pages apart.
 */
public class ZPWebView extends WebView {

	private static String sAgentSuffix = "";

	public static void init(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			sAgentSuffix = String.format(" %s/%s", context.getPackageName(), info.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ZPWebView(Context context) {
		super(context);
		setUp();
	}

	public ZPWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp();
	}

	private void setUp() {
		String agent = getSettings().getUserAgentString();
		if (agent == null) {
			agent = "";
		}
		if (!sAgentSuffix.isEmpty() && !agent.endsWith(sAgentSuffix)) {
			getSettings().setUserAgentString(agent + sAgentSuffix);
		}
	}
}
