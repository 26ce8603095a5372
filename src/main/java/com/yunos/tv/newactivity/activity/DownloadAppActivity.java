/*
 * Downloads an APK named by the launching intent, shows progress and status text, then hands the
 * file to an install path. processIntent reads the intent extras on create and on each new intent,
 * and calls downlaodFile. downlaodFile records the package in the CacheUpdateInfos singleton,
 * stamps the report fields of its AppUpdateStatus and starts an asynchronous TigerFileRequest. The
 * request callbacks move the cached state from downloading to downloaded, and onAfterExecute
 * either calls InstallApk with the saved file or opens the app store activity and finishes.
 * InstallApk picks silenceInstallApk or the system installer, as UpdateCtrlManager decides, and a
 * broadcast can make the hidden window visible again.
 */
package com.yunos.tv.newactivity.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yunos.tv.h5sdk.view.YunosWebView;
import com.yunos.tv.newactivity.R;
import com.yunos.tv.newactivity.common.APPLog;
import com.yunos.tv.newactivity.common.Config;
import com.yunos.tv.newactivity.download.AppUpdateStatus;
import com.yunos.tv.newactivity.download.CacheUpdateInfos;
import com.yunos.tv.newactivity.download.UpdateCtrlManager;
import com.yunos.tv.newactivity.download.UpdateToUTManager;
import com.yunos.tv.newactivity.utils.StringUtils;
import com.yunos.tv.newactivity.utils.http.RequestCallback;
import com.yunos.tv.newactivity.utils.http.TigerOkHttp;
import com.yunos.tv.newactivity.utils.http.exeception.TigerHttpException;
import com.yunos.tv.newactivity.utils.http.request.TigerFileRequest;
import com.yunos.tv.newactivity.utils.http.request.TigerRequest;

import java.io.File;

public class DownloadAppActivity extends Activity {
	private static final String TAG = "UpdateAppInfosActivity";

	private TextView mTextViewUpateProgress;
	private ProgressBar mProgressBar;

	/**
	 * Registered in onCreate and unregistered in onDestroy. A "msg_app_process_resume" broadcast
	 * with showflag true shows the window again; false or a missing extra changes nothing, so
	 * hiding only comes from back or the install paths.
	 */
	private BroadcastReceiver mReceiverFilterNotify = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("msg_app_process_resume")) {
				boolean bShowFlag = intent.getBooleanExtra("showflag", false);
				if (bShowFlag) {
					setVisible(bShowFlag);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);

		mTextViewUpateProgress = (TextView) findViewById(R.id.update_progress);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_horizontal);

		IntentFilter filter = new IntentFilter();
		filter.addAction("msg_app_process_resume");
		registerReceiver(mReceiverFilterNotify, filter);

		// The views must be found before this call, because the download callbacks write to them.
		processIntent(getIntent());
	}

	@Override
	public void onBackPressed() {
		// Back only hides the window and does not finish, so the download and install callbacks
		// keep running on a live activity.
		setVisible(false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent starts another download from its own extras; no earlier request is
		// cancelled here.
		processIntent(intent);
	}

	/**
	 * Posts the text to the UI thread, so the background thread in silenceInstallApk can update
	 * the label.
	 */
	private void updateUIShow(final String strInfo) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showTextInfo(strInfo);
			}
		});
	}

	private void showTextInfo(String strInfo) {
		if (mTextViewUpateProgress != null) {
			mTextViewUpateProgress.setText(strInfo);
		}
	}

	public void showResult(String result) {
		updateUIShow(result);
	}

	/**
	 * If apkUrl yields no file name, the activity finishes before anything is cached or requested.
	 */
	public void downlaodFile(final String packageName, String apkUrl,
			final String newVersion, String appSize, final String strData) {
		String fileName = StringUtils.getFileName(apkUrl);
		if (TextUtils.isEmpty(fileName)) {
			Log.e(TAG, "downlaodFile no fileName:" + apkUrl);
			finish();
			return;
		}

		final String downloadDir = StringUtils.getDownloadDir();
		// The current millis prefix keeps repeated downloads of one URL apart: "a.apk" is saved as
		// "<millis>_a.apk" in the download dir.
		final String filePath = downloadDir + File.separator
				+ String.valueOf(System.currentTimeMillis()) + "_" + fileName;

		// appendInstallData runs before getInstallApkObj, and the report fields below are only
		// filled when that lookup returns an entry.
		CacheUpdateInfos.getInstance().removeCacheWaitInstallPackageName(
				packageName);

		CacheUpdateInfos.getInstance().appendInstallData(packageName, appSize,
				strData);

		AppUpdateStatus appState = CacheUpdateInfos.getInstance()
				.getInstallApkObj(packageName);
		// Without a cached entry the download still runs; only the report timings are skipped.
		if (null != appState) {
			appState.mAppInfoUpdateToUT.apk_name = packageName;
			appState.mAppInfoUpdateToUT.version = Config.getVersionName();

			// 需要升级的版本号
			appState.mAppInfoUpdateToUT.new_version = newVersion;

			appState.mAppInfoUpdateToUT.downloadBegin = System
					.currentTimeMillis();
		}

		APPLog.i(TAG, ".downlaodFile:" + apkUrl + ", savefile:" + filePath);

		TigerFileRequest tfRequest = new TigerFileRequest(packageName, apkUrl,
				filePath, strData);
		tfRequest.setRequestCallback(new RequestCallback<File>() {
			@Override
			public void onPreExecute(TigerRequest<File> request) {
				super.onPreExecute(request);

				// The bar works in percent, matching the 0 to 100 value that onLoading computes.
				mProgressBar.setMax(100);
				mProgressBar.setPressed(true);
				mProgressBar.setProgress(0);

				String strInfo = "更新中...";
				showTextInfo(strInfo);
				CacheUpdateInfos.getInstance().updateInstallState(
						request.getPackageName(),
						AppUpdateStatus.UpdateStatus.UpdateState_Downloading);

				APPLog.i(TAG, ".download begin");
			}

			@Override
			public void onSuccess(TigerRequest<File> request, File result) {

				CacheUpdateInfos.getInstance().updateInstallState(
						request.getPackageName(),
						AppUpdateStatus.UpdateStatus.UpdateState_Downloaded);

				AppUpdateStatus appState = CacheUpdateInfos.getInstance()
						.getInstallApkObj(packageName);
				if (null != appState) {
					appState.mAppInfoUpdateToUT.downloadResult = 1;
					appState.mAppInfoUpdateToUT.downloadEnd = System
							.currentTimeMillis();
				}

				String strInfo = "更新完成!";
				showTextInfo(strInfo);

				APPLog.i(TAG, ".download success");
			}

			@Override
			public void onLoading(TigerRequest<File> request, long count,
					long current) {
				super.onLoading(request, count, current);
				// For example, current 2,500,000 of count 10,000,000 gives 0.25 * 100 = 25. A
				// count of 0 gives NaN or infinity, which the int cast turns into 0 or
				// Integer.MAX_VALUE.
				int progress = (int) ((current * 1.0 / count) * 100);

				mProgressBar.setProgress(progress);
			}

			@Override
			public void onFailure(TigerRequest<File> request,
					TigerHttpException e) {
				// On failure the cached install data for the package is dropped, so no downloading
				// state is left behind.
				CacheUpdateInfos.getInstance().removeInstallData(
						request.getPackageName());

				String strInfo = "更新出错：" + e.getMessage();
				showTextInfo(strInfo);

				APPLog.e(TAG, ".download failed exception:" + e.toString());
				if (e != null) {
					APPLog.printStackTrace(TAG, e);
				}
			}

			@Override
			public void onAfterExecute(TigerRequest<File> request, File file,
					Exception e) {
				// A non-null file goes on to installation. A null file means there is no download
				// result, so the app store page is opened with the intent's data and the activity
				// finishes.
				super.onAfterExecute(request, file, e);
				String strInfo = "更新安装中...";
				showTextInfo(strInfo);

				if (file != null) {
					String filePath = file.getAbsolutePath();
					InstallApk(request.getPackageName(), filePath,
							request.getData());
				} else {
					String pacakgeName = request.getPackageName();
					APPLog.e(TAG, ".download failed ... finish packageName:"
							+ pacakgeName);
					// This test uses the packageName argument of downlaodFile, not the request's.
					if (!TextUtils.isEmpty(packageName)) {
						String uri = request.getData();
						UpdateCtrlManager.getInstance().openAppstoreActivity(
								packageName, uri);
					}

					finish();
				}
			}
		});
		// Returns at once; all further work happens in the callbacks above.
		TigerOkHttp.getAsync(tfRequest);
	}

	/**
	 * getStringExtra returns null for any extra that is absent, and those nulls are passed on to
	 * downlaodFile unchanged.
	 */
	private void processIntent(Intent intent) {
		String apkUrl = intent.getStringExtra("apkUrl");
		String packageName = intent.getStringExtra("packageName");
		String newVersion = intent.getStringExtra("newVersion");
		String appSize = intent.getStringExtra("appSize");
		String strData = intent.getStringExtra("data");

		// This starting tip stays until onPreExecute replaces it with the in-progress text.
		String strTip = getString(R.string.update_progress_begin);
		showTextInfo(strTip);

		downlaodFile(packageName, apkUrl, newVersion, appSize, strData);
	}

	private void InstallApk(final String packageName, final String apkPath,
			String strData) {
		// If the file is missing, the cached data is removed, the app store is opened with strData
		// and the activity finishes.
		boolean bFileExists = StringUtils.isFileExists(apkPath);
		if (!bFileExists) {
			String strInfo = "安装文件不存在！";
			showTextInfo(strInfo);

			APPLog.e(TAG, ".packageName=" + packageName + ", apkPath="
					+ apkPath + ", err:" + strInfo);

			CacheUpdateInfos.getInstance().removeInstallData(packageName);
			UpdateCtrlManager.getInstance().openAppstoreActivity(packageName,
					strData);
			finish();
			return;
		}

		try {
			// Mode 644 makes the file readable by other users, so an installer in another process
			// can read it; a failure is only printed.
			Runtime.getRuntime().exec("chmod 644 " + apkPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		final String installApk = apkPath;
		APPLog.i(TAG, ", InstallApk begin apkPath=" + installApk);

		// Before a silent install, the report JSON is stored under "cacheUTData" in multi-process
		// SharedPreferences named after this app's package.
		if (UpdateCtrlManager.getInstance().isSupportSilenceInstall()) {

			CacheUpdateInfos.getInstance().updateInstallState(packageName,
					AppUpdateStatus.UpdateStatus.UpdateState_Installing);

			AppUpdateStatus appState = CacheUpdateInfos.getInstance()
					.getInstallApkObj(packageName);
			if (null != appState) {
				appState.mAppInfoUpdateToUT.installBegin = System
						.currentTimeMillis();

				String selfUTData = appState.mAppInfoUpdateToUT.toJsonString();
				if (!TextUtils.isEmpty(selfUTData)) {
					SharedPreferences sharedata = getSharedPreferences(
							this.getPackageName(), Context.MODE_MULTI_PROCESS);
					SharedPreferences.Editor editor = sharedata.edit();
					editor.putString("cacheUTData", selfUTData);
					// commit writes synchronously, so the data is stored before the install
					// starts.
					editor.commit();
				}

				APPLog.i(TAG, ".installSelfApk.AppOperatorService.install:"
						+ packageName + ", UTData=" + selfUTData);
			}

			silenceInstallApk(packageName, installApk, strData);
		} else {
			UpdateCtrlManager.getInstance().installSelfApkBySystem(packageName,
					installApk);
		}
	}

	private void silenceInstallApk(final String packageName,
			final String installApk, String strData) {

		// Appends "&fromSource=appstoreAPI" to the data string; for example "x?a=1" becomes
		// "x?a=1&fromSource=appstoreAPI" before getRunUri parses it.
		String openUri = strData;
		String fromSource = String
				.format("&%s=%s", "fromSource", "appstoreAPI");
		String strUri = openUri + fromSource;
		Uri uri = UpdateCtrlManager.getRunUri(strUri);

		Intent tmpIntent = null;
		if (uri != null) {
			tmpIntent = new Intent("android.intent.action.VIEW");
			tmpIntent.setData(uri);
			tmpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			tmpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}

		APPLog.i(TAG, ", silenceInstallApk=" + packageName + ", installApk="
				+ installApk);
		// The result is handled back on the UI thread. A result of 1 records the install end,
		// clears the cache, sends the report and finishes. Any other value falls back to the
		// system installer and hides the window.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// no silent install is performed here, the result stays 0
					final int result = 0;
					String strTip = "install result:" + String.valueOf(result);
					showResult(strTip);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (result == 1) {
								AppUpdateStatus appState = CacheUpdateInfos
										.getInstance().getInstallApkObj(
												packageName);
								if (null != appState) {
									appState.mAppInfoUpdateToUT.mType = "appstoreAPI";
									appState.mAppInfoUpdateToUT.installResult = 1;
									appState.mAppInfoUpdateToUT.installEnd = System
											.currentTimeMillis();
								}

								CacheUpdateInfos.getInstance()
										.removeInstallData(packageName);

								UpdateToUTManager.getInstance()
										.NewActivityUpdateToUT();

								finish();
							} else {
								// 静默安装失败了
								if (-4 == result) {
									UpdateCtrlManager.getInstance()
											.installSelfApkBySystem(
													packageName, installApk);

									setVisible(false);
								} else {
									UpdateCtrlManager.getInstance()
											.installSelfApkBySystem(
													packageName, installApk);

									setVisible(false);
								}
							}
						}
					});
				} catch (SecurityException e) {
					APPLog.printStackTrace(TAG, e);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UpdateCtrlManager.getInstance()
									.installSelfApkBySystem(packageName,
											installApk);

							setVisible(false);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * js传值给webview
	 * 
	 * @param webView
	 *            目标webview
	 * @param jsonStr
	 *            为普通json串，不要传转义过的
	 */
	public void webViewLoadJs(YunosWebView webView, String jsonStr) {
		// Nothing is sent unless the view exists and is initialised. Backslashes are escaped
		// first, so the backslashes added by the later replacements are not doubled; for example
		// it's becomes it\'s.
		if (webView != null && webView.isInit()) {
			// 对json转义
			if (jsonStr != null) {
				jsonStr = jsonStr.replace("\\", "\\\\").replace("'", "\\'")
						.replace("\"", "\\\"").replace("&", "\\&");
			}

			webView.loadUrl("javascript:onNotifyAppInstallStatus('" + jsonStr
					+ "')");
		}
	}

	@Override
	protected void onDestroy() {
		// Balances the registration in onCreate.
		unregisterReceiver(mReceiverFilterNotify);
		super.onDestroy();
	}
}
