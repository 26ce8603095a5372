/*
 * Sends click, permission and login analytics events through the UT tracker. Each method builds a
 * custom hit, sets its page and event-specific properties, and mostly merges the shared map from
 * getProperties. That map reports GlobalVar.fromPage under the key fromtype. No appkey or uuid is
 * attached here, and no state is kept between calls.
 */
package com.yunos.account.lib;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTHitBuilders.UTCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class UserTrackManager_bak {

	/**
	 * 点击退出按钮统计
	 */
	public static void logoutCustomEvent(String controlName) {
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				"Click_quit");
		builder.setEventPage("quit");
		builder.setProperty("ControlName", controlName);
		builder.setProperties(getProperties());
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

	/**
	 * 无Control点击统计
	 * 
	 */
	public static void customEvent(String customEvent, String pageName) {
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				customEvent);
		builder.setEventPage(pageName);
		builder.setProperties(getProperties());
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

	/**
	 * Click统计
	 * 
	 */
	public static void clickCustomEvent(String customEvent, String pageName, String controlName) {
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				customEvent);
		builder.setEventPage(pageName);
		builder.setProperty("ControlName", controlName);
		builder.setProperties(getProperties());
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

	/**
	 * 点击同意授权按钮统计
	 * 
	 */
	public static void permissionClickCustomEvent(String pageName, String toApk) {
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				"Click_permission");
		builder.setEventPage(pageName);
		// The control name is the page name plus a fixed suffix. For example, page "login" gives
		// "login_同意授权".
		builder.setProperty("ControlName", pageName + "_" + "同意授权");
		builder.setProperty("to_apk", toApk);
		builder.setProperties(getProperties());
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}
	
	/**
	 * 授权成功统计
	 */
	public static void permissionCustomEvent(String pageName, String permissionType) {
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				"permission_success");
		builder.setEventPage(pageName);
		builder.setProperty("permission_type", permissionType);
		builder.setProperties(getProperties());
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

	/**
	 * 登录成功统计
	*/

	public static void loginSuccessCustomEvent(String pageName,String loginType) {
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				"login_success");
		builder.setEventPage(pageName);
		// The shared map is added before kp and login_type are set.
		builder.setProperties(getProperties());
		builder.setProperty("kp", GlobalVar.loginKp);
		builder.setProperty("login_type", loginType);
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

	/**
	 * 登录失败统计
	*/

	public static void loginFailedCustomEvent(String pageName,String userId,String loginType,String reason) {
		// login_fail does not merge getProperties. It sets fromapk and fromtype itself and takes
		// user_id from the argument instead of GlobalVar.
		UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
				"login_fail");
		builder.setEventPage(pageName);
		builder.setProperty("login_type", loginType);
		builder.setProperty("reason",reason);
		builder.setProperty("fromapk", GlobalVar.fromApk);
		builder.setProperty("fromtype", GlobalVar.fromPage);
		builder.setProperty("user_id", userId);
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

	/**
	 * Builds a new map on every call from the current GlobalVar values; callers receive their own
	 * copy to modify.
	 */
	public static Map<String, String> getProperties() {
		Map<String, String> lMap = new HashMap<String, String>();
		lMap.put("fromapk", GlobalVar.fromApk);
		lMap.put("fromtype", GlobalVar.fromPage);
		lMap.put("user_id", GlobalVar.loginCurrentUser);
		return lMap;
	}
}
