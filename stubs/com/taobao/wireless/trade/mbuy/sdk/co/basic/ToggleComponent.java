// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.ArrayList;
import java.util.List;

public class ToggleComponent extends Component {
    public ToggleComponent() {
        super();
    }

    public ToggleComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getName() {
        return fields.getString("name");
    }

    public String getDesc() {
        return fields.getString("desc");
    }

    public String getSubtitle() {
        return fields.getString("subtitle");
    }

    public boolean isChecked() {
        return fields.getBooleanValue("checked");
    }

    public void setChecked(boolean checked) {
        putField("checked", checked);
    }
}
