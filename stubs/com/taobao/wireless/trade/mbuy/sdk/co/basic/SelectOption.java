// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;

/** One option of a select node: {id, name, price, value}. */
public class SelectOption {
    protected final JSONObject data;

    public SelectOption(JSONObject data) {
        this.data = data != null ? data : new JSONObject();
    }

    public JSONObject getData() {
        return data;
    }

    public String getId() {
        return data.getString("id");
    }

    public String getOptionId() {
        return getId();
    }

    public String getName() {
        return data.getString("name");
    }

    public String getPrice() {
        return data.getString("price");
    }

    public String getValue() {
        return data.getString("value");
    }

    public String getDesc() {
        return data.getString("desc");
    }
}
