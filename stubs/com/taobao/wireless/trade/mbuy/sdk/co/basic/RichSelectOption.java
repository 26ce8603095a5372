// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;

public class RichSelectOption extends SelectOption {
    public RichSelectOption(JSONObject data) {
        super(data);
    }

    public String getTitle() {
        return data.getString("title");
    }
}
