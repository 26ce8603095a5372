/*
 * Watches connectivity broadcasts and calls OnConnectCallback only when the connected state flips.
 * toggleOpen builds and registers a receiver, and the constructor records the starting state.
 * onReceive compares each new reading with the last one. toggleClose unregisters the receiver and
 * drops the callback and manager, so later broadcasts are ignored.
 */
package com.zalriria.android.tvmedia.delegater;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalriria.android.log.TVLog;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    private Context context;
    private ConnectivityManager connectivityManager;
    private OnConnectCallback onConnectCallback;

    /**
     * 最近一次网络状态记录，仅变化更新回调
     */
    private boolean isLastConnected = true;

    /**
     * Returns the receiver even if registration threw, so the caller always has an object to hand
     * to toggleClose later.
     */
    public static NetworkBroadcastReceiver toggleOpen(Context context, OnConnectCallback onConnectCallback) {
        NetworkBroadcastReceiver receiver = new NetworkBroadcastReceiver(context, onConnectCallback);
        try {
            TVLog.i("TVMedia", "NetworkBroadcastReceiver", "toggleOpen " + context);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receiver;
    }

    public NetworkBroadcastReceiver(Context context, OnConnectCallback onConnectCallback) {
        this.context = context;
        this.onConnectCallback = onConnectCallback;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Seeding with the current state means the sticky connectivity broadcast delivered on
        // registration, when nothing has changed, triggers no callback.
        this.isLastConnected = isNetConnect();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The manager is null after toggleClose, so late broadcasts are ignored.
        if (connectivityManager == null) {
            return;
        }
        boolean isCurrentConnected = isNetConnect();
        if (isCurrentConnected != isLastConnected) {
            TVLog.i("TVMedia", "NetworkBroadcastReceiver", "onChanged=" + isCurrentConnected);
            if (onConnectCallback != null) {
                onConnectCallback.onConnectChanged(isCurrentConnected);
            }
        }
        isLastConnected = isCurrentConnected;
    }

    public void toggleClose() {
        try {
            // If unregistering throws, the two assignments below are skipped and the callback and
            // manager stay set.
            context.unregisterReceiver(this);
            onConnectCallback = null;
            connectivityManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isNetConnect() {
        if (connectivityManager == null) {
            // Unknown states count as connected, so a missing manager or a failed query never
            // reports a disconnect.
            return true;
        }
        try {
            @SuppressLint("MissingPermission")
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        } catch (Exception e) {
            return true;//不处理
        }
    }

    public interface OnConnectCallback {
        void onConnectChanged(boolean connected);
    }
}
