/*
 * Builds the order list call, version 1.0, from an end time and a state filter, and binds the
 * answer into the imported OrderListResponse with fastjson.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.zalriria.android.tvorder.request.OrderListResponse;

import java.util.Map;

import org.json.JSONObject;

/***
 * 外卖订单列表.
 */
public class OrderListRequest extends BaseMtopRequest<OrderListResponse> {

    public OrderListRequest(String endTime, String state) {
        // Both values are strings passed through as given; no format is checked or converted here.
        addParams("endTime", endTime);
        addParams("state", state);
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.order.list";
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
    protected OrderListResponse resolveResponse(JSONObject json) throws Exception {
        // The answer crosses from org.json to fastjson by printing the object and reparsing the
        // text.
        return com.alibaba.fastjson.JSONObject.parseObject(json.toString(), OrderListResponse.class);
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
