/*
 * Turns a JSON object of request parameters into a GET query against a fixed open-platform
 * endpoint and returns the outcome in a Bundle. getQRCode is a stub that returns null, so the
 * parameters reach getQRToken directly from the caller. getQRToken flattens the JSON into the
 * query string and fetches the response through HttpUtils. It saves the raw response, or a failure
 * note, to shared preferences under one key, and reports errno plus, on success, the data field.
 */
package com.aliyun.ams.qrcode;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.ams.tyid.common.HttpUtils;
import com.aliyun.ams.tyid.common.LogUtils;
import com.aliyun.ams.tyid.common.SharedPreferencesHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优酷登录授权的二维码登录
 */
public class QrcodeYoukuManager extends QrcodeBaseManager {

    private static final String TAG = QrcodeYoukuManager.class.getSimpleName();

    //返回码
    private static final int LOGIN_SUCCESS = 0; // 登录成功

    private static final int LOGIN_FAILED = -5; // 登陆失败

    private static final int LOGIN_MOBILE_SCAN = -9; // 手机扫码状态

    private static final int LOGIN_CODE_FAILED = -1; // 登陆错误状态码

    private static final int LOGIN_CODE_UNUNTHORIZED = -2; // 登陆错误状态码，无权

    private static final int LOGIN_CODE_MUST = -102; // 接口错误，缺少参数

    //开放平台地址
    private static final String YOUKU_OPEN_URL = "https://openapi.youku.com/router/rest.json";

    public QrcodeYoukuManager(Context context) {
        super(context);
    }

    /**
     * 不支持获取二维码，返回null
     */
    @Override
    public Bundle getQRCode() {

        return null;

    }

    /**
     * 2. 扫码成功后，用授权参数请求开放平台获取登录数据
     *
     * @param at JSON格式的请求参数
     */

    @Override
    public Bundle getQRToken(long t, String at) {

        LogUtils.Logger.debug(TAG,"QrcodeYoukuManager at is " + at);

        String resultStr = null;
        String url;

        Bundle bundle = new Bundle();

        // An empty or null parameter string returns an empty bundle and makes no request.
        if (TextUtils.isEmpty(at)) {
            return bundle;
        }

        url = YOUKU_OPEN_URL + "?";

        try {

            JSONObject obj = new JSONObject(at);

            if (obj != null) {
                // Each key whose string value is non-empty becomes key=value&, in the order
                // JSONObject yields its keys. For example, {"a":"1","b":""} produces a=1&.
                Iterator iterator = obj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    String value = obj.getString(key);
                    if (!TextUtils.isEmpty(value)) {
                        url += key + "=" + value + "&";
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Drops the trailing character. After at least one pair this is the last &; when no pair
        // was added it is the ? itself, leaving the bare endpoint. A parse error partway through
        // keeps the pairs already appended.
        url = url.substring(0, url.length() - 1);
        LogUtils.Logger.debug(TAG, "QrcodeYoukuManager url is " + url);


        resultStr = HttpUtils.getHttpsResult(bundle, url, 1);
        LogUtils.Logger.debug(TAG, "QrcodeYoukuManager jsonString is " + resultStr);

        if (TextUtils.isEmpty(resultStr)) {
            // Both branches write the same preference key, either with this failure note including
            // the bundle contents or with the raw response, so each call overwrites the previous
            // record.
            SharedPreferencesHelper.putUrlEncodeData("youkujsonString",
                                                     "getQRToken jsonString is null." + bundle.toString(), mContext);
            LogUtils.Logger.error(TAG, " getQRToken jsonString is null");

        } else {

            //以url编码方式存储返回数据
            SharedPreferencesHelper.putUrlEncodeData("youkujsonString", resultStr, mContext);

            try {

                JSONObject jsonObject = new JSONObject(resultStr);

                if (jsonObject != null) {
                    // optInt returns 0 when errno is absent or not numeric, which equals
                    // LOGIN_SUCCESS, so data is copied in that case too.
                    int code = jsonObject.optInt("errno");
                    bundle.putInt("code", code);

                    if (code == LOGIN_SUCCESS) {
                        bundle.putString("data", jsonObject.optString("data"));
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();

            }
        }

        return bundle;

    }
}
