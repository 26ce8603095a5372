/*
 * Requests the logistics trace for one trade id and converts the logistics_trace_search_response
 * object into a LogisticInfo. Call setId before the URL is built, since the id goes into the query
 * string as it stands.
 */
package com.tv.ott.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tv.ott.bean.LogisticInfo;
import com.tv.ott.bean.UserInfo;

import java.util.Map;

/**
 * 查询物流信息
 */
public class OrderLogisticQueryRequest extends BaseBuild {

    public void setContext(Context context) {
        this.context = context;
    }

    private Context context;
    private String id;
    private String innerId;

    public void setId(String id) {
        this.id = id;
    }

    public OrderLogisticQueryRequest(Handler handler) {
        super(handler);
    }

    @Override
    public int getRequestCode() {
        return 37;
    }

    public String apiURL() {
        return "/api/v1/trade/logistics_query";
    }

    @Override
    public String getRequestUrl(Map<String, Object> param) {
        return String.format("%s%s?id=%s&user_credentials=%s", HttpConstant.BaseURL,
                apiURL(), id, UserInfo.sharedInstance().getUserCredential());
    }

    @Override
    public Object parseParam(JsonElement jsonElement, Map<String, String> header) {
        LogisticInfo info = null;
        try {
            // A missing level under data, or a failure inside LogisticInfo.createFromJson, is
            // caught without logging, and the finally block returns info, which is then still
            // null.
            JsonObject jsonObj = jsonElement.getAsJsonObject().get("data")
                    .getAsJsonObject().get("logistics_trace_search_response").getAsJsonObject();
            info = LogisticInfo.createFromJson(jsonObj);
        } catch (Exception e) {

        } finally {
            return info;
        }
    }
}
