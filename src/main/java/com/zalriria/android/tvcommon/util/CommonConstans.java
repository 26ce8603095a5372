/*
 * Holds process-wide static configuration for the TV app: intent-extra keys, activity class names,
 * handler message codes and UT scene codes, plus mutable fields that server configuration fills
 * in. initSdkConfig sends an asynchronous AlibcMtop request and handles the reply in a callback,
 * while dealGlobalData applies an already parsed fastjson object; both run the same core steps.
 * The "sui" value is decrypted, its part before the first underscore is kept in suiFirstHalf, and
 * it is re-encrypted into BaseConstant.sui. Splash settings are saved to SharePreferences, the
 * "sdkConfig.ui" section overwrites the purchase, search and benefit UI fields, and a local
 * broadcast then announces the update. Readers see the empty defaults until one of these paths has
 * run, and a later run overwrites earlier values.
 */
package com.zalriria.android.tvcommon.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.request.RequestGlobalData;
import com.zalriria.android.tvmeson.device.TVDeviceUtil;
import com.zalriria.android.tvmeson.util.EncryptUtil;
import com.yunos.voice.R;

import java.io.File;

/**
 * Every member is static, so one copy is shared by all callers in the process. No synchronization
 * or volatile is used, even though the network callback writes fields that other code reads.
 */
public class CommonConstans {
    /**
     * APP key
     */
    public static String appkey = BaseConstant.appkey;
    /**
     * Like appkey and isHorizontal, this is copied from BaseConstant once, when the class is first
     * initialized. Later assignments to the BaseConstant field are not reflected here.
     */
    public static String subAppkey = BaseConstant.subAppkey;

    /**
     * 是否是横版应用
     */
    public static boolean isHorizontal = BaseConstant.isHorizontal;

    /**
     * These default to empty strings rather than null, so readers can compare or concatenate them
     * before anything assigns a value; no code in this class writes them.
     */
    public static String pageName = "";
    public static String pageId = "";
    public static String itemId = "";
    public static String itemName = "";
    public static String venueVersion = "";

    /**
     * 联系电话
     */
    public static String customerTelephone = "";

    /**
     * Filled from the "tv_taobao" UI section by the keys "headLine", "herLogo" and "vorLogo". A
     * missing key makes fastjson's getString return null, so these fields can become null after a
     * config update.
     */
    public static String buyTitle = "";
    public static String buyHLogo = "";
    public static String buyVLogo = "";

    /**
     * Filled from the "tv_search" UI section using the same three keys as the buy fields, with the
     * same null result when a key is absent.
     */
    public static String searchTitle = "";
    public static String searchHLogo = "";
    public static String searchVLogo = "";

    private static final String TAG = "CommonConstans";

    public final static String DETAIL_PAGE_NAME = "Page_Detail_Bkbm";
    public final static String UT_DETAIL_SCENES_PIC_SEARCH = "1";

    /**
     * Raw strings from the "benefitBG", "benefitBtnBg", "benefitBtnBgF_S", "benefitBtnBgF_E",
     * "benefitTxtColor" and "benefitTxtColorF" keys. No parsing or validation happens here, so
     * that is left to whatever reads them.
     */
    public static String benefitBackGround = "";
    public static String benefitButtonBgColorFocusStart = "";
    public static String benefitButtonBgColorFocusEnd = "";
    public static String benefitButtonTxtColorFocus = "";
    public static String benefitButtonBgColor = "";
    public static String benefitButtonTxtColor = "";

    /**
     * GarvoTraSDK是否初始化成功
     */
    public static boolean isGarvotraSDKInitSuccess = false;

    /**
     * Text before the first underscore of the decrypted sui. For example, "abc_def" gives "abc",
     * and a value with no underscore is kept whole. It stays null until a config response carries
     * a non-empty sui that decrypts to a non-empty string.
     */
    public static String suiFirstHalf;

    /**
     * Returns true if the flag was set or if any DeviceJudge check reports low CPU, low memory or
     * a low device. The || chain short-circuits, so DeviceJudge is not consulted once the flag is
     * true. Clearing the flag cannot turn reduction off on a device those checks flag.
     */
    public static boolean getReduceExperience() {
        return reduceExperience || DeviceJudge.isCpuTypeLow() || DeviceJudge.isMemTypeLow() || DeviceJudge.isLowDevice();
    }

    /**
     * Only changes the explicit flag; the device checks in getReduceExperience still apply on top
     * of it.
     */
    public static void setReduceExperience(boolean reduceExperience) {
        CommonConstans.reduceExperience = reduceExperience;
    }

    private static boolean reduceExperience = false;

    /**
     * Nothing here derives the density; it stays whatever the caller last passed in.
     */
    public static void setDensity(float density) {
        CommonConstans.density = density;
    }

    /**
     * Remains 0 until setDensity runs, so any size a caller multiplies by getDensity() before then
     * comes out as 0.
     */
    private static float density = 0;


    public static float getDensity() {
        return density;
    }

    /**
     * 是否TaoSDK不使用TVsearch
     */
    public static boolean isSdkNoTvsearch = false;

    /**
     * 是否显示apk应用详情页
     */
    public static boolean isShowApkDetail = false;

    /**
     * 是否静默安装apk
     */
    public static boolean isSilentInstallApk = false;

    /**
     * 应用商店地址
     */
    public static String garvoTraAppStoreUri = "";

    /**
     * Name of the banner subfolder under the app cache directory, which clearBannerDir deletes.
     */
    public static final String BANNER_DIR = "tvBuyBanner";

    /**
     * Builds "<cacheDir>/tvBuyBanner" and hands it to FileUtil.deleteDir. Any exception is
     * swallowed, including the one from a null context, so a failed delete leaves no trace and the
     * caller cannot tell.
     */
    public static void clearBannerDir(Context context) {
        try {
            String dirPath = context.getCacheDir().getAbsolutePath() + File.separator + BANNER_DIR;
            FileUtil.deleteDir(dirPath);
        } catch (Exception e) {
        }
    }

    /**
     * The three scroll times differ by 20 each (2000, 2020, 2040), the same step as
     * GAME_SCROLL_RATE. These are public and not final, so any caller can change them at runtime
     * for everyone.
     */
    public static int GAME_SCROLL_RATE = 20;
    public static int GAME_SCROLL_TIME1 = 2000;
    public static int GAME_SCROLL_TIME2 = 2020;
    public static int GAME_SCROLL_TIME3 = 2040;
    public static int GAME_RESULT_TIME = 2000;

    /**
     * Request code used with REQUEST_CHOOSE_ADDRESS, paired with RESULT_NO_ADDRESS (200) as a
     * result code. The two values differ, so an activity-result handler can tell them apart.
     */
    public static final int REQUEST_CHOOSE_ADDRESS = 100;

    public static final String KEY_PICKADDRESS_RESULTLISTENER = "key_pickaddress_resultlistener";
    public static final String KEY_DOLOGIN_RESULTLISTENER = "key_dologin_resultlistener";

    public static final String KEY_LOGIN_TIP = "key_login_tip_img";
    public static final String KEY_ITEM_LINK = "key_item_link";

    /**
     * Extra keys shared between the sender and the receiver of an intent. Both sides must use
     * these same strings, or lookups return nothing.
     */
    public static final String INTENT_KEY_SKUID = "skuId";
    public static final String INTENT_KEY_ITEMID = "itemId";
    public static final String INTENT_KEY_SKU_TYPE = "type";
    public static final String INTENT_KEY_BUY_COUNT = "buyCount";
    public static final String INTENT_KEY_REDIRECTURL = "redirectUrl";
    public static final String INTENT_KEY_LAYOUT_ID = "layoutId";
    public static final String INTENT_KEY_VENUE_PAGE_ID = "pageId";

    /**
     * Despite its field-style name, this is a constant key string, not stored data.
     */
    public static final String mAddressDate = "mAddressDate";
    public static final int RESULT_NO_ADDRESS = 200;


    /**
     * Names the same class as SWITCH_TO_GARVOTRA_SUPER_LEGO_ACTIVITY. Changing one does not change
     * the other.
     */
    public static final String SWITCH_TO_GARVOTRA_APP_HOME_ACTIVITY = "com.yunos.tvtaobao.homebundle.activity.SuperComponentActivity";
    /**
     * Activities are named by string rather than by class literal, so their modules need not be on
     * this module's classpath. A renamed or moved class is noticed only when a lookup by this name
     * fails at runtime.
     */
    public static final String SWITCH_TO_GARVOTRA_SDK_HOME_ACTIVITY = "com.zalriria.android.tvvideofun.home.TVHomeActivity";
    public final static String SWITCH_TO_GARVOTRA_VENUE_ACTIVITY = "com.zalriria.android.tvvenue.activity.GarvoTraVenueActivity";
    public final static String SWITCH_TO_GARVOTRA_KM_VENUE_ACTIVITY = "com.zalriria.android.tvvenue.activity.KMVenueActivity";
    public final static String SWITCH_TO_GARVOTRA_VIDEO_VENUE_ACTIVITY = "com.zalriria.tvvideo.activity.GarvoTraVideoVenueActivity";
    /**
     * Holds the same class name as SWITCH_TO_GARVOTRA_APP_HOME_ACTIVITY and
     * SWITCH_TO_GARVOTRA_SUPER_LEGO_ACTIVITY; each string is independent.
     */
    public static final String SWITCH_TO_GARVOTRA_COMVENUE_ACTIVITY = "com.yunos.tvtaobao.homebundle.activity.SuperComponentActivity";
    public static final String SWITCH_TO_GARVOTRA_FULL_DETAIL_ACTIVITY = "com.zalriria.android.tvshop_full.shopgoods.ShopGoodsActivity";
    public static final String SWITCH_TO_GARVOTRA_FULL_OLD_DETAIL_ACTIVITY = "com.zalriria.android.tvdetail_full.activity.FullDetailActivity";
    public static final String SWITCH_TO_GARVOTRA_FULL_SKU_ACTIVITY = "com.zalriria.android.tvdetail_full.activity.FullSkuActivity";
    public static final String SWITCH_TO_GARVOTRA_FULL_PAY_ACTIVITY = "com.zalriria.android.tvtrade_full.activity.FullPayActivity";
    public static final String SWITCH_TO_GARVOTRA_FULL_REDIRECT_ACTIVITY = "com.zalriria.android.tvtrade_full.activity.FullReDirectActivity";
    /**
     * Unlike SWITCH_TO_GARVOTRA_SUPER_LEGO_ACTIVITY, this names TVHomeActivity in the same
     * package, not SuperComponentActivity.
     */
    public static final String SWITCH_TO_GARVOTRA_MAIN_SUPER_LEGO_ACTIVITY = "com.yunos.tvtaobao.homebundle.activity.TVHomeActivity";

    public final static String SWITCH_TO_GARVOTRA_BENEFIT_ACTIVITY = "com.zalriria.android.tvvenue.activity.GarvoTraBenefitActivity";
    public final static String SWITCH_TO_GARVOTRA_SEARCH_IMAGE_ACTIVITY = "com.zalriria.android.tvsearch_ch.imageseach.SearchImageActivity";

    /**
     * The key name is used exactly as spelled, so senders and readers must match this exact
     * string.
     */
    public static final String INTENT_KET_DETAIL = "detail";
    public static final String INTENT_KEY_IS_FEIZHU = "isFeiZhu";

    /**
     * Names a dialog class rather than an activity, so whatever launches it must handle that kind
     * of class.
     */
    public static final String SWITCH_TO_GARVOTRA_HALF_SHOP = "com.zalriria.android.tvshop_half.HalfShopDialog";
    public static final String SWITCH_TO_GARVOTRA_AGREE_ACTIVITY = "com.zalriria.android.tvcommon.useragree.UserInfoActivity";
    public static final String SWITCH_TO_GARVOTRA_AGREEMENT_ACTIVITY = "com.zalriria.android.tvcommon.agreement.AgreementActivity";
    public static final String SWITCH_TO_GARVOTRA_AGREEMENT_NOTIFICATION_ACTIVITY = "com.zalriria.android.tvcommon.agreement.AgreementNotificationActivity";
    public static final String SWITCH_TO_GARVOTRA_PRIVACY_ACTIVITY = "com.zalriria.android.tvcommon.agreement.PrivacyActivity";
    public static final String SWITCH_TO_GARVOTRA_CART_LIST_ACTIVITY = "com.zalriria.android.cart.ui.activity.ShopCartListActivity";
    public static final String SWITCH_TO_GARVOTRA_PAYRESULT_ACTIVITY = "com.zalriria.android.tvtrade_full.activity.SDKPayResultActivity";
    public final static String SWITCH_TO_GARVOTRA_ORDERLIST_ACTIVITY = "com.zalriria.android.tvorder.OrderListActivity";
    public static final String SWITCH_TO_GARVOTRA_ORDERINFO_ACTIVITY = "com.zalriria.android.tvorder.OrderDetailActivity";
    public static final String SWITCH_TO_GARVOTRA_TVGAME_ACTIVITY = "com.zalriria.android.tvgame_full.activity.GarvoTraGameActivity";
    public static final String SWITCH_TO_GARVOTRA_CHOOSEADDRESS_ACTIVITY = "com.zalriria.android.tvgame_full.activity.ChooseAddressActivity";
    public static final String SWITCH_TO_GARVOTRA_MICRO_SHOP_ACTIVITY = "com.zalriria.android.tvshop_full.activity.MicroShopsActivity";
    public final static String SWITCH_TO_GARVOTRA_PTS_ACTIVITY = "com.zalriria.android.tvpoints.PointsActivity";
    public final static String SWITCH_TO_GARVOTRA_NGAME_ACTIVITY = "com.zalriria.android.tvngame.NGameActivity";
    public static final String SWITCH_TO_GARVOTRA_TBVIDEO_ACTIVITY = "com.zalriria.tvshortvideo.activity.ShortVideoSdkActivity";
    public final static String SWITCH_TO_GARVOTRA_TBLIVE_ACTIVITY = "com.zalriria.tvshortvideo.activity.LiveSdkActivity";
    public static final String SWITCH_TO_GARVOTRA_MEMBERSHIP_ACTIVITY = "com.zalriria.android.games.MemberShipActivity";
    public final static String SWITCH_TO_GARVOTRA_SUPER_LEGO_ACTIVITY = "com.yunos.tvtaobao.homebundle.activity.SuperComponentActivity";
    public final static String SWITCH_TO_GARVOTRA_SHOPACTIVITY_ACTIVITY = "com.zalriria.android.tvshop_full.activity.GarvoTraShopCustomActivity";
    public final static String SWITCH_TO_GARVOTRA_DQB_ACTIVITY = "com.zalriria.android.tvpromotion.activity.SDKDqbActivity";
    public final static String SWITCH_TO_GARVOTRA_LYG_ACTIVITY = "com.zalriria.android.tvpromotion.activity.SDKLygActivity";
    public final static String SWITCH_TO_GARVOTRA_SUPER_COUPON_ACTIVITY = "com.yunos.tvtaobao.homebundle.activity.SuperCouponActivity";
    public static final String SWITCH_TO_GARVOTRA_SHOP_ACTIVITY = "com.zalriria.android.tvshop_full.shopvideo.ShopVideoActivity";
    public static final String SWITCH_TO_GARVOTRA_CARTPROMOTION_ACTIVITY = "com.zalriria.android.cart.ui.activity.PromotionActivity";

    /**
     * Type strings for the two QR-login outcomes: the code timed out, or the code must be
     * refreshed.
     */
    public static final String TYPE_TIME_OUT="time_out";
    public static final String TYPE_REFRESH_CODE="refresh_code";

    /**
     * Message codes 29 to 36 are consecutive and distinct, so one handler can switch on all eight
     * QR-login events without collisions.
     */
    public final static int REFALSH_IMAGE = 29;
    public final static int SHOW_QR_SCAN_CODE = 30;
    public final static int HIDE_QR_SCAN_CODE = 31;
    public final static int REFALSH_QR_SCAN_CODE = 32;
    public final static int SHOW_QR_OVERDUE = 33;
    public final static int HIDE_QR_OVERDUE = 34;
    public final static int REFRESH_SCAN_CODE=35;
    public final static int LOGIN_ERROR=36;

    /**
     * Prize or benefit type identifiers, compared as exact, case-sensitive strings.
     */
    public final static String TYPE_LATOUR="latour";
    public final static String TYPE_YOUKU="youku";
    public final static String TYPE_MEMBERCARD="memberCard";
    public final static String TYPE_ZTCITEM="ztcItem";
    public final static String TYPE_MAMACOUPONS="mamaCoupons";
    public final static String TYPE_MAMADAYCOUPONS="mamaDayCoupons";
    public final static String TYPE_COUPON="coupon";
    public final static String TYPE_LIFE="life";
    public final static String TYPE_PROMOTION="promotion";
    public final static String TYPE_INKIND_PRIZE="inKindPrize";
    public final static String TYPE_UNLUCKY="unlucky";
    public final static String TYPE_MAMAREDLOPE="mamaRedlope";
    public final static String TYPE_MAMABENEFIT="mamaBenefit";
    public final static String TYPE_POINT="point";



    /**
     * User-facing Chinese messages for QR login: cancelled, failed, confirmation timed out, and
     * code expired. Each one asks the user to scan again.
     */
    public final static String QRCODE_CANCEL="取消登录！请重新扫码";
    public final static String QRCODE_ERROR="登录失败！请重新扫码";
    public final static String QRCODE_TIME_OUT="确认超时！请重新扫码";
    public final static String QRCODE_INVALID="二维码已失效！请重新扫码";

    /**
     * Reads the SSO flag, which stays false until setForceSsoLogin is called.
     */
    public static boolean isForceSsoLogin() {
        return forceSsoLogin;
    }

    public static void setForceSsoLogin(boolean forceSsoLogin) {
        CommonConstans.forceSsoLogin = forceSsoLogin;
    }

    private static boolean forceSsoLogin = false;

    /**
     * Public mutable flag; no code in this class reads or writes it.
     */
    public static boolean toastTouchUnSupportMsg = false;

    /**
     * UT scene codes "0" to "4" and "7" are defined here and at UT_DETAIL_SCENES_PIC_SEARCH; "5"
     * and "6" are not.
     */
    public final static String UT_DETAIL_SCENES_DETAIL = "0";
    public final static String UT_DETAIL_SCENES_HISENSE_CARDBAR = "2";
    public final static String UT_DETAIL_SCENES_SHORT_VIDEO_BENEFIT = "3";
    public final static String UT_DETAIL_SCENES_GAME_CONTAINER = "4";

    public final static String UT_DETAIL_SCENES_KMVENUE = "7";

    /**
     * HIDE_QR_SCAN_TIME (58000) is 2000 below REFALSH_TIME (60000), and HIDE_ORVER_QR_TIME is a
     * separate 3000.
     */
    public final static int HIDE_ORVER_QR_TIME = 3000;
    public final static int HIDE_QR_SCAN_TIME = 58000;
    public final static int REFALSH_TIME = 60000;//60s


    /**
     * A null context returns "". With no server telephone, the localized resource string is
     * returned unprefixed. Otherwise the server value gets the Chinese "customer service phone"
     * prefix, so "12345" becomes "客服电话: 12345".
     */
    public static String getCustomerTelephone(Context mContext) {
        if (mContext == null) {
            return "";
        }
        // TextUtils.isEmpty treats null as empty. A config that set customerTelephone to null
        // because "staffTel" was missing therefore falls back to the resource string.
        if (TextUtils.isEmpty(customerTelephone)) {
            return mContext.getString(R.string.tvcommon_customer_service_telephone);
        } else {
            return "客服电话: " + customerTelephone;
        }
    }

    /**
     * Only starts the asynchronous request and returns before any response arrives, so fields read
     * right after this call still hold their old values.
     */
    public static void initSdkConfig(Context context, String appkey) {
        initGlobalData(context);
    }

    private static void initGlobalData(final Context context) {
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        // Asks for the "sdkConfig" global data and identifies the device by its UTDID from
        // TVDeviceUtil.
        RequestGlobalData requestGlobalData = new RequestGlobalData(true, "sdkConfig", true, TVDeviceUtil.get().getDevice("UTDID"));
        TvBuyLog.i(TAG, "start requestGlobalData :" + requestGlobalData.toString());
        // Success and error are delivered through this listener. Every field update and the final
        // broadcast happen inside onSuccess.
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String jsonObject = networkResponse.jsonData;
                TvBuyLog.i(TAG, "RequestGlobalData response:" + jsonObject);
                try {
                    // Malformed JSON throws JSONException, which is caught at the end. The steps
                    // after the failure point are skipped, and fields keep whatever was already
                    // assigned.
                    JSONObject data = JSON.parseObject(jsonObject);

                    String suiFromServer = data.getString("sui");
                    if (!TextUtils.isEmpty(suiFromServer)) {
                        // 服务端下发的sui先解密，再用本地密钥重新加密保存
                        String decryptsui = EncryptUtil.decryptAES(suiFromServer, "<sui-decrypt-key>");
                        // An empty decryption result skips the whole block, leaving suiFirstHalf
                        // and BaseConstant.sui unchanged.
                        if (!TextUtils.isEmpty(decryptsui)) {
                            // Splitting on "_" keeps only element 0. For example, "u1_x_y" yields
                            // suiFirstHalf "u1"; the full decrypted text is what gets
                            // re-encrypted.
                            String[] decryptsuiArr = decryptsui.split("_");
                            if (decryptsuiArr != null && decryptsuiArr.length > 0) {
                                suiFirstHalf = decryptsuiArr[0];
                            }
                            BaseConstant.sui = EncryptUtil.encryptAES(decryptsui, "<sui-encrypt-key>");
                            TvBuyLog.d(TAG, "suiFromServer = " + suiFromServer);
                            TvBuyLog.d(TAG, "encryptsui = " + BaseConstant.sui);
                        }
                    }

                    // Both values are read from the top level of the response and stored even when
                    // absent, in which case null is put into the preferences.
                    String splashNewImg = data.getString("SDKSplashNewImg");
                    String splashCheckChannel = data.getString("SDKSplashCheckChannel");
                    SharePreferences.put(context, "sdk_splash_new_img", splashNewImg);
                    SharePreferences.put(context, "sdk_splash_check_channel", splashCheckChannel);
                    // The inner try keeps an exception here from aborting the rest of the update;
                    // in that case needToast falls back to false.
                    try {
                        TVVideoChecker.needToast = TextUtils.isEmpty(splashCheckChannel) || !splashCheckChannel.contains("".toLowerCase());
                    } catch (Exception e) {
                        e.printStackTrace();
                        TVVideoChecker.needToast = false;
                    }
                    // Each nesting level is null-checked. A missing "sdkConfig", "ui", "tv_taobao"
                    // or "tv_search" object skips only its own branch.
                    JSONObject zalriRiaConfig = data.getJSONObject("sdkConfig");
                    if (zalriRiaConfig != null) {
                        JSONObject uiStr = zalriRiaConfig.getJSONObject("ui");
                        if (uiStr != null) {
                            JSONObject configJson = uiStr.getJSONObject("tv_taobao");
                            if (configJson != null) {
                                CommonConstans.buyTitle = configJson.getString("headLine");
                                CommonConstans.buyHLogo = configJson.getString("herLogo");
                                CommonConstans.buyVLogo = configJson.getString("vorLogo");
                                CommonConstans.customerTelephone = configJson.getString("staffTel");
                                // getBooleanValue returns false for a missing key, so an absent
                                // flag switches the feature off rather than keeping its earlier
                                // value.
                                CommonConstans.isShowApkDetail = configJson.getBooleanValue("isShowApkDetail");
                                CommonConstans.isSilentInstallApk = configJson.getBooleanValue("isSilentInstallApk");
                                CommonConstans.garvoTraAppStoreUri = configJson.getString("garvoTraAppStoreUri");
                                CommonConstans.benefitBackGround = configJson.getString("benefitBG");
                                CommonConstans.benefitButtonBgColor = configJson.getString("benefitBtnBg");
                                CommonConstans.benefitButtonBgColorFocusStart = configJson.getString("benefitBtnBgF_S");
                                CommonConstans.benefitButtonBgColorFocusEnd = configJson.getString("benefitBtnBgF_E");
                                CommonConstans.benefitButtonTxtColor = configJson.getString("benefitTxtColor");
                                CommonConstans.benefitButtonTxtColorFocus = configJson.getString("benefitTxtColorF");
                            }
                            JSONObject searchJson = uiStr.getJSONObject("tv_search");
                            if (searchJson != null) {
                                CommonConstans.searchTitle = searchJson.getString("headLine");
                                CommonConstans.searchHLogo = searchJson.getString("herLogo");
                                CommonConstans.searchVLogo = searchJson.getString("vorLogo");
                                // customerTelephone is also written from "tv_taobao" above. When
                                // both sections are present, the "tv_search" value wins because it
                                // is assigned last.
                                CommonConstans.customerTelephone = searchJson.getString("staffTel");
                            }

                            // The "report" key is read from the top-level response, but only when
                            // the "ui" object exists.
                            String REPORT_URI_KEY = data.getString("report");
                            UTAnalyUtils.handleForEventId(REPORT_URI_KEY, context, "");
                        }
                    }
                    // Checked with containsKey, so a response without this key leaves
                    // BaseConstant.simpleMode as it was instead of resetting it to false.
                    if (data.containsKey("isSysVersionLower")) {
                        BaseConstant.simpleMode = data.getBooleanValue("isSysVersionLower");
                    }
                    // Sent after every field above is assigned, so receivers of the local
                    // broadcast already see the new values.
                    if (context != null) {
                        TvBuyLog.i("TAG", "sendBroadcast");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("alibaba_zalriria_global_update"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                // Only logs the error. Every field keeps its previous value, which is the empty
                // default if no earlier update succeeded.
                TvBuyLog.e(TAG, "RequestGlobalData response:" + networkResponse.errorMsg);
            }
        }, requestGlobalData);
    }

    /**
     * Applies an already parsed response on the calling thread. Compared with the network
     * callback, it reads tradeTTID and the splash settings from a "globalJsonConfig" sub-object,
     * and it also stores the "login2_3" switch. There is no JSONException catch here, and data
     * must not be null.
     */
    public static void dealGlobalData(JSONObject data, Context context) {
        String suiFromServer = data.getString("sui");
        if (!TextUtils.isEmpty(suiFromServer)) {
            // 服务端下发的sui先解密，再用本地密钥重新加密保存
            String decryptsui = EncryptUtil.decryptAES(suiFromServer, "<sui-decrypt-key>");
            if (!TextUtils.isEmpty(decryptsui)) {
                String[] decryptsuiArr = decryptsui.split("_");
                if (decryptsuiArr != null && decryptsuiArr.length > 0) {
                    suiFirstHalf = decryptsuiArr[0];
                }
                BaseConstant.sui = EncryptUtil.encryptAES(decryptsui, "<sui-encrypt-key>");
                TvBuyLog.d(TAG, "suiFromServer = " + suiFromServer);
                TvBuyLog.d(TAG, "encryptsui = " + BaseConstant.sui);
            }
        }


        JSONObject globalJsonConfig = data.getJSONObject("globalJsonConfig");
        if (globalJsonConfig != null) {

            // Assigned whenever "globalJsonConfig" exists; a missing "tradeTtid" key sets
            // BaseConstant.tradeTTID to null.
            BaseConstant.tradeTTID = globalJsonConfig.getString("tradeTtid");

            // Unlike the network path, the splash keys come from inside "globalJsonConfig", and
            // nothing is stored when that object is missing.
            String splashNewImg = globalJsonConfig.getString("SDKSplashNewImg");
            String splashCheckChannel = globalJsonConfig.getString("SDKSplashCheckChannel");
            SharePreferences.put(context, "sdk_splash_new_img", splashNewImg);
            SharePreferences.put(context, "sdk_splash_check_channel", splashCheckChannel);
            TVLog.d("splashNewImg = " + splashNewImg);
            TVLog.d("splashCheckChannel = " + splashCheckChannel);

            // A failure in this check sets needToast to false instead of propagating to the
            // caller.
            try {
                TVVideoChecker.needToast = TextUtils.isEmpty(splashCheckChannel) || !splashCheckChannel.contains("".toLowerCase());
            } catch (Exception e) {
                e.printStackTrace();
                TVVideoChecker.needToast = false;
            }
        }

        // Same UI mapping as the network callback. With both sections present, "tv_search" again
        // decides customerTelephone.
        JSONObject zalriRiaConfig = data.getJSONObject("sdkConfig");
        if (zalriRiaConfig != null) {
            JSONObject uiStr = zalriRiaConfig.getJSONObject("ui");
            if (uiStr != null) {
                JSONObject configJson = uiStr.getJSONObject("tv_taobao");
                if (configJson != null) {
                    CommonConstans.buyTitle = configJson.getString("headLine");
                    CommonConstans.buyHLogo = configJson.getString("herLogo");
                    CommonConstans.buyVLogo = configJson.getString("vorLogo");
                    CommonConstans.customerTelephone = configJson.getString("staffTel");
                    CommonConstans.isShowApkDetail = configJson.getBooleanValue("isShowApkDetail");
                    CommonConstans.isSilentInstallApk = configJson.getBooleanValue("isSilentInstallApk");
                    CommonConstans.garvoTraAppStoreUri = configJson.getString("garvoTraAppStoreUri");
                    CommonConstans.benefitBackGround = configJson.getString("benefitBG");
                    CommonConstans.benefitButtonBgColor = configJson.getString("benefitBtnBg");
                    CommonConstans.benefitButtonBgColorFocusStart = configJson.getString("benefitBtnBgF_S");
                    CommonConstans.benefitButtonBgColorFocusEnd = configJson.getString("benefitBtnBgF_E");
                    CommonConstans.benefitButtonTxtColor = configJson.getString("benefitTxtColor");
                    CommonConstans.benefitButtonTxtColorFocus = configJson.getString("benefitTxtColorF");
                }
                JSONObject searchJson = uiStr.getJSONObject("tv_search");
                if (searchJson != null) {
                    CommonConstans.searchTitle = searchJson.getString("headLine");
                    CommonConstans.searchHLogo = searchJson.getString("herLogo");
                    CommonConstans.searchVLogo = searchJson.getString("vorLogo");
                    CommonConstans.customerTelephone = searchJson.getString("staffTel");
                }

                // Read from the top level of data, but only when the "ui" object exists, as in the
                // network path.
                String REPORT_URI_KEY = data.getString("report");
                UTAnalyUtils.handleForEventId(REPORT_URI_KEY, context, "");
            }
        }

        // containsKey keeps the previous simpleMode when the key is absent.
        if (data.containsKey("isSysVersionLower")) {
            BaseConstant.simpleMode = data.getBooleanValue("isSysVersionLower");
        }
        // The broadcast goes out before the login switch below is saved.
        if (context != null) {
            TvBuyLog.i("TAG", "sendBroadcast");
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("alibaba_zalriria_global_update"));
        }

        // Stored under "23loginSwitch" through SharedPreferencesUtils, which is a different helper
        // and key from the splash preferences. The value is null when "login2_3" is absent.
        String loginSwitch = data.getString("login2_3");
        SharedPreferencesUtils.setParam(context.getApplicationContext(), "23loginSwitch", loginSwitch);
    }
}
