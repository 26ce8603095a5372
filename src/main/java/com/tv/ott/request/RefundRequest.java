/*
 * Submits a refund application with only the user credential in the URL. Returns the refund_id
 * from data.refund_createrefundfortv_response, or null when any level of that path is missing.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;

import java.util.Map;

/**
 * 退款申请
 */
public class RefundRequest extends BaseBuild {

    private String id;

    public RefundRequest(Handler handler) {
        super(handler);
    }

    @Override
    public int getRequestCode() {
        return 48;
    }

    public String apiURL() {
        return "/api/v1/refund/apply_for_refund";
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getRequestUrl(Map<String, Object> param) {
        return String.format("%s%s?user_credentials=%s", HttpConstant.BaseURL,
                apiURL(), UserInfo.sharedInstance().getUserCredential());
    }

    @Override
    public Object parseParam(JsonElement jsonElement, Map<String, String> header) {

        String refundId = null;
        try {
            // A failure here is printed and swallowed, and the finally block returns refundId,
            // which then stays null.
            refundId = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("refund_createrefundfortv_response")
                    .getAsJsonObject().get("refund_id").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return refundId;
        }
    }
}
