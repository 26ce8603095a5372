/*
 * Requests a new payment QR code image in jpg form and copies its image URL and ts token into a
 * fresh QRCodeInfo. QRCodeQueryRequest later sends that ts back as its t parameter to poll the
 * payment.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tv.ott.bean.QRCodeInfo;
import com.tv.ott.bean.UserInfo;

import java.util.Map;

/**
 * 二维码生成请求
 */
public class QRCodeGenRequest extends BaseBuild {
    public QRCodeGenRequest(Handler handler) {
        super(handler);
    }

    @Override
    public int getRequestCode() {
        return 40;
    }

    public String apiURL() {
        return "/api/v1/account/alipay_qrcode_gen";
    }

    @Override
    public String getRequestUrl(Map<String, Object> param) {

        return String.format("%s%s?format=jpg&j_cache_ts=%d&user_credentials=%s", HttpConstant.BaseURL,
                apiURL(), System.currentTimeMillis()/1000l, UserInfo.sharedInstance().getUserCredential());
    }

    @Override
    public Object parseParam(JsonElement jsonElement, Map<String, String> header) {
        // There is no exception handling here, so a missing data, img or ts key throws out of
        // parseParam rather than returning null.
        JsonObject jsonObj = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
        QRCodeInfo info = new QRCodeInfo();
        info.imageUrl = jsonObj.get("img").getAsString();
        info.ts = jsonObj.get("ts").getAsString();
        return info;
    }
}
