/*
 * Asks the QR-login service for a login QR code, then polls it for the result, returning each
 * answer as a Bundle. getQRCode picks the test or production host from TYIDService.inTestEvn,
 * sends a URL-encoded display label, and copies success, message, url, t and at from the JSON
 * reply. getQRToken takes those t and at values and queries the login endpoint. It returns the
 * status code, plus the token only when that code is the login-success code.
 */
package com.aliyun.ams.qrcode;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.ams.tyid.common.HttpUtils;
import com.aliyun.ams.tyid.common.LogUtils;
import com.aliyun.ams.tyid.service.TYIDService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeManager extends QrcodeBaseManager{


    private static final String TAG = "QRCodeManager";

    public QRCodeManager(Context mContext) {
        super(mContext);
    }

    @Override
    public Bundle getQRCode() {
        Bundle bundle = new Bundle();
        String path = null;
        if(TYIDService.inTestEvn) { //预发
            path = "https://qrlogin.daily.taobao.net/qrcodelogin/generateNoLoginQRCode.do?lt=m";
        } else {
            path = QRLOGIN_HOST + "/qrcodelogin/generateNoLoginQRCode.do?lt=m";
        }

        String dsp = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this encoding does not fail
            // and dsp is set before the request.
            dsp = URLEncoder.encode("淘TV", "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        if(!TextUtils.isEmpty(dsp)) {
            path = path + "&dsp=" + dsp;
            String jsonString = null;
            if(TYIDService.inTestEvn) { //预发
                // The same bundle is passed to the HTTP helper before any parsed field is added.
                jsonString = HttpUtils.getHttpsResultTest(bundle, path, 3);
            } else {
                jsonString =  HttpUtils.getHttpsResult(bundle, path, 3);
            }
            if(TextUtils.isEmpty(jsonString)) {
                LogUtils.Logger.debug(TAG, " getQRCode jsonString is null");
            } else {
                try {
                    // Each getter throws JSONException when its key is missing or has the wrong
                    // type. Fields put before the failure stay, so a caller may get a bundle
                    // without the "t" and "at" needed for polling.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    bundle.putBoolean("success", jsonObject.getBoolean("success"));
                    bundle.putString("message", jsonObject.getString("message"));
                    bundle.putString("url", jsonObject.getString("url"));
                    bundle.putLong("t", jsonObject.getLong("t"));
                    bundle.putString("at", jsonObject.getString("at"));
                } catch (JSONException e) {
                    LogUtils.Logger.error(TAG, " Parse JsonString error" + e);
                    e.printStackTrace();
                }
            }
        }
        return bundle;
    }

    @Override
    public Bundle getQRToken(long t, String at) {
        Bundle bundle = new Bundle();
        // A negative t or an empty at returns an empty bundle and makes no request; a t of 0 is
        // still accepted.
        if(t < 0 || TextUtils.isEmpty(at)) {
            LogUtils.Logger.error(TAG, " getQRToken but t or at is null");
        } else {
            String path = null;
            String jsonString = null;
            if(TYIDService.inTestEvn) { //预发
                // t and at are joined into the query without URL encoding, so at is sent exactly
                // as the earlier reply gave it.
                path = "https://qrlogin.daily.taobao.net/qrcodelogin/loginByQRCode.do?lt=m&t="+t+"&at="+at;
                jsonString = HttpUtils.getHttpsResultTest(bundle, path.trim(), 1);
            } else {
                path = QRLOGIN_HOST + "/qrcodelogin/loginByQRCode.do?lt=m&t="+t+"&at="+at;
                jsonString = HttpUtils.getHttpsResult(bundle, path.trim(), 1);
            }
            LogUtils.Logger.debug(TAG, "getQRToken t is " + t);

            if(TextUtils.isEmpty(jsonString)) {
                LogUtils.Logger.error(TAG, "getQRToken jsonString is null");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String code = jsonObject.getString("code");
                    bundle.putString("code", code);
                    // The token is read only for the login-success code; any other code puts just
                    // "code" in the bundle.
                    if(code != null && code.equals(QRCodeLoginStatus.LOGIN_SUCCESS.getCode())) {
                        bundle.putString("token", jsonObject.getString("token"));
                    }
                    LogUtils.Logger.debug(TAG, " getQRToken result code : " + code);
                } catch (JSONException e) {
                    LogUtils.Logger.error(TAG, " Parse JsonString error" + e);
                    e.printStackTrace();
                }
            }
        }

        return bundle;
    }
}
