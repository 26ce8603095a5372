package com.zalriria.android.tvtrade_full.component;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * The 88 member card row of the checkout: an entry title and description, and the card options
 * under "components" in its fields, each one checked or not.
 */
public class Vip88CardComponent extends Component {

    /** One card option, checked like a toggle. */
    public static class VipOptionComponent extends ToggleComponent {
        public VipOptionComponent(JSONObject data, BuyEngine engine) {
            super(data, engine);
        }
    }

    public Vip88CardComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getEntryTitle() {
        return fields.getString("entryTitle");
    }

    public String getEntryDescription() {
        return fields.getString("entryDescription");
    }

    /**
     * Null when the fields hold no option list.
     */
    public List<VipOptionComponent> getComponents() {
        JSONArray array = fields.getJSONArray("components");
        if (array == null) {
            return null;
        }
        List<VipOptionComponent> options = new ArrayList<VipOptionComponent>();
        for (int i = 0; i < array.size(); i++) {
            VipOptionComponent option = new VipOptionComponent(array.getJSONObject(i), engine);
            option.setParent(this);
            options.add(option);
        }
        return options;
    }
}
