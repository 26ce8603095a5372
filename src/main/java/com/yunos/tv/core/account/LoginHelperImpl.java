package com.yunos.tv.core.account;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.login.LoginService;
import com.ali.user.sso.SsoLogin;
import com.ali.user.sso.SsoResultListener;
import com.ali.user.sso.UserInfo;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.User;

/**
 * The login helper of the app. It opens the account module's login screen and follows its
 * broadcasts: a successful login (with the nick and user id it names) logs the user in (one that
 * names no user signs the member SDK in with the account's shared Taobao token), a deleted
 * account logs out; the listeners hear of both. It follows the member SDK login page's local
 * broadcasts the same way: its login keeps the member SDK session's user, its logout logs out.
 */
public class LoginHelperImpl extends LoginHelper {

	private static final String TAG = "LoginHelperImpl";
	static final String ACTION_LOGIN = "com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST";
	static final String ACTION_DELETE = "com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT";
	static final String ACTION_SDK_LOGIN = "garvotra.sdk.login.success";
	static final String ACTION_SDK_LOGOUT = "garvotra.sdk.logout.success";

	private static LoginHelperImpl sInstance;
	/** The application whose broadcasts this helper follows. */
	private Context mApp;

	public static synchronized LoginHelperImpl getJuLoginHelper() {
		Context app = CoreApplication.getApplication();
		if (sInstance == null || sInstance.mApp != app) {
			if (sInstance != null && sInstance.mApp != null) { // the helper of another Application stops following the login page
				LocalBroadcastManager.getInstance(sInstance.mApp).unregisterReceiver(sInstance.mReceiver);
			}
			sInstance = new LoginHelperImpl();
			sInstance.mApp = app;
			if (app != null) {
				IntentFilter filter = new IntentFilter(ACTION_LOGIN);
				filter.addAction(ACTION_DELETE);
				app.registerReceiver(sInstance.mReceiver, filter);
				IntentFilter sdk = new IntentFilter(ACTION_SDK_LOGIN);
				sdk.addAction(ACTION_SDK_LOGOUT);
				LocalBroadcastManager.getInstance(app).registerReceiver(sInstance.mReceiver, sdk);
			}
		}
		return sInstance;
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean login = ACTION_LOGIN.equals(intent.getAction())
					&& intent.getBooleanExtra("aliyun_account_login_success", false);
			AppDebug.i(TAG, "account broadcast " + intent.getAction() + " login=" + login);
			if (ACTION_SDK_LOGIN.equals(intent.getAction())) {
				loginResult(mApp, CredentialManager.INSTANCE.getSession());
				for (SyncLoginListener l : mReceiveLoginListeners) {
					l.onLogin(isLogin());
				}
				return;
			}
			if (login && intent.getStringExtra("user_id") == null) { // the account module's own login names no user
				loginBySharedToken();
				return;
			}
			if (login) {
				User.setUser(intent.getStringExtra("user_id"), intent.getStringExtra("user_name"),
						intent.getStringExtra("session_id"));
			} else {
				User.clearUser();
			}
			for (SyncLoginListener l : mSyncLoginListeners) {
				l.onLogin(isLogin());
			}
			for (SyncLoginListener l : mReceiveLoginListeners) {
				l.onLogin(isLogin());
			}
		}
	};

	/**
	 * Signs the member SDK in with the Taobao token that the account module shared on the device when it logged in,
	 * and keeps that session's user as an auto login's; the listeners hear of it.
	 */
	private void loginBySharedToken() {
		final SsoLogin sso = new SsoLogin(mApp);
		try {
			sso.getSsoTokenWithType(sso.taobaoAccountType(), new SsoResultListener() {
				@Override
				public void onSuccess(UserInfo info) {
					MemberSDK.getService(com.ali.auth.third.login.LoginService.class).loginBySsoToken(info.mSsoToken, new LoginCallback() {
						@Override
						public void onSuccess(Session session) {
							loginResult(mApp, session);
							for (SyncLoginListener l : mReceiveLoginListeners) {
								l.onLogin(isLogin());
							}
						}

						@Override
						public void onFailure(int code, String msg) {
							AppDebug.i(TAG, "member SDK sso login failed " + code + " " + msg);
						}
					});
				}

				@Override
				public void onFailed(String errorCode) {
					AppDebug.i(TAG, "no shared token " + errorCode);
				}
			});
		} catch (Exception e) {
			AppDebug.i(TAG, "no shared token " + e);
		}
	}

	@Override
	public void startYunosAccountActivity(Context context, boolean force) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.yunos.account.AccountLoginIndex");
		intent.putExtra("from", context.getPackageName());
		intent.putExtra("force_login", force);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void showLogin(Context context) {
		startYunosAccountActivity(context, false);
	}

	/** Renews the session by the member SDK's auto login; the callback (may be null) gets its answer. */
	public void refreshLogin(final LoginCallback callback) {
		LoginService service = MemberSDK.getService(LoginService.class);
		if (service == null) {
			if (callback != null) {
				callback.onFailure(-1, "no login service");
			}
			return;
		}
		service.autoLogin(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				loginResult(mApp, session);
				if (callback != null) {
					callback.onSuccess(session);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (callback != null) {
					callback.onFailure(code, msg);
				}
			}
		});
	}

	public void login(Activity activity) {
		startYunosAccountActivity(activity, false);
	}
}
