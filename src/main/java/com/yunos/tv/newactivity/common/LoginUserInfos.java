/*
 * Caches the logged-in user's session id, user id and nickname in a process-wide singleton. A
 * background thread asks BrowserUtils for login state and token data, then stores the sid and
 * userId parsed from the token's JSON. The getters start that fetch when their value is empty and
 * return at once, so the first call may get null or an empty string. All field access goes through
 * synchronized accessors, so the fetch thread and callers share the fields under the instance
 * lock.
 */
package com.yunos.tv.newactivity.common;

import android.text.TextUtils;

import com.taobao.K2WebView.common.CommonUtils;
import com.yunos.tv.newactivity.bonus.BonusConfig;
import com.yunos.tv.newactivity.webview.BrowserUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserInfos {
    private String mSid;
    private String mUserId;
    
    private String mUserNick;
    
    private static final String TAG = "LoginUserInfos";
    
    /**
     * The JVM initializes this holder class once, on the first getInstance call, so exactly one
     * instance is created.
     */
    private static class LoginUserInfosObj {
        private static LoginUserInfos mLoginUserInfos = new LoginUserInfos();
        
        public static LoginUserInfos getLoginUserInfosInstance() {
            return mLoginUserInfos;
        }
    }
    
    public static LoginUserInfos getInstance() {
        return LoginUserInfosObj.getLoginUserInfosInstance();
    }
    
    public void init() {
        requestSidFromTYID();
    }
    
    /**
     * Empty strings count as missing, so the next getSid or getUserId starts a new fetch.
     */
    public void resetData() {
        setSid("");
        setUserId("");
        setUserNick("");
    }
    
    /**
     * Each call starts a new thread; when several run at once, the stored values come from
     * whichever finishes last.
     */
    public void requestSidFromTYID() {
        new Thread(new Runnable() {
               
            @Override
            public void run() {
                if(BrowserUtils.isLogin()) {
                    String loginId = BrowserUtils.getLoginAccount();
                    LoginUserInfos.this.setUserNick(loginId);
                    
                    String tokenData = BrowserUtils.getMtopTokenData(SecurityBox.getInstance().getAppMtopKey(), "", "", "", true);
                    // If the request with the current app key returns nothing or SYS_ERROR, a
                    // second request is made with the session key, the TTID, a fixed from value
                    // and the device UUID.
                    if (TextUtils.isEmpty(tokenData) 
                            || tokenData.equalsIgnoreCase("SYS_ERROR")) {
                        String appKey = BonusConfig.getSessionAppKey();
                        String ttid = BonusConfig.getTmallTTID();
                        String from = "yunostv";
                        String utdid = CommonUtils.getUUID();
                        tokenData = BrowserUtils.getMtopTokenData(appKey, ttid, from, utdid, false);
                    }
                    
                    if (!TextUtils.isEmpty(tokenData)) {
                        String sid = LoginUserInfos.this.getValueInMtopTokenData(tokenData, "sid");
                        LoginUserInfos.this.setSid(sid);
                        
                        String userid = LoginUserInfos.this.getValueInMtopTokenData(tokenData, "userId");
                        LoginUserInfos.this.setUserId(userid);
                    }
                }
            }
        
        }).start();
    }
    
    /**
     * Returns null for empty input, for the SYS_ERROR or USER_NOT_LOGIN markers, for text that is
     * not a JSON object, and for an object without the key.
     */
    private String getValueInMtopTokenData(String mtopTokenData, String key) {
        String value = null;
        if (TextUtils.isEmpty(mtopTokenData)
                || TextUtils.isEmpty(key) 
                || mtopTokenData.equalsIgnoreCase("SYS_ERROR")
                || mtopTokenData.equalsIgnoreCase("USER_NOT_LOGIN")) {
            return value;
        }
        
        try {
            JSONObject jsonData =  new JSONObject(mtopTokenData);
            value = jsonData.getString(key);
        } catch (JSONException e) {
            if(Config.isOpenLog()) {
                APPLog.i(TAG, "LoginUserInfos.getValueInMtopTokenData parse failed, key=" + key);
            }
        }
        return value;
    }
    
    public synchronized void setSid(String sid) {
        mSid = sid;
    }
    
    /**
     * While the sid is empty, this starts a fetch and still returns the current value; the fetched
     * value only shows up on a later call.
     */
    public synchronized String getSid() {
        if (TextUtils.isEmpty(mSid)) {
            requestSidFromTYID();
        }
        return mSid;
    }
    
    public synchronized void setUserId(String userId) {
        mUserId = userId;
    }
    
    public synchronized String getUserId() {
        if (TextUtils.isEmpty(mUserId)) {
            requestSidFromTYID();
        }
        return mUserId;
    }
    
    public synchronized void setUserNick(String userNick) {
        mUserNick = userNick;
    }
    
    /**
     * Unlike the sid and user id, the nickname is filled on the calling thread while it holds the
     * lock.
     */
    public synchronized String getUserNick() {
        if (TextUtils.isEmpty(mUserNick)) {
            if(BrowserUtils.isLogin()) {
                String loginId = BrowserUtils.getLoginAccount();
                mUserNick = loginId;
            }
        }
        
        return mUserNick;
    }
}
