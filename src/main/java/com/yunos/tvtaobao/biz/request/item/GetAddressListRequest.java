/*
 * Fetches the user's addresses with the session and no app data; resolveResponse then binds each
 * entry of addressList into an Address through fastjson.
 */
package com.yunos.tvtaobao.biz.request.item;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.bo.Address;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The logged-in user's delivery addresses (deliver.getAddressList); an answer without an
 * addressList resolves to an empty list.
 */
public class GetAddressListRequest extends BaseMtopRequest<List<Address>> {
    private static final String API = "com.taobao.mtop.deliver.getAddressList";

    @Override
    protected String getApi() {
        return API;
    }

    @Override
    protected String getApiVersion() {
        return "3.0";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }

    @Override
    protected List<Address> resolveResponse(JSONObject data) throws Exception {
        List<Address> addresses = new ArrayList<>();
        // A null data, or an addressList that is missing or not an array, gives an empty list,
        // never null.
        JSONArray list = data == null ? null : data.optJSONArray("addressList");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                // Each entry is turned to text before fastjson binds it. An entry that is not an
                // object makes getJSONObject throw, and that exception leaves resolveResponse, so
                // no partial list is returned.
                addresses.add(JSON.parseObject(list.getJSONObject(i).toString(), Address.class));
            }
        }
        return addresses;
    }
}
