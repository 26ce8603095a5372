package com.aliyun.ams.tyid.services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A service connection that reports each change of its state (1 connected, 0 disconnected) and
 * lets a background thread wait for the binder.
 */
public class TrackableServiceConnection implements ServiceConnection {

	public static final int STATUS_BIND_FAILED = -1;
	public static final int STATUS_DISCONNECTED = 0;
	public static final int STATUS_CONNECTED = 1;

	/** Told of the binder and the state each time the connection changes. */
	public interface IServiceConnectStatus {
		void onServiceConnectStatus(IBinder binder, int status);
	}

	private final IServiceConnectStatus mCallback;
	private final CountDownLatch mConnected = new CountDownLatch(1);
	private volatile IBinder mBinder;

	public TrackableServiceConnection(IServiceConnectStatus callback) {
		mCallback = callback;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		if (service == null) {
			onNullBinding(name);
			return;
		}
		mBinder = service;
		mConnected.countDown();
		if (mCallback != null) {
			mCallback.onServiceConnectStatus(service, STATUS_CONNECTED);
		}
	}

	/** The service gave no binder: the bind failed, and waiting threads get null at once. */
	@Override
	public void onNullBinding(ComponentName name) {
		mConnected.countDown();
		if (mCallback != null) {
			mCallback.onServiceConnectStatus(null, STATUS_BIND_FAILED);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mBinder = null;
		if (mCallback != null) {
			mCallback.onServiceConnectStatus(null, STATUS_DISCONNECTED);
		}
	}

	/** The binder once connected, or null when the time runs out first. */
	public IBinder waitForBinder(long timeoutMillis) {
		try {
			mConnected.await(timeoutMillis, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return mBinder;
	}
}
