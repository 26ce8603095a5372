/*
 * Tracks whether the device has a connected network and tells listeners when the connectivity
 * broadcast arrives. One instance is built lazily on the application context. The broadcast
 * receiver is registered only while at least one listener exists and is unregistered when the last
 * one leaves.
 */
package com.yunos.tv.dmode.net.network;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yunos.tv.core.CoreApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The network state of the box: whether it is connected, and listeners told when that changes
 * (from the connectivity broadcast, registered while someone listens).
 */
public class NetworkManager {

	public interface INetworkListener {
		void onNetworkChanged(boolean isConnected);
	}

	private static NetworkManager sInstance;

	private final Context mContext;
	private final List<INetworkListener> mListeners = new ArrayList<INetworkListener>();
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Connectivity is read fresh from ConnectivityManager, not from the broadcast's
			// extras.
			boolean connected = isNetworkAvailable();
			List<INetworkListener> listeners;
			synchronized (NetworkManager.this) {
				// Listeners are called from a copy taken under the lock, so a callback may
				// unregister itself without a ConcurrentModificationException and without holding
				// the lock.
				listeners = new ArrayList<INetworkListener>(mListeners);
			}
			for (INetworkListener l : listeners) {
				l.onNetworkChanged(connected);
			}
		}
	};

	private NetworkManager(Context context) {
		mContext = context;
	}

	public static synchronized NetworkManager instance() {
		if (sInstance == null) {
			Application app = CoreApplication.getApplication();
			// Returns null until the application exists; nothing is cached, so a later call tries
			// again.
			if (app == null) {
				return null;
			}
			sInstance = new NetworkManager(app);
		}
		return sInstance;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public synchronized void registerStateChangedListener(INetworkListener listener) {
		// Ignoring null and duplicates keeps the size check below true only for the first
		// listener, so the receiver is registered once.
		if (listener == null || mListeners.contains(listener)) {
			return;
		}
		mListeners.add(listener);
		if (mListeners.size() == 1) {
			mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public synchronized void unregisterStateChangedListener(INetworkListener listener) {
		// remove is false for an unknown listener, so the receiver is never unregistered twice.
		if (mListeners.remove(listener) && mListeners.isEmpty()) {
			mContext.unregisterReceiver(mReceiver);
		}
	}
}
