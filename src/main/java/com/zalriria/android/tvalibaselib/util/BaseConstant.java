/*
 * Mutable static fields that the library shares as global settings and request parameters; any
 * code can read or overwrite them, and only zp_log_id uses an atomic type.
 */
package com.zalriria.android.tvalibaselib.util;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class BaseConstant {

    /**
     * Both start empty. DataFollowUtil.initGlobalData fills them from the server's
     * globalJsonConfig and also writes them to the "shortvideo" preferences. While the salt is
     * still empty, DataFollowUtil fetches that config before it sends a report.
     */
    public static  String ACH_HTT_EXS_SALT = "";
    public static  String ACH_HTT_EXS_PP = "";

    public static boolean IS_NEW_DETAIL = true;

    /**
     * Declared without an initializer, so it is null until some code assigns it.
     */
    public static Map<String, String> securityCodeMap;
    //  是否已经获取过全局配置信息
    public static boolean KEY_IS_GET_GLOBALCONFIGINFO = false;

    //通用参数
    public static String externalDeviceId= "";
    public static String externalDeviceIdKey= "externalDeviceId";
    public static String externalDeviceTypeKey = "externalDeviceType";
    public static String externalDeviceType= "";
    public static String zxwjZpUid= "";
    public static String zxwjZpUidKey= "zxwjZpUid";



    public static final String ASAC_KEY = "asac";
    /**
     * Null until assigned; ASAC_KEY above holds the name "asac".
     */
    public static String asac;

    public static String sui = "";

    //通用参数设置
    public static String EXTERNAL_SN = "";
    public static String appkey = "";
    public static boolean TOUCH = false;
    public static boolean isUTDebug = false;
    public static String utDebugKey = "";


    public static String KEY_AGREEMENT_VERSION = "";
    public static String KEY_AGREEMENT_CONTENT = "";
    public static String KEY_AGREEMENT_HALF_V_BACKGROUND = "";
    public static String KEY_AGREEMENT_BACKGROUND = "";

    public static String COOCAA_CHANNEL = "";
    public static String HISENSE_DEVICE_ID = "";
    public static boolean KEY_SDK_PRIVACY_ON = false;

    //背景图
    public static String KEY_CANCEL_LATION_BG = "";

    public static boolean isHorizontal = true;

    public static  String XMAppKey = "28185798";

    public static boolean simpleMode = false;

    public static boolean is_show_video_follow = true;

    //是否按home键销毁
    public static boolean homeKeyToDestroy = false;
    //gwp
    public static String gwpVersion = "1.0.0";
    public static String subAppkey = "";

    /**
     * Starts at 0; as an AtomicLong it keeps updates from several threads atomic.
     */
    public static AtomicLong zp_log_id = new AtomicLong();
    /**
     * Stays null until initGlobalData reads tradeTtid from the global config.
     */
    public static String tradeTTID = null;

    public static boolean DEFAULT_CUSTOM_DOMAIN = false;
}
