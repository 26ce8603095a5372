/*
 * Builds a request that applies coupons across shops for one seller, sending the seller id, item
 * apply parameters and an asac code as app data, and hands back the response JSON unchanged.
 */
package com.yunos.tvtaobao.biz.request.item;

import android.text.TextUtils;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApplyMultiShopCoupon extends BaseMtopRequest {

    public static final String API = "mtop.taobao.detail.multiApplyCoupon";
    private static final long serialVersionUID = -25884234243370L;


    private String supplierId;

    private String itemApplyParams;


    // asac 验证码
    private String asac;

    public ApplyMultiShopCoupon(String supplierId, String itemApplyParams, String asac) {
        this.supplierId = supplierId;
        this.itemApplyParams = itemApplyParams;
        this.asac = asac;
    }

    @Override
    protected String getApi() {
        return API;
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    public boolean getNeedSession() {
        return false;
    }

    /**
     * Each value is added only when it is non-empty, so a null or empty argument leaves its key
     * out of the request instead of sending a blank. The supplier id is sent under the key
     * sellerId.
     */
    @Override
    protected Map<String,String> getAppData() {
        Map<String,String> map = new HashMap<String,String>();
        if (!TextUtils.isEmpty(supplierId)) {
            map.put("sellerId", supplierId);
        }
        if (!TextUtils.isEmpty(itemApplyParams)) {
            map.put("itemApplyParams", itemApplyParams);
        }
        if (!TextUtils.isEmpty(asac)) {
            map.put("asac", asac);
        }
        return map;
    }

    @Override
    protected JSONObject resolveResponse(JSONObject data) throws Exception {
        // No parsing happens here, so callers read the raw JSON themselves.
        return data;
    }

}
