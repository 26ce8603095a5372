/*
 * Holds the account library's shared constants: handler message codes, bundle and response keys,
 * server error and status codes, broadcast actions and QR-login endpoint addresses. GetQrCode and
 * GetQrToken choose between the online and daily QR endpoints by resolving a fixed host name and
 * comparing its address with TEST_HOST. The nested Logger sends every message through
 * android.util.Log under LOG_TAG, prefixed with the caller's tag, and only while its DEBUG flag is
 * set.
 */
package com.yunos.account.lib;

import android.util.Log;

import com.aliyun.ams.qrcode.QrcodeBaseManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Config {
    // 服务地址
    public static final String SERVICE = "com.yunos.account.service.AccountService";

    // 接口URL
    public static final String HOST_URL = "null";
    // 日志TAG
    public static final String LOG_TAG = "ACCOUNT";
    // 登录超时时间
    public static final int LOGIN_TIME_OUT = 3000;
    // 请求超时时间，10s
    public static final Integer REQUEST_TIMEOUT = 10000;
    // data数据key
    public static final String DATA = "data";
    // 控制handler Message数据的key
    public static final String STATUS = "status";
    //login type 
    public static final String LOGIN_TYPE[] = {"taobao", "alipay"};

    // 自动登录
    public static final int AUTO_LOGIN = 1;

    // 验证码
    public static final int LOGIN_CHECK_CODE = 4;
    /**
     * Handler what-codes share one int space with the others below, such as LOGIN_PASS and
     * LOGIN_INDEX, so a new code must not reuse a value already handled in the same switch.
     */
    public static final int LOGIN_CHECK_USERNAME = 2;

    // handler成功或失败
    public static final int LOGIN_PASS = 3;
    // handler从注册页面返回填写的用户名
    public static final int hUsername = 50;
    // handler从注册页面返回填写的密码
    public static final int hPassword = 51;
    // handler从注册页面获取注册是否成功，终止上个界面
    public static final int FINISH_ACTIVITY = 52;

    // handler载入二维码图片
    public static final int MSG_REG_CHECKUSER = 6;
    // handler 唯一登录码
    public static final int LOGIN_INDEX = 5;
    // handler 随机码
    public static final int LOGIN_INDEX_RANNUM = 7;
    // 提示文字
    public static final String TV_TIPS = "淘TV";
    // 响应是否成功的标识标识
    public static final String LOGIN_SUCCESS = "success";
    /**
     * Bundle and response keys: MyHandle reads DATA, LOGIN_TIME and LOGIN_AT from a LOGIN_INDEX
     * message and STATUS from the others, so senders must put values under these exact strings.
     */
    public static final String LOGIN_TOKEN = "token";
    public static final String LOGIN_AT = "at";
    public static final String LOGIN_LGTOKEN = "lgToken";
    public static final String LOGIN_URL = "url";
    public static final String LOGIN_TIME = "t";
    public static final String LOGIN_MESSAGE = "message";
    public static final String LOGIN_CODE = "code";

    // 验证码错误返回值
    public static final int CHECKCODE_ERROR = 10001;
    // 锁定用户错误返回值
    public static final int LOCK_USER = 71004;
    // 密码错误返回值
    public static final int EYUNOS_LOGIN_PASSWORD_ERROR = 71008;
    // apk不合法错误返回值
    public static final int TYID_ERROR = -101;
    // ssl类型错误返回值
    public static final int SSL_ERROR = -1000;// ssl解析失败
    public static final int SSL_TIME_ERROR = -1001;// ssl验证失败
    // 二维码过期
    public static final int LOGIN_QRCODE_EXPIRED = 10005;
    // 返回消息值
    public static final int SUCCESS_CODE = 200;
    /**
     * MyHandle refreshes the page on an AUTO_LOGIN message only when its status equals
     * SUCCESS_CODE; 500, 501, 600, 601 or a missing status (read as 0) leave the page as it is.
     */
    public static final int FAIL_CODE = 500;
    public static final int CODE_TYID_ERROR = 501;
    public static final int FAIL_TIMEOUT = 600;
    public static final int FAIL_NO_NETWORK = 601;
    // 二维码有效时间
    public static final int RQCODE_TIME = 300;
    // 二维码重试次数
    public static final int RQCODE_TRY_TIME = 20;
    //login status
    public static final int LOGIN_START_STATE = 10000;
    /**
     * These ints partly collide with the error codes above: LOGIN_SCAN_SUCCESS and CHECKCODE_ERROR
     * are both 10001. LoginCode also uses the same numbers as strings with other meanings, for
     * example "10004" is LOGIN_EXPIRED there but LOGIN_USER_CANCEL here, so keep the two sets
     * apart.
     */
    public static final int LOGIN_USER_CANCEL = 10004;
    public static final int LOGIN_SCAN_SUCCESS = 10001;
    public static final int LOGIN_SHOW_BARCODE = 10006;
    
    // 登录及退出登录动作
    public static final String LOGIN_ACCOUNT_ACTION = "com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST";
    /**
     * Broadcast action strings; senders and receivers match on the exact text, so changing one
     * cuts off whoever still uses the old value.
     */
    public static final String LOGOUT_ACCOUNT_ACTION = "com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT";

    public static final String LOGIN_YOUKU_ACCOUNT_ACTION = "com.yunos.account.action.LOGIN_BROADCAST";
    public static final String LOGOUT_YOUKU_ACCOUNT_ACTION = "com.yunos.account.action.DELETE_ACCOUNT";

    public static final String LOGIN_ACCOUNT_H5_ACTION = "account.yunos.com.login";
    public static final String LOGOUT_ACCOUNT_H5_ACTION = "account.yunos.com.logout";
    public static final String LOGCANCLE_ACCOUNT_H5_ACTION = "account.yunos.com.cancel";

    public static final String FINISH_ACTIVITY_ACTION = "com.yunos.tv.aliguidenet.exit";
    public static final int IS_CLEAR_DB = 1;

    // 淘宝二维码接口
    public static final String TAOBAO_ONLINE_QR_CODE = QrcodeBaseManager.QRLOGIN_HOST + "/qrcodelogin/generateNoLoginQRCode.do?lt=m";
    /**
     * The online addresses are built from QrcodeBaseManager.QRLOGIN_HOST, while the daily ones are
     * fixed literals. Addresses ending in an open query parameter expect the caller to append the
     * value, such as a token after the final equals sign.
     */
    public static final String TAOBAO_ONLINE_QR_CODE_ITERATE = QrcodeBaseManager.QRLOGIN_HOST + "/qrcodelogin/generateQRCode4Login.do?dsp=";
    public static final String TAOBAO_DAILY_QR_CODE = "https://qrlogin.daily.taobao.net/qrcodelogin/generateNoLoginQRCode.do?lt=m";
    public static final String TAOBAO_DAILY_QR_CODE_ITERATE = "https://qrlogin.daily.taobao.net/qrcodelogin/generateQRCode4Login.do?dsp=";
    
    // 域名解析到测试IP时使用日常环境地址
    public static String GetQrCode() {
        // InetAddress.getByName does a blocking DNS lookup, so this must run off Android's main
        // thread, where the resulting NetworkOnMainThreadException is not caught here. Only an
        // address exactly equal to TEST_HOST picks the daily endpoint; any other address or an
        // unresolved name gives the online one.
        try {
            InetAddress tx = InetAddress.getByName("account.yunos.com");
            String ip = tx.getHostAddress();
            if ((TEST_HOST).equals(ip)) {
                // Same text as the daily QR code constant above; a change to one must be copied to
                // the other.
                return "https://qrlogin.daily.taobao.net/qrcodelogin/generateNoLoginQRCode.do?lt=m";
            } else {
                return Config.TAOBAO_ONLINE_QR_CODE;
            }
        } catch (UnknownHostException e) {
            // After the stack trace is printed, control falls through to the online address below.
            e.printStackTrace();
        }
        return Config.TAOBAO_ONLINE_QR_CODE;
    }

    /**
     * Mirrors GetQrCode for the login-by-QR token address: the same lookup, the same main-thread
     * restriction, and the online address on any outcome but a TEST_HOST match.
     */
    public static String GetQrToken() {
        try {
            InetAddress tx = InetAddress.getByName("account.yunos.com");
            String ip = tx.getHostAddress();
            if ((TEST_HOST).equals(ip)) {
                // Same text as the daily QR token constant below; keep both in step.
                return "https://qrlogin.daily.taobao.net/qrcodelogin/loginByQRCode.do?lt=m&t=";
            } else {
                return Config.TAOBAO_ONLINE_QR_TOKEN;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return Config.TAOBAO_ONLINE_QR_TOKEN;
    }

    public static final String TAOBAO_DAILY_QR_TOKEN = "https://qrlogin.daily.taobao.net/qrcodelogin/loginByQRCode.do?lt=m&t=";
    public static final String TAOBAO_DAILY_QR_TOKEN_ITERATE = "https://qrlogin.daily.taobao.net/qrcodelogin/qrcodeLoginCheck.do?lgToken=";

    public static final String TAOBAO_ONLINE_QR_TOKEN = QrcodeBaseManager.QRLOGIN_HOST + "/qrcodelogin/loginByQRCode.do?lt=m&t=";
    public static final String TAOBAO_ONLINE_QR_TOKEN_ITERATE = QrcodeBaseManager.QRLOGIN_HOST + "/qrcodelogin/qrcodeLoginCheck.do?lgToken=";
    // 注册地址
    public static final String TAOBAO_REG_QR_CODE = "http://u.m.taobao.com/reg/new_user.htm";
    //test ip
    public static final String TEST_HOST = "10.101.107.130";

    // 头像地址
    public static final String URL_AVATAR = "http://wwc.taobaocdn.com/wangwang/headshow.htm?longId=";

    /**
     * DEBUG is public and mutable; setting it false silences every method below at once, since
     * each one checks it before calling Log.
     */
    public static class Logger {
        public static boolean DEBUG = true;
        /**
         * Wraps the tag in brackets: tag "ActivityManager" and message " closeAll size 3" become
         * "[ActivityManager]  closeAll size 3", logged under LOG_TAG rather than the caller's tag.
         */
        private static String formatMessage(String app_tag, String message) {
            return "[" + app_tag + "] " + message;
        }

        @SuppressWarnings("unused")
        public static void verbose(String tag, String message, Throwable throwable) {
            if (DEBUG) {
                Log.v(LOG_TAG, formatMessage(tag, message), throwable);
            }
        }

        @SuppressWarnings("unused")
        public static void verbose(String tag, String message) {
            if (DEBUG) {
                Log.v(LOG_TAG, formatMessage(tag, message));
            }
        }

        @SuppressWarnings("unused")
        public static void debug(String tag, String message, Throwable throwable) {
            if (DEBUG) {
                Log.d(LOG_TAG, formatMessage(tag, message), throwable);
            }
        }

        public static void debug(String tag, String message) {
            if (DEBUG) {
                Log.d(LOG_TAG, formatMessage(tag, message));
            }
        }

        @SuppressWarnings("unused")
        public static void info(String tag, String message, Throwable throwable) {
            if (DEBUG) {
                Log.i(LOG_TAG, formatMessage(tag, message), throwable);
            }
        }

        public static void info(String tag, String message) {
            if (DEBUG) {
                Log.i(LOG_TAG, formatMessage(tag, message));
            }
        }

        public static void warn(String tag, String message, Throwable throwable) {
            if (DEBUG) {
                Log.w(LOG_TAG, formatMessage(tag, message), throwable);
            }
        }

        @SuppressWarnings("unused")
        public static void warn(String tag, String message) {
            if (DEBUG) {
                Log.w(LOG_TAG, formatMessage(tag, message));
            }
        }

        /**
         * Passes an empty message, so only "[tag] " precedes the throwable.
         */
        @SuppressWarnings("unused")
        public static void warn(String tag, Throwable throwable) {
            if (DEBUG) {
                Log.w(LOG_TAG, formatMessage(tag, ""), throwable);
            }
        }

        public static void error(String tag, String message, Throwable throwable) {
            if (DEBUG) {
                Log.e(LOG_TAG, formatMessage(tag, message), throwable);
            }
        }

        @SuppressWarnings("unused")
        public static void error(String tag, String message) {
            if (DEBUG) {
                Log.e(LOG_TAG, formatMessage(tag, message));
            }
        }

        /**
         * Depending on system settings, Log.wtf may terminate the process, so keep these for
         * conditions that should never occur.
         */
        @SuppressWarnings("unused")
        public static void wtf(String tag, String message, Throwable throwable) {
            if (DEBUG) {
                Log.wtf(LOG_TAG, formatMessage(tag, message), throwable);
            }
        }

        @SuppressWarnings("unused")
        public static void wtf(String tag, String message) {
            if (DEBUG) {
                Log.wtf(LOG_TAG, formatMessage(tag, message));
            }
        }

        @SuppressWarnings("unused")
        public static void wtf(String tag, Throwable throwable) {
            if (DEBUG) {
                Log.wtf(LOG_TAG, formatMessage(tag, ""), throwable);
            }
        }
    }
}
