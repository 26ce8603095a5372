// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.ArrayList;
import java.util.List;

public class TableComponent extends Component {
    public TableComponent() {
        super();
    }

    public TableComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public int getRowNum() {
        return fields.getIntValue("rowNum");
    }

    public JSONArray getSlot() {
        return fields.getJSONArray("slot");
    }
}
