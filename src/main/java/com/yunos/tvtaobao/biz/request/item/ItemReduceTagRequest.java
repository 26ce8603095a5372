/*
 * Sends a list of skipped items to an item-reduce tag endpoint that needs both ecode and session,
 * and returns the response's "data" field as a plain string.
 */
package com.yunos.tvtaobao.biz.request.item;

import com.alibaba.fastjson.JSONArray;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.Map;

import org.json.JSONObject;

public class ItemReduceTagRequest extends BaseMtopRequest {

    private static final String TAG = "ItemReduceTagRequest";

    private String API = "mtop.taobao.garvotra.hermes.itemreduce.tag";
    private String version = "1.0";

    public ItemReduceTagRequest(JSONArray skippedList) {
        // The array is sent as its JSON text under the single "list" parameter, so a null list
        // throws here.
        this.addParams("list", skippedList.toString());
    }

    @Override
    public boolean getNeedEcode() {
        return true;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }

    @Override
    protected String getApi() {
        return API;
    }

    @Override
    protected String getApiVersion() {
        return version;
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    protected String resolveResponse(JSONObject data) throws Exception {
        ZpLogger.v(TAG, TAG + ".ItemReduceTagRequest --> resolveResponse = " + data);
        // The whole response is logged first; null data gives null, and data without a "data" key
        // gives an empty string through optString.
        return data == null ? null : data.optString("data");
    }

}
