package com.yunos.tvtaobao.biz.request.item;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.bo.TBDetailResultV6;

import org.json.JSONObject;

import java.util.Map;

/**
 * The detail of an item (detail.getdetail 6.0, as tvcommon's request asks it): the item, the sku
 * to show first, and whether the page previews it or only loads it ahead.
 */
public class TBDetailV6Request extends BaseMtopRequest<TBDetailResultV6> {
    private static final String API = "mtop.taobao.detail.getdetail";

    public TBDetailV6Request(String itemNumId, String skuId, boolean preview, boolean preload) {
        addParams("itemNumId", itemNumId);
        addParams("skuId", skuId);
        addParams("detail_v", "3.1.0");
        addParams("preview", String.valueOf(preview));
        addParams("preload", String.valueOf(preload));
    }

    @Override
    protected String getApi() {
        return API;
    }

    @Override
    protected String getApiVersion() {
        return "6.0";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public void fillCustomHeaders(Map<String, String> customHeaders) {
        customHeaders.put("from_ap", "garvotra");
        super.fillCustomHeaders(customHeaders);
    }

    @Override
    protected TBDetailResultV6 resolveResponse(JSONObject data) throws Exception {
        return data == null ? null : JSON.parseObject(data.toString(), TBDetailResultV6.class);
    }
}
