/*
 * Builds a trade-query GET URL from the stored tid and the shared user credential, then pulls the
 * pay order id out of the nested response. Call setTid before the URL is built, or String.format
 * writes the text null as the id.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;

import java.util.Map;

/**
 * 订单查询请求
 */
public class OrderDetailQueryRequest extends BaseBuild {
    private String tid;

    public OrderDetailQueryRequest(Handler handler) {
        super(handler);
    }

    public String apiURL() {
        return "/api/v1/trade/query";
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    @Override
    public String getRequestUrl(Map<String, Object> param) {
        return String.format("%s%s?id=%s&user_credentials=%s", HttpConstant.BaseURL,
                apiURL(), tid, UserInfo.sharedInstance().getUserCredential());
    }

    @Override
    public Object parseParam(JsonElement jsonElement, Map<String, String> header) {
        String alipayId = null;
        try {
            try {
                // Walks data.trade_tae_create_response.create_order_resp.pay_order_id. A missing
                // key gives a null element and the next call throws, which is caught, so the
                // method returns null instead of failing.
                alipayId = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("trade_tae_create_response")
                        .getAsJsonObject().get("create_order_resp").getAsJsonObject().get("pay_order_id").getAsString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            return alipayId;
        }
    }

    @Override
    public int getRequestCode() {
        return 53;
    }
}
