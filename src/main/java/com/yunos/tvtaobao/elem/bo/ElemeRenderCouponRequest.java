/*
 * Builds the coupon render call, version 1.0, from a store id and an optional fastjson order
 * object, and binds the answer into ElemeRenderCouponResponse.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/***
 * 下单页可用红包: the coupon groups for the cart's order.
 */
public class ElemeRenderCouponRequest extends BaseMtopRequest<ElemeRenderCouponResponse> {

    public ElemeRenderCouponRequest(String storeId, com.alibaba.fastjson.JSONObject orderParam) {
        addParams("storeId", storeId);
        // Without an order object the orderParam parameter is left out entirely rather than sent
        // empty.
        if (orderParam != null) {
            addParams("orderParam", orderParam.toJSONString());
        }
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.order.renderCoupon";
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
    protected ElemeRenderCouponResponse resolveResponse(JSONObject json) throws Exception {
        // Printing the org.json object and reparsing the text bridges org.json to fastjson; answer
        // fields with no matching public field are ignored by the parse.
        return com.alibaba.fastjson.JSONObject.parseObject(json.toString(), ElemeRenderCouponResponse.class);
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
