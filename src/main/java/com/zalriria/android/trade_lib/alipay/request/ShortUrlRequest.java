/*
 * Sends one url through putParam, which drops it if it is null, and returns the reply's qr_code
 * text, or an empty string when that key is missing.
 */
package com.zalriria.android.trade_lib.alipay.request;

import org.json.JSONObject;

public class ShortUrlRequest extends BaseRequest {
    public String getApiName() {
        return "mtop.taobao.garvotra.alipay.shortUrl";
    }

    public String getApiVersion() {
        return "1.0";
    }

    public ShortUrlRequest(String url) {
        putParam("url", url);
    }

    public String resolveResponse(JSONObject jsob) {
        return jsob.optString("qr_code");
    }
}
