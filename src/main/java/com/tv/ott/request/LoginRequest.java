/*
 * Marked deprecated; it exchanges a set-top box id and an app id for a user credential, returned
 * as the string in the reply's data field.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 废弃
 */
@Deprecated
public class LoginRequest extends BaseBuild {
    public String apiURL() {
        return "/api/v2/account/login";
    }


    private String stbId;
    public void setStbId(String stbId) {
        this.stbId = stbId;
    }
    /**
     * 应用ID
     */
    private String tvPortal;
    public void setTvPortal(String tvPortal) {
        this.tvPortal = tvPortal;
    }

    public LoginRequest(Handler handler) {
        super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> stringObjectMap) {
        // Neither value is URL-encoded, and a value that was never set appears as the text "null".
        return String.format("%s%s?stbid=%s&tvportal=%s",HttpConstant.BaseURL , apiURL(), stbId, tvPortal);
    }

    @Override
    public Object parseParam(JsonElement jsonElement, Map<String, String> stringStringMap) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        JsonElement elem = jsonObject.get("data");
        // A missing data key throws NullPointerException, and getAsString throws for an object or
        // array, so only a primitive data value yields a credential.
        String user_credential = elem.getAsString();
        return user_credential;
    }

    @Override
    public int getRequestCode() {
        return HttpRequestConstant.CODE_LOGIN_REQUEST;
    }
}
