/*
 * Reports payment-flow, login, security-lock, recharge and session analytics through a single UT
 * tracker. Each public method builds a fresh property map, adds its own keys, and hands the map
 * with a UTEvent or UTPage name to commitEvent or openPage. Both of those end in send, which
 * merges in the shared base properties and delivers the hit. init must run first, because it
 * configures the analytics singleton and emits the boot event. Static state holds the current and
 * previous order token, the game start time set by enter, the cached app label and the SDK version
 * given to init.
 */
package com.de.aligame.core.tv.ut;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.de.aligame.core.mc.global.McConfig;
import com.de.aligame.core.tv.utils.ClientInfo;
import com.taobao.api.internal.util.LogUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.UTTracker;
import com.ut.mini.core.sign.UTBaseRequestAuthentication;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public final class TBSPayUtils {

	/**
	 * Names the tracker that every hit is sent through, and the global property that logout
	 * removes.
	 */
	private final static String TRACKER_ID = "os_tv_game_sdk";
	private final static boolean DUMP_UT = false;

	/**
	 * Changed only by updateToken. Login, auth and pay-type expose events attach these as order_id
	 * and order_id_old, and only when they are non-empty.
	 */
	private static String mOldToken = "", mNewToken = "";
	/**
	 * Set by enter and read by leave; it stays 0 until enter runs.
	 */
	private static long mGameStartTime = 0L;
	/**
	 * Cache for getAndUpdateAppName. Once it is non-empty, including when it holds the fallback
	 * label, it is never looked up again.
	 */
	private static String mAppLabelName = "";
	private static String mSdkVersion = "";

	/**
	 * Sent under the same event name as commitPayTypeEvent. It carries a control name and a
	 * new-user flag encoded as "1" or "0" instead of an order id.
	 */
	public static void clickAlipayType(String controlName,String type_code, long mAccountBalance, boolean isNew){
		Map<String, String> utParams = getUtParam();
		utParams.put("ControlName", controlName);
		utParams.put("type_code", type_code);
		utParams.put("account_balance", String.valueOf(mAccountBalance));
		utParams.put("is_new", isNew ? "1" : "0");
		commitEvent(UTEvent.CLICK_ALIPAY_TYPE, utParams);
	}

	public static void clickCheckProtocol(String controlName, String orderId){
		Map<String, String> utParams = getUtParam();
		utParams.put("ControlName", controlName);
		utParams.put("order_id", orderId);
		commitEvent(UTEvent.CLICK_CHECK_PROTOCOL, utParams);
	}

	public static void clickConfirmProtocol(String controlName, String orderId){
		Map<String, String> utParams = getUtParam();
		utParams.put("ControlName", controlName);
		utParams.put("order_id", orderId);
		commitEvent(UTEvent.CLICK_CONFIRM_PROTOCOL, utParams);
	}

	/**
	 * Uses the same token keys as commitLoginSuccessEvent, under the auth-success event. With no
	 * tokens set, only the base properties are sent.
	 */
	public static void commitAuthSuccessEvennt() {
		Map<String, String> params = getUtParam();
		if(!TextUtils.isEmpty(mNewToken)) params.put("order_id", mNewToken);
		if(!TextUtils.isEmpty(mOldToken)) params.put("order_id_old", mOldToken);
		commitEvent(UTEvent.AUTH_SUCC, params);
	}

	public static void commitBaodianPayClickEvent(String aOrderId) {
		Map<String, String> utParams = getUtParam();
		utParams.put("ControlName", "Login");
		utParams.put("order_id", aOrderId);
		commitEvent(UTEvent.CLICK_QRCODE, utParams);
	}

	public static void commitCheckSafelockOpenEvent(String userid, int result) {
		Map<String, String> params = getUtParam();
		params.put("user_id", userid);
		params.put("result",result+"");
		commitEvent(UTEvent.IS_SECURITY_LOCK_OPEN, params);
	}

	public static void commitConfirmBackClickEvent(String aOrderId) {
		Map<String, String> utParams = getUtParam();
		utParams.put("ControlName", aOrderId);
		commitEvent(UTEvent.CLICK_CONFIRM_BACK, utParams);
	}

	public static void commitLoginSuccessEvent() {
		Map<String, String> params = getUtParam();
		if(!TextUtils.isEmpty(mNewToken)) params.put("order_id", mNewToken);
		if(!TextUtils.isEmpty(mOldToken)) params.put("order_id_old", mOldToken);
		LogUtils.i("authmanager", "commitLoginSuccessEvent");
		commitEvent(UTEvent.LOGIN_SUCC, params);
	}

	public static void commitOpenSafeLockEvent(int result) {
		Map<String, String> params = getUtParam();
		params.put("result",result+"");
		commitEvent(UTEvent.IS_SECURITY_LOCK_SUCC, params);
	}

	/**
	 * Unlike the other reporters, this builds a raw custom hit with a caller-given numeric event
	 * id and three positional arguments, which UtPayUtils supplies. The map holding payMethod,
	 * sdkver and the base properties goes to the builder constructor. send is then passed null, so
	 * it sets a freshly built base map on the hit through setProperties.
	 */
	public static void commitPayEvent(int eventId, String aArg1, String aArg2, String aArg3,
			String paymentMethod) {
		Map<String, String> mapProperty = new HashMap<String, String>();
		mapProperty.put("payMethod",paymentMethod);
		mapProperty.put("sdkver", ClientInfo.getSdk_version());
		mapProperty.putAll(getBaseParams());
		send(new UTOriginalCustomHitBuilder("", eventId, aArg1, aArg2, aArg3,
				mapProperty), null);
	}

	public static void commitPaytypeAppearEvent(Context context, String aOrderId, String exposeCode) {
		Map<String, String> utParams = getUtParam();
		utParams.put("order_id", aOrderId);
		if(!TextUtils.isEmpty(mOldToken)) utParams.put("order_id_old", mOldToken);
		utParams.put("expose_code", exposeCode);
		commitEvent(UTEvent.ALIPAY_EXPOSE, utParams);
	}

	/**
	 * Matches the tag case-insensitively against four of the ConsumeType tags and sends the fixed
	 * type code paired with it. Any other value, including null, "TmallPoint" or "QrCode", sends
	 * nothing.
	 */
	public static void commitPayTypeEventByBtnType(String orderId, String aPaytype, String accountBalacne) {
		if ("Alipay".equalsIgnoreCase(aPaytype)) {
			commitPayTypeEvent(orderId, "1002", accountBalacne);
		} else if ("Balance".equalsIgnoreCase(aPaytype)) {
			commitPayTypeEvent(orderId, "1001", accountBalacne);
		} else if ("Loan".equalsIgnoreCase(aPaytype)) {
			commitPayTypeEvent(orderId, "1003", accountBalacne);
		} else if ("SnSCoin".equalsIgnoreCase(aPaytype)) {
			commitPayTypeEvent(orderId, "1004", accountBalacne);
		}
	}

	/**
	 * Events without their own keys pass no map, so send supplies only the base properties.
	 */
	public static void commitSafeLockApperEvent() {
		commitEvent(UTEvent.SECURITY_LOCK_EXPOSE);
	}

	public static void commitSetSafeLockEvent() {
		commitEvent(UTEvent.SECURITY_LOCK_CLICK);
	}

	public static void commitSetSafeLockSuccessEvent() {
		commitEvent(UTEvent.SECURITY_LOCK_SUCC);
	}

	//充值sku显示
	public static void commitChargeDisplayEvent(int coinsAmount, long ownAmount, String facesValue, String realsValue) {
		Map<String, String> params = getUtParam();
		params.put("coins_amount",Integer.toString(coinsAmount));
		params.put("own_amount",Long.toString(ownAmount));
		params.put("face_value",facesValue);
		params.put("real_value",realsValue);
		commitEvent(UTEvent.CHARGE_MAIN_OPEN, params);
	}

	//充值sku选择
	public static void commitChargeSelectEvent(long coinValue, long realValue, int coinsAmount, long ownAmount, String facesValue, String realsValue) {
		Map<String, String> params = getUtParam();
		// ControlName joins the two values with an underscore, so coin value 100 and real value 10
		// give "100_10".
		params.put("ControlName", Long.toString(coinValue)+"_"+Long.toString(realValue));
		params.put("coins_amount",Integer.toString(coinsAmount));
		params.put("own_amount",Long.toString(ownAmount));
		params.put("face_value",facesValue);
		params.put("real_value",realsValue);
		commitEvent(UTEvent.CHARGE_START, params);
	}

	//用户成功点击了充值
	public static void commitChargeSuccessEvent(long coinValue, long realValue, int coinsAmount, long ownAmount, String facesValue, String realsValue) {
		Map<String, String> params = getUtParam();
		// Sends the same keys as commitChargeSelectEvent; only the event name differs.
		params.put("ControlName", Long.toString(coinValue)+"_"+Long.toString(realValue));
		params.put("coins_amount",Integer.toString(coinsAmount));
		params.put("own_amount",Long.toString(ownAmount));
		params.put("face_value",facesValue);
		params.put("real_value",realsValue);
		commitEvent(UTEvent.CHARGE_SUCCESS, params);
	}

	/**
	 * 开始进入
	 */
	public static void enter() {
		mGameStartTime = System.currentTimeMillis();
	}

	/**
	 * Configures the shared UTAnalytics instance before anything is sent: context, application,
	 * channel, request signing with the app key and secret, and version. It then turns off
	 * automatic page tracking, which leaves page hits to explicit openPage calls.
	 */
	public static void init(final Context context, String appkey, String appsecret, String sdkVersion) {
		mSdkVersion = sdkVersion;

		UTAnalytics.getInstance().turnOnDebug();
		UTAnalytics.getInstance().setContext(context);
		UTAnalytics.getInstance().setAppApplicationInstance(
				(Application) context.getApplicationContext());
		UTAnalytics.getInstance().setChannel(ClientInfo.getChannel());
		UTAnalytics
				.getInstance()
				.setRequestAuthentication(
						new UTBaseRequestAuthentication(appkey, appsecret));
		UTAnalytics.getInstance().setAppVersion(sdkVersion);
		UTPageHitHelper.getInstance().turnOffAutoPageTrack();
		// Resets the account to empty strings and removes the tracker's global property before the
		// boot event, so that event carries no user from an earlier login.
		logout();
		commitEvent(UTEvent.UT_EVE_BOOT);
	}

	public static void leave() {
		// Elapsed milliseconds since enter. If enter was never called, the start time is 0, so the
		// value equals the current epoch time in milliseconds.
		long duration = System.currentTimeMillis() - mGameStartTime;
		Map<String, String> params = getUtParam();
		params.put("duration", String.valueOf(duration));
		commitEvent(UTEvent.GAME_USE, params);
	}

	/**
	 * Sets the analytics user account; logout, and therefore init and unInit, replace it with
	 * empty strings.
	 */
	public static void login(String userNick, String userId) {
		LogUtils.d("utdump", "===== " + userNick + " ===== login");
		LogUtils.i("authmanager", "set ut account = [" + userNick + "], id = ["+userId+"]");
		UTAnalytics.getInstance().updateUserAccount(userNick, userId);
	}

	public static void logout() {
		LogUtils.i("authmanager", "set ut account = null");
		getSourceTracker().removeGlobalProperty(TRACKER_ID);
		UTAnalytics.getInstance().updateUserAccount("", "");
	}

	public static void openCheckProtocolPage(String orderId) {
		Map<String, String> utParams = getUtParam();
		utParams.put("order_id", orderId);
		openPage(UTPage.CECEK_PROTOCOL, utParams);
	}

	public static void openConfirmBackPage() {
		Map<String, String> utParams = getUtParam();
		openPage(UTPage.CONFIRM_BACK, utParams);
	}

	public static void openConfirmProtocolPage(String orderId) {
		Map<String, String> utParams = getUtParam();
		utParams.put("order_id", orderId);
		openPage(UTPage.CONFIRM_PROTOCOL, utParams);
	}

	public static void openCreditSale(String orderId, String errorDetail) {
		Map<String, String> params = getUtParam();
		params.put("order_id", orderId);
		params.put("from", errorDetail);
		commitEvent(UTEvent.OPEN_CREDIT_SALE,params);
	}

	public static void openQrPage(String orderId) {
		Map<String, String> utParams = getUtParam();
		utParams.put("order_id", orderId);
		openPage(UTPage.QRCODE, utParams);
	}

	public static void smsCheck(String orderId, String errorDetail) {
		Map<String, String> params = getUtParam();
		params.put("order_id", orderId);
		params.put("from", errorDetail);
		commitEvent(UTEvent.SMS_CHECK,params);
	}

	public static void smsError(String orderId, String error_code, String error_info) {
		Map<String, String> params = getUtParam();
		params.put("order_id", orderId);
		params.put("error_code", error_code);
		params.put("error_info", error_info);
		commitEvent(UTEvent.SMS_ERROR,params);
	}

	/**
	 * 开始充值
	 */
	public static void startPay(boolean isLogin) {
		Map<String, String> utParams = getUtParam();
		utParams.put("is_login", isLogin?"1":"0");
		commitEvent(UTEvent.ORDER_INFO, utParams);
	}

	public static void unInit() {
		logout();
	}

	/**
	 * Keeps a two-step history. An empty or null token clears both values, and a token that
	 * differs from the current one moves the current one to old. For example, "A" then "B" leaves
	 * old "A" and new "B"; repeating "B" changes nothing, so old stays "A".
	 */
	public static void updateToken(String token) {
		if(TextUtils.isEmpty(token)) {
			mOldToken = ""; mNewToken = "";
			LogUtils.d("utdump", "clear token");
		}else if(!mNewToken.equals(token)) {
			mOldToken = mNewToken;
			mNewToken = token;
		}
	}

	private static void commitEvent(UTEvent event) {
		commitEvent(event, null);
	}

	private static void commitEvent(UTEvent event, Map<String, String> properties) {
		UTHitBuilders.UTCustomHitBuilder hit = new UTHitBuilders.UTCustomHitBuilder(
				event.getName());
		send(hit, properties);
	}

	private static void commitPayTypeEvent(String orderId, String payType, String account_balance) {
		Map<String, String> utParams = getUtParam();
		utParams.put("order_id", orderId);
		utParams.put("type_code", payType);
		utParams.put("account_balance", account_balance);
		commitEvent(UTEvent.CLICK_ALIPAY_TYPE, utParams);
	}

	// Dumping of tracked data is switched off (DUMP_UT is false)
	private static void dumpUtTrack(Map<String, String> params) {
	}

	/**
	 * Resolves the app label once from the global context's package manager and caches it. Any
	 * exception is printed and swallowed. An empty result falls back to a fixed placeholder, which
	 * is cached as well, so a failed lookup is not retried.
	 */
	private static String getAndUpdateAppName() {
		if (!TextUtils.isEmpty(mAppLabelName))
			return mAppLabelName;
		try {
			Context context = McConfig.getGlobalContext();
			String packageName = context.getPackageName();
			if (!TextUtils.isEmpty(packageName)) {
				PackageInfo packageInfo = null;
				packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
				if (packageInfo != null) {
					mAppLabelName = context.getPackageManager().getApplicationLabel(
							packageInfo.applicationInfo).toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(mAppLabelName))
			mAppLabelName = "UnknowAppname";
		return mAppLabelName;
	}

	private static String getAppPackageName() {
		String apkName = ClientInfo.getApp_name();
		return apkName;
	}

	/**
	 * Builds a new map of device, OS, SDK and app fields that send merges into every hit.
	 * Build.SERIAL and the ClientInfo values are read again on each call.
	 */
	@SuppressLint("NewApi")
	private static Map<String, String> getBaseParams() {
		Map<String, String> params = getUtParam();
		params.put("ext-os", "TVBox");
		params.put("ext-sn", Build.SERIAL);
		params.put("ext-sdkver", mSdkVersion);
		params.put("OS", "YunOS");
		params.put("apk_name", getAppPackageName());
		params.put("app_name", getAndUpdateAppName());
		params.put("app_version", ClientInfo.getApp_version());
		params.put("call_source", ClientInfo.isCoreService()?"system":"sdk");
		return params;
	}
	
	private static UTTracker getSourceTracker() {
		return UTAnalytics.getInstance().getTracker(TRACKER_ID);
	}

	/**
	 * Returns a new mutable map on each call, so keys added for one event, and the base properties
	 * merged in by send, never leak into another event.
	 */
	private static Map<String, String> getUtParam() {
		Map<String, String> utParams = new HashMap<String, String>();
		return utParams;
	}

	/**
	 * The page name is used both as the page and as its referrer.
	 */
	private static void openPage(UTPage utPage, Map<String, String> properties) {
		UTHitBuilders.UTPageHitBuilder hit = new UTHitBuilders.UTPageHitBuilder(utPage.getName());
		hit.setReferPage(utPage.getName());
		send(hit, properties);
	}

	/**
	 * Shared delivery path for every hit. If no tracker exists for the id, the hit is dropped
	 * silently. Base properties are merged after the caller's keys, so a caller key with the same
	 * name as a base key is overwritten.
	 */
	private static void send(UTHitBuilders.UTHitBuilder hit, Map<String, String> properties) {
		UTTracker utTracker = getSourceTracker();
		if (null == utTracker)
			return;
		if (properties == null) {
			properties = getBaseParams();
		} else {
			properties.putAll(getBaseParams());
		}
		hit.setProperties(properties);
		Map<String, String> track = hit.build();
		utTracker.send(track);
		dumpUtTrack(track);
	}
}
