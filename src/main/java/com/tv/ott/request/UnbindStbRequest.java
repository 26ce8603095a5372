/*
 * Unbinds one set-top box from the current account by sending the id as APP_KEY@stbid together
 * with the user's credential. The reply becomes a Boolean that is true when its msg text contains
 * "success".
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;

import java.util.Map;

public class UnbindStbRequest extends BaseBuild {
    private String stbid;

    public UnbindStbRequest(Handler handler) {
        super(handler);
    }
    public void setStbid(String stbid) {
        this.stbid = stbid;
    }

    public String apiUrl() {
        return "/api/v1/account/unbind";
    }

    @Override
    public String getRequestUrl(Map<String, Object> map) {
        // The arguments fill the pattern in order: base URL, path, app key, stbid, credential.
        // stbid is not encoded, and if it was never set it appears as "null".
        return  String.format("%s%s?stbid=%s@%s&user_credentials=%s",HttpConstant.BaseURL, apiUrl(), Constants.APP_KEY, stbid,  UserInfo.sharedInstance().getUserCredential());
    }

    @Override
    public Object parseParam(JsonElement element, Map<String, String> map) {
        String result = element.getAsJsonObject().get("msg").getAsString();
        // This is a substring match, so any msg containing "success" counts as true. A reply
        // without msg throws out of this method.
        return new Boolean(result.contains("success"));
    }

    @Override
    public int getRequestCode() {
        return 50;
    }
}
