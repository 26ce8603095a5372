/*
 * Prepares a POST analysis request with authorization enabled. It adds name and login only when
 * each is non-empty.
 */
package com.zalriria.android.tvcommon.request;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestTaoKeJHSAnalysis extends RequestBkbmBase {

    /**
     * Takes login first and then name, the reverse of the order in the login analysis request, so
     * callers must match the argument order.
     */
    public RequestTaoKeJHSAnalysis(String login,String name) {
        this.apiName = "mtop.taobao.garvotra.taokeservice.btoc";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;
        this.paramMap = new HashMap();
        if (!TextUtils.isEmpty(name)) {
            this.paramMap.put("name", name);
        }
        if (!TextUtils.isEmpty(login)){
            this.paramMap.put("login",login);
        }
        this.requestType = hashCode();
        initExt();
    }
}
