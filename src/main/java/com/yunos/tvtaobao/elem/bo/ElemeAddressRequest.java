/*
 * Queries a store's delivery addresses through a remote API call made with a session, and splits
 * the reply into three address lists. The constructor sends only the store id, and the overridden
 * getters fix the API name and version. resolveResponse builds all, deliverable and undeliverable
 * addresses from the reply's arrays.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.zalriria.elem.bo.entity.ElemeAddress;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 查询收货地址 queryAddress.
 */
public class ElemeAddressRequest extends BaseMtopRequest<ElemeAddressResponse> {

    public ElemeAddressRequest(String callbackShopId) {
        addParams("storeId", callbackShopId);
    }


    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.tradeaddress.queryAddress";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    /**
     * The three lists are filled the same way. A missing array leaves the list null, while a
     * present array gives a list, possibly empty, that skips entries that are not JSON objects.
     * For example, an addressList of [obj, 5, obj] yields two addresses.
     */
    @Override
    protected ElemeAddressResponse resolveResponse(JSONObject json) throws Exception {
        ElemeAddressResponse response = new ElemeAddressResponse();
        JSONArray jsonArray = json.optJSONArray("addressList");
        if (jsonArray == null) {
            response.addressList = null;
        } else {
            response.addressList = new ArrayList<ElemeAddress>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                if (jsonObj != null) {
                    response.addressList.add(ElemeAddress.createFromJSON(jsonObj));
                }
            }
        }

        // jsonArray is reused, but each read stands alone, so the deliverable list can be null
        // while addressList is filled, or the other way round.
        jsonArray = json.optJSONArray("deliverableAddressList");
        if (jsonArray == null) {
            response.deliverableAddressList = null;
        } else {
            response.deliverableAddressList = new ArrayList<ElemeAddress>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                if (jsonObj != null) {
                    response.deliverableAddressList.add(ElemeAddress.createFromJSON(jsonObj));
                }
            }
        }
        jsonArray = json.optJSONArray("undeliverableAddressList");
        if (jsonArray == null) {
            response.undeliverableAddressList = null;
        } else {
            response.undeliverableAddressList = new ArrayList<ElemeAddress>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                if (jsonObj != null) {
                    response.undeliverableAddressList.add(ElemeAddress.createFromJSON(jsonObj));
                }
            }
        }
        return response;
    }

    /**
     * A session is required here, unlike the order render, cart and order create calls, which
     * return false.
     */
    @Override
    public boolean getNeedSession() {
        return true;
    }

}
