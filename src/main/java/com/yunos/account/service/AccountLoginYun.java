/*
 * Wraps the account manager's check-code and login calls, turning each asynchronous result into a
 * status code passed to an AccountLoginCall, and records session, retry and user data in
 * GlobalVar. loginCodeUrlHandle fetches a session id plus image bytes and shows the image in an
 * ImageView. loginHandle sends the credentials with a session id and code. loginSuccess then
 * caches the logged-in user in GlobalVar and the SQLite store, and setTimeOut separately posts a
 * message to the shared MyHandle if the request has not been marked finished.
 */
package com.yunos.account.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.account.AccountApplication;
import com.yunos.account.callback.AccountLoginCall;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.HttpRequest;
import com.yunos.account.lib.MyHandle;
import com.yunos.account.lib.PublicLib;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 调用阿里云登录验证等接口
 * 
 */
public class AccountLoginYun {
	private static final String TAG = "AccountLoginYun";
	private MyHandle myHandle;//本界面发送的消息控制
	private Context mContext;
	/**
	 * Guards setTimeOut so its timeout message is sent at most once; only the timeout task sets it
	 * to 1, and nothing in this class resets it to 0.
	 */
	private Integer isFinish = 0;
	private Timer timeoutTimer = null;

	public AccountLoginYun(MyHandle myHandle, Context c) {
		this.myHandle = myHandle;
		mContext = c;		
	}

	/***
	 * 获取双屏登录二维码
	 * 
	 * @param loginCodeurl
	 * @param alc
	 */
	public void loginCodeUrlHandle(final ImageView loginCodeurl,
			final AccountLoginCall alc) {
		Config.Logger.debug(TAG, "go to loginCodeUrlHandle");

		final TYIDManager tydiManager = AccountApplication.getInstance()
				.getTyidManager();
		// When the manager is null the method only logs, and alc is never called, so the caller
		// receives no status at all.
		if (tydiManager != null) {
			tydiManager.yunosGetCheckCode(
					new TYIDManagerCallback<Bundle>() {

						@Override
						public void run(TYIDManagerFuture<Bundle> arg0) {
							Bundle result = null;
							try {
								// Any failure to read the result is reported as 500, the same code
								// used for every local failure further down.
								result = arg0.getResult();
							} catch (Exception e) {
								alc.handleHttpReturn(500);
								return;
							}

							int retCode = result.getInt("code");

							Config.Logger.debug(TAG, "loginCodeUrlHandle retCode: " + retCode);

							// The session id is stored before the image bytes are checked, so it
							// stays set even if the image step later reports 500.
							if (retCode == 200) {
								GlobalVar.loginSessionId = result
										.getString("yunos_session");
								Config.Logger.debug(TAG, " loginSessionId  "
										+ GlobalVar.loginSessionId);
							} else {
								Config.Logger.debug(TAG, "loginCodeUrlHandle fail " + retCode);
								alc.handleHttpReturn(500);
								return;
							}

							byte[] barCode = result.getByteArray("yunos_data");

							if (barCode == null){
								Config.Logger.debug(TAG, "loginCodeUrlHandle barcode is null "+barCode);
								alc.handleHttpReturn(500);
								return;
							}			


							// At least two bytes are required before decoding; for example a
							// 1-byte array is reported as 500 without calling getPicByBtyes.
							if (barCode.length < 2) {
								Config.Logger.debug(TAG, "loginCodeUrlHandle: barcode length = " + barCode.length);
								alc.handleHttpReturn(500);
								return;
							} else {
								Bitmap bodyRet = HttpRequest
										.getPicByBtyes(barCode);

								// 200 is reported only after the bitmap is on the view; a null
								// decode result reports 500 instead.
								if (bodyRet != null) {
									loginCodeurl.setImageBitmap(bodyRet);
									Config.Logger.debug(TAG, "loginCodeUrlHandle success");
									alc.handleHttpReturn(200);
								} else {
									Config.Logger.debug(TAG, "loginCodeUrlHandle Bitmap is null, barcode length = " + barCode.length);
									alc.handleHttpReturn(500);
									return;
								}
							}
						}
					}, myHandle);
		} else {
			Config.Logger.debug(TAG, "tydiManager is null");
		}
	}

	/**
	 * After Config.REQUEST_TIMEOUT milliseconds, sends what with the value 600 to myHandle unless
	 * isFinish is already nonzero; the timer cancels itself on that single run.
	 */
	public void setTimeOut(final int what) {
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask() {
			public void run() {				
				timeoutTimer.cancel();
				if (0 == isFinish) {
					isFinish = 1;
					PublicLib.sendMessage(myHandle, what, 600);
				}
				timeoutTimer.cancel();
			}
		}, Config.REQUEST_TIMEOUT);
	}

	/***
	 * 登录阿里云验证
	 * @param account
	 * @param password
	 * @param sessionId
	 * @param code
	 * @param alc
	 */
	public void loginHandle(String account, String password,
			String sessionId,String code, final AccountLoginCall alc) {	

 		final TYIDManager tydiManager = AccountApplication.getInstance()
				.getTyidManager();
 		// The account is masked before logging. Config.LOGIN_TYPE is indexed by
 		// GlobalVar.loginType, so that value must be a valid index into the array.
 		Config.Logger.debug(TAG, "loginHandle: " + PublicLib.replaceByAsterisk(account)
 				+ "|| loginType="+Config.LOGIN_TYPE[GlobalVar.loginType]+"||"+sessionId+"||"+code);

		if (tydiManager != null) {
			tydiManager.yunosLogin22(
				account, Config.LOGIN_TYPE[GlobalVar.loginType],
				password,sessionId,code,
					new TYIDManagerCallback<Bundle>() {

						@Override
						public void run(TYIDManagerFuture<Bundle> arg0) {
							Bundle result = null;
							try {
								result = arg0.getResult();
							} catch (Exception e) {
								alc.handleHttpReturn(500);
								return;
							}

							int retCode = result.getInt("code");
							
							// For 71008 and 71012 the returned yunos_login_times count is saved to
							// GlobalVar.loginTimesError; every code, these included, is then
							// forwarded unchanged to alc.
							if( retCode == 71008){											
								GlobalVar.loginTimesError = result.getInt("yunos_login_times"); //获取根据返回次数，增加刷新验证码逻辑								
								Config.Logger.debug(TAG,"password error:  hasTryTimes = " + GlobalVar.loginTimesError);	
							}else if(retCode == 71012) {
								GlobalVar.loginTimesError = result.getInt("yunos_login_times"); //获取根据返回次数，增加刷新验证码逻辑								
								Config.Logger.debug(TAG,"password error need checkcode:  hasTryTimes = " + GlobalVar.loginTimesError);	
							}
							alc.handleHttpReturn(retCode);

						}
					}, myHandle);
		} else {
			Config.Logger.debug(TAG, "tydiManager is null");
		}
	}

 
	/**
	 * 登录成功后缓存相关信息
	 * @param loginStyle
	 */
	public void loginSuccess(int loginStyle) {
		// Login status and style are set before the manager is read, so they are recorded even
		// when the manager is null.
		GlobalVar.loginStatus = 1;
		GlobalVar.loginStyle = loginStyle;
		SqliteService sqlite = new SqliteService(mContext);
		TYIDManager mTYIDManager = AccountApplication.getInstance().getTyidManager();
		if (mTYIDManager != null) {
			GlobalVar.loginKp = mTYIDManager.yunosGetKP();
			String loginId = mTYIDManager.yunosGetLoginId();
			// A null or empty login id keeps the previous GlobalVar.loginCurrentUser, and the
			// insert below still runs with whatever user and KP values GlobalVar holds.
			if (loginId != null && loginId.length() > 0) {
				GlobalVar.loginCurrentUser = loginId;
			}
		}
		sqlite.insertUser(GlobalVar.loginCurrentUser, GlobalVar.loginKp);
	}

}
