/*
 * Fetches the current account's details with the user's credential and builds a UserInfo from the
 * reply's data object. The query also carries a seconds timestamp.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tv.ott.bean.UserInfo;

import java.util.Map;

public class UserInfoRequest extends BaseBuild {

    public String apiURL() {
        return "/api/v1/account/show";
    }
    public UserInfoRequest(Handler handler) {
        super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> map) {
        StringBuffer sb = new StringBuffer(HttpConstant.BaseURL);
        // j_cache_ts is whole seconds since the epoch, for example 1700000000123 ms becomes
        // 1700000000. Calls made in different seconds therefore use different URLs.
        sb.append(apiURL()).append("?j_cache_ts=").append(System.currentTimeMillis()/1000).append("&user_credentials=").append(UserInfo.sharedInstance().getUserCredential());
        return  sb.toString();
    }

    @Override
    public Object parseParam(JsonElement element, Map<String, String> map) {
        // There is no catch here, so a reply whose data is missing or not an object throws to the
        // caller.
        JsonObject object = element.getAsJsonObject().get("data").getAsJsonObject();
        UserInfo info = UserInfo.createFromJson(object);
        return info;
    }

    @Override
    public int getRequestCode() {
        return 51;
    }
}
