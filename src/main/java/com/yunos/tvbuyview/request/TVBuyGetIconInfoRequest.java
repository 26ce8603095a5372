package com.yunos.tvbuyview.request;

import com.alibaba.fastjson.JSON;
import com.yunos.tvbuyview.bean.TvBuyGoodItemInfo;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * Asks which goods the TV-buy overlay advertises for the programme on screen (its meta id) on
 * this channel. The api name is chosen here: the tree does not give it.
 */
public class TVBuyGetIconInfoRequest extends BaseMtopRequest {
    private static final String API = "mtop.taobao.garvotra.tvbuy.getIconInfo";

    public TVBuyGetIconInfoRequest(String metaId, String appKey) {
        addParams("metaId", metaId);
        addParams("appKey", appKey);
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
    protected TvBuyGoodItemInfo resolveResponse(JSONObject data) throws Exception {
        return data == null ? null : JSON.parseObject(data.toString(), TvBuyGoodItemInfo.class);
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
    public boolean getNeedSession() {
        return false;
    }
}
