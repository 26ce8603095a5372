/*
 * Keeps one shared controller that connects the app's web views to a separately running update
 * service and to the system installer. Web views register through weak references. Download,
 * cancel and notify requests go to the service as intents on one action, told apart by a numeric
 * serviceState extra. Progress the service sends back through processServiceUpdateNotify is passed
 * to every live web view, and the package being installed is remembered so a later resume can
 * report a back-key cancel. Shared preferences hold the time of the last update check and the data
 * needed to reopen the app after a self-install.
 */
package com.yunos.tv.newactivity.download;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yunos.tv.h5sdk.data.WebViewType;
import com.yunos.tv.h5sdk.util.H5BrowserUtils;
import com.yunos.tv.h5sdk.view.IWebView;
import com.yunos.tv.newactivity.AppUpdateManager;
import com.yunos.tv.newactivity.activity.DownloadAppActivity;
import com.yunos.tv.newactivity.activity.TVSimpleBrowserActivity;
import com.yunos.tv.newactivity.bonus.BonusClient;
import com.yunos.tv.newactivity.common.APPLog;
import com.yunos.tv.newactivity.common.Config;
import com.yunos.tv.newactivity.common.IntentDataUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UpdateCtrlManager {
	private static final String TAG = "UpdateCtrlManager";
	
	/**
	 * Set only by init; every method that builds intents, reads preferences or queries packages
	 * uses it, so init must run first.
	 */
	private Context mContext;
	/**
	 * Weak references let registered web views be garbage collected. Cleared entries stay in the
	 * list and are skipped wherever it is walked.
	 */
	private ArrayList<WeakReference<IWebView>> mlsWebViewRef = new ArrayList<WeakReference<IWebView>>();
	
	/**
	 * Preference key under which saveCheckUpdateFlag stores the check time in seconds, not
	 * milliseconds.
	 */
	private static final String UpdateCheckTime = "updateCheck_time";
	private String mProcessingPackageName; //主动触发时需要判断是否取消安装的应用
	/**
	 * Set once a download has been requested or the service has been seen running. The notify
	 * methods send nothing while it is false.
	 */
	private boolean bStartService = false;
	
	/**
	 * Holder class: the JVM creates the single instance when getInstance first touches this class,
	 * which gives lazy and thread-safe creation without locking.
	 */
	private static class UpdateCtrlManagerObj {
		private static UpdateCtrlManager mUpdateCtrlManager = new UpdateCtrlManager();
		public static UpdateCtrlManager getUpdateCtrlManagerInstance() {
			return mUpdateCtrlManager;
		}
	}
	
	public static UpdateCtrlManager getInstance() {
		return UpdateCtrlManagerObj.getUpdateCtrlManagerInstance();
	}
	
	public void init(Context context) {
		mContext = context;
		UpdateToUTManager.getInstance().init(context);
	}
	
	/**
	 * Membership is tested with equals on live referents, so the same view added twice is stored
	 * once.
	 */
	public void addWebView(IWebView webview) {
		boolean bFinded = false;
		for (WeakReference<IWebView> webViewRef : mlsWebViewRef) {
			IWebView refView = webViewRef.get();
			if (refView != null && refView.equals(webview)) {
				bFinded = true;
				break;
			}
		}
		
		if (!bFinded) {
			mlsWebViewRef.add(new WeakReference<IWebView>(webview));
		}
	}
	
	public void removeWebView(IWebView webview) {
		for (WeakReference<IWebView> webViewRef : mlsWebViewRef) {
			IWebView refView = webViewRef.get();
			if (refView != null && refView.equals(webview)) {
				// The list is changed inside the for-each loop, so the break right after the
				// remove is needed to keep the iterator from being advanced again.
				mlsWebViewRef.remove(webViewRef);
				break;
			}
		}
	}
	
	/**
	 * Stores the current epoch time in seconds, in the preference file named after this package,
	 * in multi-process mode. isNeedCheckUpdate compares against it.
	 */
	public void saveCheckUpdateFlag() {
		SharedPreferences sharedata = mContext.getSharedPreferences(mContext.getPackageName(),
				Context.MODE_MULTI_PROCESS);
		APPLog.i(TAG, " updateCheck_time:" + System.currentTimeMillis()/1000);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putLong(UpdateCheckTime, System.currentTimeMillis()/1000);
		editor.commit();
	}
	
	/**
	 * Test mode always answers true. Otherwise it answers false only when at most 24 hours have
	 * passed and the stored and current times fall on the same local calendar day. Example: saved
	 * at 09:00 and checked at 18:00 the same day gives diff 32400 and gap 0, so false. Saved at
	 * 23:00 and checked at 01:00 the next day gives diff 7200 but gap 1, so true. With nothing
	 * stored, data is 0 and the result is true.
	 */
	public boolean isNeedCheckUpdate() {
		boolean result = true;
		if (Config.isTestMode()) {
			APPLog.i(TAG, "测试期间打开更新......");
		} else {
			SharedPreferences sharedata = mContext.getSharedPreferences(mContext.getPackageName(), 
					Context.MODE_MULTI_PROCESS);
			long data = sharedata.getLong(UpdateCheckTime, 0);
			long curTime = System.currentTimeMillis()/1000;
			long diffTime = curTime - data;
			// stored times are in seconds, getGapCount expects milliseconds
			int iGapCount = Math.abs(getGapCount(data * 1000, curTime * 1000));
			
			APPLog.i(TAG, " isNeedCheckUpdate:" + data + ", diffTime:" + diffTime 
					+ ", gapCount=" + iGapCount);
			
			if (diffTime <= 24 * 60 * 60 && iGapCount <= 0)
				result = false;
		}
		
		return result;
	}
	
	/**
    * 计算2个时间差，返回的是的日期差
    */
   private static int getGapCount(long startTime, long endTime) {
       // Both instants are moved back to local midnight, so only the calendar day counts. Start
       // 02:00 on one day and end 23:00 two days later gives midnights 2×86400000 ms apart, so 2.
       // The result is negative when end is earlier than start.
       Date startDate = new Date(startTime);
       Date endDate = new Date(endTime);
       Calendar fromCalendar = Calendar.getInstance();
       fromCalendar.setTime(startDate);
       fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
       fromCalendar.set(Calendar.MINUTE, 0);
       fromCalendar.set(Calendar.SECOND, 0);
       fromCalendar.set(Calendar.MILLISECOND, 0);

       Calendar toCalendar = Calendar.getInstance();
       toCalendar.setTime(endDate);
       toCalendar.set(Calendar.HOUR_OF_DAY, 0);
       toCalendar.set(Calendar.MINUTE, 0);
       toCalendar.set(Calendar.SECOND, 0);
       toCalendar.set(Calendar.MILLISECOND, 0);

       return (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime()
               .getTime()) / (1000 * 60 * 60 * 24));
   }
   
   /**
    * Asks for details of this app's own package through the same path as any other package.
    */
   public void asynCheckNewActivityUpdate(final AppDetailInfo.IAppDetailCallback callback) {
	   String packageName = mContext.getPackageName();
	   asynAppUpdate(packageName, callback);
   }
   
   /**
    * The callback runs on a new background thread, not the caller's thread. On a successful parse
    * it receives the parsed object and the early return skips the null call at the end. A failed
    * query or a failed parse falls through to the callback with null.
    */
   public void asynAppUpdate(final String packageName, final AppDetailInfo.IAppDetailCallback callback) {
	  	APPLog.i(TAG, ".asynAppUpdate packageName=" + packageName);
	  	
   		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = BonusClient.getInstance().queryAppDetail(packageName);
					APPLog.i(TAG, ".asynAppUpdate packageName=" + packageName + 
									", queryAppDetail result=" + result);
					
					try {
						Gson gson = new Gson();
						AppDetailInfo obj = gson.fromJson(result, AppDetailInfo.class);
						if (callback != null) {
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
				
				if (callback != null) 
					callback.onProgressResult(packageName, null);
			}
		}).start();
   }
   
   public void openAppstoreActivity(final String packageName, final String openUri) {
	   // The store is told to show the package's detail page and install it automatically without
	   // opening it. fromapp carries this app's package name.
	   final String strUrlFmt = "appstore://start?module=detail&packageName=%s&fromapp=%s&autoopen=false&autoinstall=true";
	   final String strUri = String.format(strUrlFmt, packageName, mContext.getPackageName());
	   
	   String strFullUri = strUri;
	   
	   if (!TextUtils.isEmpty(openUri)) {
		   try {
			   // The return address is first forced to update=0 by getRunUrl and then URL-encoded,
			   // so its own query string survives as one parameter. If encoding fails, the uri
			   // parameter is left out and the store link is still opened.
			   strFullUri += "&uri=" + URLEncoder.encode(getRunUrl(openUri), "UTF-8");
		   } catch (UnsupportedEncodingException e) {
			   APPLog.printStackTrace(TAG, e);
		   }
	   }
	   
	   APPLog.i(TAG, ".openAppstoreActivity strUri=" + strFullUri);
	   
	   if (!TextUtils.isEmpty(strFullUri)) {
			Uri uri = null;
			try {
				uri = Uri.parse(strFullUri);
			} catch (Exception e) {
				APPLog.printStackTrace(TAG, e);
			}

			if (uri != null) {
				APPLog.i(TAG, ".openAppstoreActivity startActivity=" + uri.toString() + " open uri=" + getRunUrl(openUri));
				try {
					final Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(uri);
					// NEW_TASK lets the start work when mContext is an application context rather
					// than an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
   }
   
   /**
    * Nothing is launched directly. If DownloadAppActivity resolves in this package, a broadcast
    * limited to this package with showflag=true is sent. Otherwise it only logs.
    */
   public void ActionDownlodActivity() {
		String className = DownloadAppActivity.class.getName();
		Intent tmpintent = new Intent();
		tmpintent.setClassName(mContext.getPackageName(), className);
		ComponentName component = tmpintent.resolveActivity(mContext.getPackageManager());
		if (component == null) {
			android.util.Log.i(TAG, ".ActionDownlodActivity...");
		} else {
			android.util.Log.i(TAG, ".ActionDownlodActivity send");
			Intent intent = new Intent("msg_app_process_resume");
			intent.setPackage(mContext.getPackageName());
			intent.putExtra("showflag", true);
			mContext.sendBroadcast(intent);
		}
	}
   
   private int getAppstoreVersionCode() {
	   // Returns the installed app-store's version code, read through H5BrowserUtils. The two
	   // methods below pass it to CacheUpdateInfos to pick the update mode and to tell whether
	   // silent install is supported.
	   int appVersionCode =  H5BrowserUtils.getAppVersion(mContext.getApplicationContext(), "com.yunos.tv.appstore");
	   return appVersionCode;
   }
   
   public String getAppUpdateMode() {
	   int appstoreVersionCode = getAppstoreVersionCode();
	   return CacheUpdateInfos.getAppUpdateMode(appstoreVersionCode);
   }
   
   public boolean isSupportSilenceInstall() {
	   int appstoreVersionCode = getAppstoreVersionCode();
	   return CacheUpdateInfos.isSupportSilenceInstall(appstoreVersionCode);
   }
   
   /**
    * Each argument becomes an extra only when non-empty, so DownloadAppActivity must treat a
    * missing extra as absent. A failed start is logged and ignored.
    */
   public void openDownlodActivity(String packageName, String apkUrl, String newVersion, String appSize, String strData) {
		Intent intent = new Intent(mContext, DownloadAppActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		if (!TextUtils.isEmpty(packageName))
			intent.putExtra("packageName", packageName);
		if (!TextUtils.isEmpty(apkUrl))
			intent.putExtra("apkUrl", apkUrl);
		if (!TextUtils.isEmpty(newVersion))
			intent.putExtra("newVersion", newVersion);
		if (!TextUtils.isEmpty(appSize))
			intent.putExtra("appSize", appSize);
		if (!TextUtils.isEmpty(strData))
			intent.putExtra("data", strData);
		
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
   
   /**
    * Reports the install result when started after an install, then opens the browser activity
    * with the url and web view type taken from the given intent.
    */
   public void openMainActivity(Context context, Intent intentParam) {
	   String fromSource = IntentDataUtil.getString(intentParam, "fromSource", "");
	   // A fromSource parameter, such as the one installSelfApkBySystem appends to the reopen URI,
	   // marks a start that follows an install. The stored UT record is then completed with the
	   // end time and result 1 and reported.
	   if (!TextUtils.isEmpty(fromSource)) {
		   String jsonUTData = AppUpdateManager.getUpdateUTData(mContext);
		   APPLog.i(TAG, ".fromSource=" + fromSource + ", jsonUTData=" + jsonUTData);
		   if (!TextUtils.isEmpty(jsonUTData)) {
			   AppInfoUpdateToUT appInfo = new AppInfoUpdateToUT(jsonUTData);
			   if (appInfo != null) {
				   appInfo.installEnd = System.currentTimeMillis();
				   appInfo.installResult = 1;
				   appInfo.mType = fromSource;
				   
				   UpdateToUTManager.getInstance().NewActivityUpdateToUT(appInfo);
			   }
		   }
	   }
	   
	   // Only when the caller did not set from_h5sdk is the browser started in a new task and the
	   // flag passed on as false. Otherwise the intent goes out without flags.
	   boolean isFromSelf = IntentDataUtil.getBoolean(intentParam, "from_h5sdk", false);
	   
	   Intent intent = new Intent(context, TVSimpleBrowserActivity.class);
	   APPLog.i(TAG, ".openMainActivity isFromSelf=" + isFromSelf);
	   if (!isFromSelf) {
		   APPLog.i(TAG, "UpdateCtrlManager.onCreate add flag: FLAG_ACTIVITY_NEW_TASK, FLAG_ACTIVITY_CLEAR_TASK");
		   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   intent.putExtra("from_h5sdk", isFromSelf);
	   }
	   
	   // getUrlParam prefers newurl over url and returns the value trimmed and URL-decoded.
	   String url = getUrlParam(intentParam, "url");
	   if (!TextUtils.isEmpty(url)) {
		   intent.putExtra("url", url);
	   }
	   
	   String runScheme = intentParam.getScheme();
	   String webType =  getUrlParam(intentParam, "webtype");
	   // Under the yunos_newactivity scheme the Android web view is the default, and any other
	   // non-empty webtype chooses BLITZ. Under any other scheme BLITZ is the default, and only an
	   // explicit "android" chooses ANDROID. Example: scheme yunos_newactivity with no webtype
	   // gives ANDROID, while an http scheme with no webtype gives BLITZ.
	   if (!TextUtils.isEmpty(runScheme) && runScheme.equalsIgnoreCase("yunos_newactivity")) {
		   if (!TextUtils.isEmpty(webType) && !webType.equalsIgnoreCase(WebViewType.ANDROID.name())) {
			   intent.putExtra("webtype", WebViewType.BLITZ.name());
		   } else {
			   intent.putExtra("webtype", WebViewType.ANDROID.name());
		   }
	   } else {
		   if (!TextUtils.isEmpty(webType) && webType.equalsIgnoreCase(WebViewType.ANDROID.name())) {
			   intent.putExtra("webtype", WebViewType.ANDROID.name());
		   } else {
			   intent.putExtra("webtype", WebViewType.BLITZ.name());
		   }
	   }
	   
	   APPLog.i(TAG, ".url:" + url + ", scheme=" + intentParam.getScheme()
			   + ",oriwebtype:" + webType
			   + ", newWebType:" + intent.getStringExtra("webtype"));
		
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
   }
   
	public static String getUrlParam(Intent intent, String strKey) {
		String result = "";
		if (strKey.equalsIgnoreCase("url")) {
			result = IntentDataUtil.getString(intent, "newurl", "");
			if (TextUtils.isEmpty(result)) {
				result = IntentDataUtil.getString(intent, "url", "");
			}
		} else {
			result = IntentDataUtil.getString(intent, strKey, "");
		}
		
		if (!TextUtils.isEmpty(result))
			result = result.trim();
		
		try {
			result = URLDecoder.decode(result, "UTF-8");
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * Returns null when the data is empty or Uri.parse throws, so callers must check for null.
	 */
	public static Uri getRunUri(String strData) {
		Uri uri = null;
		
		String strUrl = getRunUrl(strData);
		
		if (!TextUtils.isEmpty(strUrl)) {
			try {
				uri = Uri.parse(strUrl);
			} catch (Exception e) {
			}
		}
		
		return uri;
	}
	
	/**
	 * Makes sure the URL asks for update=0. "p?x=1&update=1" becomes "p?x=1&update=0", and "p?x=1"
	 * becomes "p?x=1&update=0". Null or empty input is returned as is. Because the test is indexOf
	 * > 0, a match at index 0 is not replaced and the parameter is appended instead.
	 */
	public static String getRunUrl(final String strData) {
		String strUrl = strData;
		if (!TextUtils.isEmpty(strData)) {
			if (strUrl.indexOf("update=1") > 0) {
				strUrl = strUrl.replace("update=1", "update=0");
			} else {
				strUrl += "&update=0";
			}
		}
		
		return strUrl;
	}
	   
	public void installSelfApkBySystem(String packageName, String apkPath) {
		APPLog.i(TAG, ".installSelfApkBySystem system_install...packageName="
				+ packageName + ", apkPath=" + apkPath);

		boolean isSelfPackageName = (!TextUtils.isEmpty(packageName) && packageName
				.equalsIgnoreCase(mContext.getPackageName()));

		// Only this app's own package is installed here. Any other package is just dropped from
		// the wait-install cache.
		if (!isSelfPackageName) {
			CacheUpdateInfos.getInstance().removeCacheWaitInstallPackageName(
					packageName);
			Log.e(TAG, ".installSelfApkBySystem no selfPackage! packageName:"
					+ packageName);
		} else {
			String openUri = null;
			AppUpdateStatus appState = CacheUpdateInfos.getInstance()
					.getInstallApkObj(packageName);
			if (appState != null) {
				/**
				 * 应用安装开始
				 */
				appState.mAppInfoUpdateToUT.installBegin = System
						.currentTimeMillis();

				String selfUTData = appState.mAppInfoUpdateToUT
						.toJsonString();
				if (!TextUtils.isEmpty(selfUTData)) {
					SharedPreferences sharedata = mContext
							.getSharedPreferences(
									mContext.getPackageName(),
									Context.MODE_MULTI_PROCESS);
					SharedPreferences.Editor editor = sharedata.edit();
					editor.putString("cacheUTData", selfUTData);
					editor.commit();
				}

				APPLog.i(TAG, ".installSelfApkBySystem packageName:"
						+ packageName + ", UTData=" + selfUTData);

				// The app's stored data is turned into a reopen URL with update=0.
				openUri = getRunUrl(appState.mData);
			}

			if (!TextUtils.isEmpty(openUri)) {
				String fromParam = String.format("&%s=%s", "fromSource",
						"systemInstall");
				String strUri = openUri + fromParam;

				SharedPreferences sharedata = mContext
						.getSharedPreferences(mContext.getPackageName(),
								Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = sharedata.edit();

				// Stored as "<seconds>|<uri>", for example
				// "1700000000|p?x=1&update=0&fromSource=systemInstall", so a reader can split off
				// the save time from the URI.
				String strValue = String.valueOf(System.currentTimeMillis() / 1000)
						+ "|" + strUri;
				editor.putString("cacheRunData", strValue);
				editor.commit();

				APPLog.i(TAG, ".installApkBySystem...packageName:" + packageName
						+ ", strUri=" + strUri);
			}
			
			// The state is set to waiting-for-install before the system installer starts. If the
			// start then fails, the state stays as is and only a log entry is written.
			CacheUpdateInfos.getInstance().updateInstallState(packageName,
					AppUpdateStatus.UpdateStatus.UpdateState_WaitInstall);
			try {
				String action = "android.intent.action.VIEW";
				Intent intent = new Intent(action);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// A file URI with the package-archive MIME type asks the system package installer
				// to handle the APK.
				intent.setDataAndType(Uri.fromFile(new File(apkPath)),
						"application/vnd.android.package-archive");
				mContext.startActivity(intent);
			} catch (Exception e) {
				APPLog.printStackTrace(TAG, e);
			}
		}
	}
	
	/**
	 * If processServiceUpdateNotify last left a package waiting for or in install, coming back to
	 * the web view is reported to the service as a back-key cancel. The field is then cleared so
	 * the report is sent only once.
	 */
	public void notifyWebViewOnResume() {
		if (!TextUtils.isEmpty(mProcessingPackageName)) {
			APPLog.i(TAG, ".notifyBackKeyCancelInstallApk packageName=" + mProcessingPackageName);
			notifyBackKeyCancelInstallApk(mProcessingPackageName);
			mProcessingPackageName = null;
		}
	}
   
   /**
    * Returns "" when the package is not installed.
    */
   public String getAppVersionName(String packageName) {
		PackageManager manager = mContext.getPackageManager();
		PackageInfo info = null;
		String version = "";
		try {
			info = manager.getPackageInfo(packageName, 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return version;
	}
   
   /**
    * Sends code 1 to the update service, but only when the service has been started or is found
    * running.
    */
   public void notifyStopUpdateService() {
	   if (getStartServiceState()) {
		   String selfPackageName = mContext.getPackageName();
		   Intent intent = new Intent("com.yunos.tv.newactivity.appUpdateNotify");
		   intent.setPackage(selfPackageName);
		   intent.putExtra("serviceState", 1);
		   mContext.startService(intent);
	   }
   }
   
   /**
    * Same gate as above, sending code 5.
    */
   public void notifyWebViewLoadFinish() {
	   if (getStartServiceState()) {
		   String selfPackageName = mContext.getPackageName();
		   Intent intent = new Intent("com.yunos.tv.newactivity.appUpdateNotify");
		   intent.setPackage(selfPackageName);
		   intent.putExtra("serviceState", 5);
		   mContext.startService(intent);
	   }
   }
   
   /**
    * Same gate, sending code 4 together with the package name.
    */
   public void notifyBackKeyCancelInstallApk(String packageName) {
	   if (getStartServiceState()) {
		   String selfPackageName = mContext.getPackageName();
		   Intent intent = new Intent("com.yunos.tv.newactivity.appUpdateNotify");
		   intent.setPackage(selfPackageName);
		   intent.putExtra("packageName", packageName);
		   intent.putExtra("serviceState", 4);
		   mContext.startService(intent);
	   }
   }
  
   /**
    * Sets no progress when appProgress is missing and uses the unknown state when appState is
    * missing. Nothing is forwarded, and the processing package is not tracked, while no web view
    * is registered.
    */
   public void processServiceUpdateNotify(Intent intent) {
	   if (intent != null) {
		   String packageName = intent.getStringExtra("packageName");
		   String appSize = intent.getStringExtra("appSize");
		   int progress = intent.getIntExtra("appProgress", 0);
		   int state = intent.getIntExtra("appState", AppUpdateStatus.UpdateStatus.UpdateState_unknown.getValue());
		   APPLog.i(TAG, ".downloadApp processResult apk=" + packageName + ",progress=" + progress + ", state=" + state +", size=" + appSize);
		   
		   if (!mlsWebViewRef.isEmpty()) {
			   final AppUpdateStatus.UpdateStatus appState = AppUpdateStatus.UpdateStatus.convertToUpdateStatus(state);
			   for (WeakReference<IWebView> webViewRef : mlsWebViewRef) {
				   IWebView webview = webViewRef.get();
				   if (webview != null) {
					   AppStatusManager.getInstance().callNativeToJs(webview, packageName, appState, appSize, progress);
				   }
			   }
			   
			   // Waiting-install and installing mark the package as in progress for
			   // notifyWebViewOnResume. Installed and either cancel state clear it. Any other
			   // state leaves it unchanged.
			   if (appState == AppUpdateStatus.UpdateStatus.UpdateState_WaitInstall
					   || appState == AppUpdateStatus.UpdateStatus.UpdateState_Installing) {
				   mProcessingPackageName = packageName;
			   } else if (appState == AppUpdateStatus.UpdateStatus.UpdateState_Installed 
					   || appState == AppUpdateStatus.UpdateStatus.UpdateState_CancelDownload
					   || appState == AppUpdateStatus.UpdateStatus.UpdateState_CancelInstall) {
				   mProcessingPackageName = null;
			   }
		   }
	   }
   }
   
   public boolean isUpdateServiceRunning() {
	   String className = "com.yunos.tv.newactivity.AppUpdateService";
	   boolean isRunning = false;
	   try {
		   ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		   // Only the first 30 running services are checked, matching the class name without
		   // regard to case. Any exception yields false.
		   List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(30);
		   if (!(serviceList.isEmpty())) {
			   for (int i=0; i < serviceList.size(); i++) {
				   if (serviceList.get(i).service.getClassName().equalsIgnoreCase(className) == true ) {
					   isRunning = true;
					   break;
				   }
			   }
		   }
	   } catch (Exception e) {
		   APPLog.printStackTrace(TAG, e);
	   }
	   
	   return isRunning;
   }
   
   /**
    * Once true the value stays true, so the ActivityManager query runs only while the service has
    * not been seen yet.
    */
   private boolean getStartServiceState() {
	   if (!bStartService) {
		   bStartService = isUpdateServiceRunning();
	   }
	   return bStartService;
   }
   
   /**
    * Registers the web view the same way addWebView does, so it receives progress for this
    * download.
    */
   public void downloadApp(String packageName, IWebView webView) {
	   boolean bFinded = false;
	   for (WeakReference<IWebView> webViewRef : mlsWebViewRef) {
		   IWebView refView = webViewRef.get();
		   if (refView != null && refView.equals(webView)) {
			   bFinded = true;
			   break;
		   }
	   }
	   
	   if (!bFinded) {
		   mlsWebViewRef.add(new WeakReference<IWebView>(webView));
	   }
	   
	   // Set before the request so later notify calls reach the service without querying running
	   // services.
	   bStartService = true;
	   APPLog.i(TAG, ".downloadApp startService pkg=" + packageName + ", mContext=" + mContext + ", bFindedWebView=" + bFinded);
	   String selfPackageName = mContext.getPackageName();
	   Intent intent = new Intent("com.yunos.tv.newactivity.appUpdateNotify");
	   intent.setPackage(selfPackageName);
	   intent.putExtra("serviceState", 2);
	   intent.putExtra("packageName", packageName);
	   mContext.startService(intent);
   }
   
   public void cancelDownloadApp(String packageName) {
	   String selfPackageName = mContext.getPackageName();
	   // A cancel for this app's own package sends nothing. Every other package gets code 3.
	   if (mContext != null && packageName.equalsIgnoreCase(selfPackageName)) {
		   
	   } else {
		   Intent intent = new Intent("com.yunos.tv.newactivity.appUpdateNotify");
		   intent.setPackage(selfPackageName);
		   intent.putExtra("serviceState", 3);
		   intent.putExtra("packageName", packageName);
		   mContext.startService(intent);
	   }
   }
}
