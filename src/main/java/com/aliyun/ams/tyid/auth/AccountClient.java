/*
 * Wraps the account server's HTTPS APIs and a set of MTOP requests behind methods that return
 * Bundles, and keeps two login sessions in memory and on disk: mTokenStore with its per-app tokens
 * in mAppTokenMap, and mYoukuToken with mYoukuAppTokenMap. Most account-API methods follow one
 * path: check the login state, refresh an expired access token, build AccountApiParams stamped
 * with getServerTime, post through getHttpsResponse, then turn the JSON status into a "code"
 * entry, where -100 means bad input, -101 an empty response and -102 a parse failure. Server time
 * is fetched once and then advanced with the elapsed-realtime clock, and it is cleared on
 * screen-on or on status 50003. MTOP calls go through requestToMTOP, which first obtains a session
 * id from yunosApplyNewMtopToken when asked. A broadcast receiver sets the proxy, and when
 * connectivity returns it syncs the time and runs a background yktk refresh.
 */
package com.aliyun.ams.tyid.auth;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.ams.qrcode.PublicLib;
import com.aliyun.ams.tyid.R;
import com.aliyun.ams.tyid.common.HttpUtils;
import com.aliyun.ams.tyid.common.LogUtils;
import com.aliyun.ams.tyid.common.NetUtils;
import com.aliyun.ams.tyid.common.SharedPreferencesHelper;
import com.aliyun.ams.tyid.common.TmsManager;
import com.aliyun.ams.tyid.mtop.MTopHttpRequest;
import com.aliyun.ams.tyid.mtop.MTopServerInfo;
import com.aliyun.ams.tyid.mtop.XState;
import com.aliyun.ams.tyid.remoteserver.TvHelperManager;
import com.aliyun.ams.tyid.service.ScreenObserver;
import com.aliyun.ams.tyid.service.TYIDService;
import com.aliyun.ams.tyid.service.ThreadPoolExecutorFactory;
import com.aliyun.base.dmode.net.http.Request;
import com.ut.device.UTDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main interface class for AccountClient
 *
 */
public class AccountClient {
    private static final String TAG = AccountClient.class.getSimpleName();

    /**
     * Prefix for avatar links; getTaobaoAccountUrl appends the GBK URL-encoded login id to it.
     */
    public static final String URL_AVATAR = "http://wwc.taobaocdn.com/wangwang/headshow.htm?longId=";


    private Context mContext;
    /**
     * Passed to TyidUtils.getAccountType so isUserTaobaoAccountToken can classify the calling
     * process by its pid.
     */
    private ActivityManager mActivityManager;
    /**
     * Source of mAppKey, mMTOPKey and request signatures; it is also passed to TokenUtils when
     * sessions are saved and restored, and to HttpUtils on every HTTPS post.
     */
    private SecurityBox mSecurity;

    /**
     * Last server time in seconds. 0 means unknown, which makes timeOk false and forces the next
     * getServerTime call to fetch the time again.
     */
    private volatile int mServerTime = 0;
    /**
     * elapsedRealtime in whole seconds at the moment mServerTime was recorded; getServerTime adds
     * the seconds elapsed since then. Example: mServerTime 1000 and mSavedTime 50, queried when
     * elapsedRealtime is 80 s, gives 1030.
     */
    private volatile int mSavedTime = 0;
    
    /**
     * Proxy host and port are set only by the proxy broadcast and are passed to every HTTPS post;
     * until such a broadcast arrives they are null and 0.
     */
    private String mProxyAddr = null;
    private int mProxyPort = 0;

    /**
     * Session of the primary account. yunosGetLoginState reads mUserName and mAccessToken from it,
     * and logins overwrite its fields in place rather than replacing the object.
     */
    private volatile AccessToken mTokenStore = new AccessToken();     /* token */
    /**
     * Per-client-app tokens from getTaobaoToken, keyed by the caller's app key and read by
     * yunosPeekToken. Every path that installs or clears a primary session empties it, so cached
     * entries never outlive the session that issued them.
     */
    private HashMap<String, AppToken> mAppTokenMap = new HashMap<String, AppToken>(); /* appToken */
    /**
     * Same cache for the mYoukuToken session, filled by getYoukuToken and emptied by
     * saveYoukuAccountToken and yunosYoukuLogout.
     */
    private HashMap<String, AppToken> mYoukuAppTokenMap = new HashMap<String, AppToken>(); /* appToken */

    /**
     * Session of the second account. yunosGetYoukuLoginState checks ytname and yktk, and mYktkTime
     * gives the age of the yktk.
     */
    private volatile YoukuAccountToken mYoukuToken = new YoukuAccountToken();  /* token */

    /**
     * Client identifier sent by yunosLogin and handed back by yunosGetCheckCode, so that the
     * check-code image and the next login attempt share one session.
     */
    private String mLoginSessionId = null; /* login session */

    // login with checkcode 
    private String mCheckCodeLink = null;

    /**
     * Value of the "key" parameter on every account API call. mMTOPKey signs MTOP requests, and
     * which key it is depends on TYIDService.inTestEvn when the client is built.
     */
    private String mAppKey = null;
    private String mMTOPKey = null; 
    
    /**
     * Receives toast requests from showToast and shows them on the thread that created this
     * client.
     */
    private Handler mAccountHandler;
    
    /**
     * Response of the last yunosTboUpdateYk call. It is kept so that yunosGetUpgradeResult can
     * save the second account's session once the upgrade reports success.
     */
    private volatile Bundle mTboUpdateYk = null; /*tboUpdateYk message*/

    /**
     * API name used only by yunosCheckMobileForReg22.
     */
    private static final String CHECK_MOBILE_API = "mobile.checkforregister22";

    /**
     * Optional listener set through setTvHelperManager; login results and login updates are pushed
     * through it only while it is non-null.
     */
    private TvHelperManager mTvHelperManager = null;
    
    /**
     * Must run on a thread with a Looper, because AccountClientHandler uses Handler's no-argument
     * constructor, which binds to the current thread's Looper and throws without one. The order
     * matters: the security box and keys come first, because the umid token, the token restore and
     * the first time-sync request all use them.
     */
    public AccountClient(ContextWrapper context) {
        mContext = context;
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

   
        /* message handler for toast */
        mAccountHandler = new AccountClientHandler(mContext);

        /* ua and utdid */
        XState.setValue("ua", PublicLib.getPhoneBaseInfo(context));
        // Device values are placed in XState before any MTOP request can be built.
        XState.setValue("utdid",UTDevice.getUtdid(context));

        /* init secruity */
        mSecurity = SecurityBox.getSecurityBox(context);
        // mAppKey must be set before maybeSyncServerTime runs, because the time request carries it
        // as "key".
        mAppKey = mSecurity.getAppYunOSKey(context);
        mMTOPKey = mSecurity.getAppMtopKey(context, TYIDService.inTestEvn);

        LogUtils.Logger.debug(TAG, "mAppKey is " + mAppKey + ",mMTOPKey is " +mMTOPKey);
        
        /* init umid token */
        mSecurity.initUmidToken(context, mMTOPKey);
        /* restore token */
        TokenUtils.restoreAccessToken(mContext, mTokenStore, mSecurity);
        // Both sessions are restored from disk before the receiver is registered, so the first
        // connectivity broadcast already sees the restored login states.
        TokenUtils.restoreYoukuToken(mContext, mYoukuToken, mSecurity);

        // One receiver handles both the proxy action and connectivity changes, and it stays
        // registered until destory is called.
        IntentFilter intentFilterProxy = new IntentFilter("com.aliyun.ams.tyidProxy");
        intentFilterProxy.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Android may deliver the sticky connectivity broadcast right after registration, which
        // can start a sync and a yktk refresh as soon as the client is created.
        mContext.registerReceiver(mTyidRecevier, intentFilterProxy);

        /* sync server time */
        maybeSyncServerTime();
        
        /* screen observer register */
        initScreenObserver();

    }
    
    /**
     * Kept so that destory can stop observing screen state.
     */
    private ScreenObserver mScreenObserver;
    private void initScreenObserver() {
        LogUtils.Logger.debug(TAG, "init screen observer");
        mScreenObserver = new ScreenObserver(mContext);
        mScreenObserver.observerScreenStateUpdate(new ScreenObserver.ScreenStateUpdateListener() {
            
            @Override
            public void onScreenOn() {
                LogUtils.Logger.debug(TAG, "Hibernate finish, onScreenOn");
                // Clearing the cached time makes the next getServerTime call fetch it from the
                // server instead of extrapolating from mSavedTime.
                mServerTime = 0;
            }
            
            @Override
            public void onScreenOff() {
                LogUtils.Logger.debug(TAG, "Hibernate start, onScreenOff");
            }
        });
    }
    
    /**
     * Call at most once per client: unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered. The observer field is nulled, so its stop step cannot run
     * twice.
     */
    public void destory(){
        mContext.unregisterReceiver(mTyidRecevier);
        if(mScreenObserver != null){
            mScreenObserver.stopScreenStateUpdate();
            mScreenObserver = null;
        }
    }

    /**
     * Runs on the main thread. The proxy action only stores values, and the connectivity branch
     * hands its network work to background tasks or to the time sync.
     */
    private BroadcastReceiver mTyidRecevier = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.aliyun.ams.tyidProxy".equals(action)) {
                // The new values replace the current proxy for all later posts; an intent without
                // "port" sets the port to 0.
                mProxyAddr = intent.getStringExtra("proxy");
                mProxyPort = intent.getIntExtra("port", 0);
            } else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Only a connected state triggers work: a time sync when no time is cached, then
                // the background yktk check in refreshTyktk.
                if(NetUtils.isConnected(mContext)) {
                    maybeSyncServerTime();
                    refreshTyktk(context);
                }

            }
        }
    };

    /**
     * check whether a mobile num can be used for register
     *
     *   result bundle:
     *          code     [int] server status, -101 net error, -102 parse error
     *          yunos_exist_id   existing id if status is 71016
     *
     * @param mobile       mobile num
     *
     * @return result bundle;
     */
    public Bundle yunosCheckMobileForReg22(String mobile) {
        // Unlike the login checks, this sends the mobile number even when it is empty. On 71016
        // the "data" field is a plain string copied as yunos_exist_id; any other status sets only
        // code.
        Bundle result = new Bundle();
        int statusCode = 0;

        AccountApiParams params = new AccountApiParams();
        params.setApi(CHECK_MOBILE_API);

        params.addParm("key", mAppKey);
        params.addParm("mobile", mobile);
        // The timestamp is the estimated server time in seconds. getServerTime may itself make a
        // blocking request first when no time is cached, so this method must not run on the main
        // thread.
        params.addParm("timestamp", String.valueOf(getServerTime(true)));

        // getHttpsResponse yields null or empty on transport failure; that case is mapped to -101
        // below.
        String reponse = getHttpsResponse(params);

        /* parse result if succeed */
        if (TextUtils.isEmpty(reponse)) {
            /* network error */
            LogUtils.Logger.warn(TAG, "yunosLogin:reponse null");
            statusCode = -101;
        } else {
            try {
                JSONObject obj = new JSONObject(reponse);

                // getInt throws JSONException for a missing or non-numeric status, which ends as
                // -102.
                statusCode = obj.getInt("status");
                if (statusCode == 71016) {
                    /* parse data */
                    result.putString("yunos_exist_id", obj.getString("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                statusCode = -102;
            }
        }

        result.putInt("code", statusCode);

        return result;
    }

    /**
     * Registers a new account to server by a name, password and code.
     *
     * register params: login_identifier(name) plain_password(password) code
     *
     * result bundle:
     *      code: 200 success, other failed
     *
     * @param name
     * @param password
     * @param code
     * @return a Bundle
     */
    public Bundle yunosRegister(String name, String password, String code){
        // Returns -100 without a request when name or password is empty. The code is sent as
        // given, even when it is null or empty.
        Bundle result = new Bundle();
        int statusCode = 0;

        /* input verfiy */
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            statusCode = -100;
            result.putInt("code", statusCode);
            return result;
        }

        AccountApiParams params = new AccountApiParams();
        params.setApi("account.register22");
        String utf8Account = name;
        try {
            // Decodes the UTF-8 bytes again with the platform default charset; on Android that
            // charset is UTF-8, so the value sent equals name.
            utf8Account = new String(name.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        params.addParm("login_identifier", utf8Account);
        params.addParm("plain_password", password/* pwd */);
        params.addParm("code", code);

        params.addParm("key", mAppKey);
        params.addParm("timestamp",
                String.valueOf(getServerTime(true)));

        String reponse = getHttpsResponse(params);

        /* parse result if succeed */
        if (TextUtils.isEmpty(reponse)) {
            /* network error */
            LogUtils.Logger.warn(TAG, "yunosLogin:reponse null");
            statusCode = -101;
        } else {
            try {
                JSONObject obj = new JSONObject(reponse);

                statusCode = obj.getInt("status");
                // Only 200 installs the new session: kp, loginId, a fixed site literal and the
                // token fields, which are then saved to disk. Unlike the login paths, this one
                // leaves mAppTokenMap as it was.
                if (statusCode == 200) {
                    JSONObject data = obj.getJSONObject("data");
                    mTokenStore.mYunosKP = data.getString("kp");
                    mTokenStore.mUserName = data.getString("loginId");
                    mTokenStore.mSite = "taobao";

                    JSONObject accessTokenInfo = data.getJSONObject("accessTokenInfo");
                    // parseAccessTokenInfo throws on the first missing key after copying the
                    // earlier fields. The status then becomes -102, and the half-filled token is
                    // not saved.
                    parseAccessTokenInfo(mTokenStore, accessTokenInfo);

                    /* save */
                    saveAccessToken();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                statusCode = -102;
            }
        }

        result.putInt("code", statusCode);

        return result;

    }
    
    public Bundle yunosCheckIDForLogin22(String account, String site) {
        // Same flow as yunosCheckIDForLogin except for the API name account.checkforlogin22; site
        // is sent as login_type.
        Bundle result = new Bundle();
        int statusCode = 0;

        if (TextUtils.isEmpty(account)) {
            statusCode = -100;
            result.putInt("code", statusCode);
            return result;
        }

        AccountApiParams params = new AccountApiParams();
        params.setApi("account.checkforlogin22");
        params.addParm("key", mAppKey);
        String utf8Account = account;
        try {
            utf8Account = new String(account.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        params.addParm("login_identifier", utf8Account);
        params.addParm("login_type", site);
        params.addParm("timestamp",
                String.valueOf(getServerTime(true)));

        String reponse = getHttpsResponse(params);

        /* parse result if succeed */
        if (TextUtils.isEmpty(reponse)) {
            /* network error */
            LogUtils.Logger.warn(TAG, "yunosLogin:reponse null");
            statusCode = -101;
        } else {
            try {
                JSONObject obj = new JSONObject(reponse);

                statusCode = obj.getInt("status");
                // On 71016 data is an object carrying the existing loginId and its numeric site,
                // both returned to the caller.
                if (statusCode == 71016) {
                    JSONObject dataObj = obj.getJSONObject("data");
                    result.putString("yunos_exist_id", dataObj.getString("loginId"));
                    result.putInt("yunos_id_site", dataObj.getInt("site"));
                }
                // resetTime clears the cached server time only for status 50003, so the next
                // request resyncs before it stamps a timestamp.
                resetTime(statusCode);
            } catch (JSONException e) {
                e.printStackTrace();
                statusCode = -102;
            }
        }

        result.putInt("code", statusCode);

        return result;
    }

    /**
     * Determines whether a name can be used to login for the given site.
     * If the account already exists (71016), the existing login id and its
     * site are returned.
     *
     * result bundle: code: the statuscode of server after check,
     * yunos_exist_id, yunos_id_site
     *
     * @param account
     * @param site
     * @return a Bundle
     */
    public Bundle yunosCheckIDForLogin(String account, String site) {
        // Returns -100 for an empty account before any request; otherwise it is identical to
        // yunosCheckIDForLogin22 except for the API name.
        Bundle result = new Bundle();
        int statusCode = 0;

        if (TextUtils.isEmpty(account)) {
            statusCode = -100;
            result.putInt("code", statusCode);
            return result;
        }

        AccountApiParams params = new AccountApiParams();
        params.setApi("account.checkforlogin");
        params.addParm("key", mAppKey);
        String utf8Account = account;
        try {
            utf8Account = new String(account.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        params.addParm("login_identifier", utf8Account);
        params.addParm("login_type", site/* account site */);
        params.addParm("timestamp",
                String.valueOf(getServerTime(true)));

        String reponse = getHttpsResponse(params);

        /* parse result if succeed */
        if (TextUtils.isEmpty(reponse)) {
            /* network error */
            LogUtils.Logger.warn(TAG, "yunosLogin:reponse null");
            statusCode = -101;
        } else {
            try {

                JSONObject obj = new JSONObject(reponse);

                statusCode = obj.getInt("status");
                if (statusCode == 71016) {
                    JSONObject dataObj = obj.getJSONObject("data");
                    result.putString("yunos_exist_id", dataObj.getString("loginId"));
                    result.putInt("yunos_id_site", dataObj.getInt("site"));
                }
                // Runs only after a status was parsed, so a parse failure never clears the cached
                // time.
                resetTime(statusCode);
            } catch (JSONException e) {
                e.printStackTrace();
                statusCode = -102;
            }
        }

        result.putInt("code", statusCode);

        return result;
    }

    /**
     * Logins with the given name, password and site. A default sessionId is
     * used if none is given. The codeLink is returned if a checkcode must be
     * input.
     *
     * @param name
     * @param password
     * @param site
     * @param sessionId
     * @param code
     */
    public Bundle yunosLogin(String name, String password, String site,
                       String sessionId, String code) {
        // An empty name or password returns -100 before any request, leaving mLoginSessionId and
        // mCheckCodeLink unchanged.
        Bundle result = new Bundle();
        int statusCode = 0;
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            statusCode = -100;
            result.putInt("code", statusCode);
            return result;
        }

        AccountApiParams params = new AccountApiParams();
        params.setApi("account.login22");
        String utf8Account = name;
        try {
            utf8Account = new String(name.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        params.addParm("login_identifier", utf8Account/* name */);
        params.addParm("login_type", site/* site */);
        params.addParm("plain_password", password/* pwd */);

        /* the default sessionId if invalid */
        mLoginSessionId = "234938434232";
        // mLoginSessionId was just set to a fixed default, and a non-empty sessionId replaces it.
        // Passing back the session returned by yunosGetCheckCode keeps the typed code tied to the
        // image that was shown.
        if (!TextUtils.isEmpty(sessionId)) {
            mLoginSessionId = sessionId;
        }
        params.addParm("client_identifier", mLoginSessionId);

        // code is sent only when one is provided, so an attempt without a check code omits the
        // parameter entirely.
        if (!TextUtils.isEmpty(code)) {
            params.addParm("code", code);
        }

        params.addParm("key", mAppKey);
        params.addParm("timestamp",
                String.valueOf(getServerTime(true)));

        String reponse = getHttpsResponse(params);

        /* parse result if succeed */
        if (TextUtils.isEmpty(reponse)) {
            /* network error */
            LogUtils.Logger.warn(TAG,
                    "yunosLogin:reponse is empty, yunosLogin timeout!");
            statusCode = -101;
        } else {
            try {
                JSONObject obj = new JSONObject(reponse);

                statusCode = obj.getInt("status");
                String nickName = "";
                // Both 200 and 71009 install the session: kp, loginId as the user name, the site
                // taken from the login_type parameter, and the parsed token. Cached app tokens of
                // the previous session are dropped before the new token is parsed.
                if (statusCode == 200 || statusCode == 71009) {
                    JSONObject data = obj
                            .getJSONObject("data");
                    mTokenStore.mYunosKP = data.getString("kp");
                    mTokenStore.mUserName = data.getString("loginId");
                    nickName = mTokenStore.mUserName;
                    // Read back from the request parameters, so the stored site is whatever was
                    // passed as site.
                    mTokenStore.mSite = (String) params.getParams().get(
                            "login_type");

                    JSONObject accessTokenInfo = data.getJSONObject("accessTokenInfo");
                    mAppTokenMap.clear();
                    parseAccessTokenInfo(mTokenStore, accessTokenInfo);

                    /* save */
                    saveAccessToken();
                } else if (statusCode == 71008) {
                    // On 71008 data is a bare integer, returned as yunos_login_times.
                    int times = obj
                            .getInt("data");
                    result.putInt("yunos_login_times", times);
                    LogUtils.Logger.debug(TAG, "yunosLogin: password error, result=" + result.toString());
                } else if ((statusCode == 71012) || (statusCode == 71010)
                        || (statusCode == 71012)) {
                    // For these statuses data holds codeLink and hasTryNum. The link is kept in
                    // mCheckCodeLink for yunosGetCheckCode and also returned along with the try
                    // count.
                    LogUtils.Logger.debug(TAG, "yunosLogin: login need checkcode, result=" + result.toString());
                    JSONObject data = obj
                            .getJSONObject("data");
                    // mCheckCodeLink persists across calls, so yunosGetCheckCode keeps working
                    // with the latest link until another login response replaces it.
                    mCheckCodeLink = data.getString("codeLink");
                    int times = data.getInt("hasTryNum");

                    result.putString("yunos_check_code_url", mCheckCodeLink);
                    result.putInt("yunos_login_times", times);
                }
                // Every parsed response is broadcast, failures included; nickName stays empty
                // unless the login succeeded. A JSON failure skips the broadcast.
                if (mTvHelperManager != null) {
            	    mTvHelperManager.yunosBroadcastLoginInfo(nickName, statusCode, 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                statusCode = -102;
            }
        }

        result.putInt("code", statusCode);

        return result;
    }
    
    public Bundle yunosValidateAccount(String name, String password, String site) {
        // Posts the same login API with the fixed client identifier but stores nothing and leaves
        // mLoginSessionId and mCheckCodeLink untouched, so it only reports whether the credentials
        // are accepted. On 71008 it also returns the try count.
        Bundle result = new Bundle();
        int statusCode = 0;
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            statusCode = -100;
            result.putInt("code", statusCode);
            return result;
        }

        AccountApiParams params = new AccountApiParams();
        params.setApi("account.login22");
        String utf8Account = name;
        try {
            utf8Account = new String(name.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        params.addParm("login_identifier", utf8Account/* name */);
        params.addParm("login_type", site/* site */);
        params.addParm("plain_password", password/* pwd */);

        String sessionId = "234938434232";
        params.addParm("client_identifier", sessionId);

        params.addParm("key", mAppKey);
        params.addParm("timestamp",
                String.valueOf(getServerTime(true)));

        String reponse = getHttpsResponse(params);

        /* parse result if succeed */
        if (TextUtils.isEmpty(reponse)) {
            /* network error */
            LogUtils.Logger.warn(TAG, "yunosLogin:reponse null");
            statusCode = -101;
        } else {
            try {
                JSONObject obj = new JSONObject(reponse);
                statusCode = obj.getInt("status");
                if (statusCode == 71008) {                    
                    int times = obj.getInt("data");
                    result.putInt("yunos_login_times", times);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                statusCode = -102;
            }
        }
        result.putInt("code", statusCode);
        return result;
    }
    
    public Bundle yunosLoginSsoToken(String ssoToken) {
        Bundle result = new Bundle();
        int statusCode = 0;
        if (TextUtils.isEmpty(ssoToken)) {
            statusCode = -100;
            result.putInt("code", statusCode);
            return result;
        }
        // Both stamps come from the same clock: timestamp in seconds, and ssoTimeStamp in
        // milliseconds, being seconds times 1000, so its last three digits are always zero.
        String timestamp = String.valueOf(getServerTime(true));
        String ssoTimeStamp = String.valueOf(getServerTime(true)*1000L);
        String imei = "234938434232";
        String imsi = "234938434232";
        // The signature covers the uuid as read here; the length check below only changes what is
        // sent as the deviceId parameter.
        String deviceId = PublicLib.getUuid();
        
        String ssoSign = mSecurity.getMtopSign(mContext, ssoToken, ssoTimeStamp, deviceId,
                imei, imsi, TYIDService.inTestEvn);

        AccountApiParams params = new AccountApiParams();
        params.setApi("token.apply_tvtoken_by_taobaossotoken");
        params.addParm("ssoToken", ssoToken);
        params.addParm("key", mAppKey);
        params.addParm("timestamp", timestamp); 
        
        // Any uuid that is empty or not exactly 32 characters long is sent as the literal text
        // "null".
        if (TextUtils.isEmpty(deviceId) || deviceId.length() != 32) {
            deviceId = "null";
        }
        params.addParm("deviceId", deviceId);
        params.addParm("appkey", mMTOPKey);
        params.addParm("appName", "yunosaccount");
        params.addParm("imei", imei);
        params.addParm("imsi", imsi);
        params.addParm("ssoSign", ssoSign);
        params.addParm("client_app_key", mAppKey);
        params.addParm("ttid", "yunosaccount");
        params.addParm("ssoTimestamp", ssoTimeStamp);

        String reponse = getHttpsResponse(params);

        /* parse result if succeed */
        if (TextUtils.isEmpty(reponse)) {
            /* network error */
            LogUtils.Logger.warn(TAG, "yunosLogin:reponse null");
            statusCode = -101;
        } else {
            try {
                LogUtils.Logger.debug(TAG, "yunosLoginSsoToken response:" + reponse);
                JSONObject obj = new JSONObject(reponse);

                statusCode = obj.getInt("status");
                String nickName = "";
                /* 71009 is treated as success */
                if (statusCode == 71009) {
                    statusCode = 200;
                }

                // On success the user name comes from accessTokenInfo.username rather than a
                // loginId field, and the site is the fixed literal. optString gives an empty name
                // when that key is missing.
                if (statusCode == 200) {
                    JSONObject data = obj.getJSONObject("data");
                    mTokenStore.mYunosKP = data.getString("kp");                
                    mTokenStore.mSite = "taobao";
                    JSONObject accessTokenInfo = data.getJSONObject("accessTokenInfo");
                    mTokenStore.mUserName = accessTokenInfo.optString("username");
                    nickName = mTokenStore.mUserName;
                    mAppTokenMap.clear();
                    parseAccessTokenInfo(mTokenStore, accessTokenInfo);
                    saveAccessToken();
                } else if (statusCode == 71016) {
                    JSONObject data = obj.getJSONObject("data");
                    String loginId = data.getString("loginId");
                    int iSite = data.getInt("site");
                    result.putString("yunos_exist_id", loginId);
                    result.putInt("yunos_id_site", iSite);
                } else {
                    LogUtils.Logger.debug(TAG, "yunosLoginSsoToken failed, response:" + reponse);
                }
                // Set here so the code is in place before the broadcast, and set again after the
                // try block for the error paths.
                result.putInt("code", statusCode);
                if (mTvHelperManager != null) {
                    mTvHelperManager.yunosBroadcastLoginInfo(nickName, statusCode, 0);
                }               
            } catch (JSONException e) {
                e.printStackTrace();
                statusCode = -102;
            }
        }

        result.putInt("code", statusCode);
        return result;
    }

    public Bundle yunosApplySsoToken() {
        Bundle result = new Bundle();
        // Typical gated flow: the login state must be 200, the access token is refreshed only when
        // isValidToken rejects the current server time, and the request goes out only if both
        // steps gave 200. Otherwise the returned code is that of the first failing step, for
        // example 203 with no user name or refreshToken's status.
        int statusCode = yunosGetLoginState();

        if (statusCode == 200) {

            if (mTokenStore.isValidToken(getServerTime(true))) {
                /* do nothing for valid token */

            } else {
                /* refresh the token */
                statusCode = refreshToken();
            }

            if (statusCode == 200) {

                AccountApiParams params = new AccountApiParams();
                params.setApi("token.apply_Tao_Ssotoken");
                params.addParm("accessToken", mTokenStore.mAccessToken);
                params.addParm("key", mAppKey);
                params.addParm("timestamp",
                    String.valueOf(getServerTime(true)));
                String deviceId = PublicLib.getUuid();
                // Here an invalid uuid is replaced by the fixed identifier, not by the text "null"
                // as in yunosLoginSsoToken.
                if (TextUtils.isEmpty(deviceId) || deviceId.length() != 32) {
                    deviceId = "234938434232";
                }
                params.addParm("deviceId", deviceId);
                params.addParm("appkey", mMTOPKey);
                params.addParm("appName", "yunosaccount");
            
                params.addParm("imei", "234938434232");
                params.addParm("imsi", "234938434232");
                params.addParm("ttid", "yunosaccount");
                // nick is the stored login id of the primary account.
                params.addParm("nick", mTokenStore.mUserName);

                String reponse = getHttpsResponse(params);

                /* parse result if succeed */
                if (TextUtils.isEmpty(reponse)) {
                    /* network error */
                    LogUtils.Logger.warn(TAG, "yunosLogin:reponse null");
                    statusCode = -101;
                } else {
                    try {

                        JSONObject obj = new JSONObject(reponse);

                        statusCode = obj.getInt("status");
                        // data is returned as an unparsed string for the caller to decode.
                        if (statusCode == 200) {
                            String data = obj.getString("data");
                            result.putString("yunos_raw_data", data);
                        }
                        resetTime(statusCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        statusCode = -102;
                    }
                }
            }
        }

        result.putInt("code", statusCode);

        return result;
    }

    /**
     * Validates the access token and returns the login id and kp of the account.
     * If the server reports 75001, the token is refreshed.
     */
    public Bundle yunosValidateAcessToken() {
        
        Bundle result = new Bundle();
        // When a session exists, mAppTokenMap is emptied before anything else, even if the
        // validation fails, so every app must request its token again.
        int statusCode = yunosGetLoginState();
        if (statusCode == 200) {
        	
        	/* clear the map for app key */
        	mAppTokenMap.clear();
            
        	if (mTokenStore.isValidToken(getServerTime(true))) {
            /* do nothing for valid token */

        	} else {
	            /* refresh the token */
	            	statusCode = refreshToken();
        		}

	            if (statusCode == 200) {
	                AccountApiParams params = new AccountApiParams();
	                params.setApi("account.get_loginid_by_access_token");
	                params.addParm("access_token",
	                             mTokenStore.mAccessToken);
	                params.addParm("key", mAppKey);
	                params.addParm("timestamp",
	            	                 String.valueOf(getServerTime(true)));
	
	                String reponse = getHttpsResponse(params);
	                /* parse result if succeed */
	                if (TextUtils.isEmpty(reponse)) {
	                    /* network error */
	                    LogUtils.Logger.warn(TAG, "yunosLogin:reponse null");
	                    statusCode = -101;
	                } else {
	                    try {
	                        JSONObject obj = new JSONObject(reponse);
 
	                        statusCode = obj.getInt("status");
	                        // On 200 the server's loginId and kp are returned as read from data;
	                        // optString yields empty strings when they are missing.
	                        if (statusCode == 200) {
	                        	JSONObject dataJson = obj.getJSONObject("data");
	                        	result.putString("yunos_loginid",
	                                dataJson.optString("loginId"));
	                        	result.putString("primaryKey",
	                                dataJson.optString("kp"));
	                        } else if (statusCode == 75001) {
	                        	// 75001 triggers one refreshToken. On success the stored user name
	                        	// and kp are returned instead of server values; refreshToken
	                        	// resets the session itself if the refresh is also rejected with
	                        	// 75001 or 75002.
	                        	statusCode = refreshToken();
	                        	if (statusCode == 200) {
	                        		result.putString("yunos_loginid",
	                                	mTokenStore.mUserName);
	                        		result.putString("primaryKey",
	                                	mTokenStore.mYunosKP);
	                        	}
	                        }
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                        statusCode = -102;
	                    }
	                }
	            }
        }
        result.putInt("code", statusCode);
        return result;
    }

    
    /**
     * Invalidates the tokenInfo, including refresh_token, access_token.
     *
     * return value:
     *          200        success
     *          other      failed
     *
     * @return a Bundle
     */
    public Bundle yunosInvalidateToken(){
        // Sends both tokens without checking their expiry. Only a 200 reply clears the local
        // session, through resetToken(true), which also saves the emptied token and clears the
        // app-token cache.
        Bundle result = new Bundle();
        int statusCode = yunosGetLoginState();

        if (statusCode == 200) {
            AccountApiParams params = new AccountApiParams();
            params.setApi("token.invalidate");

            params.addParm("key", mAppKey);
            params.addParm("access_token", mTokenStore.mAccessToken);
            params.addParm("refresh_token", mTokenStore.mRefreshToken);
            params.addParm("timestamp",
                    String.valueOf(getServerTime(true)));

            String reponse = getHttpsResponse(params);

            /* parse result if succeed */
            if (TextUtils.isEmpty(reponse)) {
                /* network error */
                LogUtils.Logger.warn(TAG, "yunosLogin:reponse null");
                statusCode = -101;
            } else {
                try {

                    JSONObject obj = new JSONObject(reponse);

                    statusCode = obj.getInt("status");
                    if (statusCode == 200) {
                        /* reset the token */
                        resetToken(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    statusCode = -102;
                }
            }
        }

        result.putInt("code", statusCode);

        return result;
    }

    /**
     * Get the user's info by access_token. The raw data of the server is
     * returned as yunos_raw_data.
     */
    public Bundle yunosGetUserInfo(){
        
        Bundle result = new Bundle();
        // Follows the login-state, refresh, request flow of yunosApplySsoToken; the "data" field
        // is returned unparsed as yunos_raw_data.
        int statusCode = yunosGetLoginState();
        if (statusCode == 200) {
            if (mTokenStore.isValidToken(getServerTime(true))) {
            /* do nothing for valid token */

            } else {
            /* refresh the token */
            statusCode = refreshToken();
            }

            if (statusCode == 200) {
                AccountApiParams params = new AccountApiParams();
                params.setApi("account.get_userinfo_by_access_token");

                params.addParm("access_token",
                             mTokenStore.mAccessToken);
                params.addParm("key", mAppKey);
                params.addParm("timestamp",
                             String.valueOf(getServerTime(true)));

                String reponse = getHttpsResponse(params);

                /* parse result if succeed */
                if (TextUtils.isEmpty(reponse)) {
                    /* network error */
                    LogUtils.Logger.warn(TAG, "yunosLogin:reponse null");
                    statusCode = -101;
                } else {
                    try {

                        JSONObject obj = new JSONObject(reponse);

                        statusCode = obj.getInt("status");
                        if (statusCode == 200) {
                            String data = obj.getString("data");
                        result.putString("yunos_raw_data", data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        statusCode = -102;
                    }
                }
            }
        }
        result.putInt("code", statusCode);
        return result;
    }
    
    /**
     * Find the old account of the yunos account by access_token. The raw data
     * of the server is returned as yunos_raw_data.
     */
    public Bundle yunosFindOldAccount(){
        
        Bundle result = new Bundle();
        // Same gated flow; data is returned unparsed, and a non-200 status only sets code.
        int statusCode = yunosGetLoginState();
        if (statusCode == 200) {
            if (mTokenStore.isValidToken(getServerTime(true))) {
            /* do nothing for valid token */

            } else {
            /* refresh the token */
            statusCode = refreshToken();
            }

            if (statusCode == 200) {
                AccountApiParams params = new AccountApiParams();
                params.setApi("account.find_yunos_account");
                params.addParm("access_token",
                             mTokenStore.mAccessToken);
                params.addParm("key", mAppKey);
                params.addParm("timestamp",
                             String.valueOf(getServerTime(true)));

                String reponse = getHttpsResponse(params);

                /* parse result if succeed */
                if (TextUtils.isEmpty(reponse)) {
                    /* network error */
                    LogUtils.Logger.warn(TAG, "yunosLogin:reponse null");
                    statusCode = -101;
                } else {
                    try {

                        JSONObject obj = new JSONObject(reponse);

                        statusCode = obj.getInt("status");
                        if (statusCode == 200) {
                            String data = obj.getString("data");
                            result.putString("yunos_raw_data", data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        statusCode = -102;
                    }
                }
            }
        }
        result.putInt("code", statusCode);
        return result;
    }
    
    /**
     * Get the mobile sms gateway, returned as yunos_mobile_addr.
     */
    public Bundle yunosGetSmsGateway(){
        
        Bundle result = new Bundle();
        // The initial 2 is always overwritten: by -101, by the parsed status, or by -102. No login
        // is needed for this API.
        int statusCode = 2;
            
            AccountApiParams params = new AccountApiParams();
            params.setApi("mobile.gateway");

            params.addParm("key", mAppKey);
            params.addParm("timestamp",
                     String.valueOf(getServerTime(true)));

            String reponse = getHttpsResponse(params);

            /* parse result if succeed */
            if (TextUtils.isEmpty(reponse)) {
                /* network error */
                LogUtils.Logger.warn(TAG, "yunosLogin:reponse null");
                statusCode = -101;
            } else {
                try {

                    JSONObject obj = new JSONObject(reponse);

                    statusCode = obj.getInt("status");
                    if (statusCode == 200) {
                        String data = obj.getString("data");
                        result.putString("yunos_mobile_addr", data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    statusCode = -102;
                }
            }
        result.putInt("code", statusCode);
        return result;
    }
    
    /**
     * Get the mobile number and the code for sms by uuid.
     */
    public Bundle yunosGetMobileNumAndCode(String uuid){
        
        Bundle result = new Bundle();
        // No login is required, and uuid is sent as given. A 200 reply carries data.mobile and
        // data.code, returned as yunos_mobile_addr and yunos_mobile_code.
        int statusCode = 0;
            
        AccountApiParams params = new AccountApiParams();
        params.setApi("mobile.get");

        params.addParm("key", mAppKey);
        params.addParm("uuid", uuid);
        params.addParm("timestamp",
                 String.valueOf(getServerTime(true)));

        String reponse = getHttpsResponse(params);

        /* parse result if succeed */
        if (TextUtils.isEmpty(reponse)) {
            /* network error */
            LogUtils.Logger.warn(TAG, "yunosLogin:reponse null");
            statusCode = -101;
        } else {
            try {
                JSONObject obj = new JSONObject(reponse);
                statusCode = obj.getInt("status");
                if (statusCode == 200) {
                    JSONObject dataObj = obj.getJSONObject("data");
                    result.putString("yunos_mobile_addr", dataObj.getString("mobile"));
                    result.putString("yunos_mobile_code", dataObj.getString("code"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                statusCode = -102;
            }
        }
        result.putInt("code", statusCode);
        return result;
    }
    
    /**
     * Send mobile validate code to the given mobile number.
     */
    public Bundle yunosGetMobileCode(String mobile, String code){
        
        Bundle result = new Bundle();
        // code travels under the parameter key secuity_code. Only the parsed status is returned.
        int statusCode = 0;
            
        AccountApiParams params = new AccountApiParams();
        params.setApi("mobile.sendcode");

        params.addParm("key", mAppKey);
        params.addParm("mobile", mobile);
        params.addParm("secuity_code", code);
        params.addParm("timestamp",
                 String.valueOf(getServerTime(true)));
        
        String reponse = getHttpsResponse(params);
        
        /* parse result if succeed */
        if (TextUtils.isEmpty(reponse)) {
            /* network error */
            LogUtils.Logger.warn(TAG, "yunosLogin:reponse null");
            statusCode = -101;
        } else {
            try {
                JSONObject obj = new JSONObject(reponse);
                statusCode = obj.getInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
                statusCode = -102;
            }
        }
        result.putInt("code", statusCode);
        return result;
    }
    
    /**
     * Check the mobile validate code. Check the validate code whether it match to the mobile number.
     */
    public Bundle yunosCheckMobileCode(String mobile, String code){
        
        Bundle result = new Bundle();
        // On 200 the server's data string is returned as yunos_mobile_code; other statuses set
        // only code.
        int statusCode = 0;
            
        AccountApiParams params = new AccountApiParams();
        params.setApi("mobile.checkcode");

        params.addParm("key", mAppKey);
        params.addParm("mobile", mobile);
        params.addParm("code", code);
        params.addParm("timestamp",
                 String.valueOf(getServerTime(true)));
        
        String reponse = getHttpsResponse(params);
        
        /* parse result if succeed */
        if (TextUtils.isEmpty(reponse)) {
            /* network error */
            LogUtils.Logger.warn(TAG, "yunosLogin:reponse null");
            statusCode = -101;
        } else {
            try {
                JSONObject obj = new JSONObject(reponse);
                statusCode = obj.getInt("status");
                if (statusCode == 200) {
                    result.putString("yunos_mobile_code",
                        obj.getString("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                statusCode = -102;
            }
        }
        result.putInt("code", statusCode);
        return result;
    }

    /**
     * check account & password
     */
    public Bundle yunosCheckOldAccountLogin(String account, String password){
        
        Bundle result = new Bundle();
        // Unlike the login methods, the account is sent without the UTF-8 round trip and without a
        // login check. A 200 reply returns data.ticket and data.loginId.
        int statusCode = 0;
            
        AccountApiParams params = new AccountApiParams();
        params.setApi("account.check_yunos_login");

        params.addParm("key", mAppKey);
        params.addParm("login_identifier", account);
        params.addParm("plain_password", password);
        params.addParm("timestamp",
                 String.valueOf(getServerTime(true)));
        
        String reponse = getHttpsResponse(params);
        
        /* parse result if succeed */
        if (TextUtils.isEmpty(reponse)) {
            /* network error */
            LogUtils.Logger.warn(TAG, "yunosLogin:reponse null");
            statusCode = -101;
        } else {
            try {
                JSONObject obj = new JSONObject(reponse);
                statusCode = obj.getInt("status");
                if (statusCode == 200) {
                    JSONObject dataObj = obj
                            .getJSONObject("data");
                    result.putString("yunos_ticket", dataObj.getString("ticket"));
                    result.putString("yunos_loginid", dataObj.getString("loginId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                statusCode = -102;
            }
        }
        result.putInt("code", statusCode);
        return result;
    }
    
    /**
     * kp data move
     */
    public Bundle yunosKPMove(String ticket){
        
        Bundle result = new Bundle();
        int statusCode = 0;
        
        // Needs a primary login. On 200 the server's yunPk replaces the stored kp and the session
        // is saved; cached app tokens are dropped, so later yunosGetToken calls fetch new ones
        // that carry the new kp as primaryKey.
        statusCode = yunosGetLoginState();

        if (statusCode == 200) {
            if (mTokenStore.isValidToken(getServerTime(true))) {
            /* do nothing for valid token */
            } else {
            /* refresh the token */
            statusCode = refreshToken();
            }

            if (statusCode == 200) {
                AccountApiParams params = new AccountApiParams();
                params.setApi("account.pk_move");
    
                params.addParm("access_token",
                             mTokenStore.mAccessToken);
                params.addParm("ticket", ticket);
                params.addParm("key", mAppKey);
                params.addParm("timestamp",
                             String.valueOf(getServerTime(true)));
            
                String reponse = getHttpsResponse(params);
        
                /* parse result if succeed */
                if (TextUtils.isEmpty(reponse)) {
                    /* network error */
                    LogUtils.Logger.warn(TAG, "yunosLogin:reponse null");
                    statusCode = -101;
                } else {
                    try {
                        JSONObject obj = new JSONObject(reponse);
                        statusCode = obj.getInt("status");
                        if (statusCode == 200) {
                            String kp = obj.getJSONObject("data").getString("yunPk");
                            mTokenStore.mYunosKP = kp;
                            saveAccessToken();
                            mAppTokenMap.clear();
                        }
                    } catch (JSONException e) {
                       e.printStackTrace();
                       statusCode = -102;
                    }
                }
            }
        }

        result.putInt("code", statusCode);
        return result;
        
    }

    /**
     * get application token info of the taobao or youku account
     *
     * result bundle:
     *       code[int]: 200 success other failed
     *       yunos_app_token[string]: appToken
     *       primaryKey[string]: kp
     *
     * @return result bundle;
     */
    public Bundle yunosGetToken(int pid, int type,  String appKey, boolean isManifest) {
        LogUtils.Logger.debug(TAG, "yunosGetToken type is " + type + ",appKey is " + appKey);
        Bundle result = new Bundle();
        // 201 survives only when neither branch applies, for example isManifest false with a type
        // other than 1 or 2.
        int statusCode = 201;

        if (TextUtils.isEmpty(appKey)) {
            statusCode = -100;
        } else {
            // True for every account type except 1 reported by TyidUtils.getAccountType. With
            // isManifest this decides the branch; without it, type 1 or 2 does.
            boolean isTaobaoType = isUserTaobaoAccountToken(pid, appKey);
            LogUtils.Logger.warn(TAG, "yunosGetToken isTaobaoType is " + isTaobaoType
                    + ",type is " + type + ",isManifest is " + isManifest);
            // The two branch conditions exclude each other. Example: isManifest true and
            // getAccountType returns 1 gives isTaobaoType false, so only the second branch runs.
            if ((isManifest && isTaobaoType)
                    || (!isManifest && type == 1)) {// 返回淘宝
                statusCode = yunosGetLoginState();
                if (statusCode == 200) {
                    if (mTokenStore.isValidToken(getServerTime(true))) {
                        /* do nothing for valid token */
                    } else {
                        /* refresh the token */
                        statusCode = refreshToken();
                    }

                    if (statusCode == 200) {
                        // Always asks the server for a fresh app token; cached entries are served
                        // by yunosPeekToken instead.
                        statusCode = getTaobaoToken(result, appKey);
                    }
                }
            }

            if ((isManifest && !isTaobaoType)
                    || (!isManifest && type == 2)) {// 返回优酷
                statusCode = yunosGetYoukuLoginState();
                if (statusCode == 200) {
                    // An expired second-account token is renewed through youkuRefreshToken, which
                    // can log that account out and show a toast when renewal is impossible.
                    if (mYoukuToken.isValidToken(getServerTime(true))) {
                        /* do nothing for valid token */
                    } else {
                        /* refresh the token */
                        statusCode = youkuRefreshToken();
                    }
                    if (statusCode == 200) {
                        statusCode = getYoukuToken(result, appKey);
                    }
                }
                
            }
        }
        result.putInt("code", statusCode);
        return result;
    }
    
    public int getTaobaoToken(Bundle result, String appKey) {
        // Requests a proxy token for appKey using the primary access token, so the caller must
        // already hold a valid session. The token is cached in mAppTokenMap, stamped with the
        // current server time so AppToken.isValidToken can age it, and the result receives the
        // token, expiry values, login id and kp.
        int statusCode = 0;
        AccountApiParams params = new AccountApiParams();
        params.setApi("account.apply_proxy_access_token");
        params.addParm("access_token", mTokenStore.mAccessToken);
        params.addParm("client_app_key", appKey);
        params.addParm("key", mAppKey);
        params.addParm("timestamp",
                String.valueOf(getServerTime(true)));

        String reponse = getHttpsResponse(params);
        /* network error or reponse null */
        if (TextUtils.isEmpty(reponse)) {
            /* network error */
            LogUtils.Logger.warn(TAG,
                    "yunosLogin:reponse is empty, getTaobaoToken post timeout!");
            statusCode = -101;
        } else {
            try {
                JSONObject obj = new JSONObject(reponse);

                statusCode = obj.getInt("status");
                if (statusCode == 200) {

                    /* parse app token */
                    AppToken token = new AppToken();
                    JSONObject dataJson = obj.getJSONObject("data");
                    token.mToken = dataJson.optString("accessToken");
                    token.mExpireIn = dataJson.optInt("expireIn");
                    token.mRefreshToken = dataJson.optString("refreshToken");
                    token.mRefreshExpireIn = dataJson.optInt("reExpireIn");
                    // The stamp lets yunosPeekToken later decide whether the cached token is still
                    // valid.
                    token.mTimeStamp = getServerTime(true);

                    mAppTokenMap.put(appKey, token);

                    result.putString("yunos_app_token", token.mToken);
                    result.putString("yunos_loginid", mTokenStore.mUserName);
                    result.putInt("yunos_expirein", token.mExpireIn);
                    result.putString("yunos_refresh_token", token.mRefreshToken);
                    result.putInt("yunos_refresh_expirein",token.mRefreshExpireIn);
                    result.putString("primaryKey", mTokenStore.mYunosKP);

                } else {
                    LogUtils.Logger.debug(TAG, "getTaobaoToken failed, response:" + reponse);
                }
                // Runs for every parsed status, clearing the cached time on 50003.
                resetTime(statusCode);
            } catch (JSONException e) {
                LogUtils.Logger.warn(TAG, "get JSONException: " + e + "response:" + reponse);
                e.printStackTrace();
                statusCode = -102;
            }
        }
        return statusCode;
    }
    
    public int getYoukuToken(Bundle result, String appKey) {
        // The raw data is a JSON object whose "data" field is itself a JSON string, and both
        // levels are parsed. The bundle's own code is not inspected: a missing bundle, raw data or
        // inner data yields -102, and 201 is always overwritten.
        int statusCode = 201;
        Bundle bundle = youkuApplyProxyToken(appKey);
        String data = "";
        if (bundle != null) {
            data = bundle.getString("yunos_raw_data");
            LogUtils.Logger.debug(TAG, "youkuRefreshToken data is " + data);
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject != null) {
                        String realData = jsonObject.getString("data");
                        LogUtils.Logger.debug(TAG, "youkuApplyProxyToken realData is " + realData);
                        if (!TextUtils.isEmpty(realData)) {
                            JSONObject dataJson = new JSONObject(realData);

                            /* parse app token */
                            AppToken token = new AppToken();
                            token.mToken = dataJson.optString("accessToken");
                            token.mExpireIn = dataJson.optInt("expireIn");
                            token.mRefreshToken = dataJson.optString("refreshToken");
                            token.mRefreshExpireIn = dataJson.optInt("reExpireIn");
                            token.mTimeStamp = getServerTime(true);

                            mYoukuAppTokenMap.put(appKey, token);

                            result.putString("yunos_app_token", token.mToken);
                            result.putString("yunos_loginid", yunosGetYoukuLoginId());
                            result.putInt("yunos_expirein", token.mExpireIn);
                            result.putString("yunos_refresh_token",
                                    token.mRefreshToken);
                            result.putInt("yunos_refresh_expirein",
                                    token.mRefreshExpireIn);
                            // For this account primaryKey carries ytid rather than a kp.
                            result.putString("primaryKey", mYoukuToken.ytid);
                            statusCode = 200;
                        } else {
                            statusCode = -102;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    statusCode = -102;
                }
            } else {
                statusCode = -102;
            }
        } else {
            statusCode = -102;
        }
        return statusCode;
    }
    
    public Bundle yunosCheckAccessToken(String accessToken, boolean isTaobao) {
        // isTaobao picks which login state gates the call and which stored token is sent when
        // accessToken is empty. accessToken must be non-null, because isEmpty is called on it
        // directly.
        LogUtils.Logger.debug(TAG, "go to yunosCheckAccessToken");
        Bundle result = new Bundle();
        String response = null;
        int statusCode = 0;

        if (isTaobao) {
            statusCode = yunosGetLoginState();
        } else {
            statusCode = yunosGetYoukuLoginState();
        }

        // When not logged in, the login-state code (202 or 203) is returned and no request is
        // made.
        if (statusCode != 200) {
            LogUtils.Logger.debug(TAG, "account is not in login state");
        	result.putInt("code", statusCode);
        } else {
            AccountApiParams params = new AccountApiParams();
            params.setApi("account.check_access_token");
            params.addParm("key", mAppKey);
            params.addParm("timestamp", String.valueOf(getServerTime(true)));
            params.addParm("access_token", accessToken.isEmpty()
                    ? (isTaobao ? mTokenStore.mAccessToken : mYoukuToken.accessToken) : accessToken);
            
            response = getHttpsResponse(params);
            if (TextUtils.isEmpty(response)) {
                LogUtils.Logger.warn(TAG,"yunosLogin:reponse is empty, yunosCheckAccessToken post timeout!");
                
                statusCode = -101;        
            } else {
                try {
                    JSONObject obj = new JSONObject(response);
                    statusCode = obj.getInt("status");
                    if (statusCode == 200) {
                        LogUtils.Logger.debug(TAG, "yunosCheckAccessToken succeed!");
                    } else {
                        // A non-200 reply must contain "message"; without it getString throws and
                        // the code becomes -102.
                        String errorInfo = obj.getString("message");
                        result.putString("errorInfo", errorInfo);
                        LogUtils.Logger.debug(TAG, "yunosCheckAccessToken failed, response: " + response);
                    }
                    resetTime(statusCode);
                } catch (JSONException e) {
                    LogUtils.Logger.warn(TAG, "get JSONException: " + e+ "response:" + response);
                    statusCode = -102;
                }
            }
            result.putInt("code", statusCode);
        }
        return result;
    }
    
    public Bundle yunosApplyNewMtopToken(String appMtopKey, boolean needLoginCookies, 
            String umidToken, String umid, int loginType, boolean needAutoLoginToken) {
        // requestToMTOP calls this with needLoginCookies false, loginType 500 and
        // needAutoLoginToken true to obtain sid and ecode; the raw data is returned for the caller
        // to parse.
        Bundle result = new Bundle();
        int statusCode = yunosGetLoginState();
        if (statusCode == 200) {
            if (mTokenStore.isValidToken(getServerTime(true))) {
                /* do nothing for valid token */
            } else {
                statusCode = refreshToken();
            }
            if (statusCode == 200) {
                AccountApiParams params = new AccountApiParams();
                params.setApi("token.apply_NewMTop_token");
                params.addParm("needLoginCookies", String.valueOf(needLoginCookies));
                params.addParm("key", mAppKey);
                params.addParm("accessToken", mTokenStore.mAccessToken);
                
                params.addParm("umidToken", "yunos");
                // In the test environment this client's own MTOP key is sent instead of
                // appMtopKey.
                if (TYIDService.inTestEvn) {
                    /*In daily, use special mtop key*/
                    LogUtils.Logger.debug(TAG, "yunosApplyNewMtopToken: use daily mtop key");
                    params.addParm("appkey", mMTOPKey);
                } else {
                    params.addParm("appkey", appMtopKey);
                }
                
                params.addParm("umid", "yunos");
                params.addParm("loginType", String.valueOf(loginType));
                params.addParm("needAutoLoginToken", String.valueOf(needAutoLoginToken));
                // The device uuid is sent unchecked here, unlike the 32-character check in the SSO
                // methods.
                params.addParm("deviceId", PublicLib.getUuid());
                params.addParm("timestamp", String.valueOf(getServerTime(true)));
                String response = getHttpsResponse(params);
                if (TextUtils.isEmpty(response)) {
                    LogUtils.Logger.warn(TAG,"yunosApplyNewMtopToken: reponse null");              
                    statusCode = -101;
                } else {
                    try {
                        JSONObject obj = new JSONObject(response);
                        statusCode = obj.getInt("status");
                        if (statusCode == 200) {
                            String data = obj.getString("data");
                            result.putString("yunos_raw_data", data);
                        } else {
                            LogUtils.Logger.debug(TAG, "yunosApplyNewMtopToken failed, response: " + response);
                        }
                        resetTime(statusCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        statusCode = -102;
                    }
                }
            }
        }
        result.putInt("code", statusCode);
        return result;

    }
    
    /**
     * Apply MtopToken, account should have got AccessToken. 
     * The raw data of the server is returned as yunos_raw_data.
     */
    public Bundle yunosApplyMtopToken(String ttid, String appkey, String from, String deviceId) {
        Bundle result = new Bundle();
        // Same gated flow; ttid, appkey, from and deviceId are passed through exactly as given.
        int statusCode =  yunosGetLoginState(); 
        
        if (statusCode == 200) {
            
            if (mTokenStore.isValidToken(getServerTime(true))) {
                /* do nothing for valid token */
            } else {
                statusCode = refreshToken();
            }
            if (statusCode == 200) {
                
                AccountApiParams params = new AccountApiParams();
                params.setApi("token.apply_mTop_token");

                params.addParm("accessToken", mTokenStore.mAccessToken);
                params.addParm("ttid", ttid);
                params.addParm("key", mAppKey);
                params.addParm("appkey", appkey);
                params.addParm("from", from);
                params.addParm("deviceId", deviceId);
                params.addParm("timestamp", String.valueOf(getServerTime(true)));
                String reponse = getHttpsResponse(params);
                /* parse result if succeed */
                if (TextUtils.isEmpty(reponse)) {
                    /* network error */
                    LogUtils.Logger.warn(TAG, "yunosLogin:reponse null");
                    statusCode = -101;
                } else {
                    try {
                        JSONObject obj = new JSONObject(reponse);
                        statusCode = obj.getInt("status");
                        if (statusCode == 200) {
                            String data = obj.getString("data");
                            result.putString("yunos_raw_data", data);
                        } else {
                            LogUtils.Logger.debug(TAG, "yunosApplyMtopToken failed, " + reponse);
                        }
                        resetTime(statusCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        statusCode = -102;
                    }
                }
            }
        }
        result.putInt("code", statusCode);
        return result;

    }
    
    /**
     * get cached application token info if it is still valid
     *
     * result bundle:
     *       code[int]: 200 success, -103 token expired or not exist, other failed
     *       yunos_app_token[string]: appToken
     *       primaryKey[string]: kp
     *
     * @return result bundle;
     */
    public Bundle yunosPeekToken(int pid, int type,  String appkey, boolean isManifest) {
        Bundle result = new Bundle();
        // Never contacts the account server; it serves only tokens cached by yunosGetToken. -103
        // means no entry or an expired one, and an expired entry is removed, so later peeks also
        // return -103 until yunosGetToken stores a new token.
        int statusCode = 201;

        if (TextUtils.isEmpty(appkey)) {
            statusCode = -100;
        } else {
            boolean isTaobaoType = isUserTaobaoAccountToken(pid, appkey);
            LogUtils.Logger.warn(TAG, "yunosPeekToken isTaobaoType is " + isTaobaoType
                    + ",type is " + type + ",isManifest is " + isManifest);
            AppToken token;
            if ((isManifest && isTaobaoType)
                    || (!isManifest && type == 1)) {// 返回淘宝
                // The login state is checked first, so after a logout the method returns 202 or
                // 203 rather than a stale cached token.
                statusCode = yunosGetLoginState();
                if (statusCode == 200) {
                    token = mAppTokenMap.get(appkey);

                    if (token != null) {
                        if (!token.isValidToken(getServerTime(false))) {
                            /* token has expired */
                            statusCode = -103;
                            mAppTokenMap.remove(appkey);
                        } else {
                            result.putString("yunos_app_token", token.mToken);
                            result.putString("yunos_loginid", mTokenStore.mUserName);
                            result.putInt("yunos_expirein", token.mExpireIn);
                            result.putString("yunos_refresh_token",token.mRefreshToken);
                            result.putInt("yunos_refresh_expirein",token.mRefreshExpireIn);
                            result.putString("primaryKey", mTokenStore.mYunosKP);
                        }

                    } else {
                        statusCode = -103;
                    }
                }
            }
            if ((isManifest && !isTaobaoType)
                    || (!isManifest && type == 2)) {// 返回优酷
                statusCode = yunosGetYoukuLoginState();
                if (statusCode == 200) {
                    token = mYoukuAppTokenMap.get(appkey);
                    if (token != null) {
                        boolean isValid = token.isValidToken(getServerTime(false));
                        LogUtils.Logger.error(TAG, "yunosPeekToken token isValid is " + isValid);
                        if (!isValid) {
                            /* token has expired */
                            statusCode = -103;
                            mYoukuAppTokenMap.remove(appkey);
                        } else {
                            result.putString("yunos_app_token", token.mToken);
                            result.putString("yunos_loginid", yunosGetYoukuLoginId());
                            result.putInt("yunos_expirein", token.mExpireIn);
                            result.putString("yunos_refresh_token", token.mRefreshToken);
                            result.putInt("yunos_refresh_expirein",token.mRefreshExpireIn);
                            result.putString("primaryKey", mYoukuToken.ytid);
                        }
                    } else {
                        statusCode = -103;
                    }
                }
            }
        }
        result.putInt("code", statusCode);
        return result;
    }
    
    /**
     * Validate the password of accesstoken. Check whether the password is right.
     */
    public Bundle yunosValidatePassword(String password){
        
        Bundle result = new Bundle();
        // Checks password against the current session through account.login_by_access_token. Only
        // the status is returned, and the stored session is not changed.
        int statusCode = yunosGetLoginState();

        if (statusCode == 200) {
            if (mTokenStore.isValidToken(getServerTime(true))) {
                /* do nothing for valid token */
            } else {
                /* refresh the token */
                statusCode = refreshToken(); 
            }
            if (statusCode == 200) {
                AccountApiParams params = new AccountApiParams();
                params.setApi("account.login_by_access_token");
                params.addParm("accessToken", mTokenStore.mAccessToken);
                params.addParm("plain_password", password);
                params.addParm("key", mAppKey);
                params.addParm("timestamp", String.valueOf(getServerTime(true)));

                String reponse = getHttpsResponse(params);
                /* parse result if succeed */
                if (TextUtils.isEmpty(reponse)) {
                    /* network error */
                    LogUtils.Logger.warn(TAG, "yunosLogin:reponse null");
                    statusCode = -101;
                } else {
                    try {
                        JSONObject obj = new JSONObject(reponse);
                        statusCode = obj.getInt("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        statusCode = -102;
                    }
                }
            }
        }
        result.putInt("code", statusCode);
        return result;
    }

    /**
     * get checkcode bitmap byte data
     *
     * result bundle:
     *      code     200 success other failed
     *      data     bitmap byte data
     *      session  sessionId if get success
     *
     * @return result bundle;
     */
    public Bundle yunosGetCheckCode() {
        LogUtils.Logger.debug(TAG, "go to yunosGetCheckCode");
        // Returns 201 when no login has supplied a check-code link yet, and -101 when the download
        // fails. On success it returns the image bytes together with mLoginSessionId, which the
        // caller passes back to yunosLogin with the typed code.
        Bundle result = new Bundle();
        int statusCode = 0;

        if (TextUtils.isEmpty(mCheckCodeLink)) {
            statusCode = 201;
            result.putInt("code", statusCode);
            return result;
        }

        byte[] data = getCheckCode(mCheckCodeLink);
        if (data == null) {
            statusCode = -101;
            result.putInt("code", statusCode);
            return result;
        }

        statusCode = 200;
        result.putInt("code", statusCode);
        result.putByteArray("yunos_data", data);
        result.putString("yunos_session", mLoginSessionId);

        return result;
    }
    
    /**
     * refresh token for expire one
     */
    public int refreshToken() {
        // Exchanges mRefreshToken for a new access token. On 200 the token fields are replaced and
        // saved; 75001 or 75002 wipe the local tokens through resetToken(true); an empty response
        // gives -101 and leaves the session as it was.
        LogUtils.Logger.debug(TAG, "refreshToken start");
        /* username && access token must be set */
        int statusCode = yunosGetLoginState();
        if (statusCode == 200) {
            AccountApiParams params = new AccountApiParams();
            params.setApi("account.refresh_access_token");

            params.addParm("key", mAppKey);
            params.addParm("timestamp",
                    String.valueOf(getServerTime(true)));
            // The refresh token is sent even if its own expiry has passed; the server's status
            // decides.
            params.addParm("refresh_token",
                    mTokenStore.mRefreshToken);

            String reponse = getHttpsResponse(params);

            /* parse result if succeed */
            if (TextUtils.isEmpty(reponse)) {
                /* network error */
                statusCode = -101;
            } else {

                try {
                    JSONObject obj = new JSONObject(reponse);

                    statusCode = obj.getInt("status");
                    LogUtils.Logger.warn(TAG, "refreshToken result is "
                            + statusCode);
                    if (statusCode == 200) {
                        JSONObject accessTokenInfo = obj
                                .getJSONObject("data");
                        parseAccessTokenInfo(mTokenStore, accessTokenInfo);
                        /* save */
                        saveAccessToken();
                    } else if (statusCode == 75001 || statusCode == 75002) {
                        /* reset the token */
                        resetToken(true);
                    }
                    // Placed after the token handling so that a 50003 reply also forces the next
                    // request to resync the time.
                    resetTime(statusCode);

                } catch (JSONException e) {
                    e.printStackTrace();
                    statusCode = -102;
                }
            }
        }

        return statusCode;
    }
    
    /**
     * check whether server is in white list , return userkey if true
     * result bundle:
     *          code      200 success other failed
     *          userKey  the user key
     */
    public Bundle checkServerWhileList(String sign) {

        // data is read for every parsed status, not only 200, so a reply without data ends as -102
        // whatever its status was.
        Bundle result = new Bundle();
        int statusCode = 0;
        AccountApiParams params = new AccountApiParams();
        params.setApi("account.check_white_list");
        // add input parms
        params.addParm("key", mAppKey);
        params.addParm("timestamp",
                String.valueOf(getServerTime(true)));
        params.addParm("white_list_sign", sign);

        String reponse = getHttpsResponse(params);
        // check for the return result if succeed
        if (TextUtils.isEmpty(reponse)) {
            // network error
            statusCode = -101;
        } else {
            try {
                JSONObject obj = new JSONObject(reponse);
                statusCode = obj.getInt("status");
                if (statusCode != 200) {
                    LogUtils.Logger.debug(TAG, "checkServerWhileList failed, result:" + reponse);
                }
                resetTime(statusCode);
                String userKey = obj.getString("data");
                result.putString("userKey", userKey);
            } catch (JSONException e) {
                statusCode = -102;
            }
        }
        result.putInt("code", statusCode);
        return result;
    }
    
    public boolean logout() {
        // Clears the primary session in memory first, then deletes its token file. File.delete
        // returns false when the file is absent, so logging out without a saved session returns
        // false and sends no update.
        boolean isSuccess = false;
        mAppTokenMap.clear();
        LogUtils.Logger.debug(TAG, "yunosYoukuLogout");
        mTokenStore.reset();
        File tokenFile = new File(TokenUtils.getTaobaoTokenPath(mContext));
        isSuccess = tokenFile.delete();
        if (isSuccess && mTvHelperManager != null) {
            mTvHelperManager.yunosSendLoginUpdate();
        }
        return isSuccess;
    }

    public int yunosGetLoginState(){
        // Returns 203 with no user name and 202 with a name but no access token, otherwise 200.
        // Expiry is not checked here; callers use isValidToken for that.
        if(TextUtils.isEmpty(mTokenStore.mUserName))
            return 203;
        else if(TextUtils.isEmpty(mTokenStore.mAccessToken))
            return 202;
        else
            return 200;
    }

    public String yunosGetLoginId() {
        return mTokenStore.mUserName;
    }

    public String yunosGetKP() {
        return mTokenStore.mYunosKP;
    }
    
    public String yunosGetHavanaId() {
        // A memberId of 0 means none was recorded and is returned as null.
        long mid = mTokenStore.mMemberId;
        return mid == 0?null:String.valueOf(mid);
    }

    public String yunosLoginSite() {
        return mTokenStore.mSite;
    }

    public String yunosGetSuperToken(){
        return mTokenStore.mAccessToken;
    }

    public void yunosRemoveAppToken(String appKey){
        // Dropping one entry makes the next yunosPeekToken for that key return -103.
        mAppTokenMap.remove(appKey);
    }

    
    /**
     * Required keys use get methods, so a missing key throws JSONException after the earlier
     * fields were already copied; callers turn that into -102. The token is stamped with the
     * server time at parse, which isValidToken compares with later times.
     */
    private void parseAccessTokenInfo(AccessToken token, JSONObject accessTokenInfo)
        throws JSONException{
        token.mAccessToken = accessTokenInfo.getString("accessToken");
        token.mExpireIn = accessTokenInfo.getInt("expireIn");
        token.mRefreshToken = accessTokenInfo.getString("refreshToken");
        token.mRefreshExpireIn = accessTokenInfo.getInt("reExpireIn");
        token.mMemberId = accessTokenInfo.getLong("memberId");
        token.setTimeStamp(getServerTime(true));
        
    }

    /**
     * opt reads never throw: missing keys become empty strings or 0. ytid, ytname, ytpic and yktk
     * are kept, so only the token pair and its expiry values change.
     */
    private void parseYoukuTokenInfo(YoukuAccountToken token, JSONObject youkuTokenInfo)
            throws JSONException {
        token.accessToken = youkuTokenInfo.optString("accessToken");
        token.expireIn = youkuTokenInfo.optInt("expireIn");
        token.refreshToken = youkuTokenInfo.optString("refreshToken");
        token.reExpireIn = youkuTokenInfo.optInt("reExpireIn");
        token.setTimeStamp(getServerTime(true));
    }
    
    private void parseYoukuToken(YoukuAccountToken token, JSONObject obj)
            throws JSONException {
        token.ytid = obj.optString("ytid");
        token.ytname = obj.optString("ytname");
        token.ytpic = obj.optString("ytpic");
        token.yktk = obj.optString("yktk");
        token.accessToken = obj.optString("accessToken");
        token.refreshToken = obj.optString("refreshToken");
        token.expireIn = obj.optInt("expireIn");
        token.reExpireIn = obj.optInt("reExpireIn");
        token.mYktkTime = token.getYktkTime(token.yktk);
        token.setTimeStamp(getServerTime(true));
    }
    
    private void parseExchageYktk(YoukuAccountToken token, JSONObject obj)
        {
        token.yktk = obj.optString("yktk");
        token.mYktkTime = token.getYktkTime(token.yktk);
    }
    public void parseOldAccessTokenInfo(JSONObject oldAccessTokenInfo) throws JSONException {
        // Fills mTokenStore from a token object in the older format; saving it is left to the
        // caller.
        TokenUtils.parseOldAccessTokenInfo(mTokenStore, oldAccessTokenInfo);
    }

    private void maybeSyncServerTime() {
        // Returns at once when a time is cached. Otherwise one background task calls
        // getServerTime, and if the time is still unset it waits 3 s and tries once more; an
        // interrupt skips the wait but not the retry.
        if(timeOk()) return;
        ThreadPoolExecutor executor = ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor();
        if (executor != null) {
            executor.submit(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // sync sever time
                    getServerTime(true);

                    // if sync time is failed,try again!
                    if (!timeOk()) {
                        LogUtils.Logger.debug(TAG, "getServerTime failed and try again");
                        // try again after 3s
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                        }
                        getServerTime(true);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Synchronized, so concurrent callers wait for a single sync instead of each requesting the
     * time. With no cached time it calls utility.server.datetime, sending "1" as the timestamp,
     * and records the server seconds with the current elapsedRealtime; if that fails it falls back
     * to HttpUtils.getMtopTimeStamp in milliseconds divided by 1000. With a cached time it adds
     * the seconds elapsed since the sync.
     */
    private synchronized int getServerTime(boolean sync) {
        int serverTime;
        if (!timeOk()) {
            LogUtils.Logger.debug(TAG, "sync server time to local");
            AccountApiParams params = new AccountApiParams();
            params.setApi("utility.server.datetime");
            params.addParm("key", mAppKey);
            params.addParm("timestamp", "1");
            
            String server_time = getHttpsResponse(params);
            if(!TextUtils.isEmpty(server_time)) {
                try {
                    JSONObject obj = new JSONObject(server_time);
                    int statusCode = obj.getInt("status");
                    if (200 == statusCode) {
                        // data is read as an int of seconds; a non-numeric value throws, and the
                        // fallback below then sets the time.
                        mServerTime = obj.getInt("data");
                        mSavedTime = (int) (SystemClock.elapsedRealtime() / 1000);
                    }
                } catch( JSONException e) {
                    e.printStackTrace();
                }
            }
            // The fallback runs only when the server reply did not yield a positive time.
            if(!timeOk()) {
                mServerTime = (int)(HttpUtils.getMtopTimeStamp()/1000);
                mSavedTime = (int)(SystemClock.elapsedRealtime() / 1000);
            }

            LogUtils.Logger.warn(TAG, "getServerTime mServerTime is " + mServerTime
                    + ",mSavedTime is " + mSavedTime);
            serverTime = mServerTime;
        } else {
            // Example: synced at mServerTime 1000 with mSavedTime 50; when elapsedRealtime reaches
            // 125 s the delta is 75 and the result is 1075.
            int deltaTime = (int) (SystemClock.elapsedRealtime() / 1000 - mSavedTime);
            serverTime = mServerTime + deltaTime;
        }
        return serverTime;
    }

    public boolean timeOk() {
        // A positive cached time means synced; resetTime on 50003 and the screen-on callback set
        // it back to 0.
        return mServerTime > 0;
    }

    public void resetTime(int code) {
        // Only status 50003 clears the cached time, so the next getServerTime call fetches it
        // again.
        if (code == 50003)
            mServerTime = 0;
    }

    private void resetToken(boolean bCloseToken) {

        if (bCloseToken) {
            mTokenStore.resetToken();
            mAppTokenMap.clear();
            saveAccessToken();
        } else {
            yunosYoukuLogout();
        }
        return;
    }

    public static byte[] getCheckCode(String link) {
        // Static: it uses no client state. Returns the whole GET response body, or null on any
        // exception, including error responses where getInputStream throws.
        byte[] data = null;

        HttpURLConnection conn = null;
        ByteArrayOutputStream baos = null;
        InputStream is = null;
        try {
            URL url = new URL(link);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();

            is = conn.getInputStream();
            baos = new ByteArrayOutputStream();
            int ch;
            // Copies one byte per read call until read returns -1 at end of stream.
            while ((ch = is.read()) != -1) {
                baos.write(ch);
            }
            data = baos.toByteArray();

        } catch (Exception e) {
            LogUtils.Logger.warn(TAG, "get exception in getCheckCode, e:" + e);
        } finally {
            /* close the stream */
            try {
                if (is != null)
                    is.close();
            } catch (Exception e) {
            }

            try {
                if (baos != null)
                    baos.close();
            } catch (Exception e) {
            }
            /* close the connection */
            if (conn != null) {
                conn.disconnect();
            }
        }

        return data;
    }

    /**
     * save access token
     *
     */
    public void saveAccessToken() {
        // Writes mTokenStore to disk through TokenUtils with the security box; every path that
        // changes the primary session calls it afterwards.
        TokenUtils.saveAccessToken(mContext, mSecurity, mTokenStore);
    }

    /**
     * save youku token
     *
     */
    public void saveYoukuToken() {
        // Counterpart for mYoukuToken, called after each parse into that token.
        TokenUtils.saveYoukuToken(mContext, mSecurity, mYoukuToken);
    }

    public Bundle yunosGetOAuthAppInfo(Context context, String appkey) {
        // needSid true, needEcodeSign false: the request carries the session id from a fresh MTOP
        // token but no ecode, so a primary login is required.
        String api = "mtop.taobao.top.appinfo.get";
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("appkey", appkey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestToMTOP(context, api, requestParam.toString(), true, false);
    }
    
    public Bundle yunosGenerateOAuthCode(Context context,String appkey, Bundle params) {
        // Every Bundle entry is copied into a map nested under "params"; a null Bundle sends an
        // empty map.
        String api = "mtop.taobao.top.oauthcode.generate";
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("appkey", appkey);
            HashMap<String, Object> hParams = new HashMap<String, Object>();
            if (params != null) {
                for (String key : params.keySet()) {
                    hParams.put(key, params.get(key));
                }
            }
            requestParam.put("params", hParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestToMTOP(context, api, requestParam.toString(), true, false);
    }
    
    public Bundle yunosGenerateOAuthToken(Context context, String appkey) {
        // Needs both sid and ecode, so requestToMTOP asks yunosApplyNewMtopToken for both.
        String api = "mtop.taobao.top.oauthtoken.generate";
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("appkey", appkey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestToMTOP(context, api, requestParam.toString(), true, true);
    }
    
    public Bundle yunosCheckExplicitAuth(Context context, String appKey,
            String properties) {
        // Sent without a session id. cpAppkey goes out as a number; a non-numeric appKey makes
        // Long.valueOf throw NumberFormatException, which the JSONException catch does not handle.
        String api = "mtop.taobao.baodian.appoption.get";
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("cpAppkey", Long.valueOf(appKey).longValue());
            if (properties != null) {
                requestParam.put("cpProperties", properties);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestToMTOP(context, api, requestParam.toString(), false, false);
    }

    public Bundle yunosCheckOAuthAppIdentity(Context context, String appKey,
            String pluginName, Bundle params, String apkSign, String sign) {
        // Sent without a session id; the Bundle is copied into "params" as in
        // yunosGenerateOAuthCode.
        String api = "mtop.taobao.top.appIdentity.check";
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("appkey", appKey);
            requestParam.put("pluginName", pluginName);
            requestParam.put("apkSign", apkSign);
            requestParam.put("sign", sign);
            
            HashMap<String, Object> hParams = new HashMap<String, Object>();
            if (params != null) {
                for (String key : params.keySet()) {
                    hParams.put(key, params.get(key));
                }
            }
            requestParam.put("params", hParams);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestToMTOP(context, api, requestParam.toString(), false, false);
    }
    
    public Bundle yunosGameCenterBindUuid(Context context, String uuid) {
        String api = "mtop.yunos.tvgamecenter.user.bindUuid";
        JSONObject requestParam = new JSONObject();
        try {
            // An empty uuid falls back to the device uuid from PublicLib. The request carries sid
            // and ecode, so a primary login is required.
            requestParam.put("uuid", TextUtils.isEmpty(uuid)?PublicLib.getUuid():uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestToMTOP(context, api, requestParam.toString(), true, true);
    }
    
    public Bundle yunosGameCenterUnbindUuid(Context context, String uuid) {
        String api = "mtop.yunos.tvgamecenter.user.unbindUuid";
        JSONObject requestParam = new JSONObject();
        try {
            // Same fallback and requirements as yunosGameCenterBindUuid.
            requestParam.put("uuid", TextUtils.isEmpty(uuid)?PublicLib.getUuid():uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestToMTOP(context, api, requestParam.toString(), true, true);
    }
    
    public Bundle yunosCheckReward(Context context, JSONObject param) {
        // param must be non-null and is sent as given, without a session id.
        String api = "mtop.taobao.deg.operation.activity.service.ActivityService.getActivityAndCheck";
        return requestToMTOP(context, api, param.toString(), false, false);
    }
    
    public Bundle yunosActiveReward(Context context, JSONObject param) {
        // Needs sid and ecode, so it fails with the token call's code when there is no primary
        // login.
        String api = "mtop.taobao.deg.operation.activity.service.BonusService.luckyDraw4Mtop";
        return requestToMTOP(context, api, param.toString(), true, true);
    }
    
    public Bundle yunosGetYoukuQrCode(Context context, JSONObject param) {
        String api = "com.ali.tv.account.client.service.AccountYoukuService.getQRcodeStr";
        // At most two requests. 200 or -101 ends the loop at once and stores the bundle's toString
        // in shared preferences under youkuqrcode; any other code retries once, and the last
        // bundle is returned unstored, possibly null.
        int retryTimes = 2;// 默认尝试2次
        Bundle bundle;
        do {
            bundle = requestToMTOP(context, api, param.toString(), false, false);
            if(bundle != null) {
	            int code = bundle.getInt("code");
	            LogUtils.Logger.error(TAG, "yunosGetYoukuQrCode code is " + code + ",retryTimes is " + retryTimes);
	            if (code == 200 || code == -101) {
	                SharedPreferencesHelper.putUrlEncodeData("youkuqrcode", bundle.toString(), context);
	                return bundle;
            }
            }
        } while (--retryTimes > 0);
        return bundle;
    }
    
    public Bundle yunosLoginYk(Context context, JSONObject param,
            boolean isSendToMoblie) {
        String api ="com.ali.tv.account.client.service.AccountYoukuService.loginYk";
        // saveYoukuAccountToken stores the second account only for code 200; isSendToMoblie
        // decides whether the update is pushed through mTvHelperManager.
        Bundle bundle = requestToMTOP(context, api, param.toString(), false, false);
        saveYoukuAccountToken(bundle, isSendToMoblie, "yunosLoginYk");
        return bundle;
    }
    
    private Bundle requestToMTOP(Context context, String api, String param, 
            boolean needSid, boolean needEcodeSign) {
        // Sends one MTOP GET signed with mMTOPKey and the current server time. When needSid is
        // true it first calls yunosApplyNewMtopToken, which needs a primary login, and takes sid
        // and, if needEcodeSign is set, ecode from its raw data; a failure there returns that
        // call's bundle, so the caller sees its code.
        MTopServerInfo mTopServerInfo = new MTopServerInfo(context);
        String sid = null;
        String ecode = null;
        Bundle result = null;
        if (needSid) {
            result = yunosApplyNewMtopToken(mMTOPKey, false, "yunos", "yunos", 500, true);

            try {
                int code = result.getInt("code");
                LogUtils.Logger.debug(TAG, "yunosApplyNewMtopToken code " + code);
                if (code == 200) {
                    String data = result.getString("yunos_raw_data");
                    LogUtils.Logger.debug(TAG, "requestToMTOP data " + data);
                    sid = MTopHttpRequest.getValueInMtopTokenData(data,"sid");
                    if (needEcodeSign) {
                        ecode = MTopHttpRequest.getValueInMtopTokenData(
                                data, "ecode");
                    }
                } else {
                    LogUtils.Logger.error(TAG,
                            "yunosApplyNewMtopToken failed, result="
                                    + result.toString());
                    // Returning the token call's result means the caller gets codes such as 203 or
                    // -101 from the sid step, not from its own API.
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }

        MTopHttpRequest request = new MTopHttpRequest(Request.HttpMethod.Get,
                mContext, 3);
        JSONObject response;
        try {
            response = request.getMTOPJSONObject(mTopServerInfo, api,
                    mMTOPKey, sid, ecode, getServerTime(true), param);
            result = request.processMtopResponse(api, response);
        } catch (Exception e) {
            e.printStackTrace();
            // result may still hold the bundle from the sid step; its code is overwritten with
            // -102, and the bundle keeps the token's raw data.
            if (result == null) {
                result = new Bundle();
            }
            result.putInt("code", -102);
        }
        return result;
    }
    
    /**
     * login by havana token
     */
    public Bundle yunosLoginByHavanaToken(String havanaToken) {
        // Same success handling as yunosLogin for 200 or 71009, but the site is left unchanged and
        // no broadcast is sent. user_agent comes from TyidUtils.
        Bundle result = new Bundle();
        int statusCode = 0;

        if (TextUtils.isEmpty(havanaToken)) {
            statusCode = -100;
        } else {
            AccountApiParams params = new AccountApiParams();
            params.setApi("token.login_by_havana_token");
            params.addParm("key", mAppKey);
            params.addParm("havanaToken", havanaToken);
            params.addParm("timestamp",String.valueOf(getServerTime(true)));
            params.addParm("user_agent", TyidUtils.getUserAgentInfo(mContext));

            String reponse = getHttpsResponse(params);
            LogUtils.Logger.debug(TAG, "login_by_havana_token reponse:" + reponse);
            if (TextUtils.isEmpty(reponse)) {
                LogUtils.Logger.warn(TAG, "login_by_havana_token is empty!");
                statusCode = -101;
            } else {
                try {
                    JSONObject obj = new JSONObject(reponse);
                    statusCode = obj.getInt("status");
                    // kp is stored before accessTokenInfo is read, so a reply missing later keys
                    // leaves kp updated but the session unsaved.
                    if (statusCode == 200 || statusCode == 71009) {
                        JSONObject data = obj.getJSONObject("data");
                        mTokenStore.mYunosKP = data.getString("kp");                
                        JSONObject accessTokenInfo = data.getJSONObject("accessTokenInfo");
                        mTokenStore.mUserName = data.getString("loginId");
                        mAppTokenMap.clear();
                        parseAccessTokenInfo(mTokenStore, accessTokenInfo);
                        saveAccessToken();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    statusCode = -102;
                }
            }
        }
        result.putInt("code", statusCode);
        return result;
    }
    
    public Bundle yunosLoginByAccessToken(String accessTokenData) {
        // Installs a session from caller-supplied JSON with no server call. loginId, kp and
        // accessTokenInfo are required, and a missing one gives -102 after any earlier fields were
        // assigned; the site is not touched.
        LogUtils.Logger.debug(TAG, "yunosLoginByAccessToken is:" + accessTokenData);
        Bundle result = new Bundle();
        int statusCode = 200;
        if (TextUtils.isEmpty(accessTokenData)) {
            statusCode = -100;
        } else {
            try {
                JSONObject data =new JSONObject(accessTokenData);

                /* parse token */
                mTokenStore.mUserName = data.getString("loginId");
                mTokenStore.mYunosKP = data.getString("kp");
                JSONObject accessTokenInfo = data.getJSONObject("accessTokenInfo");
                mAppTokenMap.clear();
                parseAccessTokenInfo(mTokenStore, accessTokenInfo);

                /* save */
                saveAccessToken();
            } catch (JSONException e) {
                e.printStackTrace();
                statusCode = -102;
            }
        }
        result.putInt("code", statusCode);
        return result;
    }
    
    /**
     * login by key through mtop
     * 
     * @param context
     * @param param
     * @return
     */
    public Bundle yunosLoginByKey(Context context, JSONObject param) {
        String api = "com.taobao.mtop.login.loginByKey";
        // At most two requests; returns at once on 200 or -101 and otherwise retries once,
        // returning the last bundle, possibly null.
        int retryTimes = 2;// 默认尝试2次
        Bundle bundle;
        do {
            bundle = requestToMTOP(context, api, param.toString(), false, false);
            if(bundle != null) {
	            int code = bundle.getInt("code");
	            LogUtils.Logger.error(TAG, "yunosLoginByKey code is " + code + ",retryTimes is " + retryTimes);
	            if (code == 200 || code == -101) {
	                return bundle;
            }
            }
        } while (--retryTimes > 0);

        return bundle;
    }
    
    /**
     * check whether the taobao account is upgraded
     * 
     * @param context
     * @param param
     * @return
     */
    public Bundle yunosTaobaoIsUpgrade(Context context, JSONObject param) {
        // Returns null, not a bundle with a code, when there is no primary login or the refresh
        // fails. The access token is written into the caller's param under accessT, so param is
        // modified.
        String api = "com.ali.tv.account.client.service.AccountYoukuService.isUpgrade";
        Bundle result = null;
        int statusCode = yunosGetLoginState();
        if (statusCode == 200) {
            if (!mTokenStore.isValidToken(getServerTime(true))) {
                statusCode = refreshToken();
                if(statusCode != 200) {
                    return result;
                }
            }
            try {
                param.put("accessT", mTokenStore.mAccessToken);
                result = requestToMTOP(context, api, param.toString(), false, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    public Bundle yunosTboUpdateYk(Context context, JSONObject param) {
        // Same gating as yunosTaobaoIsUpgrade. The result, whatever its code and even when null,
        // replaces mTboUpdateYk for yunosGetUpgradeResult.
        String api = "com.ali.tv.account.client.service.AccountYoukuService.tboUpdateYk";
        Bundle result = null;
        int statusCode = yunosGetLoginState();
        if (statusCode == 200) {
            if (!mTokenStore.isValidToken(getServerTime(true))) {
                statusCode = refreshToken();
                if(statusCode != 200) {
                    return result;
                }
            }
            try {
                param.put("accessT", mTokenStore.mAccessToken);
                result = requestToMTOP(context, api, param.toString(), false, false);
                mTboUpdateYk = result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * 获取优酷升级结果
     * 
     * @param context
     * @param param
     * @return
     */
    public Bundle yunosGetUpgradeResult(Context context, JSONObject param) {
        String api = "tvtrade.upgrade.get.result";
        // Polls the upgrade result up to five times about 5 s apart, and always returns a bundle
        // with code and data, where data is "true" or the last upgradeSuccess read. The calling
        // thread sleeps between attempts.
        Bundle result = new Bundle();
        int retryTimes = 5;
        String upgradeSuccess = "false";
        int statusCode = yunosGetLoginState();
        if (statusCode == 200) {
            if (!mTokenStore.isValidToken(getServerTime(true))) {
                statusCode = refreshToken();
                if(statusCode != 200) {
                    result.putInt("code", statusCode);
                    result.putString("data", upgradeSuccess);
                    return result;
                }
            }
            do {
                try {
                    // The token is put again on each attempt, overwriting the previous value in
                    // param.
                    param.put("token", mTokenStore.mAccessToken);
                    result = requestToMTOP(context, api, param.toString(), false, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result != null && result.getInt("code") == 200) {
                    String rawData = result.getString("yunos_raw_data");
                    if (!TextUtils.isEmpty(rawData)) {
                        // fastjson maps rawData onto AccountUpgradeResult, and only its
                        // upgradeSuccess value is used.
                        AccountUpgradeResult upgradeResult = JSON.parseObject(
                                rawData, AccountUpgradeResult.class);
                        if (upgradeResult != null) {
                            upgradeSuccess = upgradeResult.getUpgradeSuccess();
                            LogUtils.Logger.error(TAG, "upgrade Result is "
                                    + upgradeSuccess);
                            if ("true".equals(upgradeSuccess)) {
                                statusCode = 200;
                                // On "true" the second account is saved from the stored
                                // tboUpdateYk response and pushed to mTvHelperManager, then
                                // polling stops with 200.
                                if (mTboUpdateYk != null) {
                                    saveYoukuAccountToken(mTboUpdateYk, true,
                                            "yunosGetUpgradeResult");
                                } else {
                                    LogUtils.Logger
                                            .error(TAG,
                                                    "yunosGetUpgradeResult mTboUpdateYk is null");
                                }
                                break;
                            } else {
                                 // A parsed but unsuccessful result is reported as 10000 unless a
                                 // later attempt succeeds.
                                 statusCode = 10000;

                            }
                        } else {
                            statusCode = -102;
                            LogUtils.Logger.error(TAG, "upgradeResult is null");
                        }
                    } else {
                        statusCode = -102;
                        LogUtils.Logger.error(TAG, "rawData is null");
                    }
                } else {
                    statusCode = -102;
                    LogUtils.Logger.error(TAG,
                            "result is null or status is not success");
                }
                LogUtils.Logger.error(TAG, "yunosGetUpgradeResult retryTimes is:"
                        + retryTimes + ",status is " + statusCode + ",result is "
                        + upgradeSuccess);
                // Example with five "false" replies: attempts run with retryTimes 5, 4, 3, 2 and
                // 1, sleeping after the first four, and the fifth stops here without sleeping.
                if(retryTimes == 1 && "false".equals(upgradeSuccess)) {
                    //最后一次false,直接返回
                    break;
                }

                try {
                    Thread.sleep(5 * 1000);

                    // Decremented after the sleep. Reaching 0 here happens only when the last
                    // attempt read a value other than "false", so at most five requests are ever
                    // made.
                    if (--retryTimes <= 0) {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            } while (true);
        }
        result.putInt("code", statusCode);
        result.putString("data", upgradeSuccess);
        return result;
    }
    
    public Bundle yunosVertifyYktk(Context context, JSONObject param) {
        String api = "com.ali.tv.account.client.service.AccountYoukuService.verifyYktk";
        // Returns null when the second account is not logged in. When the server says "true", the
        // stored access token is also checked: 200 keeps 200, 75001 becomes 3000, and any other
        // code leaves the verify call's 200. A "false" answer or a missing access token gives
        // 3000.
        Bundle result = null;
        int statusCode = yunosGetYoukuLoginState();
        if (statusCode == 200) {
            try {
                param.put("yktk", mYoukuToken.yktk);
                result = requestToMTOP(context, api, param.toString(), false, false);
                if (result == null) {
                    return result;
                } else if (result.getInt("code") == 200) {
                    String rawData = result.getString("yunos_raw_data");
                    if (!TextUtils.isEmpty(rawData)) {
                        JSONObject resultObject = new JSONObject(rawData);
                        String isSuccess = resultObject.getString("data");
                        if ("true".equals(isSuccess)) {
                            if (!TextUtils.isEmpty(mYoukuToken.accessToken)) {
                                Bundle bundle = yunosCheckAccessToken(
                                        mYoukuToken.accessToken, false);
                                int retCode = bundle.getInt("code");
                                LogUtils.Logger.debug(TAG, "yunosVertifyYktk retCode is "
                                        + retCode);
                                if (retCode == 200) {
                                    result.putInt("code", 200);
                                } else if (retCode == 75001) {
                                    result.putInt("code", 3000);
                                }
                            } else {
                                LogUtils.Logger.error(TAG,
                                        "mYoukuToken.accessToken is null");
                                result.putInt("code", 3000);
                            }
                        } else {
                            LogUtils.Logger.error(TAG, "yktk is invalid");
                            result.putInt("code", 3000);
                        }
                    }
                    
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (result != null) {
                    result.putInt("code", -102);
                }
            }
        }
        return result;
    }
    
    public Bundle yunosExchangeYktk(Context context, JSONObject param) {
        String api = "com.ali.tv.account.client.service.AccountYoukuService.exchangeYktk";
        // Needs a second-account login and a non-null param, else the login code or -100. The two
        // interval keys are read and removed, so they are never sent; without a refresh interval
        // the current account info is returned unchanged.
        Bundle result = new Bundle();
        String realInterval;
        String realValidTime;
        int statusCode = yunosGetYoukuLoginState();
        if (statusCode == 200) {
            if(param != null) {
                realInterval = param.optString("yktkRefreshInterval");
                realValidTime = param.optString("yktkValidMaxTime");
                param.remove("yktkRefreshInterval");
                param.remove("yktkValidMaxTime");
                //刷新间隔时间
                if(!TextUtils.isEmpty(realInterval)) {
                    try {
                        // Both the interval and the later max time are in milliseconds to match
                        // createdTime, and a non-numeric value in either gives -100 through the
                        // outer catch.
                        long yktkRefreshInterval = Long.valueOf(realInterval.trim());
                        long currentTime = getServerTime(true) * 1000L;
                        long createdTime = currentTime - mYoukuToken.mYktkTime;
                        LogUtils.Logger.warn(TAG, "currentTime is " + currentTime
                                + ",createdTime is " + createdTime
                                + ",mYoukuToken.mYktkTime is " + mYoukuToken.mYktkTime
                                + ",yktkRefreshInterval is " + yktkRefreshInterval);
                        // Example: interval 1000 and createdTime 5000 means the yktk is older than
                        // allowed, so an exchange starts; createdTime 800 returns the current
                        // info.
                        if (createdTime > yktkRefreshInterval) {
                            LogUtils.Logger.warn(TAG, "createdTime > yktkRefreshInterval exchageYktk");
                            //尝试3次
                            int retryTimes = 3;
                            Bundle bundle;
                            try {
                                // Up to three attempts, stopping at the first 200; param's yktk is
                                // refreshed on each attempt.
                                do {
                                    param.put("yktk", mYoukuToken.yktk);
                                    bundle = requestToMTOP(context, api, param.toString(), false, false);
                                    statusCode = bundle.getInt("code");
                                    LogUtils.Logger.error(TAG, "yunosExchangeYktk code is " + statusCode);
                                } while (statusCode != 200 && --retryTimes > 0);
                                if(statusCode == 200) {
                                    saveExchageYktk(bundle, "yunosExchangeYktk");
                                    // After the new yktk is saved, the returned bundle has the
                                    // same shape as yunosGetAccountInfo(2), including the new
                                    // yktk.
                                    result = yunosGetAccountInfo(2);
                                } else if(statusCode == -102) {
                                    // A -102 reply becomes 75001 when its data has code 1 and an
                                    // errorDetail containing the specific marker text, and stays
                                    // -102 otherwise.
                                    int code = -102;
                                    String rawData = bundle.getString("data");
                                    LogUtils.Logger.debug(TAG, "rawData is " + rawData);
                                    if (!TextUtils.isEmpty(rawData)) {
                                        JSONObject dataJsonObject = new JSONObject(rawData);
                                        if (dataJsonObject != null) {
                                            int dataCode = dataJsonObject.optInt("code");
                                            LogUtils.Logger.warn(TAG,"dataCode is " + dataCode);
                                            if(dataCode == 1) {
                                                String errorDetail = dataJsonObject.optString("errorDetail");
                                                LogUtils.Logger.debug(TAG, "errorDetail is " + errorDetail);
                                                if (!TextUtils.isEmpty(errorDetail)
                                                        && errorDetail.contains("yktk无效")) {
                                                    code = 75001;
                                                }
                                            }
                                        }
                                    }
                                    result.putInt("code", code);
                                } else if(!TextUtils.isEmpty(realValidTime)) {
                                    // For other failures the old yktk is still returned if it is
                                    // younger than the max valid time; otherwise the failing
                                    // status is returned.
                                    long yktkValidMaxTime = Long.valueOf(realValidTime.trim());
                                    if(createdTime < yktkValidMaxTime) {
                                        result = yunosGetAccountInfo(2);
                                    } else {
                                        result.putInt("code", statusCode);
                                    }
                                } else {
                                    // With no max time given, any exchange failure other than -102
                                    // still returns the current account info.
                                    LogUtils.Logger.warn(TAG, "最长有效时间为null");
                                    result = yunosGetAccountInfo(2);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.Logger.warn(TAG, "createdTime < yktkRefreshInterval return current value");
                            result = yunosGetAccountInfo(2);
                        }
                    } catch (NumberFormatException e) {
                        // A JSONException inside the exchange leaves result without a code entry,
                        // so getInt("code") reads 0 for the caller.
                        e.printStackTrace();
                        result.putInt("code", -100);
                    }
                        
                }  else {
                    // No refresh interval was given, so no exchange is attempted.
                    LogUtils.Logger.warn(TAG, "刷新间隔时间间隔为null");
                    result = yunosGetAccountInfo(2);
                }
            } else {
                result.putInt("code", -100);
            }
        } else {
            result.putInt("code", statusCode);
        }
        
        return result;
    }
    
    /**
     * tms 刷新yktk接口
     * @param context
     * @param param 
     * @return
     */
    public Bundle yunosTmsRefreshYktk(Context context, JSONObject param) {
        // Returns an empty bundle when param or refreshTime is missing or not a number. Otherwise
        // refreshTime is in seconds, since isDay is false, and a toast shows when no refresh is
        // due; tmsRefreshYktk returns null in that case, so the result can be null.
        Bundle result = new Bundle();
        if(param != null) {
            String refreshTime = param.optString("refreshTime");
            if(!TextUtils.isEmpty(refreshTime)) {
                try {
                    int time = Integer.valueOf(refreshTime.trim());
                    result = tmsRefreshYktk(context, time, false, true);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    
                }
            }
        }
        return result;
    }
    
    public Bundle yunosGenerateSonicwave(Context context, JSONObject param) {
        // The device uuid is always added. A true isOpenMac flag is replaced by the router MAC
        // from PublicLib, while a false flag stays in param.
        String api = "com.ali.tv.account.client.mtop.ShakeLoginMtopService.generateSonicwave";
        try {
            param.put("uuid", PublicLib.getUuid());
            boolean isOpenMac = param.optBoolean("isOpenMac");
            LogUtils.Logger.warn(TAG, "yunosGenerateSonicwave isOpenMac is " + isOpenMac);
            if (isOpenMac) {
                param.remove("isOpenMac");
                param.put("mac", PublicLib.getRouteMac(context));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle result = requestToMTOP(context, api, param.toString(), false, false);
        return result;
    }
    
    public Bundle yunosUpdateQR(Context context, JSONObject param) {
        // Same uuid and MAC handling as yunosGenerateSonicwave. isOpenWave is always removed, and
        // when it is false "code" is removed too, so the wave code is sent only when requested.
        String api = "com.ali.tv.account.client.mtop.ShakeLoginMtopService.updateQR";
        try {
            param.put("uuid", PublicLib.getUuid());
            boolean isOpenMac = param.optBoolean("isOpenMac");
            boolean isOpenWave = param.optBoolean("isOpenWave");
            LogUtils.Logger.warn(TAG, "yunosUpdateQR isOpenMac is " + isOpenMac
                    + ",isOpenWave is " + isOpenWave);
            if (isOpenMac) {
                param.remove("isOpenMac");
                param.put("mac", PublicLib.getRouteMac(context));
            }
            if (isOpenWave) {
                param.remove("isOpenWave");
            } else {
                param.remove("code");
                param.remove("isOpenWave");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle result = requestToMTOP(context, api, param.toString(), false, false);
        return result;
    }
    
    public Bundle yunosGetYouKuLoginInfo() {
        // Second account only: 200 with its details, or 203 when it is not logged in.
        return yunosGetAccountInfo(2);
    }
    
    public String yunosGetYouKuLoginInfoString() {
        // Returns JSON text with code 200, username, avatarUrl, yktk and ykid, or null when the
        // second account is not logged in.
        Bundle bundle = yunosGetYouKuLoginInfo();
        if(bundle != null && bundle.getInt("code") == 200) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 200);
                jsonObject.put("username", bundle.getString("username"));
                jsonObject.put("avatarUrl", bundle.getString("avatarUrl"));
                jsonObject.put("yktk", bundle.getString("yktk"));
                jsonObject.put("ykid", bundle.getString("ykid"));
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    public boolean yunosYoukuLogout() {
        // Clears the second session in memory, then deletes its token file. The update is pushed
        // only if the delete succeeded, so a missing file returns false silently.
        boolean isSuccess = false;
        mYoukuAppTokenMap.clear();
        LogUtils.Logger.debug(TAG, "yunosYoukuLogout");
        mYoukuToken.reset();
        File tokenFile = new File(TokenUtils.getYoukuTokenPath(mContext));
        isSuccess = tokenFile.delete();
        if (isSuccess && mTvHelperManager != null) {
            mTvHelperManager.yunosSendLoginUpdate();
        }
        return isSuccess;
    }
    
    /**
     * * bundle code 200 success, 203 not logged in, 201 other type
     * username avatarUrl
     * @param firstType 为0时先判断淘宝登录，再判断优酷登录；为1时，只判断淘宝登录；为2时，只判断优酷登录
     * @return
     */
    public Bundle yunosGetAccountInfo(int firstType) {
        // firstType 0 checks the primary account first, then the second; 1 checks only the
        // primary; 2 checks only the second. Each check returns on the first logged-in account.
        LogUtils.Logger.debug(TAG, "getAccountLoginInfo firstType is "
                + firstType);
        Bundle result = new Bundle();
        if (firstType == 1 || firstType == 0) {// 优先返回taobao登录信息
            if (yunosGetLoginState() == 200) {
                result.putInt("code", 200);
                String username = yunosGetLoginId();
                result.putString("username", username);
                result.putString("avatarUrl", getTaobaoAccountUrl(username));
                return result;
            } else if(firstType == 1) {
                //只判断淘宝登录
                result.putInt("code", 203);
                return result;
            }
        }
        
        if (firstType == 2 || firstType == 0) {
            if (yunosGetYoukuLoginState() == 200) {
                result.putInt("code", 200);
                String username = yunosGetYoukuLoginId();
                result.putString("username", username);
                result.putString("avatarUrl", getYoukuAccountUrl());
                result.putString("yktk", mYoukuToken.yktk);
                result.putString("ykid", mYoukuToken.ytid);
                return result;
            } else if (firstType == 2) {
	            // 优酷未登录状态
	            result.putInt("code", 203);
                    return result;
            }
        }

        // Reached for firstType 0 when neither account is logged in (201, not 203), or for any
        // firstType other than 0, 1 and 2.
        result.putInt("code", 201);
        return result;
    }
    
    public String yunosGetAccountInfo2(int firstType) {
        // Same decision table as yunosGetAccountInfo, returned as JSON text. A JSONException
        // returns whatever was put before it.
        LogUtils.Logger.debug(TAG, "getAccountLoginInfo firstType is " + firstType);
        JSONObject result = new JSONObject();
        try {
            if (firstType == 1 || firstType == 0) {// 优先返回taobao登录信息
                if (yunosGetLoginState() == 200) {
                    result.put("code", 200);
                    String username = yunosGetLoginId();
                    result.put("username", username);
                    result.put("avatarUrl", getTaobaoAccountUrl(username));
                    return result.toString();
                } else if (firstType == 1) {
                    // 只判断淘宝登录
                    result.put("code", 203);
                    return result.toString();
                }
            }
            if (firstType == 2 || firstType == 0) {
                if (yunosGetYoukuLoginState() == 200) {
                    result.put("code", 200);
                    String username = yunosGetYoukuLoginId();
                    result.put("username", username);
                    result.put("avatarUrl", getYoukuAccountUrl());
                    result.put("yktk", mYoukuToken.yktk);
                    result.put("ykid", mYoukuToken.ytid);
                    return result.toString();
                } else if (firstType == 2) {
                    // 优酷未登录状态
                    result.put("code", 203);
                    return result.toString();
                }
            }
            result.put("code", 201);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
    
    /**
     * * bundle code 200 success other failed
     * @param type 为1时,判断淘宝登录；为2时，判断优酷登录
     * @return
     */
    public Bundle yunosGetLoginState(int type) {
        Bundle bundle = new Bundle();
        // Type 1 gives the primary login state, type 2 the second one, and any other type gives
        // 203.
        if (type == 1) {
            bundle.putInt("code", yunosGetLoginState());
        } else if (type == 2) {
            bundle.putInt("code", yunosGetYoukuLoginState());
        } else {
            bundle.putInt("code", 203);
        }
        return bundle;
    }
    
    public Bundle yunosGetLoginId(int type) {
        // Any type other than 1 or 2 returns an empty bundle without a username.
        Bundle bundle = new Bundle();
        if (type == 1) {
            bundle.putString("username", yunosGetLoginId());
        } else if (type == 2) {
            bundle.putString("username", yunosGetYoukuLoginId());
        }
        return bundle;
    }
    
    private String getTaobaoAccountUrl(String username) {
       
        // Example: the login id "a b" is encoded as "a+b" and appended to URL_AVATAR. An empty id
        // returns null.
        if (!TextUtils.isEmpty(username)) {
            try {
                return URL_AVATAR + URLEncoder.encode(username, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    private String getYoukuAccountUrl() {
        // ytpic is copied from the login response by parseYoukuToken.
        return mYoukuToken.ytpic;
    }
    
    /**
     * get youku login state
     */
    public int yunosGetYoukuLoginState(){
        // Same scheme as the primary check: 203 without ytname, 202 with a name but no yktk,
        // otherwise 200. The age of the yktk is not checked.
        if(TextUtils.isEmpty(mYoukuToken.ytname))
            return 203;
        else if(TextUtils.isEmpty(mYoukuToken.yktk))
            return 202;
        else
            return 200;
    }

    /**
     * get youku login id
     */
    public String yunosGetYoukuLoginId() {
        String ytname = mYoukuToken.ytname;
        if (!TextUtils.isEmpty(ytname)) {
            // When the name is longer than four characters and contains either of the two marker
            // strings, the first four characters are removed; otherwise ytname is returned
            // unchanged, null included.
            if (ytname.length() > 4
                    && (ytname.contains("优酷用户") || ytname
                            .contains("土豆用户"))) {
                ytname = ytname.substring(4, ytname.length());
            }
        }
        return ytname;
    }

    private int youkuRefreshToken() {
        // Prefers the refresh token. Without one, a stored yktk is used to log in again, without
        // pushing the update, and the refresh is then tried with the new refresh token. With
        // neither, or when the re-login fails, the account is logged out, a toast is shown, a
        // logout broadcast is sent and 75001 is returned.
        int statusCode = 201;
        if (!TextUtils.isEmpty(mYoukuToken.refreshToken)) {
            statusCode = youkuRefreshTokenMtop();
        } else if(!TextUtils.isEmpty(mYoukuToken.yktk)) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("yktk", mYoukuToken.yktk);
            Bundle bundle = yunosLoginYk(mContext, PublicLib.getMethodString(hashMap), false);
            // A null bundle from the re-login leaves 201, with no logout.
            if(bundle != null) {
	            if (bundle.getInt("code") == 200 && !TextUtils.isEmpty(mYoukuToken.refreshToken)) {
	                statusCode = youkuRefreshTokenMtop();
	            } else {
	                LogUtils.Logger.error(TAG, "youkuRefreshToken but yunosLoginYk fail");
	                statusCode = 75001;
	                yunosYoukuLogout();
	                if (mContext != null) {
	                    showToast(mContext.getString(R.string.account_youku_password_error));
	                    PublicLib.sendLoginStatusUpdateBroadcast(mContext, 1, mContext.getPackageName(), "logout");
	                }
	            }
            }
        } else {
            LogUtils.Logger.error(TAG, "youkuRefreshToken but refreshToken is null");
            statusCode = 75001;
            yunosYoukuLogout();
            if (mContext != null) {
                showToast(mContext.getString(R.string.account_youku_password_error));
                PublicLib.sendLoginStatusUpdateBroadcast(mContext, 1, mContext.getPackageName(), "logout");
            }
        }
        return statusCode;
    }
    
    private int youkuRefreshTokenMtop() {
        // On 200 the raw data is kept in shared preferences, and its nested "data" string is
        // parsed into the token pair and saved. On failure the body's own code replaces
        // statusCode; when error is set and that code is 3 or 5, the second account is logged out
        // through resetToken(false) and 75001 is returned.
        String api = "com.ali.tv.account.client.service.AccountYoukuService.refreshToken";
        int statusCode = 201;
        Bundle bundle = null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("refreshToken", mYoukuToken.refreshToken);

            bundle = requestToMTOP(mContext, api, jsonObject.toString(), false,
                    false);
            if (bundle != null) {
                statusCode = bundle.getInt("code");
                String data = bundle.getString("yunos_raw_data");
                LogUtils.Logger.debug(TAG, "youkuRefreshToken data is " + data
                        + ",code is " + statusCode);
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(data)) {
                        SharedPreferencesHelper.putUrlEncodeData("refreshToken",
                                data, mContext);
                        JSONObject dataObject = new JSONObject(data);
                        if (dataObject != null) {
                            String realData = dataObject.getString("data");
                            LogUtils.Logger.debug(TAG, "youkuRefreshToken realData is "
                                    + realData);
                            JSONObject accessTokenInfo = new JSONObject(realData);
                            parseYoukuTokenInfo(mYoukuToken, accessTokenInfo);
                            /* save */
                            saveYoukuToken();
                        }
                    } else {
                        // A 200 reply without raw data is treated as a parse failure.
                        statusCode = -102;
                    }
                } else {
                    if (!TextUtils.isEmpty(data)) {
                        LogUtils.Logger.error(TAG, "youkuRefreshToken data is " + data);
                        JSONObject dataObject = new JSONObject(data);
                        if (dataObject != null) {
                            boolean error = dataObject.optBoolean("error");
                            statusCode = dataObject.optInt("code");
                            if (error
                                    && (statusCode == 3 || statusCode == 5)) {
                                // 3: invalid token, 5: invalid refresh token
                                statusCode = 75001;
                                resetToken(false);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            statusCode = -102;
        }
        return statusCode;
    }
    
    private Bundle youkuApplyProxyToken(String clientId) {
        // Returns the raw MTOP bundle; getYoukuToken does the parsing. The stored access token is
        // sent as it is, with no expiry check here.
        String api = "com.ali.tv.account.client.service.AccountYoukuService.applyProxyToken";
        Bundle bundle = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", mYoukuToken.accessToken);
            jsonObject.put("clientId", clientId);
            bundle = requestToMTOP(mContext, api, jsonObject.toString(), false, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }
    
    private void saveYoukuAccountToken(Bundle bundle, boolean isSendToMoblie, String method) {
        // bundle must be non-null, since getInt is called on it directly. Only code 200 is
        // handled; data is a JSON string nested in the raw data. The token is reset before
        // parsing, so fields missing from the reply become defaults, and the app-token cache is
        // cleared.
        if (bundle.getInt("code") == 200) {
            String data = "";
            String rawData = bundle.getString("yunos_raw_data");
            LogUtils.Logger.debug(TAG, "rawData is " + rawData);
            if (!TextUtils.isEmpty(rawData)) {
                try {
                    JSONObject dataJsonObject = new JSONObject(rawData);
                    if (dataJsonObject != null) {
                        data = dataJsonObject.getString("data");

                        if (!TextUtils.isEmpty(data)) {
                            // The data text is also stored in shared preferences under a key that
                            // ends with the calling method's name.
                            SharedPreferencesHelper.putUrlEncodeData("saveYoukuAccountToken_" + method,
                                    data, mContext);
                            JSONObject jsonObject = new JSONObject(data);
                            LogUtils.Logger.debug(TAG, "jsonObject is " + jsonObject);
                            if (jsonObject != null) {
                                mYoukuAppTokenMap.clear();
                                mYoukuToken.reset();
                                LogUtils.Logger.warn(TAG, "saveYoukuAccountToken");
                                parseYoukuToken(mYoukuToken, jsonObject);
                                /* save */
                                saveYoukuToken();
                                if (isSendToMoblie && mTvHelperManager != null) {
                                    mTvHelperManager.yunosSendLoginUpdate();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private void saveExchageYktk(Bundle bundle, String method) {
        // Also requires a non-null bundle. It updates only the yktk and its derived time through
        // parseExchageYktk, keeping the rest of the second session, then saves.
        if (bundle.getInt("code") == 200) {
            String rawData = bundle.getString("yunos_raw_data");
            LogUtils.Logger.debug(TAG, "rawData is " + rawData);
            if (!TextUtils.isEmpty(rawData)) {
                try {
                    JSONObject dataJsonObject = new JSONObject(rawData);
                    if (dataJsonObject != null) {
                        String realData = dataJsonObject.getString("data");
                        if (!TextUtils.isEmpty(realData)) {
                            SharedPreferencesHelper.putUrlEncodeData("yunosSaveExchageYktk_" + method,
                                    realData, mContext);
                            JSONObject jsonObject = new JSONObject(realData);
                            LogUtils.Logger.debug(TAG, "jsonObject is " + jsonObject);
                            if (jsonObject != null) {
                                LogUtils.Logger.warn(TAG, "yunosSaveExchageYktk");
                                parseExchageYktk(mYoukuToken, jsonObject);
                                /* save */
                                saveYoukuToken();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getHttpsResponse(AccountApiParams params) {
        // Every account API call goes through here with the current proxy and the security box; a
        // null or empty return is treated as -101 by the callers.
        return HttpUtils.doHttpsPost(mContext, mProxyAddr, mProxyPort, mSecurity, params);
    }
    
    private boolean isUserTaobaoAccountToken(int pid, String clientId) {
        // Any account type other than 1 counts as the primary account, including values reported
        // for unknown callers.
        int loginType = TyidUtils.getAccountType(mContext, mActivityManager,
                pid, clientId);
        LogUtils.Logger.warn(TAG, "loginType is " + loginType);
        return loginType != 1;
    }
    
    /**
     * Static, and it holds the Context weakly, so pending messages do not keep the Context alive;
     * a collected Context drops the toast. Only what 10001 with a non-empty text is handled.
     */
    public static class AccountClientHandler extends Handler {
        private WeakReference<Context> context;

        public AccountClientHandler(Context mContext) {
            this.context = new WeakReference<Context>(mContext);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.Logger.debug("AccountClientHandler", "handleMessage msg:" + msg.what + ":" + msg.obj);
            switch (msg.what) {
                case 10001:
                    if(!TextUtils.isEmpty((String)msg.obj) && context.get() != null) {
                        Toast toast = Toast.makeText(
                                context.get(),
                                (String) msg.obj, 
                                Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
            }
        }
    }
    
    private void refreshTyktk(final Context context) {
        // Runs off the main thread. It fetches and caches the device type once if none is stored,
        // then, when the second account is logged in, checks whether the yktk is due using the TMS
        // refresh time in days, without a toast.
        ThreadPoolExecutor executor = ThreadPoolExecutorFactory
                .getDefaulThreadPoolExecutor();
        if (executor != null) {
            executor.submit(new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    String deviceType = SharedPreferencesHelper.get("device_type", context);
                    LogUtils.Logger.warn(TAG, "deviceType is " + deviceType);
                    if (TextUtils.isEmpty(deviceType)) {
                        getDeviceType(context);
                    }
                    if (yunosGetYoukuLoginState() == 200) {
                        int refreshTime = TmsManager.getTmsYktkRefreshTime();
                        tmsRefreshYktk(context, refreshTime, true, false);
                    }
                    return null;
                }
            });
        }
    }
    
    private Bundle tmsRefreshYktk(Context context, int refreshTime, boolean isDay, boolean showToast) {
        // createdTime is the yktk's age in milliseconds: the server seconds times 1000, minus
        // mYktkTime.
        long currentTime = getServerTime(true) * 1000L;
        long createdTime = currentTime - mYoukuToken.mYktkTime;
        LogUtils.Logger
                .warn(TAG, "currentTime is " + currentTime + ",createdTime is " + createdTime
                        + ",mYoukuToken.mYktkTime is " + mYoukuToken.mYktkTime
                        + ",refreshTime is " + refreshTime);

        long exchangeTime = (isDay ? YoukuAccountToken.ONE_DAY_TIME
                : 1000L);
        // An exchange runs only when the age exceeds refreshTime units and is below 90 days.
        // Example: isDay false and refreshTime 600 give a threshold of 600000 ms, so a yktk older
        // than 10 minutes is exchanged.
        if (createdTime > (exchangeTime * refreshTime)
                && createdTime < 90L * YoukuAccountToken.ONE_DAY_TIME) {
            JSONObject jsonObject = new JSONObject();
            try {
                // An interval of 1000 ms makes yunosExchangeYktk exchange almost any yktk that
                // passed the check above.
                jsonObject.put("yktkRefreshInterval", 1000);
                return yunosExchangeYktk(context, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (showToast) {
                showToast("Youku yktk is valid");
            }
            LogUtils.Logger.debug(TAG, "Youku yktk is valid");
        }
        return null;

    }
    
    public void setTvHelperManager(TvHelperManager tvHelperManager) {
        // May be null to stop the pushes; login results and updates are sent only while one is
        // set.
        LogUtils.Logger.warn(TAG, "setTvHelperManager is " + tvHelperManager);
        mTvHelperManager = tvHelperManager;
    }
    
    public void getDeviceType(Context context) {
        // Looks up the device type by uuid and caches it under device_type only when error is
        // "false", the nested status is "true" and a non-empty type is present; any other reply
        // caches nothing, so a later refreshTyktk asks again.
        JSONObject param = new JSONObject();
        String uuid = PublicLib.getUuid();
        if (!TextUtils.isEmpty(uuid)) {
            try {
                param.put("uuid", uuid);
                Bundle bundle = yunosVertifyUUID(context, param);
                if (bundle != null) {
                    String rawData = bundle.getString("yunos_raw_data");
                    if (!TextUtils.isEmpty(rawData)) {
                        JSONObject resultJsonObject = new JSONObject(rawData);
                        String error = resultJsonObject.optString("error");
                        if (!TextUtils.isEmpty(error) && "false".equals(error)) {
                            JSONObject dataJsonObject = resultJsonObject.getJSONObject("data");
                            if (dataJsonObject != null) {
                                String status = dataJsonObject.optString("status");
                                if (!TextUtils.isEmpty(status) && "true".equals(status)) {
                                    JSONObject deviceTypeJsonObject = dataJsonObject.getJSONObject("data");
                                    String deviceType = deviceTypeJsonObject.optString("device_type");                    
                                    if (!TextUtils.isEmpty(deviceType)) {
                                        SharedPreferencesHelper.put("device_type", deviceType, context);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    public Bundle yunosVertifyUUID(Context context, JSONObject param) {
        String api = "mtop.ali.tv.account.uuid.verify";
        // At most two requests; returns at once only on 200, so -101 is also retried, unlike
        // yunosLoginByKey.
        int retryTimes = 2;// 默认尝试2次
        Bundle bundle;
        do {
            bundle = requestToMTOP(context, api, param.toString(), false, false);
            if(bundle != null) {
	            int code = bundle.getInt("code");
	            LogUtils.Logger.error(TAG, "yunosVertifyUUID code is " + code + ",retryTimes is " + retryTimes);
	            if (code == 200) {
	                return bundle;
	            }
            }
        } while (--retryTimes > 0);
        return bundle;
    }
    
    public void showAccountLoginSucceessToast(int firstType) {
        // The numbering here differs from yunosGetAccountInfo: 0 selects the primary account and 1
        // the second one; other values show nothing.
        if (firstType == 0) {
            if (mTokenStore != null && !TextUtils.isEmpty(mTokenStore.mUserName)) {
                showToast(mTokenStore.mUserName + mContext.getResources().getString(R.string.def_loginok));
            }

        } else if (firstType == 1) {
            if (mYoukuToken != null
                    && !TextUtils.isEmpty(mYoukuToken.ytname)) {
                showToast(yunosGetYoukuLoginId() + mContext.getResources().getString(R.string.def_loginok));
            }
        }
    }
    
   private void showToast(String msg) {
            // Lets any thread request a toast: the message goes to the handler created on the
            // constructing thread, and an empty text is ignored there.
            Message myMessage = new Message();
            myMessage.what = 10001;
            myMessage.obj = msg;
            mAccountHandler.sendMessage(myMessage);
    }

}
