/*
 * Relays screen-on and screen-off broadcasts to one listener. observerScreenStateUpdate stores the
 * listener and registers the receiver for both actions. The receiver reads mListener on each
 * broadcast and does nothing while it is null. stopScreenStateUpdate clears the listener first,
 * then unregisters, and swallows the error Android raises when the receiver is not registered.
 */
package com.aliyun.ams.tyid.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the screen goes on or off (the box sleeps and wakes).
 */
public class ScreenObserver {

    public interface ScreenStateUpdateListener {
        void onScreenOn();

        void onScreenOff();
    }

    private final Context mContext;
    private ScreenStateUpdateListener mListener;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // stopScreenStateUpdate clears the listener before unregistering, so a broadcast still
            // being delivered after the stop is dropped here.
            if (mListener == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                mListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                mListener.onScreenOff();
            }
        }
    };

    public ScreenObserver(Context context) {
        mContext = context;
    }

    public void observerScreenStateUpdate(ScreenStateUpdateListener listener) {
        // The listener is set before registering, so the first broadcast already finds it.
        mListener = listener;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(mReceiver, filter);
    }

    public void stopScreenStateUpdate() {
        mListener = null;
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            // never registered
        }
    }
}
