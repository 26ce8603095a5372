/*
 * Android service that exposes a YunOSAuthenticator binder to clients that bind to it. The
 * authenticator is created in onCreate, and onBind returns that same instance's binder for every
 * bind. The code relies on Android calling onCreate before onBind, which leaves mAuthenticator set
 * by then.
 */
package com.aliyun.ams.tyid.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.aliyun.ams.tyid.common.LogUtils;

public class YunOSAuthenticationService extends Service {
	private static final String TAG = "AuthenticationService";
	private YunOSAuthenticator mAuthenticator;

	@Override
	public void onCreate() {
		LogUtils.Logger.verbose(TAG, "YunOSAuthenticationService Service started.");
		mAuthenticator = new YunOSAuthenticator(this);
	}

	@Override
	public void onDestroy() {
		LogUtils.Logger.verbose(TAG, "YunOSAuthenticationService Service stopped.");
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.Logger.verbose(TAG, "getBinder()...  returning the AccountAuthenticator binder for intent "
						+ intent);
		return mAuthenticator.getIBinder();
	}
}
