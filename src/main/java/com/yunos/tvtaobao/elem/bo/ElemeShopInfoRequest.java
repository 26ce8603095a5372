/*
 * Builds the shop detail call, version 1.0, from a shop id and a position, and binds the answer
 * into ElemeShopDetail with fastjson.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/***
 * 店铺详情: the shop head, its menu groups and coupons.
 */
public class ElemeShopInfoRequest extends BaseMtopRequest<ElemeShopDetail> {

    public ElemeShopInfoRequest(String shopId, String latitude, String longitude) {
        // The shop id is sent under the name storeId.
        addParams("storeId", shopId);
        addParams("latitude", latitude);
        addParams("longitude", longitude);
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.eleshop.shopDetail";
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
    protected ElemeShopDetail resolveResponse(JSONObject json) throws Exception {
        // Printing the org.json object and reparsing the text is how the answer crosses from
        // org.json to fastjson; a parse failure is thrown out of this method, which declares
        // Exception.
        return com.alibaba.fastjson.JSONObject.parseObject(json.toString(), ElemeShopDetail.class);
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
