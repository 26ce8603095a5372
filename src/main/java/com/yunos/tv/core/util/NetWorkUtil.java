/*
 * Reports whether the active network is connected, asking the system through CoreApplication's
 * application object.
 */
package com.yunos.tv.core.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yunos.tv.core.CoreApplication;

/**
 * The device's network state.
 */
public class NetWorkUtil {

	/** Whether the active network is connected. */
	public static boolean isNetWorkAvailable() {
		Application app = CoreApplication.getApplication();
		// With no application object there is nothing to ask, so the answer is no network.
		if (app == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
