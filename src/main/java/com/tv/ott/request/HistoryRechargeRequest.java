/*
 * Fetches the phone numbers the user has recharged before and returns either the reply's data
 * array or the status as text.
 */
package com.tv.ott.request;

import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tv.ott.bean.UserInfo;

import java.util.Map;

/**
 * 历史充值号码
 */

public class HistoryRechargeRequest extends BaseBuild {

    public String apiURL() {
        return "/api/v2/trade/ecard/his_pnumbers";
    }

    public HistoryRechargeRequest(Handler handler) {
        super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> stringObjectMap) {
        StringBuffer sb = new StringBuffer(HttpConstant.BaseURL);
        // The j_cache_ts value is System.currentTimeMillis()/1000, the time in whole seconds, so
        // calls made within the same second build identical URLs.
        sb.append(apiURL())
                .append("?j_cache_ts=")
                .append(System.currentTimeMillis()/1000).append("&user_credentials=")
                .append(UserInfo.sharedInstance().getUserCredential());
        return sb.toString();
    }

    @Override
    public Object parseParam(JsonElement jsonElement, Map<String, String> stringStringMap) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        Object object = null;
        // A missing data key yields null here; a data value that is not an array throws.
        object = jsonObject.getAsJsonArray("data");
        // A missing status key makes get return null, and toString then throws
        // NullPointerException.
        String status=jsonObject.get("status").toString();
        Log.e("parseParam"," "+jsonObject);
        Log.e("parseParam","status:"+jsonObject.get("status")+" "+object);
        // status is compared as JSON text, so only a bare number 0 keeps the array. A quoted "0",
        // a 1 or any other value replaces the result with that text, for example the String "1".
        if (!status.equals("0")) {
            object=status;
        }
        return object;
    }

    @Override
    public int getRequestCode() {
        return 0;
    }
}
