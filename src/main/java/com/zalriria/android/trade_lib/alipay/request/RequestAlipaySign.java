/*
 * Starts the signing call with login required. It sends the device uuid, the umt token, a fixed
 * validity value and, when one is given, the user id, and AlipaySignResult.resolveFromJson builds
 * the result.
 */
package com.zalriria.android.trade_lib.alipay.request;

import android.text.TextUtils;

import com.zalriria.android.trade_lib.alipay.result.AlipaySignResult;
import com.zalriria.android.tvalibaselib.util.SecurityUtil;
import com.yunos.tvtaobao.uuid.CloudUUID;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestAlipaySign extends BaseRequest {
    private static final String API = "mtop.taobao.garvotra.GarvoTraAlipayPageSign";
    private static final String API_VERSION = "1.0";
    private static final long serialVersionUID = 7922506917655487465L;

    public String getApiName() {
        return API;
    }

    public String getApiVersion() {
        return "1.0";
    }

    public boolean needLogin() {
        return true;
    }

    public RequestAlipaySign(String signUserId) {
        this.paramMap = new HashMap();
        this.paramMap.put("uuid", CloudUUID.getCloudUUID());
        // TextUtils.isEmpty is true for both null and "", so either one leaves signUserId out
        // instead of sending it blank.
        if (!TextUtils.isEmpty(signUserId)) {
            this.paramMap.put("signUserId", signUserId);
        }
        // Every request sends this same value.
        this.paramMap.put("signvalidityPeriod", "6m");
        this.paramMap.put("umt", SecurityUtil.getInstance().getUmToken());
    }

    public AlipaySignResult resolveResponse(JSONObject jsob) {
        return AlipaySignResult.resolveFromJson(jsob);
    }
}
