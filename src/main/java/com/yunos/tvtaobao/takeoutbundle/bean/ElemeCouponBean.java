package com.yunos.tvtaobao.takeoutbundle.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A takeout red packet (coupon) of the user: its number, name, amount and the description lines
 * (phone it is bound to, sum condition ...) keyed by kind.
 */
public class ElemeCouponBean implements Serializable {
    private String sn;
    private String name;
    private String amount;
    private JSONObject description_map;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public JSONObject getDescription_map() {
        return description_map;
    }

    public void setDescription_map(JSONObject description_map) {
        this.description_map = description_map;
    }
}
