/*
 * Builds the call for the account's Taobao addresses, version 1.0, with no parameters, and turns
 * the answer's addressList array into TaobaoAddress objects.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.zalriria.elem.bo.entity.TaobaoAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 淘宝收货地址列表.
 */
public class GetTaobaoAddressRequest extends BaseMtopRequest<List<TaobaoAddress>> {

    public GetTaobaoAddressRequest() {
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.tradeaddress.queryTaobaoAddress";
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
    protected List<TaobaoAddress> resolveResponse(JSONObject json) throws Exception {
        // Never returns null: when there is no addressList array the result is an empty list.
        List<TaobaoAddress> list = new ArrayList<TaobaoAddress>();
        JSONArray array = json.optJSONArray("addressList");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not JSON objects are skipped rather than failing the whole
                // list, and the rest keep their order.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(TaobaoAddress.createFromJSON(item));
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
