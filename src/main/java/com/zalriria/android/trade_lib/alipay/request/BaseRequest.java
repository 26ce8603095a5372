/*
 * Describes one remote API call: subclasses give the API name and version, fill paramMap and turn
 * the JSON reply into a result object. RequestHelper reads needAuth, needWua and needLogin before
 * it sends the call.
 */
package com.zalriria.android.trade_lib.alipay.request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRequest {
    public static final String authParams = "BC_TV_TAOBAO_WATCHING_BUY";
    private boolean needLogin = false;
    protected Map<String, String> paramMap;

    public abstract <T> T resolveResponse(JSONObject object);

    public abstract String getApiName();

    public abstract String getApiVersion();

    public boolean isPost() {
        return true;
    }

    public boolean needAuth() {
        return true;
    }

    public boolean needLogin() {
        return this.needLogin;
    }

    public boolean needWua() {
        return true;
    }

    /**
     * Subclasses that override needLogin() to return true ignore this value.
     */
    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public int timeOutMillis() {
        return -1;
    }

    /**
     * Creates the map on first use and skips a null key or value, so that entry is simply not
     * sent.
     */
    protected void putParam(String key, String value) {
        if (this.paramMap == null) {
            this.paramMap = new HashMap();
        }
        if (!(key == null || value == null)) {
            this.paramMap.put(key, value);
        }
    }
}
