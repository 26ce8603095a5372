package com.zalriria.android.tvmine.model;

import org.json.JSONObject;

/**
 * The number of orders of one tab of order.queryBoughtList, read from data.meta.page.fields.
 */
public class OrderListData {
    private int total;

    public int getTotal() {
        return total;
    }

    /**
     * Null when the answer is missing or not JSON; a page without a total counts 0.
     */
    public static OrderListData resolverFromMtop(String data) {
        if (data == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("data") && json.optJSONObject("meta") == null) {
                json = json.optJSONObject("data");
            }
            OrderListData result = new OrderListData();
            JSONObject fields = json == null ? null : json.optJSONObject("meta") == null ? null
                    : json.optJSONObject("meta").optJSONObject("page") == null ? null
                    : json.optJSONObject("meta").optJSONObject("page").optJSONObject("fields");
            if (fields != null) {
                result.total = fields.optInt("totalNumber", fields.optInt("total", 0));
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
