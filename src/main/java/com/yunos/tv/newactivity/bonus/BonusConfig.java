/*
 * Holds the static settings for coupon requests: API method names, app keys and secrets, the
 * encoding, the API host, client identifiers, and the numeric and string error codes that callers
 * compare results against. All values are read through static getters. The only logic is
 * getActivityID, which parses a JSON string of activity IDs and picks the entry for a seller ID;
 * the two regional seller IDs map to fixed key names instead of being used as keys themselves.
 */
package com.yunos.tv.newactivity.bonus;

import com.yunos.tv.newactivity.common.APPLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BonusConfig {
	private static final String TAG = "BonusConfig";

    //-------------------------------------------

	//output
	public static final String CHAOSHIHONGBAO_API = "tmallcoupon.receive";//超市天天领超市券接口api
	public static final String HONGBAO_API = "hongbao.receive";//天天领天猫券接口api

	//1.tmallQueryChaoshiStore
	public static final String TMALL_QUERY_CHAOSHISTORE_API = "oss.queryChaoshiStore";

	// bonus commerce
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    private static final String ENCODING = "UTF-8";

    private static final String TV_APPKEY = "YOUR_TV_APP_KEY";
    private static final String TV_APPSECRET = "YOUR_TV_APP_SECRET";
    
    //YUNOS APPKEY
    public static final String YUNOS_APP_KEY="YOUR_YUNOS_APP_KEY";

    private static final String EAST_SELLERID = "725677994"; //华东地区sellerId
    private static final String SOUTH_SELLERID = "1129326215";//华南地区sellerId

    //申请的资源ID
    private static String TMALL_APPKEY = "YOUR_TMALL_APP_KEY";
    private static String TMALL_APPSECRET = "YOUR_TMALL_APP_SECRET";
    private static String SESSIONAPPKEY = "YOUR_SESSION_APP_KEY";
	private static final String TMALL_API_HOST = "http://ya.tmall.com/api/rest.do";
	private static String TTID = "701229@tvjuhuasuan_yunos_1.0.0";
	/**
	 * Reuses TV_APPKEY, so getTmallAppImeiImsi returns the same string as getTVAppKey.
	 */
	private static final String TMALL_APP_IMEI_IMSI = TV_APPKEY;
	private static final String TMALL_APP_V = "alitv_1.0.0_1280*960_338200"; //当前的版本1.0.0 分辨率1280*960 版本号338200
	
	/**
	 * Numeric codes that go with the ERROR_MSG strings below, for example
	 * ERROR_CODE_USER_NOT_LOGIN with ERROR_MSG_USER_NOT_LOGIN.
	 */
	public static final int ERROR_CODE_USER_NOT_LOGIN = 61003;		// user not login
	public static final int ERROR_CODE_SYSERROR = 1030;		// sys error
	public static final int ERROR_CODE_NETWORK_ERROR = 1010;// network error
	public static final int ERROR_CODE_PARAMERROR = 1040;// paramerror
	public static final int ERROR_CODE_SELLERID_ERROR = 1020;// sellerid is error
	
	public static final String ERROR_MSG_USER_NOT_LOGIN = "USER_NOT_LOGIN";		// 未登录		
	public static final String ERROR_MSG_SUCCESS = "SUCCESS";// 接口调用成功		
	public static final String ERROR_MSG_SYSERROR = "SYS_ERROR";// 系统错误		
	public static final String ERROR_MSG_UNKNOWNERROR = "UNKNOWN_ERROR";// 未知错误		
	public static final String ERROR_MSG_NETWORK_ERROR = "NETWORK_ERROR";// 网络问题请求失败,请重试		
	public static final String ERROR_MSG_ERROR_PARAM = "JSON_PARAM_ERROR";// 参数错误		
	public static final String ERROR_MSG_SELLERID_ERROR = "SELLER_ID_ERROR";// sellerid错误,说明是非法优惠			
	
	///////////////////////////////////////////////////////////
    public BonusConfig() {
    }
      
	public static String getAppKey() {
		return APP_KEY;
	}

	public static String getAppSecret() {
		return APP_SECRET;
	}

	public static String getTVAppKey() {
		return TV_APPKEY;
	}

	public static String getTVAppSecret() {
		return TV_APPSECRET;
	}
	public static String getEncoding() {
		return ENCODING;
	}
	public static String getTmallApiHost() {
		return TMALL_API_HOST;
	}
	public static String getTmallAppKey() {
		return TMALL_APPKEY;
	}
	public static String getTmallAppSecret() {
		return TMALL_APPSECRET;
	}
	
	public static String getTmallAppImeiImsi(){
		return TMALL_APP_IMEI_IMSI;
	}
	public static String getTmallAppV(){
		return TMALL_APP_V;
	}
	public static String getTmallTTID(){
		return TTID;
	}
	
	public static String getSessionAppKey() {
		return SESSIONAPPKEY;
	}
	/**获取活动ID
	 * 根据商家ID获取活动ID
	 * @param command
	 * @param sellerid
	 * @return
	 */
	public static String getActivityID(String command,String sellerid){
		// Stays null when command or sellerid is null, or when sellerid matches neither regional
		// ID nor any key in the JSON; the method then returns null.
		String activityid = null;
		
		APPLog.i(TAG, "BonusConfig.getActivityID json="+command +", sellerID="+sellerid);
		try {
			if(null!=command&&null!=sellerid){
				JSONObject o = new JSONObject(command);		
				
				// Example: when sellerid equals EAST_SELLERID and command is
				// {"east_activityID":"A1"}, the result is "A1"; if that key is absent, optString
				// with a null fallback gives null. Any other seller ID is used as a key directly,
				// so {"123":"B2"} with sellerid "123" gives "B2".
				if (sellerid.equals(BonusConfig.EAST_SELLERID)){
					activityid = o.optString("east_activityID", null);
				}else if(sellerid.equals(BonusConfig.SOUTH_SELLERID)){
					activityid = o.optString("south_activityID", null);
				}else if (o.has(sellerid)){
					// The has() check above keeps a missing key at null rather than the default
					// text optString would return.
					activityid = o.optString(sellerid);				
				}

				APPLog.i(TAG, "BonusConfig.getActivityID sellerID="+sellerid +", activityID="+activityid);	
			}		
		}catch (JSONException e) {
			APPLog.i(TAG, " JSONException:" + e.toString());
			// Malformed JSON also ends in null, so callers cannot tell a parse error from an
			// unknown seller.
			return null;
		}
		return activityid;
	}
}
