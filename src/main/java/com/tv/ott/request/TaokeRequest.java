/*
 * Sends a trade id with the user credential to the PRODUCT_TAOKE endpoint under Constants.HOST.
 * The response body is ignored: parseParam returns a new empty Object, so the caller learns only
 * that the call succeeded.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;

import java.util.Map;

public class TaokeRequest extends BaseBuild {
    public TaokeRequest(Handler mHandler) {
        super(mHandler);
    }

    private String tid;

    public void setTid(String tid) {
        this.tid = tid;
    }

    @Override
    public String getRequestUrl(Map<String, Object> map) {
        // setTid should run first; an unset tid is formatted by %s as the text "null".
        return String.format("%s%s?user_credentials=%s&tid=%s", Constants.HOST, Constants.PRODUCT_TAOKE,UserInfo.sharedInstance().getUserCredential(),tid);
    }

    @Override
    public Object parseParam(JsonElement response, Map<String, String> headers) {
        return new Object();
    }

    @Override
    public int getRequestCode() {
        return 263;
    }
}
