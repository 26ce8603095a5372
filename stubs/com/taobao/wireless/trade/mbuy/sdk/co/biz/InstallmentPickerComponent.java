// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.*;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.ArrayList;
import java.util.List;

public class InstallmentPickerComponent extends Component {
    public InstallmentPickerComponent() {
        super();
    }

    public InstallmentPickerComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getTitle() {
        return fields.getString("title");
    }

    /** One order's installment choice: {orderPrice, selectedNum}. */
    public static class OrderInstallmentPicker {
        private final JSONObject data;

        public OrderInstallmentPicker(JSONObject data) {
            this.data = data != null ? data : new JSONObject();
        }

        public double getOrderPrice() {
            return data.getDoubleValue("orderPrice");
        }

        public int getSelectedNum() {
            return data.getIntValue("selectedNum");
        }

        public void setSelectedNum(int selectedNum) {
            data.put("selectedNum", selectedNum);
        }
    }

    public List<OrderInstallmentPicker> getDetails() {
        List<OrderInstallmentPicker> details = new ArrayList<>();
        JSONArray array = fields.getJSONArray("details");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                details.add(new OrderInstallmentPicker(array.getJSONObject(i)));
            }
        }
        return details;
    }

    public String getDesc() {
        return fields.getString("desc");
    }
}
