// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.*;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.ArrayList;
import java.util.List;

public class CouponComponent extends Component {
    public CouponComponent() {
        super();
    }

    public CouponComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getTitle() {
        return fields.getString("title");
    }

    public String getTotalValue() {
        return fields.getString("totalValue");
    }

    public String getDetailTitle() {
        return fields.getString("detailTitle");
    }

    public boolean getSelected() {
        return "true".equals(String.valueOf(fields.get("selected")));
    }

    public void setSelected(boolean selected) {
        putField("selected", String.valueOf(selected));
    }

    public String getDesc() {
        return fields.getString("desc");
    }
}
