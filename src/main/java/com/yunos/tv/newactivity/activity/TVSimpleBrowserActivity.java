/*
 * Loads a URL from the launch intent into a web view, and tells the page about device and account
 * events. init reads and normalises the URL and registers the broadcast receiver. It then decides
 * from a domain check, test mode or caller permissions whether the JavaScript bridge is enabled,
 * and builds a ViewHolder whose YunosWebView loads the page once a network is available. The
 * single receiver turns network, login, screen, package, home-key, key and update broadcasts into
 * JSON notifications for the page, and pauses or replays embedded video. Lifecycle methods pause
 * and resume timers and video, call page-supplied JavaScript hooks, and send analytics hits timed
 * from mShowTime. onNewIntent reruns init, which replaces the previous ViewHolder; onDestroy
 * unregisters the receiver and tears down the holder and handler.
 */
package com.yunos.tv.newactivity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.K2WebView.VideoViewManager;
import com.taobao.K2WebView.common.CommonUtils;
import com.taobao.K2WebView.common.HttpDnsUtil;
import com.ut.mini.IUTPageTrack;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.UTTracker;
import com.yunos.tv.h5sdk.H5Sdk;
import com.yunos.tv.h5sdk.bridge.LifeWebViewJavascriptInterface;
import com.yunos.tv.h5sdk.data.WebViewType;
import com.yunos.tv.h5sdk.util.JSStandardEventCenter;
import com.yunos.tv.h5sdk.util.ProcessKeyPressManager;
import com.yunos.tv.h5sdk.view.IBaseWebView;
import com.yunos.tv.h5sdk.view.IWebView;
import com.yunos.tv.h5sdk.view.LifeWebView;
import com.yunos.tv.h5sdk.view.YunosWebView;
import com.yunos.tv.newactivity.InstallNotifyReceive;
import com.yunos.tv.newactivity.R;
import com.yunos.tv.newactivity.bonus.common.SafeDomain;
import com.yunos.tv.newactivity.common.APPLog;
import com.yunos.tv.newactivity.common.AppHandler;
import com.yunos.tv.newactivity.common.Config;
import com.yunos.tv.newactivity.common.LoginUserInfos;
import com.yunos.tv.newactivity.download.AppStatusManager;
import com.yunos.tv.newactivity.download.AppUpdateStatus;
import com.yunos.tv.newactivity.download.CacheUpdateInfos;
import com.yunos.tv.newactivity.download.UpdateCtrlManager;
import com.yunos.tv.newactivity.download.UpdateToUTManager;
import com.yunos.tv.newactivity.webview.BrowserUtils;
import com.yunos.tv.newactivity.webview.NAJSToNative;
import com.yunos.tv.newactivity.webview.WebViewJavaScriptInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于WebView加载的Activity
 * 
 */
public class TVSimpleBrowserActivity extends Activity implements
		IUTPageTrack {

	private static final String TAG = "TVSimpleBrowserActivity";
	/**
	 * Millisecond timestamp set by init and onResume; onPause subtracts it from the current time
	 * to get the duration it reports.
	 */
	private long mShowTime;

	public static Object mBindLock = new Object();

	private static final String WEBBROWSER_PERMISSION_ACTION = "com.yunos.taobaotv.webbrowser.permission.ACTION";
	private static final String WEBBROWSER_PERMISSION_OPEN = "com.yunos.taobaotv.webbrowser.permission.OPEN";

	/**
	 * When true, testinit writes a fixed url and webtype extra into the launch intent before init
	 * reads it; here it is false, so the intent is used as delivered.
	 */
	private boolean mbUseTest = false;
	/**
	 * True after the web view was last shown, false after the offline text view; the connectivity
	 * handler reloads the page only on a change from false to connected.
	 */
	private boolean mLastNetworkState = false;
	private ViewHolder mViewHolder = null;
	private String mUrlStr = null;
	/**
	 * Starts as ANDROID and is overwritten in init with the chosen type's name; it is reported in
	 * analytics hits and page properties.
	 */
	private String mWebType = WebViewType.ANDROID.name();
	/**
	 * Set by the permission ladder in init and passed to ViewHolder, where it enables the web view
	 * and decides whether the bridge interfaces are added.
	 */
	private boolean mJSEnable = true;
	/**
	 * Set on screen-on and cleared on screen-off; a connected network broadcast runs one extra
	 * resume/replay pass while it is set, then clears it.
	 */
	private boolean mActionScreenOn = false;
	/**
	 * Recreated by ViewHolder.initWebView for each new web view, so it always wraps the current
	 * one.
	 */
	private NAJSToNative mNAJSToNative;
	
	/**
	 * Created lazily by getHandler and cleared with its pending messages in onDestroy.
	 */
	private AppHandler<TVSimpleBrowserActivity> mHandler;

	/**
	 * Dialog shown when neither browser permission is held; onDestroy dismisses it if it is still
	 * open.
	 */
	private AlertDialog alertDlg = null;
	/**
	 * One instance serves both the system registration and the local-broadcast registration in
	 * initReceiver. The action string picks the handler; every comparison is case-sensitive except
	 * the update action.
	 */
	private InstallNotifyReceive mReceiverFilterNotify = new InstallNotifyReceive() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				processReceiver_netConnect(intent);
			} else if (action
					.equals("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST")) {
				processReceiver_Login(intent);
			} else if (action
					.equals("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT")) {
				processReceiver_Logout(intent);
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				processReceiver_ScreenOn(intent);
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				processReceiver_ScreenOff(intent);
			} else if (action
					.equals("app_download_installed")) {
				processReceiver_InstallPackage(intent);
			} else if (action.equals("app_package_removed")) {
				processReceiver_RemovePackage(intent);
			} else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				processReceiver_HomeKey(intent);
			} else if (action.equals("com.yunos.tv.newactivity.app_key_notify")) {
				processReceiver_KeyEvent(intent);
			} else if (action.equalsIgnoreCase("com.yunos.tv.newactivity.updateNotifyReceive")) {
				processReceiver_appUpdate(intent);
			}
			// Runs after the activity-specific branch for every action, whether or not one
			// matched.
			super.onReceive(context, intent);
		}

	};

	/**
	 * Hides the progress layout after every finished page, but forwards the event to the update
	 * manager only while its service is running.
	 */
	private IWebView.PageFinishedListener mFinishedListener = new IWebView.PageFinishedListener() {
		@Override
		public void onPageFinished(IWebView view, String url) {
			APPLog.i(TAG, "======Received pageFinished Message======="+url);
			hideProgressLayout();
			boolean bServiceRun = UpdateCtrlManager.getInstance()
					.isUpdateServiceRunning();
			if (bServiceRun) {
				UpdateCtrlManager.getInstance().notifyWebViewLoadFinish();
			}
		}

	};

	private void processReceiver_appUpdate(Intent intent) {

		UpdateCtrlManager.getInstance().processServiceUpdateNotify(intent);

	}

	private void processReceiver_netConnect(final Intent intent) {
		// Connection state comes from BrowserUtils, not from the intent extras.
		final boolean bConnected = BrowserUtils.isNetworkConnected();
		if (mViewHolder != null && mViewHolder.mWebView!=null) {
			// Fallback payload if JSON building throws, so the page always receives an object,
			// e.g. {"state":true} when connected.
			String jsResult = "{}";

			try {
				JSONObject obj = new JSONObject();
				obj.put("state", bConnected);
				jsResult = obj.toString();
			} catch (JSONException e) {

			}
			JSStandardEventCenter.postNotificationToJS(mViewHolder.mWebView, "onNewactivityNetworkChange", jsResult);
		}

		if (bConnected) {
			// With this check, repeated connected broadcasts don't reload a page that is already
			// showing; only an offline-to-online change does.
			if (!mLastNetworkState) {// 网络逻辑变化时，重新再加载
				showWebView();
			}
			// A screen-on that arrived earlier triggers one more resume/replay pass here, after
			// which the flag is cleared so later connectivity broadcasts don't repeat it.
			if (mActionScreenOn) {
				onProcessVideoRePlay();
				mActionScreenOn = false;
			}
			if (mViewHolder != null && mViewHolder.mWebView!=null) {
				IBaseWebView webView = mViewHolder.mWebView.getWebView();
				// Only a LifeWebView exposes a VideoViewManager; other underlying view types skip
				// all video handling.
				if (webView != null && webView instanceof LifeWebView) {
					LifeWebView lifeWebView = (LifeWebView) webView;
					VideoViewManager videoViewManager = lifeWebView.getVideoViewManager();
					if (videoViewManager != null) {
						if (videoViewManager.getVideoView() != null) {
							boolean bIsScreen = videoViewManager.getVideoView().isFullScreen();
							// A full-screen player gets focus back so remote keys reach it after
							// the reconnect.
							if (bIsScreen) {
								videoViewManager.getVideoView().requestFocus();
							}
							videoViewManager.getVideoView().notifyNetworkChanged(bConnected);
							boolean bPlaying = videoViewManager.getVideoView().isPlaying();
							if (!bPlaying) {
								int iErrorCode = videoViewManager.getVideoView().getErrorcode();
								// Replay is forced only when playback has stopped and the error
								// code is one of these two values; any other error is left as is.
								if (iErrorCode == 300
									|| iErrorCode == -1004) {
									videoViewManager.rePlay(true);
								}
							}
						}
					}
				}
			}
		} else {
			// Going offline does not swap views; the web view keeps showing and just regains
			// focus.
			if (mViewHolder != null) {
				mViewHolder.requestWebViewFocus();
			}
		}
	}

	/**
	 * 登录广播，成功或者失败时调用，均通知给ＪＳ
	 * 
	 * @param intent
	 */
	private void processReceiver_Login(Intent intent) {
		// Broadcasts without extras are ignored.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String fromSource = bundle
					.getString("from");
			// Only login results tagged with this app's package in "from" are handled, so logins
			// started by other apps are not reported to the page.
			if (!TextUtils.isEmpty(fromSource)
					&& fromSource.equalsIgnoreCase(getPackageName())) {
				boolean bResult = bundle
						.getBoolean("aliyun_account_login_success");
				// The identity comes from LoginUserInfos, not the intent; the analytics account is
				// updated only when a nick is present.
				String userName = LoginUserInfos.getInstance().getUserNick();
				String userId = LoginUserInfos.getInstance().getUserId();
				if (!TextUtils.isEmpty(userName)) {
					UTAnalytics.getInstance().updateUserAccount(userName,
							userId);
				}

				if (mViewHolder != null && mViewHolder.mWebView!=null) {
					String jsResult = "{}";
					try {
						JSONObject obj = new JSONObject();
						// Empty fields are omitted, so a failed login with no stored user sends
						// {"loginState":false}.
						if (!TextUtils.isEmpty(userName)) {
							obj.put("userName", userName);
						}
						if (!TextUtils.isEmpty(userId)) {
							obj.put("userId", userId);
						}
						obj.put("loginState", bResult);
						jsResult = obj.toString();
					} catch (JSONException e) {

					}
					APPLog.i(TAG, " current User logined...info=" + jsResult);
					JSStandardEventCenter.postNotificationToJS(mViewHolder.mWebView, "onNewactivityLoginState", jsResult);
				}
			}
		}
	}

	/**
	 * 用户注销时，通知给ＪＳ
	 * 
	 * @param intent
	 */
	private void processReceiver_Logout(Intent intent) {
		APPLog.i(TAG, " current User logout...");
		
		if (mViewHolder != null && mViewHolder.mWebView!=null) {
			// Read before resetData below, so the page is told which user is logging out.
			String userName = LoginUserInfos.getInstance().getUserNick();
			String userId = LoginUserInfos.getInstance().getUserId();
			String jsResult = "{}";
			try {
				JSONObject obj = new JSONObject();
				if (!TextUtils.isEmpty(userName)) {
					obj.put("userName", userName);
				}
				if (!TextUtils.isEmpty(userId)) {
					obj.put("userId", userId);
				}
				obj.put("loginState", false);
				jsResult = obj.toString();
			} catch (JSONException e) {

			}
			APPLog.i(TAG, " current User logout...info=" + jsResult);
			JSStandardEventCenter.postNotificationToJS(mViewHolder.mWebView, "onNewactivityLoginState", jsResult);
		}
		// Cleared only after the page has been notified; the analytics account is reset with empty
		// strings.
		LoginUserInfos.getInstance().resetData();
		UTAnalytics.getInstance().updateUserAccount("", "");
	}

	private void processReceiver_ScreenOn(Intent intent) {
		// Recorded so a later connected network broadcast runs the replay pass again.
		mActionScreenOn = true;
		
		if (mViewHolder != null && mViewHolder.mWebView!=null) {
			String jsResult = "{}";
			try {
				JSONObject obj = new JSONObject();

				obj.put("screenState", "on");

				jsResult = obj.toString();
			} catch (JSONException e) {

			}
			JSStandardEventCenter.postNotificationToJS(mViewHolder.mWebView, "onNewactivityScreenEvent", jsResult);
		}
		
		// Timers and video are resumed at once on screen-on, whatever the network state.
		onProcessVideoRePlay();
		if (mViewHolder != null && mViewHolder.mWebView!=null) {
			
			IBaseWebView webView = mViewHolder.mWebView.getWebView();
			if (webView != null && webView instanceof LifeWebView) {
				LifeWebView lifeWebView = (LifeWebView) webView;
				VideoViewManager videoViewManager = lifeWebView.getVideoViewManager();
				if (videoViewManager != null) {
					if (videoViewManager.getVideoView() != null) {
						boolean bIsScreen = videoViewManager.getVideoView().isFullScreen();
						if (bIsScreen) {
							videoViewManager.getVideoView().requestFocus();
						}
					}
				}
				
			}
		}
	}

	private void processReceiver_ScreenOff(Intent intent) {
		// Cleared so that a connectivity broadcast after the screen goes off does not trigger a
		// replay.
		mActionScreenOn = false;
		
		if (mViewHolder != null && mViewHolder.mWebView!=null) {
			String jsResult = "{}";
			try {
				JSONObject obj = new JSONObject();

				obj.put("screenState", "off");

				jsResult = obj.toString();
			} catch (JSONException e) {

			}
			JSStandardEventCenter.postNotificationToJS(mViewHolder.mWebView, "onNewactivityScreenEvent", jsResult);
		}
		
		if (mViewHolder != null && mViewHolder.mWebView!=null) {
			IBaseWebView webView = mViewHolder.mWebView.getWebView();
			if (webView != null && webView instanceof LifeWebView) {
				LifeWebView lifeWebView = (LifeWebView) webView;
				VideoViewManager videoViewManager = lifeWebView.getVideoViewManager();
				if (videoViewManager != null) {
					// Video is paused before the render mode is changed and JavaScript timers are
					// stopped.
					videoViewManager.pause();
				}
				
			}
			webView.setRenderMode(1);
			mViewHolder.mWebView.pauseTimers();
		}
	}

	/**
	 * 安装包时调用该方法，通知给ＪＳ对象
	 * 
	 * @param intent
	 */
	private void processReceiver_InstallPackage(Intent intent) {
		// Nothing happens when the "packageName" extra is empty or there is no web view.
		String installedPackageName = intent
				.getStringExtra("packageName");
		APPLog.i(TAG, ".InstalledPackage:" + installedPackageName);
		if (mViewHolder!=null && mViewHolder.mWebView != null
				&& !TextUtils.isEmpty(installedPackageName)) {

			// Only packages tracked in CacheUpdateInfos get an install result (1) and end time
			// recorded, reported and removed from the cache; the page is notified for any
			// installed package.
			if (CacheUpdateInfos.getInstance().isExisedInstallApkPackageName(
					installedPackageName)) {
				AppUpdateStatus appState = CacheUpdateInfos.getInstance()
						.getInstallApkObj(installedPackageName);
				if (null != appState) {
					appState.mAppInfoUpdateToUT.installResult = 1;
					appState.mAppInfoUpdateToUT.installEnd = System
							.currentTimeMillis();
				}
				UpdateToUTManager.getInstance().AppInstallToUT(
						installedPackageName);
				CacheUpdateInfos.getInstance().removeInstallData(
						installedPackageName);
			}

			AppStatusManager.getInstance().callNativeToJs(mViewHolder.mWebView,
					installedPackageName,
					AppUpdateStatus.UpdateStatus.UpdateState_Installed, 0);
		}
	}

	/**
	 * 删除安装包时调用，通知给ＪＳ对象
	 * 
	 * @param intent
	 */
	private void processReceiver_RemovePackage(Intent intent) {
		String removePackageName = intent
				.getStringExtra("packageName");
		if (!TextUtils.isEmpty(removePackageName) ) {
			if(mViewHolder!=null && mViewHolder.mWebView!=null){
				// The cached install entry is dropped before the page learns of the removal.
				CacheUpdateInfos.getInstance().removeInstallData(
						removePackageName);
				AppStatusManager.getInstance().callNativeToJs(
						mViewHolder.mWebView, removePackageName,
						AppUpdateStatus.UpdateStatus.UpdateState_Removed, 0);
			}
		}
	}

	private void processReceiver_HomeKey(Intent intent) {
		APPLog.i(TAG, ".homekey notify");
		if (intent != null) {
			// Only a "HomeKey" reason (any case) is forwarded; other close-dialog reasons and an
			// empty reason are ignored.
			String reason = intent.getStringExtra("reason");
			if (TextUtils.isEmpty(reason)) {
				return;
			}

			if (reason.equalsIgnoreCase("HomeKey")) {
				if (mViewHolder != null && mViewHolder.mWebView!=null) {
					String jsResult = "{}";
					try {
						JSONObject obj = new JSONObject();
						obj.put("keyName", "HomeKey");
						// The payload is {"keyName":"HomeKey","keyCode":3}, since KEYCODE_HOME is
						// 3.
						obj.put("keyCode", KeyEvent.KEYCODE_HOME);
						jsResult = obj.toString();
					} catch (JSONException e) {

					}

					APPLog.i(TAG, " homekey send js");
					JSStandardEventCenter.postNotificationToJS(mViewHolder.mWebView, "onNewactivityKeyEvent", jsResult);
				}

			}
		}
	}

	private void processReceiver_KeyEvent(Intent intent) {
		// Missing extras default to -1, and the event is forwarded when either value is positive;
		// e.g. keyCode 20 with keyAction 0 is sent, while keyCode 0 with keyAction 0 is dropped.
		int keyCode = intent.getIntExtra("keyCode", -1);
		int keyAction = intent
				.getIntExtra("keyAction", -1);
		APPLog.i(TAG, " key notify keyCode=" + keyCode + ", keyAction="
				+ keyAction);

		if (keyCode > 0 || keyAction > 0) {

			if (mViewHolder != null && mViewHolder.mWebView!=null) {
				String jsResult = "{}";
				try {
					JSONObject obj = new JSONObject();
					// keyName is left out when CommonUtils has no name for the code.
					String keyName = CommonUtils.getKeyName(keyCode);
					if (!TextUtils.isEmpty(keyName)) {
						obj.put("keyName", keyName);
					}
					obj.put("keyCode", keyCode);
					obj.put("keyAction", keyAction);
					jsResult = obj.toString();
				} catch (JSONException e) {

				}

				APPLog.i(TAG, " key send js...");

				JSStandardEventCenter.postNotificationToJS(mViewHolder.mWebView, "onNewactivityKeyEvent", jsResult);

			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		APPLog.i(TAG, ".onCreate begin...");

		// Must run before getIntent is read so any test extras reach init.
		testinit();

		Intent intent = getIntent();

		this.init(intent);

		APPLog.i(TAG, "TVSimpleBrowserActivity.onCreate end");

	}

	@Override
	public void onBackPressed() {
		// Back always closes the activity instead of stepping back through the page history.
		finish();
	}

	@Override
	protected void onPause() {
		APPLog.i(TAG, "TVSimpleBrowserActivity.onPause");
		if (mViewHolder != null && mViewHolder.mWebView!=null) {
			// The page's pause hook is posted to the web view's queue, so it runs after onPause
			// returns; e.g. a hook named "onHide" becomes "javascript:onHide()".
			mViewHolder.mWebView.pauseTimers();
			if (!TextUtils.isEmpty(mViewHolder.mWebView.getOnPauseJavascriptFunc())) {
				APPLog.i(TAG, "TVSimpleBrowserActivity.onPause javascript:"
						+ mViewHolder.mWebView.getOnPauseJavascriptFunc());
				mViewHolder.mWebView.post(new Runnable() {
					@Override
					public void run() {
						mViewHolder.mWebView.loadUrl("javascript:" + mViewHolder.mWebView.getOnPauseJavascriptFunc() + "()");
					}
				});
			}
			
			IBaseWebView webView = mViewHolder.mWebView.getWebView();
			if (webView != null && webView instanceof LifeWebView) {
				LifeWebView lifeWebView = (LifeWebView) webView;
				VideoViewManager videoViewManager = lifeWebView.getVideoViewManager();
				if (videoViewManager != null) {
					videoViewManager.pause();
				}
				
			}
			webView.setRenderMode(0);
			mViewHolder.mWebView.pauseTimers();
		}
		super.onPause();
		// Elapsed time since the last init or onResume, sent as the hit's duration.
		long nowTime = System.currentTimeMillis();
		long intervalTime = nowTime - mShowTime;

		UTTracker lTracker = UTAnalytics.getInstance().getDefaultTracker();
		UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder(
				"newactivity_event");
		lHitBuilder.setDurationOnEvent(intervalTime);
		lHitBuilder.setEventPage("newactivity_event_activity");
		lHitBuilder.setProperty("eventFunc", "onPause");
		lHitBuilder.setProperty("enterTime", String.valueOf(nowTime));
		lHitBuilder.setProperty("url", mUrlStr);
		lHitBuilder.setProperty("webtype", mWebType);
		String uuid = CommonUtils.getUUID();
		if (!TextUtils.isEmpty(uuid)) {
			lHitBuilder.setProperty("uuid", uuid);
		}
		String currentAppKey = Config.getCurrentAppKey();
		if (!TextUtils.isEmpty(currentAppKey)) {
			lHitBuilder.setProperty("appkey", currentAppKey);
		}

		lTracker.send(lHitBuilder.build());
		// Pairs with pageAppear in onResume for the analytics page-tracking interface.
		UTPageHitHelper.getInstance().pageDisAppear(this);
	}

	/**
	 * Shared by onResume, screen-on and network reconnect: it resumes timers, runs the page's
	 * resume hook and replays video in a LifeWebView.
	 */
	private void onProcessVideoRePlay() {
		if (mViewHolder != null && mViewHolder.mWebView!=null) {
			mViewHolder.mWebView.resumeTimers();
			if (!TextUtils.isEmpty(mViewHolder.mWebView
					.getOnResumeJavascriptFunc())) {
				APPLog.i(TAG, "TVSimpleBrowserActivity.onResume javascript:"
						+ mViewHolder.mWebView.getOnResumeJavascriptFunc());
				// Unlike the pause hook, this one is loaded at once rather than posted.
				mViewHolder.mWebView.loadUrl("javascript:"
						+ mViewHolder.mWebView.getOnResumeJavascriptFunc()
						+ "()");
			}
			IBaseWebView webView = mViewHolder.mWebView.getWebView();
			if (webView != null && webView instanceof LifeWebView) {
				LifeWebView lifeWebView = (LifeWebView) webView;
				VideoViewManager videoViewManager = lifeWebView.getVideoViewManager();
				if (videoViewManager != null) {
					videoViewManager.rePlay(true);
				}
				webView.setRenderMode(1);
				mViewHolder.mWebView.resumeTimers();
			}
		}
	}

	@Override
	protected void onResume() {
		APPLog.i(TAG, "TVSimpleBrowserActivity.onResume...");
		super.onResume();
		// The update manager is told first, before timers and video resume.
		UpdateCtrlManager.getInstance().notifyWebViewOnResume();

		onProcessVideoRePlay();
		// Restarts the visible-time clock that onPause measures against.
		mShowTime = System.currentTimeMillis();

		UTTracker lTracker = UTAnalytics.getInstance().getDefaultTracker();
		UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder(
				"newactivity_event");
		// The resume hit carries a zero duration; only the pause hit reports time on screen.
		lHitBuilder.setDurationOnEvent(0);
		lHitBuilder.setEventPage("newactivity_event_activity");
		lHitBuilder.setProperty("eventFunc", "onResume");
		lHitBuilder.setProperty("enterTime", String.valueOf(mShowTime));
		lHitBuilder.setProperty("url", mUrlStr);
		lHitBuilder.setProperty("webtype", mWebType);
		String uuid = CommonUtils.getUUID();
		if (!TextUtils.isEmpty(uuid)) {
			lHitBuilder.setProperty("uuid", uuid);
		}
		String currentAppKey = Config.getCurrentAppKey();
		if (!TextUtils.isEmpty(currentAppKey)) {
			lHitBuilder.setProperty("appkey", currentAppKey);
		}
		lTracker.send(lHitBuilder.build());
		UTPageHitHelper.getInstance().pageAppear(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		APPLog.i(TAG, ".onNewIntent intent");
		super.onNewIntent(intent);
		// The whole setup reruns with the new intent, including URL checks and replacement of the
		// web view.
		this.init(intent);
	}

	@Override
	protected void onDestroy() {
		APPLog.d(TAG, ".onDestroy...");

		if (alertDlg != null) {
			alertDlg.dismiss();
			alertDlg = null;
		}

		// Releases this activity's key registrations with ProcessKeyPressManager.
		ProcessKeyPressManager.getInstance().clearAllNormalKey();

		ProcessKeyPressManager.getInstance().clearAllInterceptorControl(this);

		try {
			// init returns before initReceiver when the intent has no url
			unregisterReceiver(mReceiverFilterNotify);
		} catch (IllegalArgumentException e) {
		}
		// Removes the local registration for app_key_notify made in initReceiver.
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(getApplicationContext());
		localBroadcastManager.unregisterReceiver(mReceiverFilterNotify);

		if (mViewHolder != null) {
			// Destroys the web view and removes it from UpdateCtrlManager.
			mViewHolder.destroy();
			mViewHolder = null;
		}

		if (mHandler != null) {
			// Drops any queued messages before the reference is cleared.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

		super.onDestroy();
	}

	/**
	 * Passes when the calling process or this app holds perm; otherwise throws SecurityException
	 * carrying the calling pid, which init catches to choose the next rule.
	 */
	private void checkPermissionIsGranted(String perm) throws SecurityException {
		APPLog.d(TAG, "onCreate checkPermissionIsGranted perm:" + perm);
		boolean success = false;
		if (checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_GRANTED) {
			success = true;
		}
		if (!success) {
			int pid = Binder.getCallingPid();
			String msg = "caller pid " + pid + " lacks any of " + perm
					+ " or no singnature";
			throw new SecurityException(msg);
		}
	}

	@SuppressLint("DefaultLocale")
	public void init(Intent intent) {

		mShowTime = System.currentTimeMillis();

		// The URL comes from UpdateCtrlManager.getUrlParam; without one the activity finishes
		// before anything is registered.
		String url = UpdateCtrlManager.getUrlParam(intent, "url");
		if (TextUtils.isEmpty(url)) {
			Log.e(TAG, " url is empty !!!");
			finish();
			return;
		}

		if (url.startsWith("//") && url.indexOf(".") > 0) {
			String tmpUrl = "http:" + url;
			boolean bIsUrl = BrowserUtils.isUrl(tmpUrl);
			if (bIsUrl) {
				url = tmpUrl;
			}
		}
		// Registered before the permission checks, so it stays registered even when the dialog
		// path returns early.
		initReceiver();

		// Safe when SafeDomain accepts the URL's domain, or always in test mode.
		boolean bSafeURL = false;

		if (!TextUtils.isEmpty(url)) {
			boolean bResult = SafeDomain.getInstance().verifyDomain(url);
			bSafeURL |= bResult;
		}

		if (Config.isTestMode()) {
			bSafeURL = true;
		}

		Log.i(TAG, ".init.safeURL = " + bSafeURL);
		// Order of checks: the ACTION permission enables the bridge; failing that, OPEN loads the
		// page with the bridge off; failing both, a dialog is shown and init stops without
		// building a web view.
		if (!bSafeURL) {
			try {
				{
					checkPermissionIsGranted(WEBBROWSER_PERMISSION_ACTION);
					mJSEnable = true;
				}
			} catch (SecurityException e) {
				APPLog.d(TAG,
						TAG
								+ ".no permission of com.yunos.taobaotv.webbrowser.permission.ACTION");
				try {
					{
						checkPermissionIsGranted(WEBBROWSER_PERMISSION_OPEN);
						mJSEnable = false;
					}
				} catch (SecurityException e1) {
					APPLog.d(TAG,
							TAG
									+ ".no permission of com.yunos.taobaotv.webbrowser.permission.OPEN, url:"
									+ url);
					try {
						// 创建了一个Alert弹出框
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						// The dialog's only button dismisses it and finishes the activity.
						builder.setMessage(
								getResources().getString(
										R.string.bs_wb_msg_permission_open_error))
								// 添加一个取消按钮
								.setNegativeButton(
										getResources().getString(
												R.string.bs_wb_msg_login_5),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												finish();

											}
										});
						// 使用Builder创建出对话框对象
						alertDlg = builder.create();
						alertDlg.show();
					} catch (Exception e2) {
						APPLog.d(TAG,
								TAG + ".no Alert Dialog!!!");
						finish();
					}
					// mUrlStr and the view are left untouched on this path.
					return;
				}
			}
		} else {
			mJSEnable = true;
		}

		mUrlStr = url;
		String webType = UpdateCtrlManager.getUrlParam(intent, "webtype");
		Log.i(TAG, ".init webType=" + webType + ", mJSEnable=" + mJSEnable
				+ ", url=" + url);

		// BLITZ is the default, and only "ANDROID" in any case keeps the Android type: "android"
		// gives ANDROID, "xyz" makes valueOf throw and falls back to BLITZ, and any other valid
		// enum name is mapped to BLITZ.
		WebViewType webViewType = WebViewType.BLITZ;
		if (!TextUtils.isEmpty(webType)) {
			try {
				webViewType = WebViewType.valueOf(webType.toUpperCase());
				if (webViewType != WebViewType.ANDROID) {
					webViewType = WebViewType.BLITZ;
				}
			} catch (Exception e) {
				e.printStackTrace();
				webViewType = WebViewType.BLITZ;
			}
		}

		mWebType = webViewType.name();
		Log.i(TAG, ".init webViewType=" + mWebType);

		final boolean bOpenLog = Config.isOpenLog();
		Config.setOpenLog(bOpenLog);

		// The magic-box flag is set from a case-insensitive comparison of the channel id.
		Config.setMagicBox(Config.getChannelId().equalsIgnoreCase(Config.CHANNELID_MAGICBOX));

		// H5Sdk is configured before the ViewHolder below constructs its YunosWebView.
		H5Sdk.init(webViewType);
		H5Sdk.setOpenLog(bOpenLog);

		H5Sdk.setErrorPage("file:///android_asset/error.html");

		// When init reruns from onNewIntent, the old holder is destroyed before its replacement is
		// built.
		if (mViewHolder != null) {
			mViewHolder.destroy();
		}
		mViewHolder = new ViewHolder(this, mJSEnable);

		setContentView(mViewHolder.containtView);
		initUI();
	}

	public void initUI() {
		APPLog.i(TAG, (new StringBuilder()).append(
				TAG + ".initUI").toString());
		// Any connection reported by BrowserUtils counts; when offline, the text view is shown and
		// the page loads later from the connectivity receiver.
		boolean bWifiConnected = BrowserUtils.isNetworkConnected();
		if (bWifiConnected) {
			showWebView();
		} else {
			showTextView();
		}
	}

	private void showWebView() {
		if (mViewHolder != null) {
			// Recorded before loading so the connectivity handler can tell that the page was
			// already requested.
			mLastNetworkState = true;
			mViewHolder.showWebView(mUrlStr);
		}
	}

	private void showTextView() {
		if (mViewHolder != null) {
			mLastNetworkState = false;
			mViewHolder.showTextView();
		}
	}

	/**
	 * 初始化广播 ConnectivityManager.CONNECTIVITY_ACTION网络变化广播
	 * AYUN_LOGIN_BROADCAST登录广播 DELETE_ACCOUNT注销广播
	 * Intent.ACTION_SCREEN_ON 开屏广播 Intent.ACTION_SCREEN_OFF 休屏广播
	 */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST");
		filter.addAction("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT");
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// 应用安装广播
		filter.addAction("app_download_installed");
		filter.addAction("app_package_removed");
		// 注册homekey监听广播
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction("com.yunos.tv.newactivity.updateNotifyReceive");

		// System broadcasts are registered globally; app_key_notify is registered only through
		// LocalBroadcastManager, so only senders in this process reach it.
		registerReceiver(mReceiverFilterNotify, filter);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(getApplicationContext());
		IntentFilter tmpfilter = new IntentFilter();
		tmpfilter.addAction("com.yunos.tv.newactivity.app_key_notify");
		localBroadcastManager.registerReceiver(mReceiverFilterNotify, tmpfilter);
	}
	
	/**
	 * The load is posted to the web view, and the view is looked up again inside run because the
	 * holder may be destroyed before the post runs.
	 */
	private void processURL(final String url) {
	    if (getWebView() != null) {
	            getWebView().post(new Runnable() {
	                @Override
	                public void run() {
	                    if (getWebView() != null) {

		                    final String ipUrl = HttpDnsUtil.getHttpDnsUrl(url);
		                    APPLog.i(TAG, TAG + ".getURL.onPostExecute.ipUrl = " + ipUrl + ".mUrlStr = " + url);
		                    // When HttpDnsUtil returns a different address-based URL, that URL is
		                    // loaded with the host taken from the original; a null or identical
		                    // result loads the original URL.
		                    if (ipUrl != null && !ipUrl.equals(url)) {
		                        String host = HttpDnsUtil.getDomainFromUrl(url);
		                        getWebView().loadUrlWithHost(ipUrl, host);
		                    } else {
		                        getWebView().loadUrl(url);
		                    }
	                    }
	                }
	            });
	        
	    }
	}

	/**
	 * Returns null unless the holder and its web view exist and the web view reports isInit.
	 */
	public YunosWebView getWebView() {
		if (mViewHolder == null
				|| mViewHolder.mWebView == null
				|| !mViewHolder.mWebView.isInit()) {
			return null;
		}
		return mViewHolder.mWebView;
	}

	private void hideProgressLayout() {
		if (mViewHolder != null) {
			mViewHolder.hideProgressLayout();
		}
	}
	
	public AppHandler<TVSimpleBrowserActivity> getHandler() {
        if (mHandler == null) {
            mHandler = new AppHandler<TVSimpleBrowserActivity>(this);
        }
        return mHandler;
    }
	
	private void testinit() {
        if (mbUseTest) {
            Intent intent = getIntent();
            String url = "http://act.yun.taobao.com/market/yunos/tbofaq.php";
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra("url", url);
            }
            String webType = WebViewType.ANDROID.name();
            if (!TextUtils.isEmpty(webType)) {
                intent.putExtra("webtype", webType);
            }
        }
    }

	@Override
	public String getPageName() {
		return "newactivity_mainpage";
	}

	/**
	 * Properties are filled only once a URL has been accepted; before that the map is empty.
	 */
	@Override
	public Map<String, String> getPageProperties() {
		Map<String, String> mapData = new HashMap<String, String>();
		if (!TextUtils.isEmpty(mUrlStr)) {
			mapData.put("webtype", mWebType);
			mapData.put("url", mUrlStr);
		}

		return mapData;
	}

	@Override
	public String getReferPage() {
		return null;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Expects msg.obj to be a Bundle holding "func" and "time". what 0 calls the function with
	 * true and any other value with false; e.g. func "cb", time 1.5, what 0 loads
	 * "javascript:cb(true,+1.5);". Nothing runs when func is empty or the activity or web view is
	 * gone.
	 */
	private static final class LoadingHandler extends AppHandler<TVSimpleBrowserActivity> {
        private LoadingHandler(TVSimpleBrowserActivity t) {
            super(t);
        }
        
        @Override
        public void handleMessage(Message msg) {
            TVSimpleBrowserActivity activity = getT();
            if (activity != null) {
                YunosWebView webView = activity.getWebView();
                if (webView != null) {
                    Bundle bundle = (Bundle) msg.obj;
                    String func = bundle.getString("func");

                    if (!TextUtils.isEmpty(func)) {
                        Float time = bundle.getFloat("time");
                        switch (msg.what) {
                        case 0: {
                            webView.loadUrl("javascript:" + func
                                    + "(true,+" + time + ");");
                            break;
                        }
                        default: {
                            webView.loadUrl("javascript:" + func
                                    + "(false,+" + time + ");");
                            break;
                        }
                        }
                    }
                }
            }
        }
    }
	
	/**
	 * Owns the inflated layout and the web view for one init call; init destroys the old holder
	 * before creating a new one.
	 */
	class ViewHolder {
		public ViewGroup containtView;
		public YunosWebView mWebView;
		public FrameLayout mWebLayout;
		public LinearLayout mProgressLayout;
		public FrameLayout mWebViewLayout;
		
		public ViewHolder(TVSimpleBrowserActivity activity, boolean jsEnable) {
			containtView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.activity_tvsimple_browser, null);
			mWebLayout = (FrameLayout) containtView.findViewById(R.id.webLayout);
			mProgressLayout = (LinearLayout) containtView.findViewById(R.id.progressLayout);
			mWebViewLayout = (FrameLayout) containtView.findViewById(R.id.web_view_layout);
			initWebView(activity, jsEnable);
		}
		
		public IWebView getWebView() {
			return mWebView;
		}
		
		public void requestWebViewFocus() {
			// Focus is requested only when the web view is also an Android View.
			if(mWebView != null && mWebView instanceof View) {
				mWebView.requestFocus();
			}
		}

		public void showWebView(String url) {
			APPLog.i(TAG, (new StringBuilder()).append(TAG + ".showWebView").toString());
			if (mWebLayout != null) {
				mWebLayout.setVisibility(View.VISIBLE);
			}
			requestWebViewFocus();
			// Makes the web layout visible and gives it focus before the URL is loaded.
			processURL(url);
		}

		public void showTextView() {
			APPLog.i(TAG, (new StringBuilder()).append(TAG + ".showTextView").toString());
			if (mWebLayout != null) {
				mWebLayout.setVisibility(View.GONE);
			}
		}

		public void hideProgressLayout() {
			if (mProgressLayout != null) {
				mProgressLayout.setVisibility(View.GONE);
			}
		}
		
		/**
		 * setEnabled follows jsEnable; when it is true, "tv" and "newactivity_blitzkit" are both
		 * exposed to the page, each wrapping the same NAJSToNative.
		 */
		public void initWebView(TVSimpleBrowserActivity activity, boolean jsEnable) {
			mWebView = new YunosWebView(activity);
			mWebView.init();
			mWebView.setEnabled(jsEnable);
			mNAJSToNative = new NAJSToNative(activity, mWebView);
			if (jsEnable) {
				mWebView.addJavascriptInterface(new WebViewJavaScriptInterface(
						mNAJSToNative), "tv");
				mWebView.addJavascriptInterface(new WebViewJavaScriptInterface(
						mNAJSToNative), "newactivity_blitzkit");
			}

			mWebView.setPageFinishedListener(mFinishedListener);
			// On an accessibility error the error page is loaded and the progress layout hidden,
			// so the spinner does not stay up.
			mWebView.setCheckAccessibleListener(new IWebView.CheckAccessibleListener() {

		            @Override
		            public void onSuccess(IWebView webView, String url) {
		                Log.i(TAG, TAG + ".load success");
		            }

		            @Override
		            public void onError(IWebView webView, String url) {
		                Log.i(TAG, TAG + ".load error");
		                webView.loadErrorPage();
		                hideProgressLayout();
		            }

		        });

			WebViewType webViewType = mWebView.getWebViewType();
			Log.i(TAG, TAG + ".WebViewType = " + webViewType);
			// Any non-Android type gets the "lifewebview" interface whatever jsEnable is, and its
			// underlying view is cast to LifeWebView.
			if (webViewType != WebViewType.ANDROID) {
				APPLog.i(TAG,(new StringBuilder()).append(TAG + ".initWebView set lifewebview for js").toString());
				mWebView.addJavascriptInterface(new LifeWebViewJavascriptInterface((LifeWebView) mWebView.getWebView()), "lifewebview");
			}
			IBaseWebView baseWebView = mWebView.getWebView();
			// The underlying view is made focusable and takes focus, so remote keys reach the page
			// after it is added.
			if (baseWebView != null && baseWebView instanceof View) {
				View view = (View) baseWebView;
				if (view != null) {
					view.setBackgroundColor(0xff2c2f34);
					view.setFocusable(true);
					view.setFocusableInTouchMode(true);
					view.requestFocus();
					view.requestFocusFromTouch();
				}
			}

			mWebViewLayout.addView(mWebView);

			// The registration made here is undone in destroy.
			UpdateCtrlManager.getInstance().addWebView(mWebView);
		}
		
		/**
		 * Teardown order: hide and drop the progress layout, remove the web view from
		 * UpdateCtrlManager, clear its queued callbacks, destroy it, then empty the container
		 * layout.
		 */
		public void destroy() {
			APPLog.d(TAG, (new StringBuilder()).append(TAG + ".ViewHolder.onDestroy").toString());
			if (mProgressLayout != null) {
				mProgressLayout.setVisibility(View.GONE);
				mProgressLayout = null;
			}
			if (mWebView != null) {
				mWebView.setVisibility(View.GONE);
				UpdateCtrlManager.getInstance().removeWebView(mWebView);
				if (mWebView.getHandler() != null) {
				    mWebView.getHandler().removeCallbacksAndMessages(null);
				}
				mWebView.destroy();
				mWebView = null;
			}
			if (mWebViewLayout != null) {
				mWebViewLayout.removeAllViews();
				mWebViewLayout = null;
			}
		}
	}

}
