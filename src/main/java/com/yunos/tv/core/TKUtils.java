package com.yunos.tv.core;

import android.text.TextUtils;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.request.BusinessRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Taoke (affiliate) tracking: asks the taoke trace service for the safe id of an item or shop
 * and adds it to click hits as tksafeid.
 */
public class TKUtils {

    public static final String API = "mtop.taobao.garvotra.taokeservice.trace";
    public static final String API_VERSION = "1.0";

    public interface TaokeSafeCallback {
        void onTaokeSafeIdResult(String safeId);
    }

    /**
     * Empty ids are left out of the request; km is sent as "1" or "0". The callback gets the
     * securityToken of the answer, or null when the request fails.
     */
    public static void getTaokeSafeId(String tid, String sellerId, String shopId, String bizCode, String type,
                                      boolean km, final TaokeSafeCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        putIfNotEmpty(params, "tid", tid);
        putIfNotEmpty(params, "sellerId", sellerId);
        putIfNotEmpty(params, "shopId", shopId);
        putIfNotEmpty(params, "bizCode", bizCode);
        putIfNotEmpty(params, "type", type);
        params.put("km", km ? "1" : "0");
        BusinessRequest.getBusinessRequest().requestCustom(API, API_VERSION, params, JSONObject.class, false,
                new RequestListener<JSONObject>() {
                    @Override
                    public void onRequestDone(JSONObject data, int resultCode, String msg) {
                        String safeId = data == null ? null : data.optString("securityToken", null);
                        if (callback != null) {
                            callback.onTaokeSafeIdResult(safeId);
                        }
                    }
                });
    }

    /**
     * Sends the click hit once the safe id is known; a non-empty one is added as tksafeid.
     */
    public static void utControlHit(final String pageName, final String ctrlName, final Map<String, String> props,
                                    String tid, String sellerId, String shopId, String bizCode, String type, boolean km) {
        getTaokeSafeId(tid, sellerId, shopId, bizCode, type, km, new TaokeSafeCallback() {
            @Override
            public void onTaokeSafeIdResult(String safeId) {
                Map<String, String> map = props == null ? new HashMap<String, String>() : props;
                if (!TextUtils.isEmpty(safeId)) {
                    map.put("tksafeid", safeId);
                }
                Utils.utControlHit(pageName, ctrlName, map);
            }
        });
    }

    private static void putIfNotEmpty(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
