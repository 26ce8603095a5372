// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

/** One delivery address of the address node's options. */
public class AddressOption extends SelectOption {
    public AddressOption(JSONObject data) {
        super(data);
    }

    public String getFullName() {
        return data.getString("fullName");
    }

    public String getMobile() {
        return data.getString("mobile");
    }

    public String getProvinceName() {
        return data.getString("provinceName");
    }

    public String getCityName() {
        return data.getString("cityName");
    }

    public String getAreaName() {
        return data.getString("areaName");
    }

    public String getTownName() {
        return data.getString("townName");
    }

    public String getAddressDetail() {
        return data.getString("addressDetail");
    }

    public String getAgencyReceiveDesc() {
        return data.getString("agencyReceiveDesc");
    }
}
