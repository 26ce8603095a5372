/*
 * Builds the call for one category's goods in a shop, version 1.0, and binds the answer into
 * ElemeCategoryListResponse through a fastjson parse of the org.json text.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/***
 * 店铺某个分类的商品.
 */
public class ElemeShopCategoryListRequest extends BaseMtopRequest<ElemeCategoryListResponse> {

    public ElemeShopCategoryListRequest(String shopId, String categoryId) {
        // The shop id is sent under the name storeId, the same name the shop detail request uses.
        addParams("storeId", shopId);
        addParams("categoryId", categoryId);
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.eleshop.categoryItems";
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
    protected ElemeCategoryListResponse resolveResponse(JSONObject json) throws Exception {
        // As in the other typed requests here, the org.json object is printed and reparsed so
        // fastjson can fill the response's public fields.
        return com.alibaba.fastjson.JSONObject.parseObject(json.toString(), ElemeCategoryListResponse.class);
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
