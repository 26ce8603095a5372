package com.yunos.account.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yunos.account.lib.Config;

/**
 * Started by NetworkReceiver once the network is up. User-track events go to the log as they
 * happen (the tracking SDK is not part of the app), so there is nothing queued to send: the
 * service stops at once.
 */
public class UserTrackService extends Service {

	private static final String TAG = "UserTrackService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Config.Logger.debug(TAG, "network up, nothing queued");
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
