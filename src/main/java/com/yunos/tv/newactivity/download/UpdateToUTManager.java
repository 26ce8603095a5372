/*
 * Reports app download, install, self-update and mtop-call events to the UT analytics tracker as
 * custom hits. Each report method takes an AppInfoUpdateToUT record cached in CacheUpdateInfos and
 * fills its empty version, uuid, user and name fields from Config, CommonUtils and LoginUserInfos.
 * It then builds a hit named after the event, adds uuid and appkey properties and the record's own
 * map, and sends it. The single instance comes from a holder class, and init must run before the
 * no-argument NewActivityUpdateToUT, which reads the package name from the stored Context. Filled
 * fields are written into the cached record, so later reports on the same record reuse them.
 */
package com.yunos.tv.newactivity.download;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.K2WebView.common.CommonUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;
import com.yunos.tv.newactivity.common.APPLog;
import com.yunos.tv.newactivity.common.Config;
import com.yunos.tv.newactivity.common.LoginUserInfos;

/** 
 * @Description 上传日志到UT
 * 
 */
public class UpdateToUTManager {
	private static final String TAG = "UpdateToUTManager";
	
	/** 
	* @Description 上下文对象
	*/   
	private Context mContext = null;

	/**
	 * Holder class: the JVM initializes it on the first getInstance call, so the single instance
	 * is created once, under class-initialization locking.
	 */
	private static class UpdateToUTManagerObj {
		private static UpdateToUTManager mUpdateToUTManager = new UpdateToUTManager();

		public static UpdateToUTManager getUpdateToUTManagerInstance() {
			return mUpdateToUTManager;
		}
	}

	
	/** 
	* @Description 获得UpdateToUTManager对象
	*/
	public static UpdateToUTManager getInstance() {
		UpdateToUTManager updateManager = UpdateToUTManagerObj
				.getUpdateToUTManagerInstance();
		return updateManager;
	}	

	
	/** 
	* @Description 初始化
	*/   
	public void init(Context context) {
		// Only NewActivityUpdateToUT() reads this; calling it before init throws
		// NullPointerException at mContext.getPackageName().
		mContext = context;
	}
	
	
	/**
	 * @Description 应用下载ut数据统计
	 */   
	public void AppDownloadToUT(String packageName) {
		// The package must be both registered and resolvable to a status object; either miss logs
		// an error and returns without sending anything.
		boolean bExisted = CacheUpdateInfos.getInstance().isExisedInstallApkPackageName(packageName);
		if(!bExisted) {
			APPLog.e(TAG, ".AppDownloadToUT failed packageName=" + packageName);
			return;			
		}
		
		AppUpdateStatus appState = CacheUpdateInfos.getInstance().getInstallApkObj(packageName);
		if(appState == null) {
			APPLog.e(TAG, ".AppDownloadToUT failed packageName=" + packageName);
			return;
		}
		AppInfoUpdateToUT appInfo = appState.mAppInfoUpdateToUT;
		// Only empty fields are filled, so values already on the record are kept; the assignments
		// mutate the record held by CacheUpdateInfos.
		if(TextUtils.isEmpty(appInfo.version)) {
			appInfo.version = Config.getVersionName();
		}
		if(TextUtils.isEmpty(appInfo.uuid)) {
			appInfo.uuid = CommonUtils.getUUID();
		}
		if(TextUtils.isEmpty(appInfo.user_id)) {
			appInfo.user_id = LoginUserInfos.getInstance().getUserId();
		}
		if(TextUtils.isEmpty(appInfo.user_nick)) {
			appInfo.user_nick = LoginUserInfos.getInstance().getUserNick();
		}
		if(TextUtils.isEmpty(appInfo.apk_name)) {
			appInfo.apk_name = packageName;
		}
		
		
		UTTracker lTracker = UTAnalytics.getInstance().getDefaultTracker();
		UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder("download");
		// This uuid is a fresh CommonUtils.getUUID() call, separate from appInfo.uuid, and is set
		// only when non-empty; the same holds for appkey.
		String uuid = CommonUtils.getUUID();
		if (!TextUtils.isEmpty(uuid))
			lHitBuilder.setProperty("uuid", uuid);
		String currentAppKey = Config.getCurrentAppKey();
		if (!TextUtils.isEmpty(currentAppKey)) {
			lHitBuilder.setProperty("appkey", currentAppKey);
		}
		
		// The record's map is applied after uuid and appkey, so it comes last on the builder.
		lHitBuilder.setProperties(appInfo.toDownloadMapData());
		lTracker.send(lHitBuilder.build());
	}
	
	/**
	 * @Description UT日志统计
	 */    
	public void AppInstallToUT(String packageName) {
		boolean bExisted = CacheUpdateInfos.getInstance().isExisedInstallApkPackageName(packageName);
		if(!bExisted) {
			APPLog.e(TAG, ".AppInstallToUT failed packageName=" + packageName);
			return;			
		}
		
		AppUpdateStatus appState = CacheUpdateInfos.getInstance().getInstallApkObj(packageName);
		if(appState == null) {
			APPLog.e(TAG, ".AppInstallToUT failed packageName=" + packageName);
			return;
		}
		AppInfoUpdateToUT appInfo = appState.mAppInfoUpdateToUT;
		if(TextUtils.isEmpty(appInfo.version)) {
			appInfo.version = Config.getVersionName();
		}
		if(TextUtils.isEmpty(appInfo.uuid)) {
			appInfo.uuid = CommonUtils.getUUID();
		}
		// Here the nickname is filled only together with an empty user_id, so a record that
		// already has a user id keeps whatever nickname it had.
		if(TextUtils.isEmpty(appInfo.user_id)) {
			appInfo.user_id = LoginUserInfos.getInstance().getUserId();
			appInfo.user_nick = LoginUserInfos.getInstance().getUserNick();
		}
		if(TextUtils.isEmpty(appInfo.apk_name)) {
			appInfo.apk_name = packageName;
		}
		
		UTTracker lTracker = UTAnalytics.getInstance().getDefaultTracker();
		UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder("install");
		
		String uuid = CommonUtils.getUUID();
		if (!TextUtils.isEmpty(uuid))
			lHitBuilder.setProperty("uuid", uuid);
		String currentAppKey = Config.getCurrentAppKey();
		if (!TextUtils.isEmpty(currentAppKey)) {
			lHitBuilder.setProperty("appkey", currentAppKey);
		}
			
		lHitBuilder.setProperties(appInfo.toInstallMapData());
		lTracker.send(lHitBuilder.build());
	}
	
	/**
	 * Reports for this app's own package; unlike the other lookups there is no registration check,
	 * only a null check on the status object.
	 */
	public void NewActivityUpdateToUT() {
		String packageName = mContext.getPackageName();
		AppUpdateStatus appState = CacheUpdateInfos.getInstance().getInstallApkObj(packageName);
		if(appState == null) {
			APPLog.e(TAG, ".NewActivityUpdateToUT failed packageName=" + packageName);
			return;		
		}
		AppInfoUpdateToUT appInfo = appState.mAppInfoUpdateToUT;
		NewActivityUpdateToUT(appInfo);
	}
	
	/**
	 * @Description 自升级保存到UT
	 */   
	public void NewActivityUpdateToUT(AppInfoUpdateToUT appInfo) {
		// A null record is silently ignored; apk_name is not filled on this path.
		if(appInfo == null) {
			return;
		}
		
		if(TextUtils.isEmpty(appInfo.version)) {
			appInfo.version = Config.getVersionName();
		}
		if(TextUtils.isEmpty(appInfo.uuid)) {
			appInfo.uuid = CommonUtils.getUUID();
		}
		if(TextUtils.isEmpty(appInfo.user_id)) {
			appInfo.user_id = LoginUserInfos.getInstance().getUserId();
		}
		if(TextUtils.isEmpty(appInfo.user_nick)) {
			appInfo.user_nick = LoginUserInfos.getInstance().getUserNick();
		}
		
		UTTracker lTracker = UTAnalytics.getInstance().getDefaultTracker();
		UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder("self_update");
		String uuid = CommonUtils.getUUID();
		if (!TextUtils.isEmpty(uuid))
			lHitBuilder.setProperty("uuid", uuid);
		String currentAppKey = Config.getCurrentAppKey();
		if (!TextUtils.isEmpty(currentAppKey)) {
			lHitBuilder.setProperty("appkey", currentAppKey);
		}
		
		lHitBuilder.setProperties(appInfo.toSelfUpdateMapData());		
		lTracker.send(lHitBuilder.build());
	}

	
	/**
	 * @Description 调用mtop接口ut数据统计
	 */
	public void MTopCallToUT(String mtopApi) {
		// Records are cached per API name; mtopApi is taken from the argument only when the record
		// has none.
		AppInfoUpdateToUT appInfo = CacheUpdateInfos.getInstance().getMTopInvoke(mtopApi);
		if(TextUtils.isEmpty(appInfo.version)) {
			appInfo.version = Config.getVersionName();
		}
		if(TextUtils.isEmpty(appInfo.uuid)) {
			appInfo.uuid = CommonUtils.getUUID();
		}
		if(TextUtils.isEmpty(appInfo.user_id)) {
			appInfo.user_id = LoginUserInfos.getInstance().getUserId();
		}
		if(TextUtils.isEmpty(appInfo.user_nick)) {
			appInfo.user_nick = LoginUserInfos.getInstance().getUserNick();
		}
		if(TextUtils.isEmpty(appInfo.mtopApi)) {
			appInfo.mtopApi = mtopApi;
		}
		
		// The map is built once for this log line and again for the hit.
		APPLog.i(TAG, ".MTopCallToUT ok MTopCallToUT=" + appInfo.toMTOPInvokeMapData());
		
		
		
		UTTracker lTracker = UTAnalytics.getInstance().getDefaultTracker();
		UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder("mtop_call");
		
		String uuid = CommonUtils.getUUID();
		if (!TextUtils.isEmpty(uuid))
			lHitBuilder.setProperty("uuid", uuid);
		String currentAppKey = Config.getCurrentAppKey();
		if (!TextUtils.isEmpty(currentAppKey)) {
			lHitBuilder.setProperty("appkey", currentAppKey);
		}
		lHitBuilder.setProperties(appInfo.toMTOPInvokeMapData());		
		lTracker.send(lHitBuilder.build());
	}
}
