/*
 * Background service that keeps the account manager's token fresh. A timer calls refreshToken ten
 * minutes after creation and every three hours after that, and a connectivity receiver calls it
 * again when the network comes up, capped at ten network-triggered calls per service instance.
 * refreshToken runs only when a network is available and just logs the returned code. onDestroy
 * unregisters the receiver and stops the timer.
 */
package com.yunos.account.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;

import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.PublicLib;

import java.util.Timer;
import java.util.TimerTask;

public class AccountService extends  Service{
	private static final String TAG = "AccountService";
	public static final String TAOYUN_TYID_SERVICE = "TyidService";
	public static final String TAOYUN_TYID_SERVICE_INTENT = "com.aliyun.ams.tyid.service.ITYIDService";

	private TYIDManager mTYIDManager;
	private Timer refreshTimer = null;
	private Context mContext;
	/**
	 * Counts refreshes triggered by connectivity changes; once it reaches 10, further network
	 * events no longer refresh.
	 */
	private int networknum = 0;
	private BroadcastReceiver mBroadcastReceiver;
	
	@Override
	public IBinder onBind(Intent intent) {		
		// Returns no binder, so a client that binds gets no interface from this service.
		return null;
	}
	
	@Override
	public void onCreate() {
		Config.Logger.debug(TAG," AccountService start ");	
		mContext = this;
		if (refreshTimer != null){
			refreshTimer.cancel();
		}
		
		refreshTimer = new Timer();
		Config.Logger.debug(TAG," refreshTimer start ");	
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Config.Logger.debug(TAG," refreshTimer schedule ");	
				refreshToken();
			}
		}, 600000L, 10800000L);	
		
		networkEvent();
		
	}
 
	/**
	 * 调用阿里云AMS平台接口自动刷新Token
	 * 
	 */
	private void refreshToken() { 
 
		try {			
			if(PublicLib.isNetworkAvailable(mContext)){
				mTYIDManager = TYIDManager.get(mContext);
				// The callback gets a null handler and its result is only logged; failures never
				// reach the timer or the receiver.
				mTYIDManager.yunosRefreshToken(
					new TYIDManagerCallback<Bundle>() {
						@Override
						public void run(TYIDManagerFuture<Bundle> arg0) {
							Bundle result = null;
							try {
								result = arg0.getResult();
							} catch (Exception e) {
								Config.Logger.debug(TAG," yunosRefreshToken Exception");
								return;
							}
							int retCode = result.getInt("code");
							Config.Logger.debug(TAG," yunosRefreshToken retCode:"+retCode );		
						}
					}, null);
			}	
			
		} catch (Exception e) {
			e.printStackTrace();
			Config.Logger.debug(TAG," yunosRefreshToken Exception "+e.getMessage());
		}

	}
	
	private void networkEvent(){

		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
					Config.Logger.debug(TAG," network is change");
					if(PublicLib.isNetworkAvailable(context)){
						// Each event with a network available counts toward the cap of 10.
						if(networknum < 10){						
							networknum++;
							Config.Logger.debug(TAG," network refreshToken ");
							refreshToken();
						}											
					}
				}
			}
		};
		registerReceiver(mBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
	
	
	@Override
	public void onDestroy() {		
		// onCreate always calls networkEvent, so the receiver is registered by the time this runs.
		unregisterReceiver(mBroadcastReceiver);
		if (refreshTimer != null){
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onDestroy();
		
	}
}
