/*
 * Relays key events, delivered as start-command extras, to in-process listeners through a local
 * broadcast. Missing keyCode or keyAction extras are passed on as -1. When no local receiver
 * accepts the broadcast, the key code goes as a string to
 * ProcessKeyPressManager.sendInterceptorControl with false.
 */
package com.yunos.tv.newactivity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.yunos.tv.h5sdk.util.ProcessKeyPressManager;
import com.yunos.tv.newactivity.common.APPLog;

public class KeyPressedService extends Service {
	private static final String TAG="KeyPressedService";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		APPLog.d(TAG, "on Create");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		APPLog.d(TAG, "on StartCommand");
		if (intent != null) {
			int keyCode = intent.getIntExtra("keyCode", -1);
			int keyAction = intent.getIntExtra("keyAction", -1);

			APPLog.d(TAG, "on StartCommand keycode=" + keyCode + ", keyAction=" + keyAction);

			Intent mIntent = new Intent("com.yunos.tv.newactivity.app_key_notify");
			mIntent.putExtra("keyCode", keyCode);
			mIntent.putExtra("keyAction", keyAction);
			
			LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
			boolean bSend=mLocalBroadcastManager.sendBroadcast(mIntent);
			// LocalBroadcastManager.sendBroadcast returns false when no registered receiver
			// matched the action, and that is the only case that reaches this fallback.
			if (!bSend) {
				ProcessKeyPressManager.getInstance().sendInterceptorControl(getApplicationContext(), String.valueOf(keyCode), false);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
