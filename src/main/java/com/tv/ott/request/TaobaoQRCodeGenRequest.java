/*
 * Asks the server for a login QR code and returns a QRCodeInfo holding its timestamp and an
 * absolute image URL. The URL carries the user credential and a cache-busting timestamp in
 * seconds, e.g. 1234567 ms gives 1234. parseParam reads data.ts and data.img; a missing data, ts
 * or img field throws from get(...) returning null, and no catch here stops it.
 */
package com.tv.ott.request;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tv.ott.bean.QRCodeInfo;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;

import java.util.Map;

public class TaobaoQRCodeGenRequest extends BaseBuild {

    public TaobaoQRCodeGenRequest(Handler h) {
        super(h);
    }

    public String apiURL(){
        return "/api/v2/taobao/mall/qrcode_gen";
    }

    @Override
    public String getRequestUrl(Map<String, Object> map) {
        return String.format("%s%s?j_cache_ts=%d&user_credentials=%s", HttpConstant.BaseURL, apiURL(), System.currentTimeMillis() / 1000,UserInfo.sharedInstance().getUserCredential());

    }

    @Override
    public Object parseParam(JsonElement response, Map<String, String> headers) {
        JsonObject jsonObj = response.getAsJsonObject().get("data").getAsJsonObject();
        QRCodeInfo qrCodeInfo = new QRCodeInfo();
        qrCodeInfo.ts = jsonObj.get("ts").getAsString();
        qrCodeInfo.imageUrl = jsonObj.get("img").getAsString();
        // A server-relative path such as "/qr.png" becomes Constants.HOST + "/qr.png".
        if (!TextUtils.isEmpty(qrCodeInfo.imageUrl) && qrCodeInfo.imageUrl.startsWith("/")) { //完成服务器地址
            qrCodeInfo.imageUrl = Constants.HOST + qrCodeInfo.imageUrl;
        }
        // Proxy image URLs get the credential appended with '&', which needs the image URL to
        // already contain a query string.
        if(!TextUtils.isEmpty(qrCodeInfo.imageUrl)&&qrCodeInfo.imageUrl.contains("taobao_qrcode_proxy")){
            qrCodeInfo.imageUrl = qrCodeInfo.imageUrl + String.format("&user_credentials=%s",UserInfo.sharedInstance().getUserCredential());
        }

        return qrCodeInfo;
    }

    @Override
    public int getRequestCode() {
        return 40;
    }
}
