/*
 * Wraps the account manager's SMS calls for registration: sendMobileMsgHandle requests a text code
 * for a mobile number, and regCheckCodeHandle checks the code the user entered, keeping the
 * returned registration code in GlobalVar.regReturnCode. Each call reports its outcome as a status
 * code to an AccountLoginCall, with 500 for local failures. setTimeOut can post a one-time timeout
 * message to the shared MyHandle.
 */
package com.yunos.account.service;

import android.content.Context;
import android.os.Bundle;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.account.callback.AccountLoginCall;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.MyHandle;
import com.yunos.account.lib.PublicLib;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 调用阿里云注册接口
 * 
 *
 */
public class AccountRegisterYun {

	private static final String TAG = "AccountRegisterYun";
	private TYIDManager mTYIDManager = null;
	private Context mContext;
	/**
	 * Set to 1 by the timeout task so its message is sent at most once per instance; nothing in
	 * this class resets it.
	 */
	private Integer isFinish = 0;
	private Timer timeoutTimer = null; 
	private MyHandle myHandle; //本页面多线程使用的handle
	
	public AccountRegisterYun(MyHandle myHandle, Context c) {
		this.myHandle  = myHandle;
		mContext = c;
	}
	
	/**
	 * Although a 2000 ms period is given, the task cancels its timer on its first run after
	 * Config.REQUEST_TIMEOUT, so the message with value 600 goes out at most once.
	 */
	public void setTimeOut(final int what) {
		timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask(){
        	public void run() {     
    			timeoutTimer.cancel(); 
    			if (0 == isFinish) {
    				isFinish = 1; 
    				PublicLib.sendMessage(myHandle, what, 600);
    			}
    			timeoutTimer.cancel(); 
            }
        }, Config.REQUEST_TIMEOUT, 2000);
    	
    }    
	
	/**
	 * 检测手机号短信验证码是否合法
	 * @param mobileNum
	 * @param smsCode
	 */
	public void regCheckCodeHandle(String mobileNum, String smsCode, final AccountLoginCall alc) { 
		try {
			
			// TYIDManager.get can throw TYIDException, which the outer catch turns into a 500
			// status.
			mTYIDManager = TYIDManager.get(mContext);  
			mTYIDManager.yunosCheckMobileCode(
					mobileNum, smsCode,  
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
		
							// A 200 is passed on only when yunos_mobile_code is non-empty; a null
							// or empty value turns it into 500. Any other code clears the stored
							// value, so a code from an earlier check is not kept.
							if (retCode == 200) {
								GlobalVar.regReturnCode = result.getString("yunos_mobile_code");	
								Config.Logger.debug(TAG,"regCheckCodeHandle"+retCode+"||regReturnCode-- " + GlobalVar.regReturnCode);
								if(GlobalVar.regReturnCode == null || "".equals(GlobalVar.regReturnCode)){
									alc.handleHttpReturn(500);
									return;
								}
							} else {	
								GlobalVar.regReturnCode = null;
							}
							Config.Logger.debug(TAG,"regCheckCodeHandle"+retCode);
							alc.handleHttpReturn(retCode);
						}
					}, myHandle);
		} catch (TYIDException e1) {			
			alc.handleHttpReturn(500);
			Config.Logger.debug(TAG,"regCheckCodeHandle Exception"+ e1.getMessage());
		}
	}
	
	
	/***
	 * 获取短信验证码
	 * @param mobileNumber
	 * @param strTime
	 * @param alc
	 */
	public void sendMobileMsgHandle(String mobileNumber,
			String strTime, final AccountLoginCall alc) { 	
		
		try {
			mTYIDManager = TYIDManager.get(mContext);
			mTYIDManager.yunosGetMobileCode(
					mobileNumber,
					strTime,//验证串 
					new TYIDManagerCallback<Bundle>() {
						@Override
						public void run(TYIDManagerFuture<Bundle> arg0) {
	
							Bundle result = null;
							try {
								result = arg0.getResult();
							} catch (Exception e1) {
								alc.handleHttpReturn(500);
								return;
							}
							
							int retCode = result.getInt("code");
							
							Config.Logger.debug(TAG,"sendMobileMsgHandle"+retCode);
							// The server code is forwarded unchanged; 500 is used only when the
							// result cannot be read or the call throws.
							alc.handleHttpReturn(retCode);
						}
					}, myHandle);
		} catch (Exception e) {
			alc.handleHttpReturn(500);
			Config.Logger.debug(TAG,"sendMobileMsgHandle Exception");
		} 
	}
}
