/*
 * Builds the order detail call, version 1.0, from an order id, an anti-fraud scene and a position,
 * and binds the answer into OrderDetailResponse with fastjson.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/***
 * 外卖订单详情.
 */
public class OrderDetailRequest extends BaseMtopRequest<OrderDetailResponse> {

    public OrderDetailRequest(String orderId, String antiFraudScene, String latitude, String longitude) {
        addParams("orderId", orderId);
        // The scene goes as given; nothing here checks it against known values.
        addParams("antiFraudScene", antiFraudScene);
        addParams("latitude", latitude);
        addParams("longitude", longitude);
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.order.detail";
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
    protected OrderDetailResponse resolveResponse(JSONObject json) throws Exception {
        // Only fields named as in OrderDetailResponse, such as order_detail_base_info, are filled;
        // the rest of the answer is dropped.
        return com.alibaba.fastjson.JSONObject.parseObject(json.toString(), OrderDetailResponse.class);
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
