/*
 * Prepares a POST login analysis request with authorization enabled. It adds name and login only
 * when each is non-empty.
 */
package com.zalriria.android.tvcommon.request;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestTaoKeLoginAnalysis extends RequestBkbmBase {

    /**
     * Takes name first and then login, the opposite of the order in the JHS analysis request.
     */
    public RequestTaoKeLoginAnalysis(String name,String login) {
        this.apiName = "mtop.taobao.garvotra.taokeservice.login";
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
