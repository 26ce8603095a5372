/*
 * Builds the shop search call, version 1.0, from a keyword and a position, and returns the
 * answer's JSON object as received.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/***
 * 按名称搜索店铺.
 */
public class ElemeSearchRequest extends BaseMtopRequest<JSONObject> {

    /**
     * The keyword goes as given; nothing here trims it or rejects an empty one.
     */
    public ElemeSearchRequest(String keyword, String latitude, String longitude) {
        addParams("keyword", keyword);
        addParams("latitude", latitude);
        addParams("longitude", longitude);
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.eleshop.search";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    protected JSONObject resolveResponse(JSONObject json) throws Exception {
        // No fields are read here, so the caller must find the shop list in the raw object.
        return json;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
