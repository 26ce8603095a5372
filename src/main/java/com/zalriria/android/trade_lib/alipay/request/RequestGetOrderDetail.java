/*
 * Asks for the payment status of one order and copies payStatus, payTime and payTimeStatus from
 * the reply into a TradeStatus.
 */
package com.zalriria.android.trade_lib.alipay.request;

import com.zalriria.android.trade_lib.alipay.result.TradeStatus;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestGetOrderDetail extends BaseRequest {
    private static final long serialVersionUID = -6142057609532437891L;

    public RequestGetOrderDetail(String bizOrderId) {
        // Put directly, so a null order id is stored rather than dropped. Login stays off by
        // default.
        this.paramMap = new HashMap();
        this.paramMap.put("bizOrderId", bizOrderId);
    }

    /**
     * Static copy of the resolveResponse mapping, for callers that hold a reply JSONObject but no
     * request. Keep both in step when the fields change.
     */
    public static TradeStatus getResponseStatus(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        TradeStatus status = new TradeStatus();
        // optString gives an empty string, not null, for a missing key.
        status.payStatus = jsonObject.optString("payStatus");
        status.payTime = jsonObject.optString("payTime");
        status.payTimeStatus = jsonObject.optString("payTimeStatus");
        return status;
    }

    public TradeStatus resolveResponse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        TradeStatus status = new TradeStatus();
        status.payStatus = jsonObject.optString("payStatus");
        status.payTime = jsonObject.optString("payTime");
        status.payTimeStatus = jsonObject.optString("payTimeStatus");
        return status;
    }

    public String getApiName() {
        return "mtop.taobao.garvotra.alipay.tradeStatus";
    }

    public String getApiVersion() {
        return "1.0";
    }
}
