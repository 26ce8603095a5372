/*
 * Shared constant values for the service: integer codes that select a signing mode, string keys
 * that name signing inputs, string keys for result and account data, account type codes, and
 * integer error codes. Only values are defined here, with no methods.
 */
package com.aliyun.ams.tyid.service;

public class Constants {
    /*! 普通的Md5签名 */
    public static final int SIGN_COMMON_MD5 = 0;

    /*! 普通的hmac_sha1签名 */
    public static final int SIGN_COMMON_HMAC_SHA1 = 1;


    /*! top 签名 key 和方式同上*/
    public static final int SIGN_TOP = 2;

    /*! mtop 签名 key和方式同上*/
    public static final int SIGN_MTOP = 3;

    /*! mtopv4 签名 key和方式同上*/
    public static final int SIGN_MTOP_V4 = 4;

    /*! mtopv4 签名 返回包签名 key和方式同上*/
    public static final int SIGN_MTOP_V4_RSP = 5;

    /*! 旺旺参数加密:(Yw为前缀) */
    public static final int SIGN_LAIWANG = 6;

    /*! 旺旺参数加密扩展(兼容以前的值,可以不指定) */
    public static final int SIGN_LAIWANG_EX = 7;

    /*! 1688请求签名 */
    public static final int SIGN_1688 = 8;

    /*! 钱牛签名参数 */
    public static final int SIGN_QIANNIU = 9;

    /*! flystreet 签名参数 */
    public static final int SIGN_FLYSTREET = 10;

    /*! 阿里旺信aliCrypto加密  */
    public static final int SIGN_WANGXIN = 11;

    /* 移动开发APIUMID加密 */
    public static final int SIGN_UMID = 12;

    /*! 阿里云 加密SIGN */
    public static final int SIGN_TMALL = 13;

    /* 移动开发AGOOSIGN加密 */
    public static final int SIGN_AGOO = 14;

    /*! mtopv4 拓展加密方式（ v4 签名带有业务线key） */
    public static final int SIGN_MTOP_V4_EX = 15;

    public static final int SIGN_XIAMI = 16;

    public static final int SIGN_ATLAS = 17;

    /**
     * Numbered one past SIGN_ATLAS, so the signing codes 0 to 17 are the defined modes and code <
     * SIGN_INVALID holds for exactly those.
     */
    public static final int SIGN_INVALID = 18;

    /**
     * String keys that name the inputs of a signing request. Each value is the upper-case text
     * used as the key itself.
     */
    public static final String SG_KEY_SIGN_STR1 = "STR1";
    public static final String SG_KEY_SIGN_STR2 = "STR2";
    public static final String SG_KEY_SIGN_KEY = "ENCRYPTEDKEY";
    /**
     * Holds the same text as SG_KEY_SIGN_INPUT, so the two constants name one key and cannot be
     * told apart by value.
     */
    public static final String SG_KEY_SIGN_PARAM = "INPUT";
    public static final String SG_KEY_SIGN_SID = "SID";
    public static final String SG_KEY_SIGN_TTID = "TTID";
    public static final String SG_KEY_SIGN_IMEI = "IMEI";
    public static final String SG_KEY_SIGN_IMSI = "IMSI";
    public static final String SG_KEY_SIGN_LAT = "LAT";
    public static final String SG_KEY_SIGN_LNG = "LNG";
    public static final String SG_KEY_SIGN_DATA = "DATA";
    public static final String SG_KEY_SIGN_INPUT = "INPUT";
    public static final String SG_KEY_SIGN_ECODE = "ECODE";
    /**
     * The constant name is spelled DEVICDEID while its value is DEVICEID; refer to it by the name
     * as written.
     */
    public static final String SG_KEY_SIGN_DEVICDEID = "DEVICEID";
    public static final String SG_KEY_SIGN_EXT = "EXT";
    /**
     * The value is the single letter V, unlike the spelled-out keys around it.
     */
    public static final String SG_KEY_SIGN_VERSION = "V";
    public static final String SG_KEY_SIGN_TIME = "TIME";
    public static final String SG_KEY_SIGN_API = "API";
    public static final String SG_KEY_SIGN_ATLAS = "ATLAS";

    /**
     * Keys for response and account fields. Most are camelCase, but a few, such as KEY_USER_AGENT
     * and KEY_LOGIN_TYPE, use underscores, so each must be matched exactly as written.
     */
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_DATA = "data";
    public static final String KEY_MEMBER_ID = "memberId";
    public static final String KEY_NICK = "nick";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_HAVANA_TOKEN = "havanaToken";
    public static final String KEY_SSO_TOKEN = "ssoToken";
    public static final String KEY_TIME_STAMP = "timestamp";
    public static final String KEY_APP_KEY = "key";
    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_EXPIRE_IN = "expireIn";
    public static final String KEY_SUCC = "succ";

    public static final String KEY_NICK_NAME = "nickName";
    public static final String KEY_LOGIN_ID = "loginId";

    public static final String KEY_USER_AGENT = "user_agent";
    public static final String KEY_ACCESS_TOKEN_INFO = "accessTokenInfo";
    public static final String KEY_REFRESH_TOKEN = "refreshToken";
    public static final String KEY_REEXPIRE_IN = "reExpireIn";
    public static final String KEY_LOGIN_IDENTIFIER = "login_identifier";
    public static final String KEY_PLAIN_PASSWORD = "plain_password";
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_KP = "kp";

    public static final String KEY_USER_NAME = "username";
    public static final String KEY_STATUS = "status";
    public static final String KEY_PAY_URL = "payURL";
    /** 第一个登陆用户 */
    public static final int KEY_FIRST_TYPE = 0;
    /** 账号用户类型 */
    public static final int KEY_TAOBAO_TYPE = 1;

    /** 优酷用户类型 */
    public static final int KEY_YOUKU_TYPE = 2;

    /** 优酷服务器端错误 **/
    public static final int YOUKU_SERVER_ERROR = 1;

    /** 交易服务端错误 **/
    public static final int TRADE_SERVER_ERROR = 2;

    /** 哈瓦那服务端错误 **/
    public static final int HAVANA_SERVER_ERROR = 3;

    /** 参数非法 **/
    public static final int PARAM_ILLEGAL = 4;

    /** accessToken 已经超过授权 或者不是已经登陆可以访问的 **/
    public static final int ACCESS_TOKEN_UNAUTHORIZED = 5;

    /** 用户已经升级 **/
    public static final int USER_IS_UPGRADED = 6;
    /** 用户未登陆 **/
    public static final int USER_NOT_LOGIN = 7;

    /** 未知错误 **/
    public static final int ACCOUNT_SERVER_ERROR = -1;

    public static final String TAO_SSO_FILE = "taosso";

    /**
     * Account type codes here start at 0 for TAOBAO and 1 for YOUKU. KEY_TAOBAO_TYPE and
     * KEY_YOUKU_TYPE above use 1 and 2 for the same names, with 0 taken by KEY_FIRST_TYPE, so a
     * value from one scheme must not be passed where the other is expected.
     */
    public static final int ACCOUNT_TYPE_TAOBAO = 0;

    public static final int ACCOUNT_TYPE_YOUKU = 1;

    public static final String ACCOUNT_AUTH_CODE = "account";

    /**
     * The two status values are plain lower-case words.
     */
    public static final String ACCOUNT_STATUS_LOGIN = "login";

    public static final String ACCOUNT_STATUS_LOGOUT = "logout";

    // 账号低版本中使用的 该服务太支持优酷
    public static final int ACCOUNT_TV_ASSISTANT_SUPPORT_YOUKU = 2100400000;

    public static final int DEFAULT_COUNT_DEVICE = 5;

    public static final String DEVICE_TYPE = "device_type";

    public static final String ACCOUNT_WAVE_FILE_NAME = "taobaoshake.wav";
}
