// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.*;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.ArrayList;
import java.util.List;

public class ItemPayComponent extends Component {
    public ItemPayComponent() {
        super();
    }

    public ItemPayComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getAfterPromotionPrice() {
        return fields.getString("afterPromotionPrice");
    }

    public String getQuantity() {
        return fields.getString("quantity");
    }

    public String getPrice() {
        return fields.getString("price");
    }

    public String getWeight() {
        return fields.getString("weight");
    }
}
