package com.yunos.zalriria.biz.request.item;

import com.zalriria.android.tvanet.proxy.ARequestParams;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the adverts of one slot (e.g. APPKEY_LOADING_2, the loading screen) for this device;
 * params is the JSON text of device and app fields. The api name is chosen here: the tree does
 * not give it.
 */
public class GetAdvertsRequest extends ARequestParams {

    static final String API = "mtop.taobao.garvotra.system.adverts.get";

    public GetAdvertsRequest(String udid, String slot, String params) {
        super(API, "1.0", data(udid, slot, params));
    }

    private static Map<String, Serializable> data(String udid, String slot, String params) {
        Map<String, Serializable> data = new HashMap<String, Serializable>();
        if (udid != null) {
            data.put("udid", udid);
        }
        data.put("slot", slot);
        if (params != null) {
            data.put("params", params);
        }
        return data;
    }
}
