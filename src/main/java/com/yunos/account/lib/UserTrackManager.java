/*
 * Reports account-page analytics events through the UT tracker. Each public method builds a custom
 * hit with an event name, adds properties, and sends it to the default tracker. The login and
 * auto-authorisation flows keep counters, flags and start timestamps in public static fields that
 * all callers share. customEventLogin and customEventAuth record a start time. The matching leave
 * methods read that time to report a duration, then reset the shared state. Nothing here
 * synchronises these fields, so a leave call is only meaningful after its start call in the same
 * process.
 */
package com.yunos.account.lib;

import android.text.TextUtils;

import com.aliyun.ams.common.SharedPreferencesHelper;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTHitBuilders.UTCustomHitBuilder;
import com.ut.mini.base.UTMCStatConfig;
import com.yunos.account.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点管理类
 * */
public class UserTrackManager {

	/** 页面名称 */
	static final String PAGE_NAME									= "ACCOUNT";

	/** 账号类型：淘宝或优酷 */
	public static final String TAOBAO                               = "taobao";
    /**
     * customEventLoginResult compares account_type against these two values to decide which
     * current-user id to send.
     */
    public static final String YOUKU                                = "youku";

	//---------------登陆埋点相关参数--------------------
	/* -----------登陆--------------- */
	/** 记录本次登陆是从哪个页面跳转到登陆页的 */
	public static String loginPage = "";
	/** 记录本次登陆是需要做本地淘宝授权 */
	public static boolean awardTaobao = false;
	/** 记录本次登陆的奖励id */
	public static String awardId = "";
	/** 智能设置淘宝相关埋点参数*/
	public static int open_mannul_times 		= 0;
	/**
	 * This class only reads these counters and resets them to zero; their values come from
	 * whatever code writes the public fields between Take_Login and Login_Away.
	 */
	public static int open_tvhelper_times 		= 0;
	public static int open_qrcode_times 		= 0;
	public static int open_qrcode_tb_times 		= 0;
	public static int submit_mannul_times 		= 0;
	public static int submit_tvhelper_times 	= 0;
	public static int submit_qrcode_times 		= 0;
	public static int submit_qrcode_tb_times 	= 0;
	public static int mannul_succ 				= 0;
	public static int qrcode_tb_succ 			= 0;
	/**
	 * These are strings rather than booleans, and clearLoginInfo restores them to "false".
	 */
	public static String is_soundwave_open 		= "false";
	public static String is_wifimac_open 		= "false";
	/**智能设置优酷相关埋点参数*/
	public static int open_qrcode_yk_times 			= 0;
	public static int submit_qrcode_yk_times 		= 0;
	public static int qrcode_yk_succ 				= 0;
	public static int focus_qrcode_times_youku 		= 0;

	/**智能设置总的相关埋点参数*/
	public static int tvhandler_succ 			= 0;
	public static int award_succ_times 			= 0;
	public static String taobao_id;
	public static String youku_id;

	public static int click_setting_youku = 0; // 点击优酷
	public static int click_setting_taobao = 0; // 点击淘宝
	public static int open_setting_times = 0; // 设置首页打开总数
	public static int focus_qrcode_times = 0;// 淘宝二维码获取焦点

	/** 记录登陆耗时 */
	public static long loginDuration = 0L;

	//---------------自动授权相关参数--------------------
	/** 记录本次是否打开过鉴权对话框 */
	public static boolean hasOpenAuthDialog = false;
	/** 记录本次是否检查过证书 */
	public static boolean checkCertificate = false;
	/** 记录本次是否提交过授权 */
	public static boolean hasSubmitAuth = false;
	/** 记录自动授权的耗时*/
	public static long autoDuration = 0L;

	/**
	 * Take_Login埋点
	 */
	public static void customEventLogin(String awardid) {
		// Start time of the login session. The leave methods subtract it from the current time
		// only when it is above 0. For example, a start at 1000 and a leave at 4500 send
		// login_duration "3500". clearLoginInfo sets it back to 0, so a leave without a new start
		// sends no duration.
		loginDuration = System.currentTimeMillis();
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				"Take_Login");
		builder.setEventPage(PAGE_NAME);
		builder.setProperty("page", "account");
		builder.setProperty("fromapk", GlobalVar.fromApk);
		builder.setProperty("from_page", GlobalVar.fromPage);
		// fromtype is "shortcut" only when fromApk is non-empty and is not "com.android.settings".
		// A null, empty or settings fromApk gives "normal". The same rule is repeated in the leave
		// methods and in getCommonProperties.
		if (!TextUtils.isEmpty(GlobalVar.fromApk)
				&& !"com.android.settings".equals(GlobalVar.fromApk))
			builder.setProperty("fromtype", "shortcut");
		else
			builder.setProperty("fromtype", "normal");
		builder.setProperty("login_page", loginPage);
		// The award id is kept in the static field so that later Login_Outcome and Login_Away hits
		// report the same is_award and award_id. clearLoginInfo empties it.
		awardId = awardid;
		if (!TextUtils.isEmpty(awardId)) {
			builder.setProperty("is_award", "1");
			builder.setProperty("award_id", awardId);
		} else
			builder.setProperty("is_award", "0");
		// Both values come from the context held by the UTMCStatConfig singleton. soundwave_id is
		// whatever SharedPreferencesHelper returns for the key "code".
		builder.setProperty("wifi_mac", Utils.getRouteMac(UTMCStatConfig.getInstance().getContext()));
		builder.setProperty("soundwave_id", SharedPreferencesHelper.get("code", UTMCStatConfig.getInstance().getContext()));
		builder.setProperty("appkey", "YOUR_APP_KEY");
		// The uuid comes from PublicLib.getUuid, called with null; every event in this class
		// attaches it together with appkey.
		builder.setProperty("uuid", PublicLib.getUuid(null));
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}


	/**
	 * Enter_Manage_Taobao埋点
	 */
	public static void EnterManageTaobao(String isOpenMac, String isOpenWave)
	{
		// No event page is set here, unlike the other login events. The two open flags come from
		// the caller, not from the static is_*_open fields.
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				"Enter_Manage_Taobao");
		builder.setProperty("wifi_mac", Utils.getRouteMac(UTMCStatConfig.getInstance().getContext()));
		builder.setProperty("soundwave_id", SharedPreferencesHelper.get("code", UTMCStatConfig.getInstance().getContext()));
		builder.setProperty("is_wifimac_open", isOpenMac);
		builder.setProperty("is_soundwave_open", isOpenWave);
		builder.setProperty("appkey", "YOUR_APP_KEY");
		builder.setProperty("uuid", PublicLib.getUuid(null));
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

	/**
	 * Login_Away埋点 
	 */
	public static void customEventLoginLeave(String loginType,
			boolean login, boolean award) {
		// This Login_Away variant reports the older counter set, with no Taobao/Youku split. It
		// then adds the outcome and the award result passed by the caller.
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				"Login_Away");
		builder.setEventPage(PAGE_NAME);
		if (!TextUtils.isEmpty(GlobalVar.fromApk)
				&& !"com.android.settings".equals(GlobalVar.fromApk))
			builder.setProperty("fromtype", "shortcut");
		else
			builder.setProperty("fromtype", "normal");
		if (!TextUtils.isEmpty(awardId)) {
			builder.setProperty("is_award", "1");
			builder.setProperty("award_id", awardId);
		} else
			builder.setProperty("is_award", "0");

		builder.setProperty("open_mannul_times", String.valueOf(open_mannul_times));
		builder.setProperty("open_tvhelper_times", String.valueOf(open_tvhelper_times));
		builder.setProperty("open_qrcode_times", String.valueOf(open_qrcode_times));
		builder.setProperty("submit_mannul_times", String.valueOf(submit_mannul_times));
		builder.setProperty("submit_tvhelper_times", String.valueOf(submit_tvhelper_times));
		builder.setProperty("submit_qrcode_times", String.valueOf(submit_qrcode_times));

		// succ_type is sent only on success; a failed login sends result "0" alone.
		if (login) {
			builder.setProperty("result", "1");
			builder.setProperty("succ_type", loginType);
		} else {
			builder.setProperty("result", "0");
		}
		builder.setProperty("award_result", award ? "1" : "0");
		// The duration is omitted when no Take_Login start time was recorded since the last reset.
		if(loginDuration > 0)
			builder.setProperty("login_duration", String.valueOf(System.currentTimeMillis() - loginDuration));
		builder.setProperty("appkey", "YOUR_APP_KEY");
		builder.setProperty("uuid", PublicLib.getUuid(null));
		// The common map adds fromapk, from_page and user_id, and repeats fromtype using the same
		// rule as above.
		builder.setProperties(getCommonProperties());
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
		// State is reset after the send, so each counter is reported once per login session and
		// the next session starts from zero.
		clearLoginInfo();
	}

	/**
	 * Login_Away埋点(智能设置)
	 */
	public static void customEventLoginLeave() {
		// This variant is for the smart-setting screen. It reports the split Taobao/Youku counters
		// and the current account ids instead of a caller-supplied outcome.
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				"Login_Away");
		builder.setEventPage(PAGE_NAME);
		builder.setProperty("fromapk", GlobalVar.fromApk);
		builder.setProperty("from_page", GlobalVar.fromPage);
		if (!TextUtils.isEmpty(GlobalVar.fromApk)
				&& !"com.android.settings".equals(GlobalVar.fromApk))
			builder.setProperty("fromtype", "shortcut");
		else
			builder.setProperty("fromtype", "normal");
		builder.setProperty("login_page", loginPage);
		if (!TextUtils.isEmpty(awardId)) {
			builder.setProperty("is_award", "1");
			builder.setProperty("award_id", awardId);
		} else
			builder.setProperty("is_award", "0");
		builder.setProperty("open_setting_times", String.valueOf(open_setting_times));
		builder.setProperty("click_setting_youku",String.valueOf(click_setting_youku));
		builder.setProperty("click_setting_taobao",String.valueOf(click_setting_taobao));
		builder.setProperty("open_mannul_times",String.valueOf(open_mannul_times));
		// The total is the sum of the Taobao and Youku counters, not the open_qrcode_times field.
		// For example, tb 2 and yk 1 send "3".
		builder.setProperty("open_qrcode_times",String.valueOf(open_qrcode_tb_times + open_qrcode_yk_times));
		builder.setProperty("open_qrcode_tb_times",String.valueOf(open_qrcode_tb_times));
		builder.setProperty("open_qrcode_yk_times",String.valueOf(open_qrcode_yk_times));
		builder.setProperty("focus_qrcode_times", String.valueOf(focus_qrcode_times));
		builder.setProperty("focus_qrcode_times_youku",String.valueOf(focus_qrcode_times_youku));
		// These property names say tvhandler, but the values come from the tvhelper counters.
		builder.setProperty("open_tvhandler_times",String.valueOf(open_tvhelper_times));
		builder.setProperty("submit_mannul_times",String.valueOf(submit_mannul_times));
		builder.setProperty("submit_qrcode_times",String.valueOf(submit_qrcode_tb_times + submit_qrcode_yk_times));
		builder.setProperty("submit_qrcode_tb_times",String.valueOf(submit_qrcode_tb_times));
		builder.setProperty("submit_qrcode_yk_times",String.valueOf(submit_qrcode_yk_times));
		builder.setProperty("submit_tvhandler_times",String.valueOf(submit_tvhelper_times));
		builder.setProperty("mannul_succ", String.valueOf(mannul_succ));
		builder.setProperty("qrcode_tb_succ",String.valueOf(qrcode_tb_succ));
		builder.setProperty("qrcode_yk_succ",String.valueOf(qrcode_yk_succ));
		builder.setProperty("tvhandler_succ",String.valueOf(tvhandler_succ));
		builder.setProperty("award_succ_times",String.valueOf(award_succ_times));
		// Both ids are read from GlobalVar's current users at send time.
		builder.setProperty("taobao_id",GlobalVar.loginCurrentUser);
		builder.setProperty("youku_id", GlobalVar.loginCurrentUserYouku);
		if(loginDuration > 0)
			builder.setProperty("login_duration", String.valueOf(System.currentTimeMillis() - loginDuration));
		builder.setProperty("appkey", "YOUR_APP_KEY");
		builder.setProperty("uuid", PublicLib.getUuid(null));
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
		clearLoginInfo();
	}

	/** 清空登陆相关的参数 */
	private static void clearLoginInfo() {
		// Restores the login counters, flags, award id and start time to their initial values, so
		// the next session counts from zero.
		awardId 					= "";
		open_mannul_times 			= 0;
		open_tvhelper_times 		= 0;
		open_qrcode_times 			= 0;
		submit_mannul_times 		= 0;
		submit_tvhelper_times 		= 0;
		submit_qrcode_times 		= 0;
		loginDuration 				= 0L;
		loginPage 					= "";
		awardTaobao 				= false;
		/* 智能设置埋点参数 */
		open_setting_times 			= 0;
		click_setting_youku 		= 0;
		click_setting_taobao 		= 0;
		open_qrcode_tb_times 		= 0;
		open_qrcode_yk_times 		= 0;
		focus_qrcode_times 			= 0;
		focus_qrcode_times_youku 	= 0;
		submit_qrcode_yk_times 		= 0;
		submit_qrcode_tb_times 		= 0;
		mannul_succ 				= 0;
		qrcode_tb_succ 				= 0;
		qrcode_yk_succ 				= 0;
		tvhandler_succ 				= 0;
		is_soundwave_open 			= "false";
		is_wifimac_open 			= "false";
	}

	/**
	 * Login_Outcome埋点
	 */
	public static void customEventLoginResult(boolean login, String loginWay, String account_type, int errorCode) {
		// Login_Outcome clears no state. It can therefore be sent before Login_Away, and both will
		// carry the same award id.
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				"Login_Outcome");
		builder.setEventPage(PAGE_NAME);

		if (login) {
			builder.setProperty("result", "1");
			builder.setProperty("succ_type", loginWay);
		} else {
			builder.setProperty("result", "0");
			// error_code is attached only on failure. A successful login sends succ_type instead.
			builder.setProperty("error_code", String.valueOf(errorCode));
		}
		builder.setProperty("account_type", account_type);
		// The id is chosen by account type. Any value other than TAOBAO or YOUKU sends
		// account_type with no id.
		if (TAOBAO.equals(account_type)) {//如果是淘宝
			builder.setProperty("id", GlobalVar.loginCurrentUser);
		} else if (YOUKU.equals(account_type)) {
			builder.setProperty("id", GlobalVar.loginCurrentUserYouku);
		}

		if (!TextUtils.isEmpty(awardId)) {
			builder.setProperty("is_award", "1");
			builder.setProperty("award_id", awardId);
		} else
			builder.setProperty("is_award", "0");

		builder.setProperty("wifi_mac", Utils.getRouteMac(UTMCStatConfig.getInstance().getContext()));
		builder.setProperty("soundwave_id", SharedPreferencesHelper.get("code", UTMCStatConfig.getInstance().getContext()));
		builder.setProperty("appkey", "YOUR_APP_KEY");
		builder.setProperty("uuid", PublicLib.getUuid(null));
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

	/**
	 * Take_Auto埋点
	 */
	public static void customEventAuth() {
		// Start time for the auto-authorisation session, read by customEventAuthLeave to compute
		// duration.
		autoDuration = System.currentTimeMillis();
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				"Take_Auto");
		builder.setEventPage(PAGE_NAME);
		builder.setProperty("fromapk", GlobalVar.fromApk);
		builder.setProperty("from_page", GlobalVar.fromPage);
		builder.setProperty("taobao_id", GlobalVar.loginCurrentUser);
		builder.setProperty("appkey", "YOUR_APP_KEY");
		builder.setProperty("uuid", PublicLib.getUuid(null));
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

	/**
	 * Auto_Succ埋点 
	 */
	public static void customEventAuthLeave(boolean isSuccess, int errorCode) {
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				"Auto_Succ");
		builder.setEventPage(PAGE_NAME);
		// These flags are set by other code during authorisation and are cleared by
		// clearAuthStatus after this hit is sent.
		builder.setProperty("is_open", hasOpenAuthDialog ? "1" : "0");// 是否弹出授权对话框
		builder.setProperty("is_check", checkCertificate ? "1" : "0");// 是否检查证书
		builder.setProperty("taobao_id", GlobalVar.loginCurrentUser);// taobao_id
		builder.setProperty("is_submit", hasSubmitAuth ? "1" : "0");// 是否提交授权
		builder.setProperty("result", isSuccess ? "1" : "0");// 是否获得授权
		if (!isSuccess) {
			builder.setProperty("error_code", String.valueOf(errorCode));
		}
		builder.setProperty("fromapk", GlobalVar.fromApk);
		builder.setProperty("from_page", GlobalVar.fromPage);
		// If the start was at 2000 and the leave is at 2600, duration is "600". With no recorded
		// start, the property is omitted.
		if(autoDuration > 0)
			builder.setProperty("duration", String.valueOf(System.currentTimeMillis() - autoDuration));
		// Resetting the start time means a second leave call without a new Take_Auto reports no
		// duration.
		autoDuration = 0;
		builder.setProperty("appkey", "YOUR_APP_KEY");
		builder.setProperty("uuid", PublicLib.getUuid(null));
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
		// The flags are cleared after the send, so the next authorisation session starts with all
		// three at "0".
		clearAuthStatus();
	}

	/** 清空自动授权相关参数值 */
	private static void clearAuthStatus() {
		hasOpenAuthDialog 	= false;
		checkCertificate 	= false;
		hasSubmitAuth 		= false;
	}

	/**
	 * Log_Out埋点
	 */
	public static void customEventLogout() {
		// This form carries only the common properties. The overload below adds the account type
		// and the id being logged out.
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				"Log_Out");
		builder.setEventPage(PAGE_NAME);
		builder.setProperty("appkey", "YOUR_APP_KEY");
		builder.setProperty("uuid", PublicLib.getUuid(null));
		builder.setProperties(getCommonProperties());
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

	/**
	 * Log_Out 埋点
	 */
	public static void customEventLogout(String account_type, String logoutId) {
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				"Log_Out");
		builder.setEventPage(PAGE_NAME);
		builder.setProperty("account_type", account_type);
		builder.setProperty("id", logoutId);
		builder.setProperty("user_id", GlobalVar.loginCurrentUser);
		builder.setProperty("youku_id", GlobalVar.loginCurrentUserYouku);
		builder.setProperty("fromapk", GlobalVar.fromApk);
		builder.setProperty("appkey", "YOUR_APP_KEY");
		builder.setProperty("uuid", PublicLib.getUuid(null));
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

	/** 
	 * 页面错误埋点
	 **/
	public static void customEventLoginError(String userId, int errorCode, String errorMessage) {
		// A null userId or errorMessage is sent as an empty string rather than null.
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				"Error");
		builder.setEventPage(PAGE_NAME);
		builder.setProperty("userId", userId == null ? "" : userId);
		builder.setProperty("error_code", String.valueOf(errorCode));
		builder.setProperty("error_info", errorMessage == null ? "" : errorMessage);
		builder.setProperty("appkey", "YOUR_APP_KEY");
		builder.setProperty("uuid", PublicLib.getUuid(null));
		builder.setProperties(getCommonProperties());
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

	/** 
	 * 页面错误埋点
	 **/
	public static void customEventLoginError(int errorCode, String errorMessage) {
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				"Error");
		builder.setEventPage(PAGE_NAME);
		builder.setProperty("error_code", String.valueOf(errorCode));
		builder.setProperty("error_info", errorMessage == null ? "" : errorMessage);
		builder.setProperty("appkey", "YOUR_APP_KEY");
		builder.setProperty("uuid", PublicLib.getUuid(null));
		builder.setProperties(getCommonProperties());
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

	/**
	 * Signup埋点
	 * 注册页面埋点
	 */
	public static void customEventSignup() {
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				"Signup");
		builder.setEventPage(PAGE_NAME);
		builder.setProperty("appkey", "YOUR_APP_KEY");
		builder.setProperty("uuid", PublicLib.getUuid(null));
		builder.setProperties(getCommonProperties());
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

	/**
	 * 埋点用户信息
	 * */
	private static Map<String, String> getCommonProperties() {
		// A new map is built on each call, so it reflects GlobalVar at the moment the event is
		// sent.
		Map<String, String> lMap = new HashMap<String, String>();
		lMap.put("fromapk", GlobalVar.fromApk);
		lMap.put("from_page", GlobalVar.fromPage);
		if (!TextUtils.isEmpty(GlobalVar.fromApk)
				&& !"com.android.settings".equals(GlobalVar.fromApk))
			lMap.put("fromtype", "shortcut");
		else
			lMap.put("fromtype", "normal");
		lMap.put("user_id", GlobalVar.loginCurrentUser);
		return lMap;
	}

	/**
	 * 自定义埋点
	 * 
	 * @param eventName 必填，事件名称
	 * @param properties 非必填，支持多个key-value
	 */
	public static void customEvent(String eventName, Map<String, String> properties) {

		// No event page is set here. appkey and uuid are set first, then the caller's map, if
		// non-null, is added on top.
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				eventName);
		builder.setProperty("appkey", "YOUR_APP_KEY");
		builder.setProperty("uuid", PublicLib.getUuid(null));
		if (properties != null) {
			builder.setProperties(properties);
		}
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

}
