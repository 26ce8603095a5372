/*
 * Front door for login and auth calls. It first checks whether the device supports authorization.
 * On supported devices, work is handed to the authManager singleton, which gets the client
 * callback. On other devices every call answers at once with an error or a default value. Init
 * failure is reported only after a polling handler has waited for the SDK config. unInit stops
 * that polling, tears down the user and auth managers, and drops the singleton.
 */
package com.de.aligame.core.mc.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.mc.global.McConfig;
import com.de.aligame.core.mc.utils.McUtil;
import com.de.aligame.core.tv.bz.config.SdkConfigManager;
import com.de.aligame.core.tv.models.BaodianUserInfo;
import com.de.aligame.core.tv.top.TopEvnService;
import com.de.aligame.core.ui.common.AuthWrapperActivity;
import com.taobao.api.internal.util.LogUtils;

public class McUser {
    private static McUser instance = null;
    private AuthManager authManager = null;
    private boolean isDeviceSupportAuth = false;
    private McUserBase.ClientCallbackHelper mClientCallback = null;

    private McUser() {
    }

    public static McUser getInstance() {
        if (instance == null) {
            synchronized (McUser.class) {
                if (instance == null) {
                    instance = new McUser();
                }
            }
        }
        return instance;
    }

    /**
     * The retry counter is reset here, so each init gets a full set of config polls before
     * reporting that the device is unsupported.
     */
    public void init(Context context, final McUserBase.ClientCallbackHelper clientCallback) {

        mClientCallback = clientCallback;
        isDeviceSupportAuth = McUtil.isSupportAuthorize(context);

        temp  = 0;
		if(isDeviceSupportAuth){
			authManager = AuthManager.getInstance();
			authManager.init(context);
			authManager.setClientCallback(clientCallback);
		}else{
			//设备不支持授权时，延迟通知客户端
			if(mClientCallback != null){
				mHandler.sendEmptyMessageDelayed(0,500);
			}
		}
	}

    /**
     * Built with the no-argument Handler, so it posts to the Looper of the thread that creates
     * McUser. Each poll either finishes, once the config status is 1 or after 20 retries, or
     * reposts itself 500 ms later. At most 21 polls run, about 10.5 seconds in all.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // 等待配置状态为1，最多重试20次
            if(SdkConfigManager.getStatus() == 1 || temp >= 20){
                mClientCallback.onInitFinish();
                mClientCallback.onAuthError(-1009, "设备不支持登录授权");
            }else{
                temp += 1;
                mHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
    };
    int temp = 0;

	public void unInit(){
		LogUtils.d("init", "McUser unInit.");
		// Drops any pending poll so the callback is not fired after teardown.
		mHandler.removeMessages(0);
	    McUserBase.getInstance().unInit();
		if(authManager != null){
			authManager.unInit();
		}
		instance = null;
	}

	public boolean isLogin(){
		if(isDeviceSupportAuth){
			return getLoginState() == 200;
		}
		return false;
	}

	/**
	 * Returns true and fires onAuthSucess when already authorized. Otherwise it opens the login
	 * screen with the origin and returns false; the result arrives later through the client
	 * callback. FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
	 * Activity.
	 */
	public boolean checkAuthWithLogin(int from){
	    boolean isAuth = false;
		if(!isDeviceSupportAuth){
			if(mClientCallback != null){
				mClientCallback.onAuthError(-1009, "设备不支持登录授权");
			}
		}else{
			isAuth = authManager.checkAuthWithCallback(from);
			if(!isAuth){
				//未登录，打开登录界面
				Intent intent = new Intent(McConfig.getGlobalContext(), AuthWrapperActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("ali_tv_extra_login_from", from);
				intent.putExtra("ali_tv_extra_login_type", "ali_tv_extra_login_type_login");
				McConfig.getGlobalContext().startActivity(intent);
			}
		}
		return isAuth;
	}

	public void changeAccount() {
		if(!isDeviceSupportAuth){
			if(mClientCallback != null){
				mClientCallback.onAuthError(-1009, "设备不支持登录授权");
			}
		}else{
			Intent intent = new Intent(McConfig.getGlobalContext(), AuthWrapperActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("ali_tv_extra_login_from", -1);
			intent.putExtra("ali_tv_extra_login_type", "ali_tv_extra_login_type_change");
			McConfig.getGlobalContext().startActivity(intent);
		}
	}

	/**
	 * Only checks the locally held auth code, with no account-service round trip, so it never
	 * blocks.
	 */
	public boolean quickCheckAuth(){
		if(isDeviceSupportAuth){
			return TopEvnService.getInstance().isAuthCodeValid();
		}
		return false;
	}

	/**
	 * authManager is set only on supported devices; callers must check isDeviceSupportAuth first
	 * or this throws a NullPointerException.
	 */
	private int getLoginState(){
		return authManager.getLoginState();
	}

	public void getUserInfo(Listeners.IGetUserinfoListener listener) {
		if(!isDeviceSupportAuth){
			if(listener != null){
				listener.onError(-2210);
			}
		}else{
			authManager.getUserInfo(listener);
		}
	}

	public BaodianUserInfo getCacheUserInfo() {
		if(isDeviceSupportAuth){
			return authManager.getCacheUserInfo();
		}
		return null;
	}
}
//end of class
