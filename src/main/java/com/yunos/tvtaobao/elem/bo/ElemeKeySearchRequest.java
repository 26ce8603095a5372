/*
 * An MTOP request at version 1.0 with getNeedSession true that sends four search fields and
 * returns the answer's JSON object unchanged, leaving the caller to read shops and foods from it.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/***
 * 关键词搜索: shops and foods for a keyword.
 */
public class ElemeKeySearchRequest extends BaseMtopRequest<JSONObject> {

    public ElemeKeySearchRequest(String geoHash, String pageSizeSortBy, String pageIndex, String keyword) {
        // The keys differ from the argument names: geoHash goes under geohash, pageSizeSortBy
        // under sortBy and pageIndex under offset, all as strings.
        addParams("geohash", geoHash);
        addParams("sortBy", pageSizeSortBy);
        addParams("offset", pageIndex);
        addParams("keyword", keyword);
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.eleshop.keySearch";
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
        return json;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
