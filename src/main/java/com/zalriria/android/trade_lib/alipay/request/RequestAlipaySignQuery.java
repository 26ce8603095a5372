/*
 * Queries the signing state with only the device uuid and the umt token, without requiring login,
 * and builds an AlipayQueryResult from the reply.
 */
package com.zalriria.android.trade_lib.alipay.request;

import com.zalriria.android.trade_lib.alipay.result.AlipayQueryResult;
import com.zalriria.android.tvalibaselib.util.SecurityUtil;
import com.yunos.tvtaobao.uuid.CloudUUID;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestAlipaySignQuery extends BaseRequest {
    private static final String API = "mtop.taobao.garvotra.GarvoTraAlipayPageSignQuery";
    private static final String API_VERSION = "1.0";

    public String getApiName() {
        return API;
    }

    public String getApiVersion() {
        return "1.0";
    }

    public RequestAlipaySignQuery() {
        // Written directly, so null values are kept here, whereas putParam would skip them.
        paramMap = new HashMap<>();
        paramMap.put("uuid", CloudUUID.getCloudUUID());
        paramMap.put("umt", SecurityUtil.getInstance().getUmToken());
    }

    public AlipayQueryResult resolveResponse(JSONObject json) {
        return AlipayQueryResult.resolveFromJson(json);
    }

    @Override
    public int timeOutMillis() {
        return 5000;
    }
}
