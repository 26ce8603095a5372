/*
 * Describes the adjust-build-order request as an authenticated, login-required POST with the given
 * auth key, carrying the caller's params string and a fixed feature flag.
 */
package com.zalriria.android.tvcommon.request;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * mtop.trade.adjustBuildOrder
 * 1.0
 *
 */
public class RequestAdjustBuildOrder extends RequestBkbmBase {


    public RequestAdjustBuildOrder(String params) {
        apiName = "mtop.trade.adjustBuildOrder";
        apiVersion = "1.0";
        needLogin = true;
        isPost = true;
        needWua = false;
        needAuth = true;
        authParams = "BC_TV_TAOBAO_WATCHING_BUY";
        paramMap = new HashMap<>();

        // A null or empty params string is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(params)) {
            paramMap.put("params", params);
        }

        // feature is sent on every request as the JSON string {"gzip":"true"}.
        paramMap.put("feature","{\"gzip\":\"true\"}");

        requestType = this.hashCode();
        initExt();
    }
}
