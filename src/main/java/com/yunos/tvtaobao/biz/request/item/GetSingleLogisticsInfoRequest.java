/*
 * Session-bound request for one order's logistics at api version 2.0: the constructor takes the
 * order id, and resolveResponse turns each object of the answer's result array into an
 * OrderListLogistics.
 */
package com.yunos.tvtaobao.biz.request.item;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.bo.OrderListLogistics;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * The logistics of the parcels of one order, one entry per mail number (the answer's "result" list).
 */
public class GetSingleLogisticsInfoRequest extends BaseMtopRequest<List<OrderListLogistics>> {
    private static final String API = "mtop.cnwireless.CNLogisticDetailService.queryLogisDetailByTradeId";

    public GetSingleLogisticsInfoRequest(String orderId) {
        addParams("orderId", orderId);
    }

    @Override
    protected String getApi() {
        return API;
    }

    @Override
    protected String getApiVersion() {
        return "2.0";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }

    @Override
    protected List<OrderListLogistics> resolveResponse(JSONObject data) throws Exception {
        // The list is returned even when empty, so a null data object or a missing result array
        // gives an empty list, never null.
        List<OrderListLogistics> list = new ArrayList<>();
        JSONArray result = data == null ? null : data.optJSONArray("result");
        if (result != null) {
            for (int i = 0; i < result.length(); i++) {
                // Entries keep the array's order. An entry that is not a JSON object makes
                // getJSONObject throw, which fails the whole parse rather than skipping that
                // entry.
                list.add(JSON.parseObject(result.getJSONObject(i).toString(), OrderListLogistics.class));
            }
        }
        return list;
    }
}
