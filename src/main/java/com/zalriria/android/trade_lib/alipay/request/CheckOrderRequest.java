/*
 * Builds the order-check call from the order id, the device uuid and the umt token, and maps the
 * reply into an OrderCheckResult.
 */
package com.zalriria.android.trade_lib.alipay.request;

import com.zalriria.android.trade_lib.alipay.result.OrderCheckResult;
import com.zalriria.android.tvalibaselib.util.SecurityUtil;
import com.yunos.tvtaobao.uuid.CloudUUID;

import org.json.JSONObject;

public class CheckOrderRequest extends BaseRequest {
    public String getApiName() {
        return "mtop.taobao.garvotra.alipay.tradeInfo";
    }

    public String getApiVersion() {
        return "1.0";
    }

    public CheckOrderRequest(String bizOrderId) {
        // Goes through putParam, so a null id, uuid or token leaves that key out. Login stays off
        // unless setNeedLogin(true) is called.
        putParam("bizOrderId", bizOrderId);
        String uuid = CloudUUID.getCloudUUID();
        String token = SecurityUtil.getInstance().getUmToken();
        putParam("uuid", uuid);
        putParam("umt", token);
    }

    public OrderCheckResult resolveResponse(JSONObject jsob) {
        if (jsob == null) {
            return null;
        }
        return OrderCheckResult.createFromJson(jsob);
    }
}
