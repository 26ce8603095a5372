/*
 * Chooses an app-update path from the UMENG_CHANNEL manifest meta-data and runs it. checkUpdate
 * must run first, because it sets the activity and channel that bindService, the dialogs and
 * update all read. The yueme and jsyueme channels go through a bound AppOperateAidl service, the
 * unicom channel sends a broadcast, and all other channels use the Umeng update agent. The update
 * dialog's response later comes back through update.
 */
package com.tv.ott.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.ihome.android.market2.AppOperateAidl;
import com.tv.ott.widget.UpdateDialog;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Updater {

	private static final String appId = "custom7619";
	
	private static Updater instance;	
	public static Updater sharedInstance() {
		if (instance == null) {
			instance = new Updater();
		}
		return instance;
	}

	public static interface BindListener {
		void didBindService(AppOperateAidl service);
	}
	
	private Activity mActivity;
	private String mSource = null;
	
	private ServiceConnection mConnection;
	private AppOperateAidl mService;

	/**
	 * The first call creates the connection and binds by the action "AppOperateAidl", so the
	 * listener runs later from onServiceConnected. Later calls skip binding and call the listener
	 * at once with the current mService, which is still null if the connection has not completed.
	 */
	public void bindService(final BindListener listener) {
		if (mConnection == null) {
			mConnection = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					mService = null;
				}
				@Override
				public void onServiceConnected(ComponentName name, IBinder binder) {
					mService = AppOperateAidl.Stub.asInterface(binder);
					if (listener != null) {
						listener.didBindService(mService);
					}
				}
			};
			Intent intent = new Intent("AppOperateAidl");  
			mActivity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		} else {
			if (listener != null) {
				listener.didBindService(mService);
			}
		}
	}

	/**
	 * Clearing mConnection lets the next bindService bind again.
	 */
	public void unbindService() {
		if (mConnection != null) {
			mActivity.unbindService(mConnection);
			mConnection = null;
		}
	}

	public void checkUpdate(Activity activity) {
		mActivity = activity;
		// The channel stays "yueme" only when the package lookup throws NameNotFoundException; a
		// missing UMENG_CHANNEL key yields "unknown".
		mSource = "yueme";
		
		try{
			ApplicationInfo pInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			mSource = pInfo.metaData.getString("UMENG_CHANNEL", "unknown");
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		
		if ("yueme".equalsIgnoreCase(mSource)||"jsyueme".equalsIgnoreCase(mSource)) {
			// Without a connection the check waits for the bind callback; with one, it runs at
			// once against whatever mService holds.
			if (mConnection == null) {
				bindService(new BindListener() {
					@Override
					public void didBindService(AppOperateAidl service) {
						doCheckUpdate();
					}
				});
			} else {
				doCheckUpdate();
			}
		}else if("unicom".equalsIgnoreCase(mSource)){
			// Sends the package name and version code and name in a broadcast; this method waits
			// for no reply.
			Intent localIntent = new Intent("com.huawei.dsm.action.UPDATE_CP_APP_ACTIVITY");
            localIntent.putExtra("pkgName", activity.getPackageName());
            localIntent.putExtra("versionCode", MyApplication.getVersionCode());
            localIntent.putExtra("versionName", MyApplication.getVersionName());
            activity.getApplicationContext().sendBroadcast(localIntent);
            Log.d("test", "send BroadCast ");
		} else {
			umengCheckUpdate();
		}
	}
	
	private void umengCheckUpdate() {
		if (!"yueme".equalsIgnoreCase(mSource)) {
			// With auto-popup off, the listener decides what to show: status 0 opens the custom
			// dialog with the response, and the other handled statuses only log.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setDeltaUpdate(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				    switch (updateStatus) {
			        case 0: // has update
			        	showUpdateAlert(updateInfo);
			            break;
			        case 1: // has no update
			    	    Log.d("update", "没有更新"+updateInfo.origin+updateInfo.updateLog);
			            break;
			        case 2: // none wifi
			        	Log.d("update", "没有wifi");
			        	break;
			        case 3: // time out
			        	Log.d("update", "超时");
			        	break;
				    }				
				}
			});
			UmengUpdateAgent.update(mActivity);
		}
	}
	
	/**
	 * Does nothing while the service is disconnected; a true appUpdateCheck opens the dialog
	 * without response data, and remote errors are only logged.
	 */
	private void doCheckUpdate() {
		if (mService != null) {
			try {
				if (mService.appUpdateCheck()) {
					showUpdateAlert();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showUpdateAlert(UpdateResponse info) {
		UpdateDialog ud = new UpdateDialog(mActivity);
		ud.setUpdateInfo(info);
		ud.show();		
	}
	
	private void showUpdateAlert() {
		UpdateDialog ud = new UpdateDialog(mActivity);
		ud.show();		
	}

	/**
	 * Only the exact channel "yueme" asks the bound service to update, sending a JSON map with
	 * operate "UPDATE" from a new thread. Every other channel, jsyueme included, downloads info
	 * through Umeng and starts installing the downloaded file once the download reports
	 * completion.
	 */
	public void update(UpdateResponse info) {
		if ("yueme".equalsIgnoreCase(mSource)) {
			try {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Gson gson = new Gson();
						Map<String,String> map = new HashMap<String, String>();
						map.put("appId", appId);
						map.put("appName", "电视淘宝");
						map.put("packageName", "rca.rc.zalriria");
						map.put("operate", "UPDATE");
						String requestJson = gson.toJson(map);
						try {
							mService.appOperate(requestJson);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
				
				@Override
				public void OnDownloadUpdate(int arg0) {
				}
				
				@Override
				public void OnDownloadStart() {
				}
				
				@Override
				public void OnDownloadEnd(int result, String file){
					// 1 means the download completed
					if (result == 1) {
						UmengUpdateAgent.startInstall(mActivity, new File(file));
					}
				}
			});
			UmengUpdateAgent.startDownload(mActivity, info);
		}
	}
	
	
}
