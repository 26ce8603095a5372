// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.*;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.ArrayList;
import java.util.List;

public class AddressComponent extends SelectComponent<AddressOption> {
    public AddressComponent() {
        super();
    }

    public AddressComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    @Override
    protected AddressOption newOption(JSONObject data) {
        return new AddressOption(data);
    }
}
