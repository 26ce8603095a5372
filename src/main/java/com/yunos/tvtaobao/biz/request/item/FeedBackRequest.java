/*
 * Sends a map of feedback values to a reporting API by copying them into the inherited data
 * parameters at construction. It needs no session or encoding and yields no result, since
 * resolveResponse always returns null.
 */
package com.yunos.tvtaobao.biz.request.item;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

public class FeedBackRequest extends BaseMtopRequest {

    private String apiVersion = "1.0";
    private final static String API = "mtop.taobao.garvotra.system.ut.dot";

    public FeedBackRequest(Map<String, String> feedBackMap) {
        // Because the values are copied here, later changes to the caller's map are not sent.
        this.dataParams.putAll(feedBackMap);
    }

    @Override
    protected String getApiVersion() {
        return apiVersion;
    }

    @Override
    protected String getApi() {
        return API;
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    public boolean getNeedSession() {
        return false;
    }

    @Override
    protected Map<String,String> getAppData() {
        return null;
    }

    @Override
    protected Object resolveResponse(JSONObject data) throws Exception {

        return null;
    }
}
