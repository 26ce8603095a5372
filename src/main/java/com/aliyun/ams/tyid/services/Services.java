package com.aliyun.ams.tyid.services;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Binds a service of this app by its action and waits for its binder. Called off the main thread:
 * the connection itself arrives on the main thread.
 */
public class Services {

	private static final String TAG = "Services";
	static final long BIND_TIMEOUT_MS = 10000;

	/**
	 * The service's binder, or null when it can't be bound or does not answer in time; the
	 * callback hears of every change of the connection (-1 when binding fails).
	 */
	public static IBinder get(Context context, Class<?> iface, String action,
			TrackableServiceConnection.IServiceConnectStatus callback) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		TrackableServiceConnection conn = new TrackableServiceConnection(callback);
		boolean bound = context.getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
		Log.d(TAG, "bind " + iface.getSimpleName() + " by " + action + ": " + bound);
		if (!bound) {
			if (callback != null) {
				callback.onServiceConnectStatus(null, TrackableServiceConnection.STATUS_BIND_FAILED);
			}
			return null;
		}
		return conn.waitForBinder(BIND_TIMEOUT_MS);
	}
}
