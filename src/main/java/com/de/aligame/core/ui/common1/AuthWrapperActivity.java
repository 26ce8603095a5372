/*
 * Wraps a login or account-switch request in an activity and learns the outcome from auth
 * callbacks and from polling. parseIntent picks login or change mode from the extras. The first
 * onResume sets mIsWaitingAuth and either starts a login on a worker thread or opens the external
 * account activity, and later resumes start a polling thread instead. The poll ends the request as
 * cancelled after four unauthorized checks or quits once authorized. Each auth callback also
 * quits; onPause stops polling, and onDestroy unregisters the listener under waitKey.
 */
package com.de.aligame.core.ui.common1;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.mc.GlobalAuthListener;
import com.de.aligame.core.mc.global.McConfig;
import com.de.aligame.core.mc.user.AuthManagerBase;
import com.de.aligame.core.mc.user.McUserBase;
import com.de.aligame.core.mc.utils.McUtil;
import com.taobao.api.internal.util.LogUtils;

/**
 * 登录授权与切换帐号的包装页面，通过轮询检查授权结果
 */
public class AuthWrapperActivity extends ConsumeBaseActivity implements Listeners.IAuthListener {

	public static final String EXTRA_LOGIN_FROM = "ali_tv_extra_login_from";
	public static final String EXTRA_LOGIN_TYPE = "ali_tv_extra_login_type";
	public static final String EXTRA_LOGIN_TYPE_LONGIN = "ali_tv_extra_login_type_login";
	public static final String EXTRA_LOGIN_TYPE_CHANGE = "ali_tv_extra_login_type_change";

	/**
	 * Whether the user was already authorized at creation. The poll uses this to treat an
	 * immediate success in change mode as a cancel.
	 */
	private boolean mIsAuthWhenStart = false;
	/**
	 * Set by the first onResume and cleared by quitActivity. It makes later resumes poll instead
	 * of starting the request again, and it keeps the polling loop running.
	 */
	private boolean mIsWaitingAuth = false;
	private String waitKey = this.getClass().getSimpleName();

	private int intentFrom = 0;
	private String intentType = null;
	private CheckAuthRunnable checkAuthRunnable = null; // 轮询用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate("ali_de_bd_activity_auth_warpper", savedInstanceState);
		mIsAuthWhenStart = McUserBase.getInstance().quickCheckAuth();
	}

	@Override
	protected void onResume() {
		if (mIsWaitingAuth) {
			checkAuth();
		} else {
			mIsWaitingAuth = true;

			if (isChangeAccount()) {
				doChangeAccount(); // 触发切换帐号，对应EXTRA_LOGIN_TYPE_CHANGE
			} else {
				doLoginAuth(intentFrom);
			}
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		stopCheckAuth();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		GlobalAuthListener.unregAuthListener(waitKey, true);
		super.onDestroy();
	}

	private boolean isChangeAccount() {
		// Requires parseIntent to have run first, since that is what makes intentType non-null.
		return intentType.equals(EXTRA_LOGIN_TYPE_CHANGE);
	}

	@Override
	public void initWindowAttrs() {
	}

	@Override
	public void initViews() {
	}

	@Override
	public void registerListers() {
		GlobalAuthListener.regAuthListener(waitKey, this, true);
	}

	@Override
	public void bindData() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		// parseIntent(Intent) reads getIntent() rather than its argument, so setIntent must come
		// first for the new extras to take effect.
		parseIntent(getIntent());
	}

	@Override
	public void parseIntent() {
		parseIntent(getIntent());
	}

	private void parseIntent(Intent intent) {
		intentFrom = getIntent().getIntExtra(EXTRA_LOGIN_FROM, 0);
		intentType = getIntent().getStringExtra(EXTRA_LOGIN_TYPE);
		if (intentType == null || !intentType.equals(EXTRA_LOGIN_TYPE_CHANGE)) {
			intentType = EXTRA_LOGIN_TYPE_LONGIN;
		}
		// The activity check is enabled only when the login source is exactly -9996.
		setEnableActivityCheck(intentFrom == -9996);
	}

	private void checkAuth() {
		if (mIsWaitingAuth) {
			// 使用轮询检查授权结果
			stopCheckAuth();
			// Cancelling the previous poll first leaves at most one polling thread started by this
			// activity.
			checkAuthRunnable = new CheckAuthRunnable();
			new Thread(checkAuthRunnable, "wrapper check auth").start();
		}
	}

	private void stopCheckAuth() {
		if (checkAuthRunnable != null) {
			checkAuthRunnable.setCancel();
			checkAuthRunnable = null;
		}
	}

	private void notifyLoginCancel() {
		// Unregisters this activity's listener, then reports the cancel through AuthManagerBase
		// under the "authwrapper" tag.
		GlobalAuthListener.unregAuthListener(waitKey, true);
		AuthManagerBase.getInstance().notifyAuthCancel("authwrapper");
	}

	public void doLoginAuth(final int from) {
		LogUtils.v("authmanager", "start loginAuth from = " + from);
		// loginOrAuthorize runs on its own thread, so onResume returns without waiting for it.
		new Thread(new LoginProcess(from)).start();
	}

	/**
	 * 触发切换帐号，对应EXTRA_LOGIN_TYPE_CHANGE
	 */
	private void doChangeAccount() {
		LogUtils.v("authmanager", "start change account");

		final String packageName = McUtil.getPackageAccount(McConfig.getGlobalContext());
		// Without an account package, nothing is started and the request ends as cancelled.
		if (!TextUtils.isEmpty(packageName)) {
			Intent intent = new Intent();
			// The target is the package name plus ".AccountLoginIndex"; for example, package p
			// opens p.AccountLoginIndex.
			intent.setClassName(packageName, packageName + ".AccountLoginIndex");
			intent.putExtra("game", true);
			intent.putExtra("force_login", true);
			intent.putExtra("fromPage", "alitvpay");
			if (McConfig.getGlobalContext() != null) {
				intent.putExtra("from", McConfig.getGlobalContext().getPackageName());
				intent.putExtra("fromapk", McConfig.getGlobalContext().getPackageName());
				McConfig.getGlobalContext().startActivity(intent);
				// The result is learned later, when this activity resumes and starts polling.
				return;
			}
		}
		notifyLoginCancel();
		quitActivity();
	}

	private void quitActivity() {
		// Clearing the flag also ends a running poll loop at its next condition check.
		mIsWaitingAuth = false;
		dismissLoadingDialog();
		finish();
	}

	@Override
	public void onAuthSucess(int from) {
		quitActivity();
	}

	@Override
	public void onLogout() {
		quitActivity();
	}

	@Override
	public void onAuthError(int errCode, String errMsg) {
		quitActivity();
	}

	@Override
	public void onAuthCancel() {
		quitActivity();
	}

	@Override
	protected void notifyCancel() {
		GlobalAuthListener.notifyAuthCancel();
	}

	/**
	 * 使用轮询检查授权结果
	 */
	private class CheckAuthRunnable implements Runnable {
		private int checkCnt = 0;
		private boolean canceled = false;

		/**
		 * run checks the flag right after each authorization query, so a cancel takes effect on
		 * the next pass. Synchronization makes the flag written here visible to the polling
		 * thread.
		 */
		private synchronized void setCancel() {
			checkCnt = -100;
			canceled = true;
		}

		private synchronized boolean isCanceled() {
			return canceled;
		}

		@Override
		public void run() {
			while (mIsWaitingAuth) {
				// One query per pass. Three unauthorized checks each sleep one second, and the
				// fourth ends the request as cancelled, so about three seconds pass before giving
				// up.
				boolean isAuth = AuthManagerBase.getInstance().checkIsAuthroized();
				LogUtils.d("authmanager", "wrapper check auth. checkCnt = " + checkCnt + ". " + isAuth);
				if (isCanceled()) {
					LogUtils.i("authmanager", "check auth is canceled");
					break;
				}
				if (!isAuth) {
					// After any failed check, a later success no longer counts as the case of
					// being logged in from the start.
					mIsAuthWhenStart = false;
					checkCnt++;
					// 第4次检查仍未授权就认为已退出认证
					if (checkCnt >= 4) {
						notifyLoginCancel();
						// No break follows, because quitActivity clears mIsWaitingAuth and that
						// ends the loop.
						quitActivity();
					} else {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// In change mode, being authorized at start with no failed check since then
					// means no switch took place, so it is reported as cancelled before quitting.
					if (mIsAuthWhenStart && isChangeAccount()) {
						// 首次触发检查（checkCnt是0），为切换帐号（已登录进的），直接返回取消
						notifyLoginCancel();
					}
					quitActivity();
					break;
				}
			}
		}
	};

	/**
	 * 触发登录
	 */
	private class LoginProcess implements Runnable {
		int authFrom = 0;

		public LoginProcess(int from) {
			this.authFrom = from;
		}

		@Override
		public void run() {
			AuthManagerBase.getInstance().loginOrAuthorize(this.authFrom);
		}
	}
}
