/*
 * Starts UserTrackService when a broadcast arrives and the device has an active network that
 * reports itself available; otherwise, or on any exception, it only logs.
 */
package com.yunos.account.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yunos.account.lib.Config;
import com.yunos.account.service.UserTrackService;

public class NetworkReceiver extends BroadcastReceiver {

	private static final String TAG = "networkReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		Config.Logger.debug(TAG, "network is change");
		try {

			ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {

				// getActiveNetworkInfo returns null when no network is active, hence the null
				// check.
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo != null) {
					boolean isAvailable = networkInfo.isAvailable();
					if (isAvailable) {
						Config.Logger.debug(TAG, "start user track service");
						Intent userTrackService = new Intent(context,
							UserTrackService.class);
						// Calling startService on a service that is already running just delivers
						// another start request to it.
						context.startService(userTrackService);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
