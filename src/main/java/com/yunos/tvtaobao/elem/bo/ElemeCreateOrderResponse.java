package com.yunos.tvtaobao.elem.bo;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 下单结果: backUrl carries the new order's order_id; nextUrl is the pay step (payStatus,
 * payUrl) as a JSON text.
 */
public class ElemeCreateOrderResponse implements Serializable {
    public String backUrl;
    public String nextUrl;

    public JSONObject getNextUrlObj() {
        if (TextUtils.isEmpty(nextUrl)) {
            return null;
        }
        try {
            return new JSONObject(nextUrl);
        } catch (Exception e) {
            return null;
        }
    }
}
