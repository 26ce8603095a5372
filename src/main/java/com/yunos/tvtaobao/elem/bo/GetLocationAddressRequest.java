/*
 * Builds the nearby address call, version 1.0, from a position and turns the answer's addressList
 * array into ElemeAddress objects, one for each JSON object in it.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.zalriria.elem.bo.entity.ElemeAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 按经纬度查附近地址.
 */
public class GetLocationAddressRequest extends BaseMtopRequest<List<ElemeAddress>> {

    public GetLocationAddressRequest(String latitude, String longitude) {
        addParams("latitude", latitude);
        addParams("longitude", longitude);
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.tradeaddress.queryNearby";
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
    protected List<ElemeAddress> resolveResponse(JSONObject json) throws Exception {
        // The list is created first, so the caller always gets a list, and it is empty when
        // addressList is missing or is not an array.
        List<ElemeAddress> list = new ArrayList<ElemeAddress>();
        JSONArray array = json.optJSONArray("addressList");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for an entry that is not an object, and such entries
                // are skipped, so [obj, 5, obj] yields two addresses in their original order.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(ElemeAddress.createFromJSON(item));
                }
            }
        }
        return list;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
