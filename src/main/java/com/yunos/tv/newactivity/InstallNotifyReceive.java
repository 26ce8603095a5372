/*
 * Turns system package add, replace and remove broadcasts into actions for this app, taking the
 * package name from the intent's data string. When this app itself was installed or replaced, a
 * cached URI from AppUpdateManager is opened. When another package was added or replaced, an
 * in-app broadcast carrying its name is sent, and AppUpdateService's receiver subclass consumes
 * that app_download_installed notice.
 */
package com.yunos.tv.newactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yunos.tv.newactivity.common.APPLog;
import com.yunos.tv.newactivity.download.CacheUpdateInfos;

public class InstallNotifyReceive extends BroadcastReceiver {
	static final String TAG = "InstallNotifyReceive";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		APPLog.i(TAG, ".InstallNotifyReceive_onReceive: " + action);

		if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED) || action.equalsIgnoreCase(Intent.ACTION_PACKAGE_REPLACED)) {
			String strUri = intent.getDataString();
			APPLog.i(TAG, ".InstallNotifyReceive_onReceive action＝" + action + ", strUri=" + strUri);

			String packageName = getPackageName(strUri);
			APPLog.i(TAG, ".InstallNotifyReceive_onReceive action＝" + action + ", packageName=" + packageName);
			
			// A null data string, or one too short to hold a name, yields null here, and the
			// cached waiting-install package name is cleared instead.
			if (TextUtils.isEmpty(packageName)) {
				CacheUpdateInfos.getInstance().clearCacheWaitInstallPackageName();
			}else {
				APPLog.i(TAG, ".InstallNotifyReceive_onReceive action＝" + action + ", packageName=" + packageName+", context.getPackageName()="+context.getPackageName());
				// A match here means this app itself was installed or updated: the installed name
				// equals this app's package name. The cached URI is then opened as a fresh task.
				// NEW_TASK is required when starting an activity from a receiver context.
				if (context.getPackageName().equals(packageName)) {
					
					String tmpUri=getCacheUrl(context);
					APPLog.i(TAG, ".InstallNotifyReceive_onReceive action＝" + action + ", getCacheUrl=" + tmpUri);
					if (!TextUtils.isEmpty(tmpUri)) {
						Uri uri = null;
						try {
							uri = Uri.parse(tmpUri);
						} catch (Exception e) {
						}
						if (uri != null) {
							Intent runIntent = new Intent(Intent.ACTION_VIEW);
							runIntent.setData(uri);
							runIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// CLEAR_TASK, used together with NEW_TASK, clears any existing task of
							// the target activity before it starts.
							runIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							context.startActivity(runIntent);
						}
					}
				}else {
					Intent intentAction = new Intent("app_download_installed");
					String tmpPackageName=context.getPackageName();
					// Only the part before the first colon is used as the target package; a colon
					// at index 0 leaves the name whole.
					int iPos=tmpPackageName.indexOf(":");
					if (iPos>0) {
						tmpPackageName=tmpPackageName.substring(0, iPos);
					}
					intentAction.setPackage(tmpPackageName);
					intentAction.putExtra(AppUpdateDefine.KEY_PACKAGENAME, packageName);
					context.sendBroadcast(intentAction);
				}
			}
		}else if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {
			String strUri = intent.getDataString();
			APPLog.i(TAG, ".InstallNotifyReceive_onReceive action＝" + action + ", strUri=" + strUri);

			String packageName = getPackageName(strUri);
			if (!TextUtils.isEmpty(packageName)) {
				// Sent only when a name was parsed, and restricted to this app's package like the
				// install notice.
				Intent intentAction = new Intent("app_package_removed");
				String tmpPackageName=context.getPackageName();
				int iPos=tmpPackageName.indexOf(":");
				if (iPos>0) {
					tmpPackageName=tmpPackageName.substring(0, iPos);
				}
				intentAction.setPackage(tmpPackageName);
				intentAction.putExtra(AppUpdateDefine.KEY_PACKAGENAME, packageName);
				
				context.sendBroadcast(intentAction);
			}
		}
	}

	private String getCacheUrl(Context context) {
		return AppUpdateManager.getSelfUpdateCacheUriData(context);
	}

	/**
	 * Drops a fixed 8-character prefix without checking it, e.g. "package:com.example.app" gives
	 * "com.example.app". Null, empty or strings of 8 characters or fewer return null.
	 */
	private String getPackageName(String strUri) {
		String packageName = null;
		String tmpKey="package:";
		if (!TextUtils.isEmpty(strUri) && strUri.length()>tmpKey.length()) {
			packageName = strUri.substring(tmpKey.length());
			if (TextUtils.isEmpty(packageName)) {
				packageName = strUri;
			}
		}
		return packageName;
	}
}
