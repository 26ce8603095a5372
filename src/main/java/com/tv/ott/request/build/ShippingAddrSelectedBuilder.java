/*
 * Sends a request to HOST plus ADJUST_STRING with the user credential appended, and reduces the
 * response to a TradeDeliveryFeeDO. parseParam returns a non-null object in every case. It holds
 * the data.delivery.fields values when present, otherwise an empty instance, and then failReason,
 * itemPay and realPay are overwritten with what was read.
 */
package com.tv.ott.request.build;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tv.ott.bean.TradeDeliveryFeeDO;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;

import java.util.Map;

public class ShippingAddrSelectedBuilder extends BaseBuild {

    public ShippingAddrSelectedBuilder(Handler handler) {
        super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> param) {
        return Constants.HOST + Constants.ADJUST_STRING +
                UserInfo.sharedInstance().getUserCredential();
    }

    @Override
    public Object parseParam(JsonElement response, Map<String, String> headers) {
        TradeDeliveryFeeDO demo = null;
        String failureReason = null;
        String itemPay = null;
        String realPay = null;

        try {
            // Without "data", a top-level fail_reason is expected. If it is absent, getAsString is
            // called on null and throws; the exception is caught and failReason stays null.
            if (!response.getAsJsonObject().has("data")) {
                failureReason = response.getAsJsonObject().get("fail_reason").getAsString();
            } else {
                Gson gson = new Gson();

                JsonObject data = response.getAsJsonObject().get("data").getAsJsonObject();
                // JSON null is treated the same as an absent key for each field read below.
                if (data.has("fail_reason") && !data.get("fail_reason").isJsonNull())
                    failureReason = data.get("fail_reason").getAsString();
                else if (!data.has("fail_reason") || data.get("fail_reason").isJsonNull())
                    Log.d("test", "fail_reason is null");
                if (data.has("realPay") && !data.get("realPay").isJsonNull())
                    realPay = data.get("realPay").getAsJsonObject().get("quark").getAsString();
                if (data.has("delivery") && !data.get("delivery").isJsonNull()) {
                    JsonElement jsStatus = data.get("delivery").getAsJsonObject().get("fields");
                    demo = gson.fromJson(jsStatus, TradeDeliveryFeeDO.class);
                }
            }
        } catch (Exception e) {
            // Fields read before the failure keep their values; the rest stay null.
            e.printStackTrace();
        }

        if (demo == null) {
            demo = new TradeDeliveryFeeDO();
        }
        // These assignments replace any failReason, itemPay or realPay values that Gson filled in
        // from the delivery fields.
        demo.failReason = failureReason;
        demo.itemPay = itemPay;
        demo.realPay = realPay;
        return demo;
    }

    @Override
    public int getRequestCode() {
        return 9;
    }
}
