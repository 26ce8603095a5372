/*
 * Requests payment for one order with login always required, and parses the reply with fastjson
 * into an OrderQRResult.
 */
package com.zalriria.android.trade_lib.alipay.request;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.trade_lib.bean.OrderQRResult;

import org.json.JSONObject;

public class DoPayRequest extends BaseRequest {
    public DoPayRequest(String orderId, boolean isStepPay) {
        putParam("orderId", orderId);
        String param = "pay";
        if (isStepPay) {
            param = "stepPay";
        }
        putParam("code", param);
    }

    public OrderQRResult resolveResponse(JSONObject json) {
        // The org.json object is turned into text and parsed again; anything thrown here reaches
        // RequestHelper as a parse error.
        return JSON.parseObject(json.toString(), OrderQRResult.class);
    }

    public String getApiName() {
        return "mtop.order.doPay";
    }

    public String getApiVersion() {
        return "4.0";
    }

    public boolean needLogin() {
        return true;
    }
}
