/*
 * Singleton front for user login and authorization. init stores the client callback and asks
 * McUtil whether the device supports authorization. If it does, init sets up AuthManagerBase and
 * hands it the same callback. Each public query and action checks that flag first: when supported
 * it delegates to the manager, otherwise it reports an error code or returns false or null. Login
 * and account switching start AuthWrapperActivity from the global context. ClientCallbackHelper
 * passes auth events on to the caller's listeners and to GlobalAuthListener. init must run first,
 * because authManagerBase is only assigned there.
 */
package com.de.aligame.core.mc.user;

import android.content.Context;
import android.content.Intent;

import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.mc.GlobalAuthListener;
import com.de.aligame.core.mc.global.McConfig;
import com.de.aligame.core.mc.utils.McUtil;
import com.de.aligame.core.tv.models.BaodianUserInfo;
import com.de.aligame.core.tv.top.TopEvnService;
import com.de.aligame.core.ui.common1.AuthWrapperActivity;
import com.taobao.api.internal.util.LogUtils;

public class McUserBase {
	/**
	 * Created lazily by getInstance and cleared by unInit, so a getInstance after unInit builds a
	 * fresh object that needs init again.
	 */
	private static McUserBase instance = null;
	/**
	 * Assigned only in init when authorization is supported; every method that uses it is gated on
	 * isDeviceSupportAuth.
	 */
	private AuthManagerBase authManagerBase = null;
	/**
	 * 设备是否支持登录授权
	 */
	private boolean isDeviceSupportAuth = false;
	/**
	 * 回调通知UI层
	 */
	private ClientCallbackHelper mClientCallback = null;

	private McUserBase() {
	}

	/**
	 * Double-checked locking: the outer test skips the lock once an instance exists, and the inner
	 * test keeps two threads that both saw null from each creating one.
	 */
	public static McUserBase getInstance() {
		if (instance == null) {
			synchronized (McUserBase.class) {
				if (instance == null) {
					instance = new McUserBase();
				}
			}
		}
		return instance;
	}
	
	public void init(Context context, ClientCallbackHelper clientCallback) {
		
		mClientCallback = clientCallback;
		// Decided once per init; later methods branch on this stored flag instead of asking McUtil
		// again.
		isDeviceSupportAuth = McUtil.isSupportAuthorize(context);
		if (isDeviceSupportAuth) {
			// The manager gets the same callback object, so init and auth results it produces
			// reach the caller through ClientCallbackHelper.
			authManagerBase = AuthManagerBase.getInstance();
			authManagerBase.init(context);
			authManagerBase.setClientCallback(clientCallback);
		} else if (mClientCallback != null) {
			// No manager exists to end initialization, so init is finished here and error -1009 is
			// reported at once; onInitFinish comes first so the caller's init listener still
			// fires.
			mClientCallback.onInitFinish();
			mClientCallback.onAuthError(-1009, "设备不支持登录授权");
		}
	}

	public void unInit() {
		LogUtils.d("init", "McUser unInit.");
		if (authManagerBase != null) {
			authManagerBase.unInit();
		}
		instance = null;
	}

	

	public boolean isLogin() {
		if (isDeviceSupportAuth) {
			// Logged in only when the manager's state equals 200; any other state counts as logged
			// out.
			return getLoginState() == 200;
		} else {
			return false;
		}
	}


	


	public boolean checkAuthWithLogin(int from) {
		boolean isAuth = false;
		if (!isDeviceSupportAuth) {
			if (mClientCallback != null) {
				mClientCallback.onAuthError(-1009, "设备不支持登录授权");
			}
		} else {
			// When the manager reports no valid authorization, the login screen is launched; the
			// return value is the state before that screen runs, so true means nothing was shown.
			isAuth = authManagerBase.checkAuthWithCallback(from);
			if (!isAuth) {
				Intent intent = new Intent(McConfig.getGlobalContext(),
						AuthWrapperActivity.class);
				// NEW_TASK is required because the activity is started from an application
				// context, not from an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("ali_tv_extra_login_from",
						from);
				intent.putExtra("ali_tv_extra_login_type",
						"ali_tv_extra_login_type_login");
				McConfig.getGlobalContext().startActivity(intent);
			}
		}
		return isAuth;
	}

	public void changeAccount() {
		if (!isDeviceSupportAuth) {
			if (mClientCallback != null) {
				mClientCallback.onAuthError(-1009, "设备不支持登录授权");
			}
		} else {
			Intent intent = new Intent(McConfig.getGlobalContext(),
					AuthWrapperActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// changeAccount has no from argument, so -1 is sent as the source, and the type extra
			// selects the change flow instead of the login flow.
			intent.putExtra("ali_tv_extra_login_from", -1);
			intent.putExtra("ali_tv_extra_login_type",
					"ali_tv_extra_login_type_change");
			McConfig.getGlobalContext().startActivity(intent);
		}
	}
	
	/*
	 * 快速判断本地有没有保存authcode
	 */
	public boolean quickCheckAuth() {
		// Only looks at the locally stored auth code through TopEvnService, without going through
		// AuthManagerBase.
		if (isDeviceSupportAuth)
			return TopEvnService.getInstance().isAuthCodeValid();
		else
			return false;
	}

	private int getLoginState() {
		return authManagerBase.getLoginState();
	}
	
	public void getUserInfo(Listeners.IGetUserinfoListener listener) {
		if (!isDeviceSupportAuth) {
			if (listener != null) {
				// Unsupported devices get error -2210 on this listener rather than the -1009
				// callback used by the other methods.
				listener.onError(-2210);
			}	
		} else {
			authManagerBase.getUserInfo(listener);
		}
	}
	
	public BaodianUserInfo getCacheUserInfo() {
		if (isDeviceSupportAuth)
			return authManagerBase.getCacheUserInfo();
		else
			return null;
	}

	/**
	 * 用户登录授权回调
	 *
	 */
	public static class ClientCallbackHelper implements Listeners.IInitListener, Listeners.IAuthListener{
		/**
		 * 初始化是否完成
		 */
		private boolean inited = false;
		private Listeners.IInitListener initListener = null;
		private Listeners.IAuthListener authListener = null;
		
		public ClientCallbackHelper(Listeners.IInitListener initListener, Listeners.IAuthListener authListener) {
			this.initListener = initListener;
			this.authListener = authListener;
		}
		
		public boolean isInitFinish() {
			return inited;
		}

		/**
		 * 登录授权成功回调接口
		 */
		public void onAuthSucess(int from) {
			if (authListener != null) {
				LogUtils.v("authmanager", "=====onAuthSucess===== " + from);
				authListener.onAuthSucess(from);
			}
			// Global listeners are notified even when no auth listener was supplied.
			GlobalAuthListener.notifyAuthSuccess(from);

		}

		/**
		 * 退出提示回调接口
		 */
		public void onLogout() {
			if (authListener != null) {
				LogUtils.v("authmanager", "=====onLogout=====");
				authListener.onLogout();
			}
			GlobalAuthListener.notifyLogout();
		}

		/**
		 * 登录授权取消回调接口
		 */
		public void onAuthCancel() {
			if (authListener != null) {
				LogUtils.v("authmanager", "=====onCancel=====");
				// Cancellation, unlike success, logout and error, is not forwarded to
				// GlobalAuthListener.
				authListener.onAuthCancel();
			}
			
		}

		/**
		 * 授权错误
		 *  
		 * @param errCode 错误码
		 * @param errMsg 错误信息
		 */
		public void onAuthError(int errCode, String errMsg) {
			if (authListener != null) {
				LogUtils.e("authmanager", "=====onAuthError===== " + errCode + ", " + errMsg);
				authListener.onAuthError(errCode, errMsg);
			}
			GlobalAuthListener.notifyAuthError(errCode, errMsg);
		}

		/**
		 * 初始化结束回调接口
		 */
		public void onInitFinish() {
			// The inited flag makes the init result one-shot: whichever of onInitFinish or
			// onInitError arrives first is delivered, and later calls to either are ignored.
			if (!inited) {
				inited = true;
				LogUtils.v("authmanager", "=====onInitFinish=====");
				if (initListener != null) {
					initListener.onInitFinish();
				}
			}
		}
		
        /**
         * 初始化错误回调接口
         */
		public void onInitError(String error) {
			if (!inited) {
				inited = true;
				LogUtils.e("authmanager", "=====onInitError===== " + error);
				if (initListener != null) {
					initListener.onInitError(error);
				}
			}
		}
	}

}
