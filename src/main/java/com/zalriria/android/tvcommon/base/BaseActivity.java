/*
 * Abstract base activity that checks the isGarvotraSDKInitSuccess flag in onCreate, onStart,
 * onResume, onPause and onStop, calling postFinish in all but onStop when it is false. When the
 * flag is true, it applies a configured display density, reads the "from" extra, and sets up
 * dialog helpers, page analytics, the privacy check and SSO login. Work that needs the shared
 * INITED flag goes through executeAfterInit, which runs it at once or lets delayHandler poll every
 * 100 ms until INITED is true. With homeKeyToDestroy set, a home-key broadcast, or leaving the
 * foreground while stopped, kills some named child processes and then this process.
 */
package com.zalriria.android.tvcommon.base;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.dialog.util.DialogUtil;
import com.zalriria.android.tvcommon.login.RTSsoLogin;
import com.zalriria.android.tvcommon.login.SsotokenManager;
import com.zalriria.android.tvcommon.login.activity.FullLoginActivity;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.PrivacyUtil;
import com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper;
import com.zalriria.android.tvviews.dialog.IDialogLife;
import com.zalriria.android.tvviews.toast.TVOPToastView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends BaseTVActivity {
	private static final int DEALY_TIME =  100; //毫秒
	/**
	 * utPageAppear replaces this with a non-empty getPageName(), and utPageDisAppear reports under
	 * whatever value it holds at that moment.
	 */
	private String mPageName = getClass().getSimpleName(); //默认为类名 可以重写
	/**
	 * When true, onResume and onPause skip the automatic appear and disappear calls, and the
	 * subclass must make them itself.
	 */
	private boolean isManualUTPage = false; //页面手动打出
	/**
	 * One readiness flag shared with BaseFragmentActivity; volatile so a write from another thread
	 * is seen by the main-thread handler that polls it.
	 */
	public static volatile boolean INITED = false;
	protected DialogUtil mDialogUtil;
	/**
	 * Value of the "from" intent extra; it is added to the page properties on disappear when
	 * non-empty.
	 */
	protected String from;
	private BroadcastReceiver globalUpdateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns right after posting finish, so none of the setup below runs.
		if(!CommonConstans.isGarvotraSDKInitSuccess){
			TVLog.e(TAG,"CommonConstans.isGarvotraSDKInitSuccess is false");
			postFinish();
			return;
		}
		// Overrides the shared resource DisplayMetrics in place. densityDpi is density times 160,
		// so 1.5 gives 240. scaledDensity is kept equal to density so text scales like layout.
		if(CommonConstans.getDensity()>0){
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			displayMetrics.density = CommonConstans.getDensity();
			displayMetrics.scaledDensity = displayMetrics.density;
			displayMetrics.densityDpi = (int) (displayMetrics.scaledDensity * DisplayMetrics.DENSITY_DEFAULT);
		}
		Intent intent = getIntent();
		if(intent != null) {
			from = intent.getStringExtra("from");
		}
		mDialogUtil = new DialogUtil(this);
		// checkPrivacy runs now if INITED is already true, or else once delayHandler sees it
		// become true.
		executeAfterInit(new Runnable() {
			@Override
			public void run() {
				checkPrivacy();
			}
		});
		// onDestroy unregisters only under this same flag, so the flag must not change between
		// create and destroy.
		if(BaseConstant.homeKeyToDestroy) {
			IntentFilter intentFilter=new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			registerReceiver(mBroadcastReceiver, intentFilter);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		if(!CommonConstans.isGarvotraSDKInitSuccess){
			TVLog.e(TAG,"CommonConstans.isGarvotraSDKInitSuccess is false");
			postFinish();
			return;
		}
	}
	/**
	 * checkForUpdate always runs first. The privacy check runs at once if global config is already
	 * loaded; otherwise it runs on each local global-update broadcast that finds
	 * KEY_IS_GET_GLOBALCONFIGINFO true.
	 */
	private void checkPrivacy(){
		PrivacyUtil.checkForUpdate(this);
		if(!BaseConstant.KEY_IS_GET_GLOBALCONFIGINFO){
			globalUpdateReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if(BaseConstant.KEY_IS_GET_GLOBALCONFIGINFO){
						PrivacyUtil.checkPrivacy(BaseActivity.this);
					}
				}
			};
			LocalBroadcastManager.getInstance(this).registerReceiver(globalUpdateReceiver, new IntentFilter("alibaba_zalriria_global_update"));
		}else {
			PrivacyUtil.checkPrivacy(this);
		}
	}
	/**
	 * Runs the task inline when INITED is true. Otherwise it wraps the task in a Message that
	 * delayHandler re-checks every DEALY_TIME ms. Example: if INITED flips at 250 ms, the checks
	 * at 100 and 200 re-post, and the task runs at the 300 ms check.
	 */
	protected void executeAfterInit(Runnable runnable){
		if(INITED) {
			runnable.run();
		}else {
			Message message = Message.obtain();
			message.obj = runnable;
			delayHandler.sendMessageDelayed(message, DEALY_TIME);
		}
	}
	/**
	 * 是否手动页面统计
	 *
	 * @param isManualUTPage
	 */
	public void setMaualUTPage(boolean isManualUTPage) {
		this.isManualUTPage = isManualUTPage;
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!CommonConstans.isGarvotraSDKInitSuccess){
			TVLog.e(TAG,"CommonConstans.isGarvotraSDKInitSuccess is false");
			postFinish();
			return;
		}
		Intent intent = getIntent();
		if(intent != null) {
			int flags = intent.getFlags();
			// Bitwise test for the launched-from-history flag, so an activity brought back from
			// recents finishes itself.
			if((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY){
				postFinish();
			}
		}
		// Here page-appear also waits for INITED, unlike in BaseFragmentActivity, where it is sent
		// directly.
		if(!isManualUTPage) {
			executeAfterInit(new Runnable() {
				@Override
				public void run() {
					utPageAppear();
				}
			});

		}
		// Forced SSO login is skipped inside FullLoginActivity itself.
		if(CommonConstans.isForceSsoLogin()&&(!(this instanceof FullLoginActivity))){
			RTSsoLogin.ssoLogin(this);
		}

		// Bind info is requested on every resume that passes the init check.
		ZxwjRequestHelper.getInstance().getZxwjBindInfo();
	}

	/**
	 * A non-empty getPageName() overrides the class-name default. The result stays in mPageName
	 * for the matching disappear call.
	 */
	public void utPageAppear() {
		String pageName = getPageName();
		if (!TextUtils.isEmpty(pageName)) {
			mPageName = pageName;
		}
		UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, mPageName);
	}


	@Override
	protected void onPause() {
		super.onPause();
		if(!CommonConstans.isGarvotraSDKInitSuccess){
			TVLog.e(TAG,"CommonConstans.isGarvotraSDKInitSuccess is false");
			postFinish();
			return;
		}
		// Any throw from the disappear report is swallowed, so onPause still completes.
		if(!isManualUTPage) {
			try {
				utPageDisAppear();
			}catch (Throwable throwable){

			}
		}
	}

	public void utPageDisAppear() {
		try {
			// A null map skips the property update, but the disappear event is still sent. "from"
			// is written into the map that getPageProperties returned.
			Map<String, String> pageProperties = getPageProperties();
			if (pageProperties != null) {
				if(!TextUtils.isEmpty(from)) {
					pageProperties.put("from", from);
				}
				UTAnalyUtils.utUpdatePageProperties(mPageName, pageProperties);
			}
			UTAnalyUtils.pageDisAppear(mPageName);
		}catch (Throwable e){
			e.printStackTrace();
		}
	}

	/**
	 * Default properties: a new empty map passed through addCommonParams. Callers add "from" to
	 * the returned map, so it must be mutable.
	 */
	public Map<String, String> getPageProperties() {
		return UTAnalyUtils.addCommonParams(new HashMap<String, String>(), null);
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(!CommonConstans.isGarvotraSDKInitSuccess){
			return;
		}
		// While stopped, if no process named after the package is at foreground importance, child
		// processes and then this process are killed, without a separate finish.
		if(BaseConstant.homeKeyToDestroy) {
			if (!isTop()) {
				finishAndKill(false);
			}
		}

	}


	@Override
	protected void onDestroy() {
		try {
			// Drops queued executeAfterInit messages, so no deferred task runs on a destroyed
			// activity.
			if(delayHandler!=null) {
				delayHandler.removeCallbacksAndMessages(null);
			}
			try {
				if(BaseConstant.homeKeyToDestroy) {
					// A throw here is caught locally, so dialog teardown, token clearing and
					// super.onDestroy still run.
					unregisterReceiver(mBroadcastReceiver);
				}
			}catch (Throwable t){
				t.printStackTrace();
			}
			if(mDialogUtil != null) {
				mDialogUtil.onDestroy();
				mDialogUtil = null;
			}
			// Clears the shared token manager whenever any activity built on this class is
			// destroyed.
			SsotokenManager.getInstance().clear();
			super.onDestroy();
		}catch (Throwable t){
			t.printStackTrace();
			return;
		}
		try {
			// This local-receiver removal has its own try, so a failure here is silent.
			if (globalUpdateReceiver != null) {
				LocalBroadcastManager.getInstance(this).unregisterReceiver(globalUpdateReceiver);
			}
			globalUpdateReceiver = null;
		}catch (Throwable t){
		}
	}


	/**
	 * Shows or hides loading without finishing on back.
	 */
	public void OnWaitProgressDialog(boolean isShow){
		OnWaitProgressDialog(isShow, false);
	}

	/**
	 * 显示进度loading
	 * @param isShow
	 * @param isCancelFinishActivity 是否点击返回键finishactivity
	 */
	public void OnWaitProgressDialog(boolean isShow, final boolean isCancelFinishActivity) {
		if(isShow){
			IDialogLife iDialogLife = com.zalriria.android.tvviews.dialog.DialogUtil.get().showLoading(this);
			if(iDialogLife != null){
				// The listener returns false in every case, so the dialog still gets its default
				// key handling. Only the first BACK press of a held key (repeat count 0), with
				// isCancelFinishActivity set, dismisses the dialog and finishes.
				iDialogLife.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (isCancelFinishActivity && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							dialog.dismiss();
							postFinish();
						}
						return false;
					}
				});
			}

		}else {
			com.zalriria.android.tvviews.dialog.DialogUtil.get().hideLoading(this);
		}

	}

	/**
	 * Both progress helpers do nothing once onDestroy has set mDialogUtil to null.
	 */
	public void onTextProgressDialog(CharSequence text, boolean cance) {
		if(null != mDialogUtil){
			mDialogUtil.onTextProgressDialog(text, cance);
		}
	}

	public void setProgressCancelable(boolean cance){
		if(null != mDialogUtil){
			mDialogUtil.setProgressCancelable(cance);
		}
	}

	public void showErrorDialog(String message, final boolean isFinish){
		showErrorDialogAndInterceptBack(message, isFinish);
	}
	/**
	 * Both the back key and a click on the error toast finish the activity only when isFinish is
	 * true. Without a DialogUtil, nothing is shown.
	 */
	public void showErrorDialogAndInterceptBack(String message, final boolean isFinish){
		if(mDialogUtil != null){
			mDialogUtil.showErrorDialog(message, new TVOPToastView.OnCallback() {
				@Override
				public void onBackPress() {
					if(isFinish) {
						postFinish();
					}
				}

				@Override
				public void onClick(View view) {
					if(isFinish) {
						postFinish();
					}
				}
			});
		}

	}

	public abstract String getPageName();

	/**
	 * Registered only under homeKeyToDestroy for ACTION_CLOSE_SYSTEM_DIALOGS. When the reason is the
	 * home key, it finishes the activity and kills the process.
	 */
	private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "homekey".equals(intent.getStringExtra("reason"))) {
				finishAndKill(true);
			}
		}
	};
	//初始化完成前循环延迟，完成后再执行
	Handler delayHandler = new  Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!INITED){
				// Message.obtain(msg) makes a fresh copy carrying the same Runnable, because the
				// handled message goes back to the pool after dispatch.
				sendMessageDelayed(Message.obtain(msg),DEALY_TIME);
			}else {
				if(msg.obj instanceof Runnable){
					((Runnable)msg.obj).run();
				}
			}
		}
	};
	/**
	 * finish only decides whether postFinish is called first. Child processes die before this one,
	 * since nothing after killProcess on our own pid runs.
	 */
	private void finishAndKill(boolean finish){
		try {
			if(finish){
				postFinish();
			}
			exitChildProcessOfCoreActivity();
			android.os.Process.killProcess(android.os.Process.myPid());
		}catch (Throwable t){
			t.printStackTrace();
		}
	}

	/**
	 * Kills by pid any running process named exactly as the package plus :bs_webbroser, :channel,
	 * :dexmerge or :dex2oat. A null process list does nothing.
	 */
	public void exitChildProcessOfCoreActivity() {
		String packageName = getPackageName();
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
		if (appProcessList == null) {
			return;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
			if (appProcess.processName.compareTo(packageName + ":bs_webbroser") == 0) {
				android.os.Process.killProcess(appProcess.pid);
			}
			if (appProcess.processName.compareTo(packageName + ":channel") == 0) {
				android.os.Process.killProcess(appProcess.pid);
			}
			if (appProcess.processName.compareTo(packageName + ":dexmerge") == 0) {
				android.os.Process.killProcess(appProcess.pid);
			}
			if (appProcess.processName.compareTo(packageName + ":dex2oat") == 0) {
				android.os.Process.killProcess(appProcess.pid);
			}
		}
	}
	/**
	 * True only when a process named exactly like the package reports IMPORTANCE_FOREGROUND. A
	 * null list counts as not on top.
	 */
	private boolean isTop(){
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if(appProcesses == null)
			return false;
		for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)&&appProcess.importance== ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;

	}

	@Override
	public void startActivity(Intent intent) {
		// Every activity started through this base is kept out of recents, and the caller's intent
		// object is changed in place.
		intent.addFlags( Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		super.startActivity(intent);
	}
}
