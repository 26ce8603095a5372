package com.zalriria.android.trade_lib.alipay.result;

import org.json.JSONObject;

/**
 * Answer of GarvoTraAlipayPageSign: the page the phone opens to sign the agreement, shown as a QR
 * code.
 */
public class AlipaySignResult {
    public String signUrl;

    public static AlipaySignResult resolveFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AlipaySignResult result = new AlipaySignResult();
        result.signUrl = json.optString("signUrl", json.optString("url", null));
        return result;
    }
}
