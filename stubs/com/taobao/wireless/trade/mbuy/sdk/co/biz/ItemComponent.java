// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.*;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.ArrayList;
import java.util.List;

public class ItemComponent extends Component {
    public ItemComponent() {
        super();
    }

    public ItemComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getItemId() {
        return fields.getString("itemId");
    }

    public String getSkuId() {
        return fields.getString("skuId");
    }

    public String getTitle() {
        return fields.getString("title");
    }

    public String getPic() {
        return fields.getString("pic");
    }

    /** Why an invalid item cannot be bought, as the answer gives it. */
    public String getReason() {
        return fields.getString("reason");
    }

    /** An item the answer marks invalid (fields.valid false) cannot be bought. */
    public boolean isValid() {
        return !Boolean.FALSE.equals(fields.getBoolean("valid"));
    }
}
