/*
 * Request for the first page of a bought-list tab that keeps only the order total: the constructor
 * fixes page 1 and the app name and version, and resolveResponse walks meta, then page, then
 * fields to read the count.
 */
package com.yunos.tvtaobao.biz.request.item;

import com.yunos.tvtaobao.biz.request.bo.OrderListData;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * The first page of one tab of the bought list (all, waitPay, waitConfirm); the result holds the
 * tab's order total (meta.page.fields.totalNumber).
 */
public class GetOrderCountRequest extends BaseMtopRequest<OrderListData> {
    private static final String API = "mtop.order.queryBoughtList";

    public GetOrderCountRequest(String tabCode) {
        addParams("page", "1");
        addParams("tabCode", tabCode);
        addParams("appName", "tborder");
        addParams("appVersion", "1.0");
    }

    @Override
    protected String getApi() {
        return API;
    }

    @Override
    protected String getApiVersion() {
        return "4.0";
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
    protected OrderListData resolveResponse(JSONObject data) throws Exception {
        OrderListData result = new OrderListData();
        // Each level is read with optJSONObject, so a missing level ends the walk without an
        // exception and the result keeps its default total.
        JSONObject meta = data == null ? null : data.optJSONObject("meta");
        JSONObject page = meta == null ? null : meta.optJSONObject("page");
        JSONObject fields = page == null ? null : page.optJSONObject("fields");
        if (fields != null) {
            // totalNumber wins; when it is absent the total key is tried, then 0. For example,
            // fields {"total":7} gives 7, and an empty fields object gives 0.
            result.setTotal(fields.optInt("totalNumber", fields.optInt("total", 0)));
        }
        // The result is never null, even for a null data object.
        return result;
    }
}
