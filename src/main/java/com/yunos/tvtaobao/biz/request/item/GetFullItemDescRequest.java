package com.yunos.tvtaobao.biz.request.item;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * The full description of an item as HTML (what the detail pages show in their web view). The api
 * name and its "desc" key are chosen, as the tree does not give them.
 */
public class GetFullItemDescRequest extends BaseMtopRequest<String> {
    private static final String API = "mtop.taobao.garvotra.detail.getFullDesc";

    public GetFullItemDescRequest(String itemId) {
        addParams("itemId", itemId);
    }

    @Override
    protected String getApi() {
        return API;
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    protected String resolveResponse(JSONObject data) throws Exception {
        return data == null ? null : data.optString("desc", null);
    }
}
