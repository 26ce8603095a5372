/*
 * Runs the app update work as a started, unbound service that turns command intents into calls on
 * the AppUpdateManager singleton. onCreate initializes the manager and registers a receiver for
 * the in-app install notice that InstallNotifyReceive rebroadcasts; onDestroy unregisters it and
 * resets the manager's data. A stop request does not stop the service at once while the manager is
 * busy. Instead a Timer polls isProcessing through the main-thread handler and stops the service
 * once the work ends. A back-key cancel records one pending package, which changes how that
 * package's later install notice is reported.
 */
package com.yunos.tv.newactivity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.yunos.tv.newactivity.common.APPLog;
import com.yunos.tv.newactivity.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AppUpdateService extends Service {

	private static final String TAG = "AppUpdateService";

	private Timer mTimer;
	
	/**
	 * Set one second after a back-key cancel command. An install notice for exactly this package
	 * (case-insensitive) is reported through notifyInstalledPackage and clears the field. Notices
	 * for other packages are dropped until then.
	 */
	private String mBackKeyDelayPackageName;
		
	private BroadcastReceiver mReceiverFilterNotify = new InstallNotifyReceive () {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("app_download_installed")) {
				String packageName=intent.getStringExtra(AppUpdateDefine.KEY_PACKAGENAME);
				if (!TextUtils.isEmpty(packageName)) {
					//检查有有没有待安装的，没有的话通知安装完成
					if (TextUtils.isEmpty(mBackKeyDelayPackageName)) {
						AppUpdateManager.getInstance().processInstalledPackage(packageName);
					}else if (mBackKeyDelayPackageName.equalsIgnoreCase(packageName)) {
						AppUpdateManager.getInstance().notifyInstalledPackage(packageName);
						mBackKeyDelayPackageName="";
					}
				}
				
			}
			// For the app_download_installed action none of the superclass's package branches
			// match, so this call only logs.
			super.onReceive(context, intent);
		}
	};
	
	@SuppressLint("HandlerLeak")
	final Handler mHandler = new Handler() {
		// 在handler中处理消息
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 comes from the stop-polling TimerTask, so the busy check and stopSelf run on
			// the handler's thread rather than on the Timer thread.
			if (msg.what == 1) {
				boolean bProcessing=AppUpdateManager.getInstance().isProcessing();
				if (!bProcessing) {
							stopTimer();
							stopSelf();
				}
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		APPLog.i(TAG, ".AppUpdateService onCreate...");
		super.onCreate();
		AppUpdateManager.getInstance().init(this);
		IntentFilter filter=new IntentFilter();
		filter.addAction("app_download_installed");
		registerReceiver(mReceiverFilterNotify, filter);
		StringUtils.DeleteDownloadTempDir();
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		APPLog.i(TAG, ".onStartCommand...flags=" + flags + ", startId="
				+ startId);
		if (intent != null) {
			// Any new command cancels a pending stop poll, so a later download request is not cut
			// off by an earlier stop command.
			stopTimer();
			APPLog.i(TAG,
					".onStartCommand...intent.getDataString="
							+ intent.getDataString());

			int opType = intent.getIntExtra(AppUpdateDefine.KEY_OP_TYPE_STATUS, 0);
			APPLog.i(TAG, ".onStartCommand...opType=" + opType);
			if (opType == AppUpdateDefine.OP_TYPE_STOPSERVICE) {
				
				//不能设置为服务不能停止状态
				AppUpdateManager.getInstance().setStopService(true);
				boolean bProcessing=AppUpdateManager.getInstance().isProcessing();
				if (bProcessing) {
						// The null check keeps repeated stop commands from starting a second
						// Timer. Polling starts after 2000 ms and repeats every 5000 ms until the
						// handler sees no work.
						if (mTimer==null) {
							mTimer = new Timer();
							try{
								mTimer.schedule(new TimerTask() {
									public void run() {
										Message m = new Message();
										m.what = 1;
										mHandler.sendMessage(m);
									}
								}, 2000,5000);
							}catch(Exception e){
								e.printStackTrace();
							}
						}				 
				}else{
					stopSelf();
				}
			}else if (opType == AppUpdateDefine.OP_TYPE_DOWNLOAD) {
				
				AppUpdateManager.getInstance().setStopService(false);
				String packageName=intent.getStringExtra(AppUpdateDefine.KEY_PACKAGENAME);
				APPLog.i(TAG, ".onProcessDownloadApp...packageName="+packageName);
				AppUpdateManager.getInstance().downloadApp(packageName);
			}else if (opType == AppUpdateDefine.OP_TYPE_CANCELDOWNLOAD) {
				
				String packageName=intent.getStringExtra(AppUpdateDefine.KEY_PACKAGENAME);
				AppUpdateManager.getInstance().cancelDownloadingApp(packageName);
			}else if (opType == AppUpdateDefine.OP_TYPE_BACKKEYCANCELINSTALL) {
				
				String packageName=intent.getStringExtra(AppUpdateDefine.KEY_PACKAGENAME);
				if (!TextUtils.isEmpty(packageName)) {
					APPLog.i(TAG, ".postDelayed...packageName="+packageName);
					// The package is recorded only after 1000 ms. An install notice that arrives
					// within that second still takes the processInstalledPackage path.
					mHandler.postDelayed(new Runnable(){

						@Override
						public void run() {
							mBackKeyDelayPackageName=packageName;
							AppUpdateManager.getInstance().processBackKeyCancelWaitInstallPackage(packageName);
						}
						
					},1000);
				}
			}else if (opType == AppUpdateDefine.OP_TYPE_WEBVIEWLOADFINISH) {
				
				AppUpdateManager.getInstance().notifyWebViewLoadFinish();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void stopTimer(){
		if (mTimer!=null) {
			mTimer.cancel();
			mTimer=null;
		}
	}
	
	public void onDestroy() {
		APPLog.i(TAG, ".AppUpdateService onDestroy...");
		unregisterReceiver(mReceiverFilterNotify);
		stopTimer();
		AppUpdateManager.getInstance().resetAllData();
		super.onDestroy();
	}
	
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
}
