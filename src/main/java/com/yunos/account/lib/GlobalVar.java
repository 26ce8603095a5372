/*
 * Keeps process-wide login state in public static mutable fields, alongside key and type
 * constants. Any class in the process can read or overwrite these fields without locking, and the
 * initial values below apply once, when the class loads.
 */
package com.yunos.account.lib;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Global Variable
 *
 */
public class GlobalVar {

    public static final String LOGIN_ACCOUNT_SCHEME = "account";
    public static final String LOGIN_ACCOUNT_AUTHORITY = "login";
	public static final String LOGOUT_ACCOUNT_AUTHORITY = "logout";
    
    //audi授权部分
    public static final String LOGIN_TYPE_KEY = "loginType";
    public static final String LOGOUT_TYPE_KEY = "logoutType";
    
    /**
     * 不带account and pay的登录页.
     **/
    public static final int LOGIN_TYPE_TAOBAO = 0;
    /**
     * 带youku的登录页.
     **/
    public static final int LOGIN_TYPE_YOUKU = 1;
    /**
     * 带选择account的登录页，和自动登录判断是否登录.
     **/
    public static final int LOGIN_TYPE_ACCOUNT_SELECT = 2;
    /**
     * 带account and pay的登录页.
     **/
    public static final int LOGIN_TYPE_ACCOUNT_AND_PAY = 3;
    
    //landscape ata 交互 ：key = fromPage value = EbloginActivity or MainActivity
    public static final String ACCOUNT_FROM_PAGE = "fromPage";
    public static final String ACCOUNT_FROM_APK = "from";
    public static final String ACCOUNT_TO_APK = "toapk";
    public static final String ACCOUNT_FORCE_LOGIN = "force_login";
    public static final String ACCOUNT_FORCE_UPGRADE = "force_upgrade";
	
	
    public static String loginKp = "";

    public static String loginCurrentUser = "";

    public static String loginCurrentUserYouku = "";

    /**
     * loginSessionId, loginCheckCode, regCode and regReturnCode start as null while the other
     * strings start empty, so readers must check for null on these four.
     */
    public static String loginSessionId = null;

    public static String loginCheckCode = null;

    public static int loginActive = 0;

    public static int loginStatus = 0;

    /**
     * Raw untyped map: keys and values are Object, so every reader must cast.
     */
    public static Map loginTimesMap = new HashMap();

    public static String regUser = "";

    public static String regCode = null;

    public static String regReturnCode = null;

    public static int numTime = 0;

    /**
     * Stays null until some code creates a Timer, so check for null before cancelling.
     */
    public static Timer autoLoginTimer = null;

    public static int loginType = 0;

    public static String returnTmpUser = "";

    public static int returnTmpType = 0;

    public static String fromApk = ""; // ATA传递进来，嵌套自动登录判断及登录成功后返回ATA

    public static String fromPage = "";

    public static String usernameclose = "return";

    public static int loginTimesError = 5;

    public static int VERSIONCODE = 0;

    public static String VERSIONNAME = "0.0.0";

    public static int loginStyle = 0; // 登录方式 0 home key控制 1 首页dialog控制

    /**
     * Null until set; readers must allow for no bundle.
     */
    public static Bundle mAuthorizeBundle = null;

    public static boolean mIsFromGame = false;

    public static String SETTING_VERSION = "2";
}
