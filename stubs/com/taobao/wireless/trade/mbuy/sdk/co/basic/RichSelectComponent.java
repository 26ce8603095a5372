// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.ArrayList;
import java.util.List;

public class RichSelectComponent extends SelectComponent<RichSelectOption> {
    public RichSelectComponent() {
        super();
    }

    public RichSelectComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    @Override
    protected RichSelectOption newOption(JSONObject data) {
        return new RichSelectOption(data);
    }
}
