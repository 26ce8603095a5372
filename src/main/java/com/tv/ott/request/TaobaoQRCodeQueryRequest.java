/*
 * Polls the status of a QR code through one QRCodeInfo that the caller passes to setQrInfo before
 * the URL is built. Each URL sends the code's ts and the last status code, empty on the first
 * poll, and parseParam writes the server's "code" back into statusMsg. The next poll therefore
 * carries the previous answer, and the same object is returned to the caller.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.bean.QRCodeInfo;
import com.tv.ott.bean.UserInfo;

import java.util.Map;

public class TaobaoQRCodeQueryRequest extends BaseBuild {

    private QRCodeInfo qrInfo;

    public void setQrInfo(QRCodeInfo qrInfo) {
        this.qrInfo = qrInfo;
    }

    public TaobaoQRCodeQueryRequest(Handler h) {
        super(h);
    }

    public String apiURL(){
        return "/api/v2/taobao/qrcode_query";
    }

    @Override
    public String getRequestUrl(Map<String, Object> map) {
        StringBuffer sb = new StringBuffer(HttpConstant.BaseURL).append(apiURL());
        // qrInfo must be set first or this throws; unlike the generator request, j_cache_ts here
        // is in milliseconds.
        sb.append("?t=").append(qrInfo.ts).append("&code=").append(((qrInfo.statusMsg==null)?"":qrInfo.statusMsg)).append("&j_cache_ts=").append(System.currentTimeMillis()).append("&user_credentials=").append(UserInfo.sharedInstance().getUserCredential());
        return sb.toString();
    }

    @Override
    public Object parseParam(JsonElement response, Map<String, String> headers) {
        // Overwrites the shared object's status, which getRequestUrl sends back as "code" on the
        // next poll.
        qrInfo.statusMsg = response.getAsJsonObject().get("code").getAsString();
        return qrInfo;
    }

    @Override
    public int getRequestCode() {
        return 41;
    }

    @Override
    public void RequestError(String err) {
        super.RequestError(err);
    }
}
