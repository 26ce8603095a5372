/*
 * Static helpers that a web-view layer uses to read the signed-in account from the TYID account
 * service, obtain app and Mtop tokens, check installed packages and network state, launch
 * activities, and build JSON replies for JavaScript. Most account methods follow one pattern: get
 * the TYIDManager for the application context, require login state code 200, then peek at or
 * request a token bundle and read one key from it. Token helpers retry once when the first attempt
 * yields null. Several methods return the sentinel strings "SYS_ERROR" or "USER_NOT_LOGIN" in
 * place of data, which callers must check before parsing. Errors are mostly logged and swallowed,
 * so callers see empty strings, null or false rather than exceptions.
 */
package com.yunos.tv.newactivity.webview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.taobao.K2WebView.common.CommonUtils;
import com.yunos.tv.newactivity.NewactivityAppInit;
import com.yunos.tv.newactivity.bonus.BonusConfig;
import com.yunos.tv.newactivity.common.APPLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserUtils {

	private static String TAG = "BrowserUtils";
	
	/********************
	 *     获取账户相关
	 ********************/
	/**
	 * 获得帐号名
	 * 
	 * @return 帐号名或空
	 */
	public static String getLoginAccount() {
		// Starts empty so that a logged-out state or an exception returns "" instead of null; the
		// token reads below can still yield null.
		String userId = "";
		try {
			TYIDManager tyid = TYIDManager.get(NewactivityAppInit.getApplication());
			if(tyid != null){
				//已经登录
				if (isLogin()){
					Bundle peekToken = tyid.yunosPeekToken("YOUR_APP_KEY");
					if( peekToken != null ){
						// The "code" entry may arrive as a String, Integer, Double or Long, so
						// each type is turned into an int. Any other type, or a string that fails
						// to parse, leaves -1, which takes the fallback branch. For example, "200"
						// and 200.0 both become 200.
						int responseCode = -1;
						Object code = peekToken.get("code");
						if (code != null) {
							if (code instanceof String) {
								try {
									responseCode = Integer.valueOf((String) code);
								} catch (NumberFormatException ex) {
									ex.printStackTrace();
								}
							} else if (code instanceof Integer) {
								responseCode = (Integer) code;
							} else if (code instanceof Double) {
								responseCode = ((Double) code).intValue();
							} else if (code instanceof Long) {
								responseCode = ((Long) code).intValue();
							}
						}
						
						// A peeked code of 200 lets the login id come straight from the cached
						// bundle; any other code asks the service for a fresh token through
						// getUserValueInToken.
						if (responseCode == 200) {
							userId = peekToken.getString("yunos_loginid");
							return userId;
						} else {
							userId = getUserValueInToken("yunos_loginid");
						}
					}
					if (TextUtils.isEmpty(userId)) {
						APPLog.e(TAG, " isLoginOK but get Login Account Failed: ");
					}
				}
			}
		} catch (TYIDException ex) {
			APPLog.e(TAG, "get Login Account Exception: " + ex.toString());
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return userId;
	}
	
	/**
	 * 新获得帐号名 user id
	 * 
	 * @return 帐号名或空
	 */
	public static String getLoginUserId() {
		String userId = "";
		try {
			if (isLogin()){
				// Tries the new Mtop interface first. If that returns nothing or SYS_ERROR, it
				// falls back to the older interface with the Tmall ttid, the fixed "yunostv"
				// source and the device UUID.
				String appkey = BonusConfig.getSessionAppKey();
				String tmallData = getMtopTokenData(appkey);
				if (TextUtils.isEmpty(tmallData) || tmallData.equalsIgnoreCase("SYS_ERROR")) {
					String ttid = BonusConfig.getTmallTTID();
					String uuid = "yunostv";
					String deviceid = CommonUtils.getUUID();
					tmallData = getMtopTokenData(appkey, ttid, uuid, deviceid, false);
				}
				// A USER_NOT_LOGIN sentinel is not empty, so it reaches the JSON parse below,
				// which throws and leaves userId as "".
				if (TextUtils.isEmpty(tmallData)) {
					APPLog.e(TAG, " isLoginOK but getLoginUserId Failed: ");
				} else {
					try {
						final JSONObject tmallDataJson = new JSONObject(tmallData);
						// get throws JSONException when "userId" is absent, and that exception is
						// handled below. A numeric id becomes its decimal text through
						// String.valueOf.
						final Object objValue = tmallDataJson.get("userId");
						if (objValue != null) {
							userId = String.valueOf(objValue);
						}
					} catch (JSONException ex) {
						APPLog.i(TAG, TAG + ".getMtopTokenData tokenData=" + tmallData 
								+ ", key=" + "userId" + " JSONException:" + ex.toString());
					}
				}
			} 
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return userId;
	}
	
	/**
	 * Makes at most two attempts. A null from the first call, caused by a non-200 code or any
	 * exception, triggers one retry. An empty string counts as a result and is returned without
	 * retrying.
	 */
	public static String getUserValueInToken(String key){
		String value = getValueInToken(key);
		if (value == null) {
			value = getValueInToken(key);
		}
		return value;
	}
	
	private static String getValueInToken(String key){
		String value = null;
		Bundle result = null;
		try {
			TYIDManager tyid = TYIDManager.get(NewactivityAppInit.getApplication());
			
			// The callback does nothing; the bundle is read from the returned future through
			// getResult instead.
			TYIDManagerCallback<Bundle> mCallBack = new TYIDManagerCallback<Bundle>() {
				@Override
				public void run(TYIDManagerFuture<Bundle> f) {
				
				}
			};
			TYIDManagerFuture<Bundle> myTYidBundle = tyid.yunosGetToken("YOUR_APP_KEY", mCallBack, null);

			try {
				result = myTYidBundle.getResult();
				// Only a code of 200 yields the requested entry. Other codes are logged and value
				// stays null, which lets getUserValueInToken retry.
				int responseCode = result.getInt("code");
				if (responseCode == 200) {
					value = result.getString(key);
				} else {
					APPLog.e(TAG, "yunosGetToken failed, result = " + responseCode);
				}
				
			} catch (IOException e) {
				APPLog.i(TAG, " IOException:" + e.toString());
			 }catch (Exception e){
				 e.printStackTrace();
			 }
		} catch (TYIDException ex) {
			APPLog.i(TAG, " TYIDException:" + ex.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return value;
	}
	
	//从TyId中获取token
	public static String getYunOSAppToken() {
		String token = null;
		try {
			TYIDManager tyid = TYIDManager.get(NewactivityAppInit.getApplication());
			//如果用户已经登录则可以调用
			int result = tyid.yunosGetLoginState();
			// Reads the login state directly rather than through isLogin, so a non-200 state can
			// be logged with its actual code.
			if( result == 200 ) {
				token = getUserValueInToken("yunos_app_token");
			} else {
				APPLog.e(TAG, TAG + " getYunOSAppToken return " + result);
			}
		} catch (TYIDException e) {
			APPLog.e(TAG, TAG + " getYunOSAppToken TYIDException error " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}
	
	//从TyId中获取优酷token
	public static String getYoukuHavenToken() {
		final String encAppKey = "YOUR_APP_KEY";
		// Delegates to AccountUtils and performs no login check of its own.
		String token = AccountUtils.getYoukuToken(encAppKey);
		return token;
	}
	
	/**
	 * Returns the "sid" from the old-interface token JSON, or one of the sentinels "SYS_ERROR" and
	 * "USER_NOT_LOGIN". For example, a deviceId of "false" returns SYS_ERROR without contacting
	 * the account service.
	 */
	public static String getTmallSessionId(String deviceId, String uuid){
		String sessionId = "USER_NOT_LOGIN";
		final String appkey = BonusConfig.getSessionAppKey();
		final String ttid = BonusConfig.getTmallTTID();
		// The literal string "false" is treated the same as an empty device id, so it counts as a
		// failed UUID lookup.
		if (TextUtils.isEmpty(deviceId) || deviceId.equals("false")) {
			APPLog.e(TAG, "Cannot process command: could not get uuid. get uuid is " + deviceId);
			sessionId = "SYS_ERROR";
		} else {
			try{
				TYIDManager tyid = TYIDManager.get(NewactivityAppInit.getApplication());
				//如果用户已经登录则可以调用
				int result = tyid.yunosGetLoginState();
				if( result == 200 ) {
					// Passing false for isNewIf selects the older interface, which gets one retry
					// if the first attempt returns null.
					final String rawTmallToken = getMtopTokenData(appkey, ttid, uuid, deviceId, false);
					// A null after both attempts is reported as not logged in rather than as a
					// system error.
					if (TextUtils.isEmpty(rawTmallToken)) {
						sessionId = "USER_NOT_LOGIN";
					} else {
						// Sentinel strings pass through unchanged. Anything else is parsed as JSON
						// for its "sid", which becomes null if the parse fails or the key is
						// missing.
						if (("SYS_ERROR").equalsIgnoreCase(rawTmallToken)
								|| ("USER_NOT_LOGIN").equalsIgnoreCase(rawTmallToken)) {
							sessionId = rawTmallToken;
						} else {
							sessionId = getValueInMtopTokenData(rawTmallToken, "sid");
						}
					}
				} else {
					APPLog.e(TAG, "getTmallSessionId return " + result);
					sessionId = "USER_NOT_LOGIN";
				}
			} catch (TYIDException e) {
				APPLog.e(TAG, TAG + " getYunOSAppToken TYIDException error " + e.getMessage());
				sessionId = "SYS_ERROR";
			}catch (Exception ex){
				ex.printStackTrace();
				sessionId = "SYS_ERROR";
			}
		}
		return sessionId;
	}

	/**
	 * 获得token
	 * 
	 * @return token或空
	 */
	public static String getLoginToken() {
		String token = "";
		try {
			TYIDManager tyid = TYIDManager.get(NewactivityAppInit.getApplication());
			if (tyid != null) {
				//已经登录
				if (isLogin()) {
					Bundle peekToken = tyid.yunosPeekToken("YOUR_APP_KEY");
					if (peekToken != null) {
						// Unlike getLoginAccount, this reads the code with getInt only. A code
						// stored as another type reads as 0 and sends the call to the fallback.
						int responseCode = peekToken.getInt("code");
						if (responseCode == 200) {
							token = peekToken.getString("yunos_app_token");
						} else {
							token = getUserValueInToken("yunos_app_token");
						}
					}
				}
			}
		} catch (TYIDException ex) {
			APPLog.e(TAG, "get Login Account Exception: " + ex.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Logs only whether the token is empty, not its value.
		APPLog.i(TAG, TAG + ".getLoginToken token empty=" + TextUtils.isEmpty(token));
		return token;
	}
	
	/**
	 * 获得账户类型
	 * 
	 * @return type或空
	 */
	public static String getLoginAccountType() {
		try {
			TYIDManager tyid = TYIDManager.get(NewactivityAppInit.getApplication());
			if(tyid != null){
				// Returns whatever login site the service reports, and null on an exception.
				return tyid.yunosGetLoginSite();
			}
		} catch (TYIDException ex) {
			APPLog.e(TAG, "get Login Account Type Exception: " + ex.toString());
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 判断是否已经登录
	 */
	public static boolean isLogin(){
		try {
			TYIDManager tyid = TYIDManager.get(NewactivityAppInit.getApplication());
			if( tyid != null ) {
				APPLog.i(TAG,  ", get Login State: " + tyid.yunosGetLoginState());
				// 200 is the logged-in state code used throughout this class; any exception counts
				// as logged out.
				return tyid.yunosGetLoginState() == 200;
			}
		} catch (TYIDException ex) {
			APPLog.e(TAG,  ", get Login State Exception: " + ex.toString());
		}  catch (Exception ex){
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 转到登录界面
	 */
	public static void startAccountPage(final Context context, int type) {
		// The explicit class is looked up inside the calling context's own package. Catching
		// Throwable covers the case where no such activity exists; that failure is only logged.
		try {
			Intent intent = new Intent();
			intent.setAction("com.yunos.account.instant.login");
			intent.setClassName(context.getPackageName(),"com.yunos.account.AccountLoginIndex");
			intent.putExtra("from", "com.yunos.tv.newactivity");
			intent.putExtra("fromPage", "h5");
			// The caller's type is forwarded as "loginType"; goAccountActivity passes 0.
			intent.putExtra("loginType", type);
			context.startActivity(intent);
		} catch (Throwable t) {
			APPLog.e(TAG, "Error login");
			APPLog.printStackTrace(TAG, t); 
		}
	}
	
	public static void goAccountActivity(Context context){
		APPLog.i(TAG, TAG + ".goAccountActivity");
		if (context != null) {
			startAccountPage(context, 0);
		}
	}
	
	/********************
	 *    机器、系统相关相关
	 ********************/
	public static int getAppVersion(String packageName){
		// Stays -1 when the package is not installed.
		int result = -1;
		try {
			PackageInfo info = NewactivityAppInit.getApplication().getPackageManager().getPackageInfo(packageName, 0);
			result = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getAppVersionName(String packageName){
		// Stays "" when the package is not installed, although an installed package may report a
		// null versionName.
		String result = "";
		try {
			PackageInfo info = NewactivityAppInit.getApplication().getPackageManager().getPackageInfo(packageName, 0);
			result = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean isNetworkConnected(){
		boolean resutl = false;
		try{
			 // If an active network exists, its own available-and-connected state decides the
			 // result, and the fallback scan is skipped. For example, an active network that is
			 // not connected returns false at once.
			 ConnectivityManager connectivityManager = (ConnectivityManager) NewactivityAppInit.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			 NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
			 if (mNetworkInfo != null) {
				 boolean availableConnect = mNetworkInfo.isAvailable() && mNetworkInfo.isConnected();
				 APPLog.i(TAG,  TAG + ".isNetworkConnected connect state:" + availableConnect);
				 return availableConnect;
			}
		}catch(Exception ex){
			APPLog.i(TAG,  TAG + ".isNetworkConnected connect Exception:" + ex.toString());
		}
		
		// Reached only when there is no active network or the first check threw. In that case, any
		// network in the CONNECTED state counts as connected.
		APPLog.i(TAG,  TAG + ".isNetworkConnected connect try");
		try{
			ConnectivityManager connectivityManager = (ConnectivityManager) NewactivityAppInit.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] mNetworkInfo = connectivityManager.getAllNetworkInfo();
			if (mNetworkInfo != null) {
				for (int i = 0; i < mNetworkInfo.length; i++) {
					if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						APPLog.i(TAG,  TAG + ".isNetworkConnected try connected ok");
						return true;
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		APPLog.i(TAG,  TAG + ".isNetworkConnected try no connect false");
		return resutl;
	}
	
	public static void goActivity(Context context, String packageName, String json_data) {
		if(packageName == null || context == null)
			return;
			
		PackageManager pm = context.getPackageManager();
		// getLaunchIntentForPackage returns null when the package has no launcher entry, and then
		// nothing is started.
		Intent it = pm.getLaunchIntentForPackage(packageName);
		if(json_data != null && it != null)
			it.putExtra("Data", json_data);
		
		APPLog.i(TAG, "enter " + packageName);
		if(it != null)
			context.startActivity(it);
	}
	
	public static void goActivityClass(Context context, String packagename, String activityClass, String json_data) {
		if(packagename == null || context == null || activityClass == null)
			return;
		// Builds an explicit MAIN/LAUNCHER intent. Unlike goActivity, startActivity here is not
		// guarded, so a missing component throws to the caller.
		Intent it = new Intent(Intent.ACTION_MAIN);
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName cn = new ComponentName(packagename, activityClass);
		if(json_data != null)
			it.putExtra("Data", json_data);
		it.setComponent(cn);
		context.startActivity(it);
	}
	
	public static boolean isExistPackageName(String appPackageName) {
		if (appPackageName != null) {
			PackageInfo packageInfo = null;
			try {
				packageInfo = NewactivityAppInit.getApplication().getPackageManager()
						.getPackageInfo(appPackageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				APPLog.i(TAG, " NameNotFoundException:" + e.toString());
			}
			// A NameNotFoundException leaves packageInfo null, so the method reports false.
			if (packageInfo == null) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
	
	/********************
	 *  Token 相关
	 ********************/
	public static String getMtopTokenData(String appkey, String ttid, String from, String deviceId, boolean isNewIf) {
		String result = null;
		// isNewIf selects the interface, and each path retries once on null. The new interface
		// returns sentinels for most failures, so its retry fires only after a non-200 code or an
		// unexpected outer exception.
		if(isNewIf){
			result = getMtopTokenData(appkey);
			if (result == null) {
				result = getMtopTokenData(appkey);
			}
		}else{
			result = getMtopTokenData(appkey, ttid, from, deviceId);
			if (result == null) {
				result = getMtopTokenData(appkey, ttid, from, deviceId);
			}
		}
		return result;
	}
	
	private static String getMtopTokenData(String appkey, String ttid, String from, String deviceId) {
		String mtopTokenData = null;
		try{
			TYIDManager tyid = TYIDManager.get(NewactivityAppInit.getApplication());
			TYIDManagerCallback<Bundle> mCallBack = new TYIDManagerCallback<Bundle>() {
				@Override
				public void run(TYIDManagerFuture<Bundle> f) {
				
				}
			};
			// The older interface needs ttid, appkey, source and deviceId. This method does no
			// login check; the callers shown here check login state before calling it.
			TYIDManagerFuture<Bundle> myTYidBundle = tyid.yunosApplyMtopToken(ttid, appkey, from, deviceId,
					mCallBack, null);
			
			try {
				// Only a code of 200 yields the raw token text. Otherwise the result stays null,
				// which triggers the wrapper's retry.
				if (myTYidBundle.getResult().getInt("code") == 200) {
					mtopTokenData = myTYidBundle.getResult().getString("yunos_raw_data");
				}
			} catch (IOException e) {
				APPLog.i(TAG, " IOException:" + e.toString());
			}
		}catch (TYIDException ex) {
			APPLog.i(TAG, " TYIDException:" + ex.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mtopTokenData;
	}
	
	private static String getMtopTokenData(String appKey) {
		String mtopTokenData = null;
		try {
			TYIDManager tyid = TYIDManager.get(NewactivityAppInit.getApplication());
			int loginState = tyid.yunosGetLoginState();
			APPLog.i(TAG, ".yunosGetLoginState loginState " + loginState);
			if (loginState == 200) {
				TYIDManagerCallback<Bundle> mCallBack = new TYIDManagerCallback<Bundle>() {
					@Override
					public void run(TYIDManagerFuture<Bundle> f) {

					}
				};

				try {
					TYIDManagerFuture<Bundle> myTYidBundle = tyid.yunosApplyNewMtopToken(appKey, false, 500, true,
							mCallBack, null);
					int code = 0;
					code = myTYidBundle.getResult().getInt("code");
					APPLog.d(TAG, ".yunosApplyNewMtopToken code " + code);
					if (code == 200) {
						mtopTokenData = myTYidBundle.getResult().getString("yunos_raw_data");
						APPLog.i(TAG, ".get yunosApplyNewMtopToken ok!");
					}
				} catch (Exception ex) {
					APPLog.i(TAG, ".yunosApplyNewMtopToken Exception:" + ex.toString());
					mtopTokenData = "SYS_ERROR";
				}
			} else {
				APPLog.e(TAG, ".yunosGetLoginState return " + loginState);
				mtopTokenData = "USER_NOT_LOGIN";
			}

		} catch (TYIDException ex) {
			APPLog.i(TAG, ".TYIDException:" + ex.toString());
			mtopTokenData = "SYS_ERROR";
		} catch (NoSuchMethodError error) {
			APPLog.i(TAG, ".NoSuchMethodError:" + error.toString());
			mtopTokenData = "SYS_ERROR";
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mtopTokenData;
	}

	/**
	 * get value from tokenData
	 * @param tokenData
	 * @param key
	 * @return value
	 */
	public static String getValueInMtopTokenData(String tokenData,String key){
		String value = null;
		if(tokenData == null || key == null)
			return value;
		try {
			JSONObject object = new JSONObject(tokenData);
			// getString throws when the key is absent or the text is not a JSON object, and either
			// case returns null.
			value = object.getString(key);
		} catch (JSONException e) {
			APPLog.i(TAG, ".JSONException:" + e.toString());
		}
		return value;
	}
	
	/********************
	 * 通用方法
	 ********************/
	
	public static boolean isValidScript(String url) {
		return url != null && (url.startsWith("javascript:") || url.startsWith("file:///"));
	}
	
	public static boolean isUrl(String url) {
		boolean result = false;
		if(url != null){
			try {
				new URL(url);
				result = true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception ex){
				ex.printStackTrace();
			}
		}
		return result;
	}
	
	/********************
	 *  业务相关
	 ********************/
	public static String generateErrorMsg(int error_code) {
		JSONObject json = new JSONObject();
		try {
			// Each known code maps to a fixed message. Any other code is reported as status 1030
			// with SYS_ERROR; for example, 404 gives {"status":1030,"message":"SYS_ERROR"}.
			switch (error_code) {
				case 1010:
					json.put("status", 1010);
					json.put("message", "NETWORK_ERROR");
					break;
					
				case 1020:
					json.put("status", 1020);
					json.put("message", "SELLER_ID_ERROR");
					break;
		
				case 1030:
					json.put("status", 1030);
					json.put("message", "SYS_ERROR");
					break;
					
				case 61003:
					json.put("status", 61003);
					json.put("message", "USER_NOT_LOGIN");
					break;
					
				default:
					json.put("status", 1030);
					json.put("message", "SYS_ERROR");
				}
			} catch (JSONException e) {
				APPLog.e(TAG, "generate error msg error:" + e);
			}
		return json.toString();
	}
	
	public static String generateJSResult(String apiInfo, String result) {
		JSONObject json = new JSONObject();
		try {
			// result must be the text of a JSON object. If it fails to parse, neither field is
			// added and the method returns "{}".
			JSONObject jsonResult = new JSONObject(result);
			json.put("api", apiInfo);
			json.put("result", jsonResult);
		} catch (JSONException e) {
			APPLog.e(TAG, "generate JavaScript result error:" + e);
		}
		return json.toString();
	}
	
	public static void clearCookies(Context context) {
		// CookieSyncManager is created before CookieManager is used, as older Android versions
		// require. removeAllCookie then clears every cookie held for this app's WebViews.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}
}
