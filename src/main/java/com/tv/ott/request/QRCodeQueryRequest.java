/*
 * Polls the status of a QR payment. setQrInfo must supply the QRCodeInfo from generation before
 * the URL is built, and parsing writes the server's code back into that same object and returns
 * it. Each poll therefore sends the code from the previous response.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tv.ott.bean.QRCodeInfo;
import com.tv.ott.bean.UserInfo;

import java.util.Map;

/**
 * 二维码支付查询
 */
public class QRCodeQueryRequest extends BaseBuild {
    private QRCodeInfo qrInfo;

    public void setQrInfo(QRCodeInfo qrInfo) {
        this.qrInfo = qrInfo;
    }

    public QRCodeQueryRequest(Handler handler) {
        super(handler);
    }

    @Override
    public int getRequestCode() {
        return 41;
    }

    public String apiURL() {
        return "/api/v1/account/alipay_qrcode_query";
    }

    @Override
    public String getRequestUrl(Map<String, Object> param) {
        StringBuffer sb = new StringBuffer(HttpConstant.BaseURL).append(apiURL());
        // statusMsg is null until the first response arrives, so the first poll sends an empty
        // code. Here j_cache_ts is the current time in milliseconds.
        sb.append("?t=").append(qrInfo.ts).append("&code=").append(qrInfo.statusMsg == null ? "" : qrInfo.statusMsg)
                .append("&j_cache_ts=").append(System.currentTimeMillis()).append("&user_credentials=")
                .append(UserInfo.sharedInstance().getUserCredential());

        return sb.toString();
    }

    @Override
    public Object parseParam(JsonElement jsonElement, Map<String, String> header) {
        JsonObject jsonObj = jsonElement.getAsJsonObject();
        // Reads code from the top-level object, not from data, and stores it on the shared qrInfo
        // so the next getRequestUrl call sends it.
        qrInfo.statusMsg = jsonObj.get("code").getAsString();
        return qrInfo;
    }

    @Override
    public void RequestError(String s) {
        super.RequestError(s);
    }
}
