/*
 * Posts an app's update state to a web page as the JS event "onNewactivityAppUpdateState", with a
 * JSON payload of package name, size, state and either progress or an error code. One shared
 * instance is reached through getInstance.
 */
package com.yunos.tv.newactivity.download;

import android.text.TextUtils;

import com.yunos.tv.h5sdk.util.JSStandardEventCenter;
import com.yunos.tv.h5sdk.view.IWebView;
import com.yunos.tv.newactivity.common.APPLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStatusManager {
	private final String TAG = this.getClass().getSimpleName();
	
	/**
	 * Holder class: the instance is created when getInstance first touches this class, and class
	 * initialization makes that happen once.
	 */
	private static class AppStatusManagerObj {
		private static AppStatusManager mAppStatusManager = new AppStatusManager();
		public static AppStatusManager getAppStatusManagerInstance() {
			return mAppStatusManager;
		}
	}
	
	public static AppStatusManager getInstance() {
		return AppStatusManagerObj.getAppStatusManagerInstance();
	}
	
	/**
	 * Nothing is posted when there is no webview. Empty packageName or appSize is left out of the
	 * payload, and if building fails the payload stays "{}".
	 */
	public void callNativeToJs(IWebView webview, String packageName, AppUpdateStatus.UpdateStatus appState, String appSize, int iValue) {
		if(webview == null || webview.getWebView() == null){
			return;
		}
		
		String jsonObj = "{}";
		try {
			JSONObject obj = new JSONObject();
			if (!TextUtils.isEmpty(packageName)) {
				obj.put("packageName", packageName);
			}
			if (!TextUtils.isEmpty(appSize)) {
				obj.put("appSize", appSize);
			}
			obj.put("appState", appState);
			// A non-negative value is sent as progress and a negative one as errorCode, e.g.
			// AppUpdateStatus.UpdateError_PackageNoSpace (-7).
			if(iValue >= 0){
				obj.put("progress", iValue);
			}else{
				obj.put("errorCode", iValue);
			}
			jsonObj = obj.toString();
		} catch (JSONException e) {
			
		}

		APPLog.i(TAG, ".callNativeToJs current event=onNewactivityAppUpdateState, info=" + jsonObj);
		JSStandardEventCenter.postNotificationToJS(webview, "onNewactivityAppUpdateState", jsonObj);
	}
	
	
	/**
	 * Passes a null size, so the payload has no appSize key.
	 */
	public void callNativeToJs(IWebView webview, String packageName, AppUpdateStatus.UpdateStatus appState, int iValue) {
		callNativeToJs(webview, packageName, appState, null, iValue);
	}

}
