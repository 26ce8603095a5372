/*
 * Runs a one-at-a-time queue that downloads and installs app updates for a Service, and reports
 * each step to the front end by broadcast. downloadApp either makes a package the current one in
 * mProcessingPackageName or adds it to the wait list kept by CacheUpdateInfos. For a current
 * package it either hands off to the appstore by URI, or fetches details on a worker thread whose
 * result comes back through mHandler. processAppDetailInfo then compares versions and either opens
 * the appstore or downloads the APK with TigerOkHttp and installs it. Finished, failed or
 * cancelled work ends in downloadNextApp, which clears the current name and starts the first
 * waiting package. init must run first, because broadcasts and activity launches go through
 * mContext.
 */
package com.yunos.tv.newactivity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yunos.tv.h5sdk.util.H5BrowserUtils;
import com.yunos.tv.newactivity.bonus.BonusClient;
import com.yunos.tv.newactivity.common.APPLog;
import com.yunos.tv.newactivity.download.AppDetailInfo;
import com.yunos.tv.newactivity.download.AppUpdateStatus;
import com.yunos.tv.newactivity.download.CacheUpdateInfos;
import com.yunos.tv.newactivity.download.UpdateToUTManager;
import com.yunos.tv.newactivity.utils.StringUtils;
import com.yunos.tv.newactivity.utils.http.RequestCallback;
import com.yunos.tv.newactivity.utils.http.TigerOkHttp;
import com.yunos.tv.newactivity.utils.http.exeception.TigerHttpException;
import com.yunos.tv.newactivity.utils.http.request.TigerFileRequest;
import com.yunos.tv.newactivity.utils.http.request.TigerRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * app下载，安装
 * 
 */
public class AppUpdateManager {

	private static final String TAG = "AppUpdateManager";
	
	/**
	 * Message codes for mHandler: the first carries a detail-query result, the second carries an
	 * install result.
	 */
	private static final int Handler_MsgWhat_ProcessAppDetail = 0; // 处理AppDetail信息

	private static final int Handler_MsgWhat_Install = Handler_MsgWhat_ProcessAppDetail+1; // 安装处理
	
	/**
	 * Holds the last whole percent that was broadcast, so onLoading only sends a broadcast when
	 * the percent changes. It is reset to 0 when a download starts and in resetAllData.
	 */
	private int mLastDownloadProgress = 0; // 上次下载进度数据

	/**
	 * Set only by init. Everything that broadcasts or starts an activity dereferences it.
	 */
	private Service mContext;
	
	// 当前正在处理的包名
	private String mProcessingPackageName = "";

	/**
	 * While true, downloadNextApp empties the wait list instead of starting the next package, and
	 * isProcessing and installApkBySystem reset all cached update data.
	 */
	private boolean mStopService = false;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that first touches the singleton.
	 * Worker-thread results posted here are therefore handled on that thread, where the queue
	 * state is changed.
	 */
	@SuppressLint("HandlerLeak")
	final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A detail result that is not an AppDetailInfo (the null sent on query or parse
			// failure) drops the package from the wait list. The queue advances only if that
			// package is still the current one.
			if (msg.what == Handler_MsgWhat_ProcessAppDetail) {
				Bundle data = msg.getData();
				final String packageName = data.getString("packageName");
				if (msg.obj != null && msg.obj instanceof AppDetailInfo) {
					processAppDetailInfo(packageName, (AppDetailInfo)msg.obj);
				} else {
					CacheUpdateInfos.getInstance().removeWaitDownloadApp(packageName);
					if (mProcessingPackageName.equalsIgnoreCase(packageName)) {
						downloadNextApp();
					}
				}
			} else if (msg.what == Handler_MsgWhat_Install) {
				Bundle data = msg.getData();
				String packageName = data.getString("packageName");
				String installApk = data.getString("installApk");
				int result = data.getInt("installResult");
				APPLog.i(TAG, " installApp AppOperatorService result=" + result);

				// A result of 1 finalises the UT record with is_auto=1, broadcasts Installed,
				// clears cached entries and deletes the downloaded file.
				if (result == 1) {
					if (!TextUtils.isEmpty(packageName)) {
						if (CacheUpdateInfos.getInstance().isExisedInstallApkPackageName(packageName)) {
							AppUpdateStatus updateObj = CacheUpdateInfos.getInstance().getInstallApkObj(packageName);
							if (updateObj != null) {
								updateObj.mAppInfoUpdateToUT.is_auto = 1;
								updateObj.mAppInfoUpdateToUT.installResult = 1;
								updateObj.mAppInfoUpdateToUT.installEnd = System.currentTimeMillis();
							}
							UpdateToUTManager.getInstance().AppInstallToUT(packageName);
							CacheUpdateInfos.getInstance().removeInstallData(packageName);
						}
						// 通知安装成功
						AppUpdateManager.this.toCallback(packageName,AppUpdateStatus.UpdateStatus.UpdateState_Installed,null,0);
						CacheUpdateInfos.getInstance().removeWaitDownloadApp(packageName);
						StringUtils.DeleteDownloadTempFile(installApk);
					}
					// The current name is cleared even when packageName is empty, so the queue
					// cannot stall on a blank result.
					mProcessingPackageName = "";
					// 是成功，下载下一个
					downloadNextApp();
				} else {
					if (-4 == result) {
						StringUtils.DeleteDownloadTempFile(installApk);
						installApkBySystem(packageName, installApk);	
					} else {
						StringUtils.DeleteDownloadTempFile(installApk);
						installApkBySystem(packageName, installApk);
					}
					// Any other result records installResult 0 for UT but does not advance here.
					// The fallback in installApkBySystem and the later installed or cancel
					// notifications move the queue on.
					if (CacheUpdateInfos.getInstance()
							.isExisedInstallApkPackageName(packageName)) {
						AppUpdateStatus updateObj = CacheUpdateInfos.getInstance().getInstallApkObj(packageName);
						if (updateObj != null) {
							updateObj.mAppInfoUpdateToUT.installResult = 0;
							updateObj.mAppInfoUpdateToUT.installEnd = System.currentTimeMillis();
						}
						UpdateToUTManager.getInstance().AppInstallToUT(packageName);
					}
				}
			}
		}
	};

	/**
	 * Holder-class singleton: the instance is built when getInstance first loads this class, and
	 * JVM class initialisation creates it only once.
	 */
	private static class AppUpdateManagerObj {
		private static AppUpdateManager mAppUpdateManager = new AppUpdateManager();

		public static AppUpdateManager getAppUpdateManagerInstance() {
			return mAppUpdateManager;
		}
	}

	public static AppUpdateManager getInstance() {
		return AppUpdateManagerObj.getAppUpdateManagerInstance();
	}

	/**
	 * Stores the Service used for broadcasts, preferences and activity launches, and passes it on
	 * to UT reporting.
	 */
	public void init(Service context) {
		mContext = context;
		
		UpdateToUTManager.getInstance().init(context);
	}

	/**
	 * 设置是否停止服务
	 * 
	 * @param bState
	 *            true：是，false：否
	 */
	public void setStopService(boolean bState) {
		// When stopping without silent install, only a download that is still in progress is
		// cancelled. An install that has already been handed to the system or the appstore is left
		// alone.
		mStopService = bState;

		if (mStopService && !isSupportSilenceInstall()) {
			if (!TextUtils.isEmpty(mProcessingPackageName)) {
				AppUpdateStatus updateObj = CacheUpdateInfos.getInstance().getInstallApkObj(mProcessingPackageName);
				if (updateObj != null) {
					if (updateObj.isDownloading()) {
						cancelDownloadingApp(mProcessingPackageName);
					}
				}
			}
		}
	}
	
	/**
	 * 重置所有数据
	 */
	public void resetAllData() {
		// Clears only these in-memory fields. The lists held by CacheUpdateInfos are not touched.
		mStopService = false;
		mProcessingPackageName = "";
		mLastDownloadProgress = 0;
	}
	
	public void notifyInstalledPackage(String packageName) {
		processInstalledPackage(packageName);
	}
	
	/**
	 * Called once the system reports a package as installed. If install data is cached for it, the
	 * UT record is closed as a success, Installed is broadcast, and the package is removed from
	 * the install, wait-download and wait-install caches.
	 */
	public void processInstalledPackage(String packageName) {
		APPLog.i(TAG, ".processInstalledPackage packageName=" + packageName);
		if (!TextUtils.isEmpty(packageName)) {
			if (CacheUpdateInfos.getInstance().isExisedInstallApkPackageName(packageName)) {
				AppUpdateStatus updateObj = CacheUpdateInfos.getInstance().getInstallApkObj(packageName);
				if (updateObj != null) {
					updateObj.mAppInfoUpdateToUT.installResult = 1;
					updateObj.mAppInfoUpdateToUT.installEnd = System.currentTimeMillis();
				}
				UpdateToUTManager.getInstance().AppInstallToUT(packageName);
				// 通知安装成功
				getInstance().toCallback(packageName, AppUpdateStatus.UpdateStatus.UpdateState_Installed, null, 0);
				CacheUpdateInfos.getInstance().removeInstallData(packageName);
				CacheUpdateInfos.getInstance().removeWaitDownloadApp(packageName);
				CacheUpdateInfos.getInstance().removeCacheWaitInstallPackageName(packageName);
			}
			// The current name is cleared only when it matches. An unrelated package that finishes
			// installing therefore does not interrupt a download in progress.
			if (packageName.equalsIgnoreCase(mProcessingPackageName)) {
				mProcessingPackageName = "";
			}
		}
		// 去掉待下载列表
		CacheUpdateInfos.getInstance().removeWaitDownloadApp(packageName);
		// The queue advances only when nothing is current. Example: current "a", installed "b":
		// "a" stays current and nothing new starts.
		if (TextUtils.isEmpty(mProcessingPackageName)) {
			// 处理下载下一个
			downloadNextApp();
		}
	}
	
	/**
	 * CancelInstall is broadcast and logged to UT only when the cached state is installing.
	 * Install data is dropped either way, and the queue advances only if this package was the
	 * current one.
	 */
	public void processCancelInstallPackage(final String packageName) {
		APPLog.i(TAG, ".processCancelInstallPackage packageName=" + packageName);
		if (!TextUtils.isEmpty(packageName)) {
			// 当前正在安装的，取消安装停止
			AppUpdateStatus updateObj = CacheUpdateInfos.getInstance().getInstallApkObj(packageName);
			if (updateObj != null && updateObj.isInstalling()) {
				updateObj.mAppInfoUpdateToUT.installResult = 0;
				updateObj.mAppInfoUpdateToUT.installEnd = System.currentTimeMillis();
				UpdateToUTManager.getInstance().AppInstallToUT(packageName);
				// 通知取消安装
				getInstance().toCallback(packageName, AppUpdateStatus.UpdateStatus.UpdateState_CancelInstall, null, 0);
			}
			CacheUpdateInfos.getInstance().removeInstallData(packageName);
		}
		// 去掉待下载列表
		CacheUpdateInfos.getInstance().removeWaitDownloadApp(packageName);
		if (mProcessingPackageName.equalsIgnoreCase(packageName)) {
			// 处理下载下一个
			downloadNextApp();
		}
	}
	
	/**
	 * A download in progress is cancelled, so its failure callback broadcasts CancelDownload. An
	 * install in progress gets CancelInstall. Unlike the other cancel paths, downloadNextApp runs
	 * unconditionally, which clears whichever package was current.
	 */
	public void processBackKeyCancelWaitInstallPackage(final String packageName) {
		APPLog.i(TAG, ".processBackKeyCancelWaitInstallPackage packageName=" + packageName);
		if (!TextUtils.isEmpty(packageName)) {
			AppUpdateStatus updateObj = CacheUpdateInfos.getInstance().getInstallApkObj(packageName);
			if (updateObj != null) {
				if (updateObj.isDownloading()) {
					cancelDownloadingApp(packageName);
				} else if (updateObj.isInstalling()) {
					// 通知取消安装
					getInstance().toCallback(packageName, AppUpdateStatus.UpdateStatus.UpdateState_CancelInstall, null, 0);
				}
				CacheUpdateInfos.getInstance().removeInstallData(packageName);
			}
		}
		// 去掉待下载列表
		CacheUpdateInfos.getInstance().removeWaitDownloadApp(packageName);
		downloadNextApp();
	}

	/**
	 * Sends a broadcast limited to this app's own package. appProgress carries either a percent or
	 * a negative code such as -3. An empty packageName sends nothing.
	 */
	private void toCallback(final String packageName,AppUpdateStatus.UpdateStatus appState,final String appSize,int iValue) {
		if (!TextUtils.isEmpty(packageName)) {
			APPLog.i(TAG, ".toCallback... appState=" + appState +", iValue=" + iValue +", packageName"+packageName);
			// 发送消息给前段通知，更新前段显示状态
			Intent tmpIntent = new Intent("com.yunos.tv.newactivity.updateNotifyReceive");
			tmpIntent.setPackage(mContext.getPackageName());
			if (!TextUtils.isEmpty(packageName)) {
				tmpIntent.putExtra("packageName", packageName);
			}
			tmpIntent.putExtra("appState", appState.getValue());
			if (!TextUtils.isEmpty(appSize)) {
				tmpIntent.putExtra("appSize", appSize);
			}
			tmpIntent.putExtra("appProgress", iValue);
			tmpIntent.putExtra("notifyType", 1);
			mContext.sendBroadcast(tmpIntent);
		}
	}
	
	/**
	 * Reports true while a package is current. When none is, it reports true only if something
	 * waits to install and silent install is supported. A pending stop request instead resets all
	 * update data and reports false.
	 */
	public boolean isProcessing() {
		APPLog.i(TAG, ".isProcessing mProcessingPackageName=" + mProcessingPackageName);
		if (TextUtils.isEmpty(mProcessingPackageName)) {
			boolean isWaitInstalling = CacheUpdateInfos.getInstance().isWaitInstalling();
			APPLog.i(TAG, ".isProcessing isWaitInstalling=" + isWaitInstalling);
			if (isWaitInstalling) {
				if (mStopService) {
					forceStopService();
					return false;
				}
				// 安装根据是否支持静默安装
				if (isSupportSilenceInstall()) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Reads the installed appstore's version code, which CacheUpdateInfos.getAppUpdateMode maps to
	 * a mode string. The code here compares that string against "appstoreURI" and "systemInstall".
	 */
	private int getAppstoreVersionCode() {
		return H5BrowserUtils.getAppVersion(mContext.getApplicationContext(),"com.yunos.tv.appstore");
	}

	private String getAppUpdateMode() {
		int appstoreVersionCode = getAppstoreVersionCode();
		return CacheUpdateInfos.getAppUpdateMode(appstoreVersionCode);
	}

	/**
	 * Fixed at false, so installs go through installApkBySystem and the stop handling in
	 * setStopService always applies.
	 */
	private boolean isSupportSilenceInstall() {
		return false;
	}

	private void openAppstoreActivity(final String packageName, final String openUri) {
		final String urlFmt = "appstore://start?module=detail&packageName=%s&fromapp=%s&autoopen=true&autoinstall=true";
		String strUri = String.format(urlFmt, packageName,mContext.getPackageName());
		if (!TextUtils.isEmpty(openUri)) {
			try {
				strUri = strUri + "&uri=" + URLEncoder.encode(openUri, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				APPLog.printStackTrace(TAG, e);
			}
		}
		APPLog.i(TAG, ".openAppstoreActivity strUri=" + strUri);
		if (!TextUtils.isEmpty(strUri)) {
			Uri uri = null;
			try {
				uri = Uri.parse(strUri);
			} catch (Exception e) {
				uri = null;
				APPLog.printStackTrace(TAG, e);
			}
			if (uri != null) {
				APPLog.i(TAG, ".openAppstoreActivity startActivity=" + uri.toString() + " open uri=" + openUri);
				// A launch failure is only logged. No callback follows, so the package keeps its
				// Installing state.
				try {
					Intent data = new Intent(Intent.ACTION_VIEW);
					data.setData(uri);
					// NEW_TASK is required because the activity is started from a Service context,
					// not an Activity.
					data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void notifyWebViewLoadFinish() {
		APPLog.i(TAG, ".notifyWebViewLoadFinish...mProcessingPackageName=" + mProcessingPackageName);
		// The current state is re-sent for the current package unless it is downloading, because
		// progress broadcasts already report that state.
		final String packageName = mProcessingPackageName;
		if (!TextUtils.isEmpty(packageName) && CacheUpdateInfos.getInstance().isExistWaitDownloadApp(packageName)) {
			// 通知用户当前处理包的最新状态
			AppUpdateStatus updateObj = CacheUpdateInfos.getInstance().getInstallApkObj(packageName);
			if (updateObj != null && updateObj.isProcessing()
					&& updateObj.mState != AppUpdateStatus.UpdateStatus.UpdateState_Downloading) {
				toCallback(packageName, updateObj.mState,updateObj.mAppSize, 0);
			}
		}

		// 其他的没有在处理的下载包，从等待下载列表去掉
		ArrayList<String> lsDatas = CacheUpdateInfos.getInstance().getWaitDownloadApp();
		if (!lsDatas.isEmpty()) {
			ArrayList<String> tmpList = new ArrayList<String>();
			for (String pkg : lsDatas) {
				if (!TextUtils.isEmpty(packageName) && pkg.equalsIgnoreCase(packageName)) {
					continue;
				}
				tmpList.add(pkg);
			}
			
			if (!tmpList.isEmpty()) {
				for (String pkg : tmpList) {
					CacheUpdateInfos.getInstance().removeWaitDownloadApp(pkg);
				}
			}
		}
	}
	
	public void downloadApp(final String packageName) {
		APPLog.i(TAG, ".downloadApp packageName=" + packageName +", mProcessingPackageName=" + mProcessingPackageName);
		// Empty names and the package already being processed are ignored, so a repeated request
		// does not restart work.
		if (TextUtils.isEmpty(packageName)) {
			return;
		}
		if (packageName.equalsIgnoreCase(mProcessingPackageName)) {
			return;
		}

		if (!TextUtils.isEmpty(mProcessingPackageName)) {
			// 已经有升级的包的处理要放入到等待下载列表里面
			APPLog.i(TAG, ".downloadApp waitDownloadApp:" + packageName);
			// A package already waiting gets its stored state re-broadcast, with WaitDownload as
			// the default when no install data exists.
			if (CacheUpdateInfos.getInstance().isExistWaitDownloadApp(packageName)) {
				AppUpdateStatus.UpdateStatus appState = AppUpdateStatus.UpdateStatus.UpdateState_WaitDownload;
				AppUpdateStatus updateObj = CacheUpdateInfos.getInstance().getInstallApkObj(packageName);
				if (updateObj != null) {
					appState = updateObj.mState;
				}
				// 已经存在等待下载的列表里面了
				toCallback(packageName, appState,null,0);
			} else {
				// Stale install data is dropped before queueing, so a new attempt starts from a
				// clean state.
				CacheUpdateInfos.getInstance().removeInstallData(packageName);
				CacheUpdateInfos.getInstance().appendWaitDownloadApp(packageName);
				toCallback(packageName, AppUpdateStatus.UpdateStatus.UpdateState_WaitDownload,null,0);
			}
		} else {
			// 是否在安装中
			boolean bProcessing = CacheUpdateInfos.getInstance().isProcessing(packageName);
			if (bProcessing) {
				APPLog.i(TAG, ".bProcessing:" + bProcessing);
				// 已经在处理当中了
				toCallback(packageName, AppUpdateStatus.UpdateStatus.UpdateState_Error, null,-2);
			} else {
				APPLog.i(TAG, ".downloadApp asynAppUpdate pkg:" + packageName);
				mProcessingPackageName = packageName;
				// In appstoreURI mode no detail query or download happens. The package is recorded
				// with an empty size, marked Installing, and the appstore is opened. It stays
				// current until an installed or cancel notification clears it.
				if (getAppUpdateMode().equalsIgnoreCase("appstoreURI")) {
					String strUri = getAppstoreToOpenUri();
					APPLog.i(TAG, ".openAppstoreActivity openUri=" + strUri);
					CacheUpdateInfos.getInstance().removeInstallData(packageName);
					CacheUpdateInfos.getInstance().appendWaitDownloadApp(packageName);
					CacheUpdateInfos.getInstance().appendInstallData(packageName,"","");
					// 记录ut的日志
					AppUpdateStatus updateObj = CacheUpdateInfos.getInstance().getInstallApkObj(packageName);
					if (updateObj != null) {
						updateObj.mAppInfoUpdateToUT.apk_name = packageName;
						updateObj.mAppInfoUpdateToUT.downloadBegin = System.currentTimeMillis();
					}
					CacheUpdateInfos.getInstance().updateInstallState(packageName, AppUpdateStatus.UpdateStatus.UpdateState_Installing);
					toCallback(packageName, AppUpdateStatus.UpdateStatus.UpdateState_Installing, null, 0);
					openAppstoreActivity(packageName, strUri);
				} else {
					// Otherwise the package is queued and its details are fetched in the
					// background. The callback runs on the worker thread, so it only posts a
					// message and mHandler continues the work.
					CacheUpdateInfos.getInstance().removeInstallData(packageName);
					CacheUpdateInfos.getInstance().appendWaitDownloadApp(packageName);
					asynAppUpdate(packageName,
						new AppDetailInfo.IAppDetailCallback() {
							@Override
							public void onProgressResult(String packageName,AppDetailInfo appdetail) {
								APPLog.i(TAG, ".asynAppUpdate onProgressResult pkg:" + packageName);
								// 发送消息给主界面，供下一步处理
								Message msg = Message.obtain();
								msg.what = Handler_MsgWhat_ProcessAppDetail;
								Bundle bundle = new Bundle();
								bundle.putString("packageName", packageName);
								msg.setData(bundle);
								msg.obj = appdetail;
								mHandler.sendMessage(msg);
							}
						});
				}
			}
		}
	}

	/**
	 * 异步app更新 获取apidetail
	 * 
	 * @param packageName
	 *            包名
	 */
	public void asynAppUpdate(final String packageName,
			final AppDetailInfo.IAppDetailCallback callback) {

		// Queries details on a new thread and parses the JSON with Gson. A parsed object goes to
		// the callback and the method returns. Any exception in the query, the parse, or the
		// obj.toString() log (which fails when Gson yields null) falls through to a callback with
		// null. A null callback is skipped.
		APPLog.i(TAG, ".asynAppUpdate packageName=" + packageName);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 通过包名请求
					String result = BonusClient.getInstance().queryAppDetail(packageName);
					APPLog.i(TAG, ".asynAppUpdate packageName=" + packageName
								+ ", queryAppDetail result=" + result);
					try {
						Gson gson = new Gson();
						AppDetailInfo obj = gson.fromJson(result, AppDetailInfo.class);
						if (callback != null) {
							APPLog.i(TAG, ".packageName=" + packageName
									+ ", onProgressResult AppDetailInfo="
									+ obj.toString());
							callback.onProgressResult(packageName, obj);
						}
						return;
					} catch (JsonSyntaxException e) {
						APPLog.e(TAG, ".fromJson Exception: " + e);
						APPLog.printStackTrace(TAG, e);
					} catch (Exception e) {
						APPLog.e(TAG, ".Gson Exception: " + e);
					}
				} catch (Exception e) {
					APPLog.e(TAG, ".queryAppDetail Exception: " + e);
					APPLog.printStackTrace(TAG, e);
				}
				if (callback != null) {
					callback.onProgressResult(packageName, null);
				}
			}
		}).start();
	}

	private void downloadFile(final String packageName, final String apkUrl,final String appSize,String strData) {
		APPLog.i(TAG, ".downlaodFile packageName=" + packageName + ",apkUrl=" + apkUrl
					+ ",strData=" + strData);
		
		// A URL with no file name ends this package with error value -3, and the queue advances if
		// it was current.
		String fileName = StringUtils.getFileName(apkUrl);
		if (StringUtils.isEmptyString(fileName)) {
			Log.e(TAG, ".downlaodFile no fileName:" + apkUrl);
			toCallback(packageName, AppUpdateStatus.UpdateStatus.UpdateState_Error,null, -3);
			// 去掉待下载列表
			CacheUpdateInfos.getInstance().removeWaitDownloadApp(packageName);
			if (mProcessingPackageName.equalsIgnoreCase(packageName)) {
				// 处理下载下一个
				downloadNextApp();
			}
		} else {
			String downDir = StringUtils.getDownloadDir();
			
			// 判断空间是否充足，不足。通知出错
			int iPos = appSize.indexOf("M");
			if (iPos > 0) {
				String sizeMb = appSize.substring(0, iPos);
				try {
					double size = Double.valueOf(sizeMb); 
					if (!StringUtils.isSupportDownload((long)(size*1024))) {
						toCallback(packageName, AppUpdateStatus.UpdateStatus.UpdateState_Error,null, -7);
						// 去掉待下载列表
						CacheUpdateInfos.getInstance().removeWaitDownloadApp(packageName);
						if (mProcessingPackageName.equalsIgnoreCase(packageName)) {
							// 处理下载下一个
							downloadNextApp();
						}
						return;
					}
				} catch (Exception e1) {
					APPLog.e(TAG, ".appSize=" + appSize);
				}
			}
					
			// The millisecond prefix keeps repeated downloads of the same file name apart, e.g.
			// "<dir>/1700000000000_app.apk".
			String filePath = downDir + File.separator + String.valueOf(System.currentTimeMillis()) + "_" + fileName;
			// Install data is stored before the request starts, so the callbacks can look up the
			// size and the UT record by package name.
			CacheUpdateInfos.getInstance().appendInstallData(packageName,appSize,strData);
			// 记录ut的日志
			AppUpdateStatus updateObj = CacheUpdateInfos.getInstance().getInstallApkObj(packageName);
			if (updateObj != null) {
				updateObj.mAppInfoUpdateToUT.apk_name = packageName;
				updateObj.mAppInfoUpdateToUT.url = apkUrl;
				updateObj.mAppInfoUpdateToUT.downloadBegin = System.currentTimeMillis();
			}
	
			APPLog.i(TAG, ".downlaodFile:" + apkUrl +", savefile:"+filePath);
			// The request is keyed by packageName, which is the key cancelDownloadingApp passes to
			// TigerOkHttp.cancel.
			final TigerFileRequest tfRequest = new TigerFileRequest(packageName,apkUrl,filePath,strData);
			tfRequest.setRequestCallback(new RequestCallback<File>() {
				@Override
				public void onPreExecute(TigerRequest<File> request) {
					super.onPreExecute(request);
					APPLog.i(TAG, ".downloadFile onPreExecute download begin");
					// Progress is reset so the first onLoading broadcast is not suppressed by the
					// previous download's value.
					mLastDownloadProgress = 0;
					String pkg = request.getPackageName();
					// 通知安装监听开始
					String appSize = CacheUpdateInfos.getInstance().getInstallAppSize(pkg);
					toCallback(pkg,AppUpdateStatus.UpdateStatus.UpdateState_DownloadPre,appSize,0);
					// The Downloading state set here is what cancelDownloadingApp and
					// setStopService check before cancelling.
					CacheUpdateInfos.getInstance().updateInstallState(pkg,AppUpdateStatus.UpdateStatus.UpdateState_Downloading);
				}

				@Override
				public void onSuccess(TigerRequest<File> request, File result) {
					APPLog.i(TAG, ".downloadFile onSuccess download success");
					String pkg = request.getPackageName();
					// Only marks the download as done and logs it. Installation is started from
					// onAfterExecute.
					CacheUpdateInfos.getInstance().updateInstallState(pkg,
							AppUpdateStatus.UpdateStatus.UpdateState_Downloaded);
					// 通知前段下载完成
					toCallback(pkg,AppUpdateStatus.UpdateStatus.UpdateState_Downloaded,null,100);
					//记录ut的日志
					AppUpdateStatus updateObj = CacheUpdateInfos.getInstance().getInstallApkObj(pkg);
					if (updateObj != null) {
						updateObj.mAppInfoUpdateToUT.downloadResult = 1;
						updateObj.mAppInfoUpdateToUT.downloadEnd = System.currentTimeMillis();
					}
					UpdateToUTManager.getInstance().AppDownloadToUT(pkg);
				}

				@Override
				public void onLoading(TigerRequest<File> request, long count, long current) {
					super.onLoading(request, count, current);
					// Whole percent of bytes received: 512 of 2048 gives 0.25*100 = 25.
					int progress = (int) ((current * 1 * 1.0 / count) * 100);
					if (mLastDownloadProgress != progress) {
						APPLog.i(TAG, ".onLoading downloading progress=" + progress);
						mLastDownloadProgress = progress;
						String pkg = request.getPackageName();
						// 通知下载进度
						toCallback(pkg,AppUpdateStatus.UpdateStatus.UpdateState_Downloading,null,progress);
					}
				}

				@Override
				public void onFailure(TigerRequest<File> reques,TigerHttpException e) {
					String pkg = reques.getPackageName();
					// 判断是否取消下载的
					boolean isCancelDownload = CacheUpdateInfos.getInstance().isCancelDownload(pkg);
					if (isCancelDownload) {
						toCallback(pkg,
								AppUpdateStatus.UpdateStatus.UpdateState_CancelDownload,null,0);
					} else {
						APPLog.e(TAG, ".download failed...packageName=" + pkg);
						// 通知下载失败
						toCallback(pkg,AppUpdateStatus.UpdateStatus.UpdateState_Error,null,0);
						if (e != null) {
							APPLog.printStackTrace(TAG, e);
						}
						//记录ut的日志
						AppUpdateStatus updateObj = CacheUpdateInfos.getInstance().getInstallApkObj(pkg);
						if (updateObj != null) {
							updateObj.mAppInfoUpdateToUT.downloadResult = 0;
							updateObj.mAppInfoUpdateToUT.downloadEnd = System.currentTimeMillis();
						}
						UpdateToUTManager.getInstance().AppDownloadToUT(pkg);
					}
				}
				
				@Override
				public void onAfterExecute(TigerRequest<File> request, File file, Exception e) {
					super.onAfterExecute(request, file, e);
					String pkg = request.getPackageName();
					// With a file and no exception, control passes to installApp, which takes over
					// advancing the queue, so this method returns early.
					if (e == null) {
						if (file != null) {
							String filePath = file.getAbsolutePath();
							installApp(pkg, filePath);
							return;
						} else {
							APPLog.e(TAG, ".download failed ... finish packageName:"+ pkg);
							// 通知下载失败
							toCallback(pkg,AppUpdateStatus.UpdateStatus.UpdateState_Error,null,-1);
							CacheUpdateInfos.getInstance().removeInstallData(pkg);
						}
					} else {
						// An exception, including a cancel, drops the install data. Both failure
						// branches then remove the package from the wait list and start the next
						// one.
						CacheUpdateInfos.getInstance().removeInstallData(pkg);
					}
					CacheUpdateInfos.getInstance().removeWaitDownloadApp(pkg);
					// 处理下一个
					APPLog.i(TAG, ".onAfterExecute packageName=" + packageName);
					downloadNextApp();
				}
			});
			TigerOkHttp.getAsync(tfRequest);
		}
	}

	/**
	 * 取消下载
	 */
	public void cancelDownloadingApp(final String packageName) {
		// Cancels only when the package is the current one and still downloading. The state is set
		// before the cancel so onFailure reports a cancel, not an error.
		boolean isDownloading = CacheUpdateInfos.getInstance().isDownloading(packageName);
		APPLog.i(TAG, ".cancelDownloadApp packageName:" + packageName + ", mProcessingPackageName=" + mProcessingPackageName+
				", isDownloading:"+isDownloading);
		if (mProcessingPackageName.equalsIgnoreCase(packageName) && isDownloading) {
			CacheUpdateInfos.getInstance().updateInstallState(packageName,AppUpdateStatus.UpdateStatus.UpdateState_CancelDownload);
			TigerOkHttp.cancel(packageName);
		}
	}

	/**
	 * A missing file ends the package with error value -1 and advances the queue. Otherwise the
	 * APK is made world-readable with chmod 644 so an installer running under another user can
	 * read it, and a chmod failure is only logged.
	 */
	private void installApp(final String packageName,final String apkPath) {
		APPLog.i(TAG, ".installApp packageName:" + packageName+ ", apkPath:" + apkPath);
		
		boolean bFileExists = StringUtils.isFileExists(apkPath);
		if (!bFileExists) {
			APPLog.i(TAG, ".installApp packageName:" + packageName+ ", apkPath:" + apkPath+", bFileExists"+bFileExists);
			// 通知失败
			toCallback(packageName, AppUpdateStatus.UpdateStatus.UpdateState_Error,null,-1);
			// 去掉数据
			CacheUpdateInfos.getInstance().removeInstallData(packageName);
			// 去掉待下载列表
			CacheUpdateInfos.getInstance().removeWaitDownloadApp(packageName);
			if (mProcessingPackageName.equalsIgnoreCase(packageName)) {
				// 处理下载下一个
				downloadNextApp();
			}
		} else {
			try {
				Runtime.getRuntime().exec(new String[] {"chmod", "644", apkPath});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// 开始安装
			APPLog.i(TAG, ".installApp begin install..." +"packageName=" + packageName);
			if (isSupportSilenceInstall()) {
				silenceInstallApk(packageName,apkPath);
			} else {
				installApkBySystem(packageName,apkPath);
			}
		}
	}

	/**
	 * 静默安装
	 * 
	 * @param packageName
	 * @param installApk
	 */
	private void silenceInstallApk(final String packageName,final String installApk) {
		// Marks the package Installing and stamps the install start, then posts the result to
		// mHandler from a new thread, so the result is handled on the handler's thread.
		APPLog.i(TAG, ".installApp silenceInstallApk");
		
		CacheUpdateInfos.getInstance().updateInstallState(packageName,AppUpdateStatus.UpdateStatus.UpdateState_Installing);
		toCallback(packageName,AppUpdateStatus.UpdateStatus.UpdateState_Installing,null,0);
		AppUpdateStatus updateObj = CacheUpdateInfos.getInstance().getInstallApkObj(packageName);
		if (updateObj != null) {
			updateObj.mAppInfoUpdateToUT.installBegin = System.currentTimeMillis();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// 安装结果固定为失败，交由系统安装处理
				int result = 0;
				Message msg = Message.obtain();
				msg.what = Handler_MsgWhat_Install;
				Bundle bundle = new Bundle();
				bundle.putString("packageName", packageName);
				bundle.putString("installApk", installApk);
				bundle.putInt("installResult", result);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The current package is removed from the wait list and cleared. With entries left, a stop
	 * request empties the list. Otherwise the first entry is removed before downloadApp, whose
	 * idle branch queues it again and makes it current.
	 */
	private void downloadNextApp() {
		APPLog.i(TAG, ".downloadNextApp mProcessingPackageName=" + mProcessingPackageName);
		// 去掉其本身的包名
		CacheUpdateInfos.getInstance().removeWaitDownloadApp(
				mProcessingPackageName);
		mProcessingPackageName = "";

		if (!CacheUpdateInfos.getInstance().isEmptyCacheWaitDownloadApp()) {
			// 如果停止服务
			if (mStopService) {
				CacheUpdateInfos.getInstance().clearWaitDownloadApp();
			} else {
				// 处理下一个下载
				String pkg = CacheUpdateInfos.getInstance().getFirstFromWaitDownloadApp();
				CacheUpdateInfos.getInstance().removeWaitDownloadApp(pkg);
				downloadApp(pkg);
			}
		}
	}
	
	private void processAppDetailInfo(final String packageName,AppDetailInfo appdetail) {
		APPLog.i(TAG, ".processAppDetailInfo pkg:"+packageName);
		// Only result code 1000 is processed. Other codes, and any exception while reading fields
		// (missing key, wrong type), fall to the shared tail: error value -3, drop and advance.
		if (appdetail.getResultCode() == 1000) {
			try {
				int apkVerCode = 0;
				String apkVerName = "";
				final Object apkVerCodeObj = appdetail.getResult().get("appVersionNumber");
				APPLog.i(TAG, ".appstore_packageName reuslt_apkVerObj:"+String.valueOf(apkVerCodeObj.getClass()));
				// The version number may arrive as a String, a Double (Gson's default for JSON
				// numbers in untyped maps) or an Integer. For example, 10203.0 becomes 10203. Text
				// that will not parse leaves 0.
				if (apkVerCodeObj instanceof String) {
					apkVerCode = Integer.valueOf((String)apkVerCodeObj);
				} else if (apkVerCodeObj instanceof Double) {
					double ver = (Double)apkVerCodeObj;
					apkVerCode = (int)ver;     
				} else if (apkVerCodeObj instanceof Integer) {
					int ver = (Integer)apkVerCodeObj;
					apkVerCode = ver;
				} else {
					try {
						apkVerCode = Integer.parseInt(apkVerCodeObj.toString());	
					} catch (NumberFormatException e) {
						APPLog.printStackTrace(TAG, e);
					}
				}
				
				final Object apkVerNameObj = appdetail.getResult().get("appVersion");
				if (apkVerNameObj instanceof String) {
					apkVerName = (String)apkVerNameObj;
				}
				
				final Object appSizeObj = appdetail.getResult().get("appSize");
				// String.valueOf turns a missing size into "null", which has no "M" and so skips
				// the space check in downloadFile.
				String appSize = String.valueOf(appSizeObj);
				
				int currentVersonCode = H5BrowserUtils.getAppVersion(mContext,packageName);
				String currentVersonName = H5BrowserUtils.getAppVersionName(mContext,packageName);
				APPLog.i(TAG, ".appstore_packageName:"+packageName+",curVersoninCode:"+String.valueOf(currentVersonCode)+
						", curVerName:"+currentVersonName+", apkVerCode:"+apkVerCode+", apkVerName:"+apkVerName);
				// A positive remote code must be strictly greater than the installed code.
				// Otherwise error value -4 is sent and the queue moves on.
				if (apkVerCode > 0) {
					if (apkVerCode > currentVersonCode) {
						// 已有新的版本
					} else {
						// 通知已经有最新版本，不用更新了 错误码为-4
						toCallback(packageName,AppUpdateStatus.UpdateStatus.UpdateState_Error,null,-4);
						CacheUpdateInfos.getInstance().removeWaitDownloadApp(packageName);
						downloadNextApp();
						return;
					}
				} else {
					// Without a code, dotted names are compared part by part. "1.10.2" against
					// "1.9.5" gives 10>9, so update. "2.0" against "2.0.1" compares two equal
					// parts, so no update. A non-numeric part forces an update. If either name is
					// empty, the download goes ahead without a check.
					if (!TextUtils.isEmpty(apkVerName) && !TextUtils.isEmpty(currentVersonName)) {
						boolean bUpdate = false;
						String[] apkList = apkVerName.split("\\.");
						String[] curList = currentVersonName.split("\\.");
						int iLen = Math.min(apkList.length, curList.length);
						for (int i=0;i<iLen;i++) {
							int intValue;
							int intValue1;
							try {
								 intValue = Integer.valueOf(apkList[i]);
								 intValue1 = Integer.valueOf(curList[i]);
							} catch(Exception e) {
								// 无法检测仍需要更新
								bUpdate = true;
								break;
							}
							if (intValue > intValue1) {
								// 有新的版本
								bUpdate = true;
								break;
							} else if (intValue < intValue1) {
								break;
							}
						}
						
						if (bUpdate) {
							
						} else {
							// 已经有最新的版本，不用更新了
							toCallback(packageName, AppUpdateStatus.UpdateStatus.UpdateState_Error,null, -4);
							CacheUpdateInfos.getInstance().removeWaitDownloadApp(packageName);
							downloadNextApp();
							return;
						}
					}
				}
				
				// A missing or empty apkUrl ends the package with error value -3. A non-String
				// value throws and reaches the same tail through the catch.
				final String apkUrl = (String)appdetail.getResult().get("apkUrl");
				APPLog.i(TAG, ".packageName=" + packageName + ", download apkUrl=" + apkUrl);
				if (TextUtils.isEmpty(apkUrl)) {
					toCallback(packageName, AppUpdateStatus.UpdateStatus.UpdateState_Error,null, -3);
					CacheUpdateInfos.getInstance().removeWaitDownloadApp(packageName);
					downloadNextApp();
					return;
				}
		
				// In appstoreURI mode the appstore does the download, so this package stays
				// current in the Installing state instead of being downloaded here.
				if (getAppUpdateMode().equalsIgnoreCase("appstoreURI")) {
					String strUri = getAppstoreToOpenUri();
					APPLog.i(TAG, ".openAppstoreActivity openUri=" + strUri);
					CacheUpdateInfos.getInstance().updateInstallState(packageName, AppUpdateStatus.UpdateStatus.UpdateState_Installing);
					openAppstoreActivity(packageName, strUri);
				} else {
					downloadFile(packageName,apkUrl,appSize,null);	
				}
				return;
			} catch (Exception e) {
				APPLog.e(TAG, ".checkUpdate.onProgressResult getResult Exception: "+e.toString());
				APPLog.printStackTrace(TAG, e);
			}
		} else {
			APPLog.i(TAG, ".checkUpdate.onProgressResult getResultCode: "+appdetail.getResultCode());
		}
		APPLog.i(TAG, ".downloadApp.onProgressResult getResultCode: "+appdetail.getResultCode());
		toCallback(packageName, AppUpdateStatus.UpdateStatus.UpdateState_Error,null, -3);
		// 去掉待下载列表
		CacheUpdateInfos.getInstance().removeWaitDownloadApp(packageName);
		// 处理下载下一个应用
		downloadNextApp();
	}
	
	private String getAppstoreToOpenUri() {
		final String urlFmt = "newactivity_notify://detail?webtype=blitz";
		String strUri = urlFmt;
		String strExt = String.format("&%s=%s","fromSource","appstoreURI");
		strUri += strExt;
		return strUri;
	}
	
	private void forceStopService() {
		APPLog.i(TAG, ".forceStopService StopService...");
		// Only resets the data held by CacheUpdateInfos. The Service itself is not stopped here.
		CacheUpdateInfos.getInstance().resetAllUpdateData();
	}
	
	private void installApkBySystem(final String packageName,final String apkPath) { 
		APPLog.i(TAG, ".installApkBySystem system_install... apkPath=" + apkPath);
		AppUpdateStatus updateObj = CacheUpdateInfos.getInstance().getInstallApkObj(packageName);
		if (updateObj != null) {
			updateObj.mAppInfoUpdateToUT.installBegin = System.currentTimeMillis();
		}
		// When the APK is this app's own package, it is kept out of the wait-install cache and
		// gets no Installing or WaitInstall broadcasts.
		boolean isSelfPackageName = false;
		if (!TextUtils.isEmpty(packageName)) {
			if (mContext.getPackageName().equals(packageName)) {
				isSelfPackageName = true;
			}
		}
		APPLog.i(TAG, ".installApkBySystem system_install... isSelfPackageName=" + isSelfPackageName);
		if (!isSelfPackageName) {
			CacheUpdateInfos.getInstance().appendCacheWaitInstallPackageName(packageName);
			CacheUpdateInfos.getInstance().updateInstallState(packageName,AppUpdateStatus.UpdateStatus.UpdateState_Installing);
			toCallback(packageName, AppUpdateStatus.UpdateStatus.UpdateState_Installing, null, 0);
		}

		APPLog.i(TAG, ".installApkBySystem mStopService=" + mStopService);
		// On a stop request nothing is launched: the wait-install caches are emptied and all
		// update data is reset.
		if (mStopService) {
			CacheUpdateInfos.getInstance().clearCacheWaitInstallPackageName();
			CacheUpdateInfos.getInstance().removeCacheWaitInstallPackageName(packageName);
			APPLog.i(TAG, ".installApkBySystem StopService...");
			forceStopService();
		} else {
			// Any mode other than "systemInstall" hands the install to the appstore instead of the
			// system installer.
			if (!getAppUpdateMode().equalsIgnoreCase("systemInstall")) {
				String strUri = getAppstoreToOpenUri();
				APPLog.i(TAG, ".openAppstoreActivity openUri=" + strUri);
				CacheUpdateInfos.getInstance().updateInstallState(packageName, AppUpdateStatus.UpdateStatus.UpdateState_Installing);
				openAppstoreActivity(packageName, strUri);
			} else { 
				try {
					// The system installer is launched with a file URI and the APK MIME type. The
					// package then waits in WaitInstall until an installed or cancel notification
					// arrives.
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					install.setDataAndType(Uri.fromFile(new File(apkPath)),"application/vnd.android.package-archive");
					mContext.startActivity(install);
					APPLog.i(TAG, ".installApkBySystem system_install... startActivity......");
					if (!isSelfPackageName) {
						CacheUpdateInfos.getInstance().updateInstallState(packageName,AppUpdateStatus.UpdateStatus.UpdateState_WaitInstall);
						toCallback(packageName,	AppUpdateStatus.UpdateStatus.UpdateState_WaitInstall,null,0);
					}
				} catch (Exception e) {
					// 通知发生异常
					CacheUpdateInfos.getInstance().removeCacheWaitInstallPackageName(packageName);
					APPLog.printStackTrace(TAG, e);
					toCallback(packageName,AppUpdateStatus.UpdateStatus.UpdateState_CancelInstall,null,0);
					downloadNextApp();
				}
			}
		}
	}

	/**
	 * Reads a one-shot "<seconds>|<uri>" value and removes it at once. The uri is returned only if
	 * at most 180 seconds have passed. Example: stored 1000, now 1100, diff 100, so the uri is
	 * returned. An unparseable time leaves 0, which makes the diff too large, and a '|' at
	 * position 0 also gives null.
	 */
	public static String getSelfUpdateCacheUriData(Context context) {
		SharedPreferences sharedata = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_MULTI_PROCESS);
		String tmpTimeUri = sharedata.getString("cacheRunData", "");
		APPLog.i(TAG, ".getSelfUpdateCacheUriData tmpTimeUri=" + tmpTimeUri);
		// 取出来立即去掉
		SharedPreferences.Editor editor = sharedata.edit();
		editor.remove("cacheRunData");
		editor.commit();
		
		if (!TextUtils.isEmpty(tmpTimeUri)) {
			int iPos = tmpTimeUri.indexOf("|");
			if (iPos > 0) {
				String tmpTime = tmpTimeUri.substring(0,iPos);
				long cacheTime = 0;
				try {
					cacheTime = Integer.valueOf(tmpTime);
				} catch(Exception e) {
					
				}
				long curTime = System.currentTimeMillis()/1000;
				long diffTime = curTime - cacheTime;
				APPLog.i(TAG, ".getSelfUpdateCacheUriData diffTime=" + diffTime);
				if (diffTime <= 3*60) {
					return tmpTimeUri.substring(iPos+1);
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the stored UT data and removes it, so a second call returns "", which is also the
	 * result when nothing was stored.
	 */
	public static String getUpdateUTData(Context context) {
		SharedPreferences sharedata = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_MULTI_PROCESS);
		String tmpUTData = sharedata.getString("cacheUTData", "");
		APPLog.i(TAG, ".getUpdateUTData tmpUTData=" + tmpUTData);
		// 取出来立即去掉
		SharedPreferences.Editor editor = sharedata.edit();
		editor.remove("cacheUTData");
		editor.commit();
		return tmpUTData;
	}
}
