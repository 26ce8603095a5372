package com.zalriria.android.trade_lib.alipay.result;

import org.json.JSONObject;

/**
 * Answer of GarvoTraAlipayPageSignQuery: the Alipay user that signed the agreement on this device,
 * empty when nobody has signed.
 */
public class AlipayQueryResult {
    public String alipayUserId;
    public String agreementNo;
    public String status;

    public static AlipayQueryResult resolveFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AlipayQueryResult result = new AlipayQueryResult();
        result.alipayUserId = json.optString("alipayUserId", null);
        result.agreementNo = json.optString("agreementNo", null);
        result.status = json.optString("status", null);
        return result;
    }
}
