/*
 * Checks whether the TV helper login is available and triggers it through the TYID manager,
 * choosing the call style by TYID version code. Below 2100600003 the methods call yunosCommonApi
 * and read the result synchronously from the returned future. From 2100600003 on they pass the
 * request map, converted by PublicLib.getMethodToString, to peekToken and parse the returned JSON
 * string. checkTVHelperLoginEnable fills the public name fields on success, so callers read them
 * after it returns true, while loginTVHelper only reports success.
 */
package com.yunos.account.slideshow;

import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.account.AccountApplication;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.PublicLib;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TvHelpLoginManger {
	private static final String TAG = TvHelpLoginManger.class.getSimpleName();

	/**
	 * Set only when checkTVHelperLoginEnable gets code 200. Otherwise they keep earlier values,
	 * which are null before the first success.
	 */
	public String mRemoteAppName;
	public String mRemoteUserName;
	
	//"code","200", "appName", "nickName"
	public boolean	checkTVHelperLoginEnable(){
		// Returns true only for code 200. Versions below 2100501000 match neither branch and
		// return false without any request.
		boolean isAcs = false;
		TYIDManager tyidManager = AccountApplication.getInstance().getTyidManager();
	    if (tyidManager != null) {
	    	long tyidVersion = AccountApplication.getInstance().getTyidVersionCode();
	    	HashMap<String, String> map = new HashMap<String, String>();
	        map.put("api", "yunosTVHelperLoginEnable");

	        if (tyidVersion < 2100600003 && tyidVersion >= 2100501000) { //[2.1.5.1000,2.1.6.3)
	        	// The callback is empty. The result is read through getResult on the returned
	        	// future instead.
	        	TYIDManagerCallback<Bundle> mCallBack = new TYIDManagerCallback<Bundle>() {

	                @Override
	                public void run(TYIDManagerFuture<Bundle> bundle) {
	                }
	            };
	            TYIDManagerFuture<Bundle> myTYidBundle = tyidManager.yunosCommonApi(mCallBack, map, "yunosTVHelperLoginEnable", null);
	            Config.Logger.debug(TAG, "yunosCommonApi: yunosTVHelperLoginEnable bundle::" + myTYidBundle);
	            try {
	    			if (myTYidBundle != null) {
	    				Bundle bundle = myTYidBundle.getResult();
						if (bundle != null) {
							int retCode = bundle.getInt("code");
							Config.Logger.debug(TAG, "yunosCommonApi: yunosTVHelperLoginEnable retCode=" + retCode);
							if (retCode == 200) {
								mRemoteAppName = bundle.getString("appName"); //appName 	String 	关联电视助手的app名字
								mRemoteUserName = bundle.getString("nickName"); //nickName 	String 	关联电视助手账号
								isAcs = true;
							}
						}
					}
				} catch (TYIDException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (tyidVersion >= 2100600003){
				
				// The request map is turned into a method string. peekToken's JSON reply carries
				// code, appName and nickName, and a missing key throws JSONException, which leaves
				// the result false.
				String resultStr = tyidManager.peekToken(PublicLib.getMethodToString(map));
				Config.Logger.debug(TAG, "peekToken: yunosTVHelperLoginEnable result::" + resultStr);
				if (!TextUtils.isEmpty(resultStr)) {
					JSONObject json;
					try {
						json = new JSONObject(resultStr);
						int retCode = json.getInt("code");
						Config.Logger.debug(TAG, "peekToken: yunosTVHelperLoginEnable retCode=" + retCode);
						if (retCode == 200) {
							mRemoteAppName = json.getString("appName"); //appName 	String 	关联电视助手的app名字
							mRemoteUserName = json.getString("nickName"); //nickName 	String 	关联电视助手账号
							isAcs = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
	    }else{
	    	Config.Logger.error(TAG, "checkTVHelperLoginEnable TyidManager is null");
	    }
		return isAcs;
	}
	
	/**
	 * Sends the package name as "from" and loginType as a decimal string, and returns true only
	 * for code 200. Unlike the availability check, every version below 2100600003 uses
	 * yunosCommonApi, with no lower bound.
	 */
	public boolean loginTVHelper(int loginType) {
		boolean isAcs = false;
		TYIDManager tyidManager = AccountApplication.getInstance().getTyidManager();
		long tyidVersion = AccountApplication.getInstance().getTyidVersionCode();
		if (tyidManager != null) {
			HashMap<String, String> map = new HashMap<String, String>();
	        map.put("api", "yunosTVHelperLogin");
	        map.put("from", AccountApplication.getInstance().getContext().getPackageName());
	        map.put("loginType", String.valueOf(loginType));
	        if (tyidVersion < 2100600003) {
	        	// A null callback is passed, so the outcome comes only from the blocking read of
	        	// the future.
	        	TYIDManagerFuture<Bundle> future = tyidManager.yunosCommonApi(null, map, "yunosTVHelperLogin", null);
	        	if (future != null) {
					try {
						Bundle bundle = future.getResult();
						if (bundle != null) {
							int retCode = bundle.getInt("code");
							Config.Logger.debug(TAG, "yunosCommonApi: yunosTVHelperLogin retCode=" + retCode);
							if (retCode == 200) {
								isAcs = true;
							}
						}
					} catch (TYIDException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	        } else {
				
				String resultStr = tyidManager.peekToken(PublicLib.getMethodToString(map));
				Config.Logger.debug(TAG, "peekToken: yunosTVHelperLogin result::" + resultStr);
				if (!TextUtils.isEmpty(resultStr)) {
					JSONObject json;
					try {
						json = new JSONObject(resultStr);
						int retCode = json.getInt("code");
						Config.Logger.debug(TAG, "peekToken: yunosTVHelperLogin retCode=" + retCode);
						if (retCode == 200) {
							isAcs = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else{
	    	Config.Logger.error(TAG, "loginTVHelper TyidManager is null");
	    }
		return isAcs;
	}
}
