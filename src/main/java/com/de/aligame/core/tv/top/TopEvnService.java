/*
 * Process-wide holder of the current environment tag and auth code. init stores the tag from a
 * TopEvnConfig together with the code, and the other arguments are not kept. Other classes read
 * the code through getAuthCode and isAuthCodeValid, which is true for any non-empty code, to
 * choose authenticated requests.
 */
package com.de.aligame.core.tv.top;

import android.text.TextUtils;

public final class TopEvnService {
    private String mAuthCode;
    private String mTopEvnTag;
    
    private static TopEvnService mInstance;
    
    private TopEvnService() {
    }

    public static TopEvnService getInstance() {
        if (mInstance == null) {
            synchronized(TopEvnService.class) {
                if (mInstance == null) {
                    mInstance = new TopEvnService();
                }
            }
        }
        return mInstance;
    }

    public void init(String appkey, String appSecret, TopEvnConfig topConfig, String authCode) {
        init(appkey, appSecret, true, topConfig, authCode);
    }

    public void init(String appkey, String appSecret, boolean forceInit, TopEvnConfig topConfig, String authCode) {
        mTopEvnTag = topConfig.getTopEnvTag();
        mAuthCode = authCode;
    }

    public void unInit() {
    }

    public String getTopEvnConfig() {
        return mTopEvnTag;
    }

    public void setAuthCode(String authCode) {
        this.mAuthCode = authCode;
    }
    
    public String getAuthCode() {
        return mAuthCode;
    }

    /**
     * Returns false for null or "", so callers fall back to unauthenticated calls.
     */
    public boolean isAuthCodeValid() {
        return !TextUtils.isEmpty(mAuthCode);
    }
}
