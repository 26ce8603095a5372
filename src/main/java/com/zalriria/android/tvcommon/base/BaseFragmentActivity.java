/*
 * Abstract base activity with the same init-flag gating, density override, "from" extra, dialog
 * helpers, privacy check and page analytics as BaseActivity, but with no home-key or process-kill
 * handling. executeAfterInit and delayHandler read BaseActivity.INITED, so both bases wait on one
 * shared flag. It also builds TVImageView for ImageView layout tags, skips forced SSO login in
 * ZxwjActivity, and sends page-appear directly on resume.
 */
package com.zalriria.android.tvcommon.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.dialog.util.DialogUtil;
import com.zalriria.android.tvcommon.login.RTSsoLogin;
import com.zalriria.android.tvcommon.login.SsotokenManager;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.PrivacyUtil;
import com.zalriria.android.tvcommon.zxwj.ZxwjActivity;
import com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper;
import com.zalriria.android.tvviews.dialog.IDialogLife;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.toast.TVOPToastView;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragmentActivity extends BaseTVActivity {
	private static final int DEALY_TIME =  100; //毫秒
	/**
	 * utPageAppear replaces this with a non-empty getPageName(), and the same value is reported on
	 * pause.
	 */
	private String mPageName = getClass().getSimpleName(); //默认为类名 可以重写
	/**
	 * When true, the automatic appear and disappear calls in onResume and onPause are skipped.
	 */
	private boolean isManualUTPage = false; //页面手动打出
	protected DialogUtil mDialogUtil;
	/**
	 * Taken from the "from" extra and added to the disappear properties when non-empty.
	 */
	protected String from;
	private BroadcastReceiver globalUpdateReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns after posting finish, so the density, dialog and privacy setup below is skipped.
		if(!CommonConstans.isGarvotraSDKInitSuccess){
			TVLog.e(TAG,"CommonConstans.isGarvotraSDKInitSuccess is false");
			postFinish();
			return;
		}
		// densityDpi is derived as density times 160, so a density of 2 gives 320. scaledDensity
		// is kept equal to density.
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
		// checkPrivacy runs now if BaseActivity.INITED is true, or else once delayHandler sees it
		// turn true.
		executeAfterInit(new Runnable() {
			@Override
			public void run() {
				checkPrivacy();
			}
		});
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// Only a tag equal to "ImageView" is swapped for a TVImageView with the same attributes.
		// Any other tag uses the default factory.
		if(name.equals(ImageView.class.getSimpleName())){
			return new TVImageView(context,attrs);
		}
		return super.onCreateView(name, context, attrs);
	}

	/**
	 * checkForUpdate always runs. The privacy check runs at once if global config is loaded, or
	 * else on each later global-update broadcast that finds it loaded.
	 */
	private void checkPrivacy(){
		PrivacyUtil.checkForUpdate(this);
		if(!BaseConstant.KEY_IS_GET_GLOBALCONFIGINFO){
			globalUpdateReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if(BaseConstant.KEY_IS_GET_GLOBALCONFIGINFO){
						PrivacyUtil.checkPrivacy(BaseFragmentActivity.this);
					}
				}
			};
			LocalBroadcastManager.getInstance(this).registerReceiver(globalUpdateReceiver, new IntentFilter("alibaba_zalriria_global_update"));
		}else {
			PrivacyUtil.checkPrivacy(this);
		}
	}
	/**
	 * Runs inline when BaseActivity.INITED is true; otherwise it is posted and re-checked every
	 * 100 ms. Example: if INITED is set at 150 ms, the 100 ms check re-posts and the task runs at
	 * the 200 ms check.
	 */
	protected void executeAfterInit(Runnable runnable){
		if(BaseActivity.INITED) {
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
	protected void onStart() {
		super.onStart();
		if(!CommonConstans.isGarvotraSDKInitSuccess){
			TVLog.e(TAG,"CommonConstans.isGarvotraSDKInitSuccess is false");
			postFinish();
			return;
		}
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
			// An activity relaunched from recents finishes itself.
			if((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY){
				postFinish();
			}
		}
		if(!isManualUTPage) {
			// Sent immediately, without waiting for INITED.
			utPageAppear();
		}
		// Forced SSO login is skipped when this activity is a ZxwjActivity.
		if(CommonConstans.isForceSsoLogin()&&(!(this instanceof ZxwjActivity))) {
			RTSsoLogin.ssoLogin(this);
		}
		// Bind info is requested on every resume that passes the init check.
		ZxwjRequestHelper.getInstance().getZxwjBindInfo();
	}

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
		// A throw from the disappear report is swallowed, so onPause returns normally.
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
			// goes into the map that getPageProperties returned.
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
	public Map<String, String> getPageProperties() {
		return UTAnalyUtils.addCommonParams(new HashMap<String, String>(), null);
	}

	@Override
	protected void onDestroy() {
		try {
			// Pending deferred tasks are dropped first. All teardown sits in one try, so a throw
			// at any step ends teardown there without logging.
			delayHandler.removeCallbacksAndMessages(null);
			if(mDialogUtil != null) {
				mDialogUtil.onDestroy();
				mDialogUtil = null;
			}
			// Clears the shared token manager on each destroy.
			SsotokenManager.getInstance().clear();
			super.onDestroy();
			if(globalUpdateReceiver != null){
				LocalBroadcastManager.getInstance(this).unregisterReceiver(globalUpdateReceiver);
			}
			globalUpdateReceiver = null;
		}catch (Throwable t){

		}
	}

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
				// The listener always returns false, so the dialog keeps its own key handling.
				// Only the first BACK press, with isCancelFinishActivity set, dismisses the dialog
				// and finishes.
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
	 * Does nothing once onDestroy has set mDialogUtil to null.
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
	@Override
	public void startActivity(Intent intent) {
		// Marks each started activity as excluded from recents, changing the caller's intent in
		// place.
		intent.addFlags( Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		super.startActivity(intent);
	}
	/**
	 * Back or a click on the error toast finishes the activity only when isFinish is true. Nothing
	 * is shown without a DialogUtil.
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

	//初始化完成前循环延迟，完成后再执行
	Handler delayHandler = new  Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!BaseActivity.INITED){
				// Re-posts a copy, because the handled message is returned to the pool after
				// dispatch; the copy carries the same Runnable.
				sendMessageDelayed(Message.obtain(msg),DEALY_TIME);
			}else {
				if(msg.obj instanceof Runnable){
					((Runnable)msg.obj).run();
				}
			}
		}
	};
}
