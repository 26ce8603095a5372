/*
 * Builds the save address call, version 1.0, from a contact's name, sex, phone and address text,
 * and turns the answer into one ElemeAddress.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.zalriria.elem.bo.entity.ElemeAddress;

import java.util.Map;

import org.json.JSONObject;

/***
 * 保存收货地址.
 */
public class SaveAddressRequest extends BaseMtopRequest<ElemeAddress> {

    /**
     * All four values are sent as strings, sex included; nothing here validates the phone number.
     */
    public SaveAddressRequest(String name, String sex, String phone, String address) {
        addParams("name", name);
        addParams("sex", sex);
        addParams("phone", phone);
        addParams("address", address);
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.tradeaddress.saveAddress";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    protected ElemeAddress resolveResponse(JSONObject json) throws Exception {
        // The saved address is read from an address object when the answer has one and otherwise
        // from the answer itself, so both shapes produce an ElemeAddress.
        JSONObject address = json.optJSONObject("address");
        return ElemeAddress.createFromJSON(address != null ? address : json);
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
