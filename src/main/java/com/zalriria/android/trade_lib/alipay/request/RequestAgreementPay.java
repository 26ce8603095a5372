/*
 * Sends the agreement payment call for one order with login required, and hands the reply
 * JSONObject back unchanged for the caller to read.
 */
package com.zalriria.android.trade_lib.alipay.request;

import com.zalriria.android.tvalibaselib.util.SecurityUtil;
import com.yunos.tvtaobao.uuid.CloudUUID;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * ali支付签约后的支付请求
 */
public class RequestAgreementPay extends BaseRequest {
    private static final long serialVersionUID = -542026739073725505L;

    public String getApiName() {
        return "mtop.taobao.garvotra.GarvoTraAlipayTpAgreementPay";
    }

    public boolean needLogin() {
        return true;
    }

    public String getApiVersion() {
        return "1.0";
    }

    public RequestAgreementPay(String bizOrderId) {
        // Writes to the map directly instead of through putParam, so a null uuid, token or order
        // id stays in the map as a null value.
        this.paramMap = new HashMap();
        this.paramMap.put("uuid", CloudUUID.getCloudUUID());
        this.paramMap.put("umt", SecurityUtil.getInstance().getUmToken());
        this.paramMap.put("bizOrderId", bizOrderId);
    }

    @Override
    public JSONObject resolveResponse(JSONObject jsob) {
        return jsob;
    }
}
