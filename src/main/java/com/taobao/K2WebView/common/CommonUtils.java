/*
 * Defines the event names sent to page scripts and maps a few Android key codes to readable names.
 * It also finds the device UUID once and caches it in a static field. getKeyName and getUUID share
 * no state.
 */
package com.taobao.K2WebView.common;

import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.dmode.lib.SystemProUtils;
import com.yunos.tvtaobao.uuid.CloudUUID;

public final class CommonUtils {
	private static final String TAG = "CommonUtils";
	//===定义JS通知事件==============================
	
	//网络变化通知
	public static final String JS_NOTIFY_EVENT_NETWORK = "onNewactivityNetworkChange";
	//系统登陆退出通知
	public static final String JS_NOTIFY_EVENT_LOGINSTATE = "onNewactivityLoginState";
	 //应用更新状态
	public static final String JS_NOTIFY_EVENT_APPUPDATESTATE="onNewactivityAppUpdateState";
	
	//键盘事件通知
	public static final String JS_NOTIFY_EVENT_KEYEVENT = "onNewactivityKeyEvent";
	/**
	 * 3, 82, 24, 25 and 164 equal the android.view.KeyEvent codes for Home, Menu, volume up,
	 * volume down and volume mute.
	 */
	public static final int APP_KEYEVENT_HOME = 3;
	public static final int APP_KEYEVENT_M = 141;
	public static final int APP_KEYEVENT_MENU = 82;
	public static final int APP_KEYEVENT_VOLUME_UP = 24;
	public static final int APP_KEYEVENT_VOLUME_DOWN = 25;
	public static final int APP_KEYEVENT_VOLUME_MUTE = 164;
	
	public static final String APP_KEYEVENT_HOME_NAME = "HomeKey";
	public static final String APP_KEYEVENT_M_NAME = "M";
	public static final String APP_KEYEVENT_MENU_NAME = "Menu";
	public static final String APP_KEYEVENT_VOLUME_UP_NAME = "VolumeUp";
	public static final String APP_KEYEVENT_VOLUME_DOWN_NAME = "VolumeDown";
	public static final String APP_KEYEVENT_VOLUME_MUTE_NAME = "VolumeMute";
	
	//视频加载通知
	public static final String JS_NOTIFY_EVENT_VIDEO_LOADING = "onNewactivityVideoLoading";
	
	//屏幕事件通知
	public static final String JS_NOTIFY_EVENT_SCREENEVENT ="onNewactivityScreenEvent";
	
	//===定义JS通知事件==============================
	
	public static String getKeyName(int keyCode){
		String keyName="";
		if(keyCode==APP_KEYEVENT_HOME){
			keyName=APP_KEYEVENT_HOME_NAME;
		}else if(keyCode==APP_KEYEVENT_M){
			keyName=APP_KEYEVENT_M_NAME;
		}else if(keyCode==APP_KEYEVENT_MENU){
			keyName=APP_KEYEVENT_MENU_NAME;
		}else if(keyCode==APP_KEYEVENT_VOLUME_UP){
			keyName=APP_KEYEVENT_VOLUME_UP_NAME;
		}else if(keyCode==APP_KEYEVENT_VOLUME_DOWN){
			keyName=APP_KEYEVENT_VOLUME_DOWN_NAME;
		}else if(keyCode==APP_KEYEVENT_VOLUME_MUTE){
			keyName=APP_KEYEVENT_VOLUME_MUTE_NAME;
		}
		return keyName;
	}
	
	/**
	 * An empty string here means no UUID has been found yet.
	 */
	private static String mCurrentUUID="";
	/**
	 * Tries CloudUUID first and falls back to SystemProUtils only if that result is empty. If both
	 * are empty, the cache stays empty and the next call tries both again.
	 */
	public static String getUUID(){
		if(!TextUtils.isEmpty(mCurrentUUID)){
			return mCurrentUUID;
		}
		String uuid="";
		uuid = CloudUUID.getCloudUUID();
		if(TextUtils.isEmpty(uuid)){
			Log.e(TAG, ".getUUID is empty! SystemProUtils.getUUID...");
			uuid = SystemProUtils.getUUID();
		}
		// Once it holds a non-empty value, later calls return it straight away without querying
		// either source.
		mCurrentUUID=uuid;
		Log.i(TAG, ".getUUID ="+uuid);
    	return mCurrentUUID;
    }
	
}
