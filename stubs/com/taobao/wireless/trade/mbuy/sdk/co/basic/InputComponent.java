// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.ArrayList;
import java.util.List;

public class InputComponent extends Component {
    public InputComponent() {
        super();
    }

    public InputComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getValue() {
        return fields.getString("value");
    }

    public void setValue(String value) {
        fields.put("value", value);
    }

    public String getPlaceholder() {
        return fields.getString("placeholder");
    }

    /** True once the buyer entered something (or the answer preset it). */
    public boolean isSubmit() {
        return fields.getString("value") != null;
    }
}
