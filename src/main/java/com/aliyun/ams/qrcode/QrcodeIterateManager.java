/*
 * Runs a two-step QR login against a remote login service. getQRCode requests a new code and
 * returns its display URL plus an lgToken; getQRToken later sends that lgToken back to check the
 * scan and, on success, fetch the login token. Both steps pick their host and HttpUtils method
 * from TYIDService.inTestEvn, pass their result Bundle into the request call, and then copy
 * selected JSON fields into it. getQRCode must run first, since getQRToken needs its lgToken.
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

/**
 * 故摩迭代二码合一授权登录
 */
public class QrcodeIterateManager extends QrcodeBaseManager {

    private static final String TAG = QrcodeIterateManager.class.getSimpleName();

    public QrcodeIterateManager(Context context) {
        super(context);
    }

    /**
     * 1. 获取二维码URL和用来获取扫码结果的业务ID(lgToken)
     */
    @Override
    public Bundle getQRCode() {

        String resultStr = null;
        Bundle bundle = new Bundle();


        String url = null;

        // The test flag switches both this host and the HttpUtils method used for the request
        // below, so the two branches must stay in step.
        if (TYIDService.inTestEvn) {
            url = "https://qrlogin.daily.taobao.net/qrcodelogin/generateQRCode4Login.do?dsp=";
        } else {
            url = QRLOGIN_HOST + "/qrcodelogin/generateQRCode4Login.do?dsp=";
        }

        String appName = "";
        try {
            // If encoding fails, appName stays empty, the dsp parameter is left blank and
            // shortURL=true is not appended.
            appName = URLEncoder.encode("\u6dd8TV", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(appName)) {
            url = url + appName + "&shortURL=true";
        }


        LogUtils.Logger.debug(TAG, "getQRCode url is " + url);

        if (TYIDService.inTestEvn) {
            resultStr = HttpUtils.getHttpsResultTest(bundle, url, 3);
        } else {
            resultStr = HttpUtils.getHttpsResult(bundle, url, 3);
        }

        LogUtils.Logger.debug(TAG, "getQRCode jsonString is " + resultStr);

        // On an empty response or unparsable JSON no result keys are added, so the success flag is
        // absent and Bundle.getBoolean reads it as false.
        if (!TextUtils.isEmpty(resultStr)) {
            try {
                JSONObject jsonObject = new JSONObject(resultStr);
                // optBoolean and optString fall back to false and an empty string, so each of the
                // four keys is written even when the response lacks that field.
                bundle.putBoolean("success", jsonObject.optBoolean("success"));
                bundle.putString("message", jsonObject.optString("message"));
                bundle.putString("url", jsonObject.optString("url"));
                bundle.putString("lgToken", jsonObject.optString("lgToken"));

            } catch (JSONException e) {
                LogUtils.Logger.error(TAG, " Parse JsonString error" + e);
                e.printStackTrace();

            }
        }

        return bundle;

    }

    /**
     * 2. 扫码成功后，调用该方法返回lgToken来获取淘宝的Token
     *
     * @param at 业务id(lgToken)
     */

    @Override
    public Bundle getQRToken(long t, String at) {
        String resultStr = null;
        String url;

        Bundle bundle = new Bundle();

        // A negative t or a null lgToken returns an empty bundle without making any request.
        if (t < 0 || at == null) {
            LogUtils.Logger.error(TAG, " getQRToken but t or at is null");
            return bundle;
        }

        if (TYIDService.inTestEvn) {
            url = "https://qrlogin.daily.taobao.net/qrcodelogin/qrcodeLoginCheck.do?lgToken=" + at + "&lt=m";
            resultStr = HttpUtils.getHttpsResultTest(bundle, url.trim(), 1);
        } else {
            url = QRLOGIN_HOST + "/qrcodelogin/qrcodeLoginCheck.do?lgToken=" + at + "&lt=m";
            resultStr = HttpUtils.getHttpsResult(bundle, url.trim(), 1);
        }

        LogUtils.Logger.debug(TAG, "getQRToken url is " + url);

        if (TextUtils.isEmpty(resultStr)) {
            LogUtils.Logger.error(TAG, "getQRToken jsonString is null");

        } else {
            try {

                JSONObject jsonObject = new JSONObject(resultStr);
                // getString throws when code is missing, which skips everything below. If code
                // signals success but token is missing, the exception comes after code was stored,
                // so the bundle carries a success code with no token.
                String code = jsonObject.getString("code");
                bundle.putString("code", code);

                // Only the success status adds a token; any other code is passed through unchanged
                // for the caller to interpret.
                if (code != null && code.equals(QRCodeLoginStatus.LOGIN_SUCCESS.getCode())) {
                    String token = jsonObject.getString("token");
                    bundle.putString("token", token);
                }

                LogUtils.Logger.debug(TAG, "getQRToken result code : " + code);

            } catch (JSONException e) {
                LogUtils.Logger.error(TAG, "Parse JsonString error" + e);
                e.printStackTrace();
            }
        }

        return bundle;

    }
}
