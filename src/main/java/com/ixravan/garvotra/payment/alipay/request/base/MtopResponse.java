package com.ixravan.garvotra.payment.alipay.request.base;

import org.json.JSONObject;

/** The answer to a BaseMtopRequest: success, the server's code and message, and its data as JSON. */
public class MtopResponse {

    private final boolean success;
    private final String retCode;
    private final String retMsg;
    private final JSONObject jsonData;

    public MtopResponse(boolean success, String retCode, String retMsg, JSONObject jsonData) {
        this.success = success;
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.jsonData = jsonData;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }
}
