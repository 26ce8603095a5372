/*
 * An ImageView that shows network state as an icon (offline, Ethernet, or a four-step Wi-Fi signal
 * bar) and can hide itself when a network is up. updateNetStatus does all the work, reading
 * connectivity and Wi-Fi state and picking a drawable. It runs when the view is attached, whenever
 * the auto-hide flag is set, and on each Wi-Fi or connectivity broadcast, through a receiver
 * registered in onAttachedToWindow and unregistered in onDetachedFromWindow.
 */
package com.yunos.tv.view.top;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.aliyun.base.net.NetworkManager;
import com.yunos.tv.aliTvSdk.R;

/**
 * 显示网络状态的自定义控件
 *
 */
public class HomeshellNetWork extends ImageView {
    public static final String TAG = "HomeshellNetWork";
    private BroadcastReceiver mWifiIntentReceiver;
    /**
     * Read from the auto_hide attribute in init or set by setAutotHideIfNetWorkAvailable; when
     * true and a network is up the view becomes INVISIBLE instead of showing an icon.
     */
    private boolean mAutoHideIfNetWorkAvailable = false;

    /**
     * Skips init, so the flag stays false here until the setter is called.
     */
    public HomeshellNetWork(Context context) {
        super(context);
    }

    public HomeshellNetWork(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HomeshellNetWork(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeshellNetWorkAttr);
		mAutoHideIfNetWorkAvailable = typedArray.getBoolean(R.styleable.HomeshellNetWorkAttr_auto_hide, false);
		typedArray.recycle();
    }

    protected void updateNetStatus() {
    	Context mContext = getContext();
    	// Inside an Activity the queries use the application context instead, falling back to the
    	// view's own context if that is null.
    	if(mContext instanceof Activity)  {
    		Context mContextApp = mContext.getApplicationContext();
    		if (mContextApp != null) {
				mContext = mContextApp;
			}
    	}
		boolean isNetworkAvailable = NetworkManager.isNetworkAvailable(mContext);
		Log.d(TAG, "isNetworkAvailable:" + isNetworkAvailable);
		if (isNetworkAvailable && mAutoHideIfNetWorkAvailable) {
			setVisibility(INVISIBLE);
		} else {
			setVisibility(VISIBLE);

			// Availability is queried a second time; when offline, an enabled Wi-Fi radio (assumed
			// enabled if WifiManager is missing) shows the WLAN error icon, otherwise the Ethernet
			// error icon.
			if (!NetworkManager.isNetworkAvailable(mContext)) {
				boolean isWifiEnabled = true;
				WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager != null) {
					isWifiEnabled = wifiManager.isWifiEnabled();
				}
				if (isWifiEnabled) {
					setImageResource(R.drawable.tui_ic_wlanexception_normal);
				} else {
					setImageResource(R.drawable.tui_ic_ethernetexception);
				}
			} else {
				if (NetworkManager.getNetworkType(mContext) == ConnectivityManager.TYPE_WIFI) {
					WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
					if (wifiManager != null) {
						int wifiState = wifiManager.getWifiState();
						WifiInfo connectionInfo = wifiManager.getConnectionInfo();
						int level = 0;
						if (connectionInfo != null) {
							// With 4 levels the result is 0 to 3 and the drawable index is level
							// plus one, e.g. level 2 shows tui_sys_wifi_signal_3; level stays 0
							// when there is no connection info.
							level = WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 4);
						}
						switch (wifiState) {
						case WifiManager.WIFI_STATE_ENABLED:
						case WifiManager.WIFI_STATE_ENABLING:
							switch(level) {
							case 0:
								setImageResource(R.drawable.tui_sys_wifi_signal_1);
								break;
							case 1:
								setImageResource(R.drawable.tui_sys_wifi_signal_2);
								break;
							case 2:
								setImageResource(R.drawable.tui_sys_wifi_signal_3);
								break;
							case 3:
								setImageResource(R.drawable.tui_sys_wifi_signal_4);
								break;
							default:
								if (level > 3) {
									setImageResource(R.drawable.tui_sys_wifi_signal_4);
								} else {
									setImageResource(R.drawable.tui_sys_wifi_signal_1);
								}
								break;

							}
							break;
						// Any other Wi-Fi state, such as disabled or unknown, shows the WLAN error
						// icon even though the active network is Wi-Fi.
						default:
							setImageResource(R.drawable.tui_ic_wlanexception_normal);
							break;

						}
					}
				} else {
					setImageResource(R.drawable.tui_ic_ethernet_normal);
				}
			}
		}
    }

    public void setAutotHideIfNetWorkAvailable(boolean isAuto) {
    	mAutoHideIfNetWorkAvailable = isAuto;
    	updateNetStatus();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow");
    	// Refreshes before registering so the icon is right without waiting for the first
    	// broadcast.
    	updateNetStatus();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        mWifiIntentReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                updateNetStatus();
            }
        };
        // Registered on the view's context, not the application context used for queries, so the
        // unregister in onDetachedFromWindow must use the same getContext().
        getContext().registerReceiver(mWifiIntentReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow");
        if (null != mWifiIntentReceiver) {
            getContext().unregisterReceiver(mWifiIntentReceiver);
        }
    }
}
