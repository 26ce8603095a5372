/*
 * Prepares a POST analysis request with authorization enabled. Each of the five arguments is added
 * only when it is non-empty.
 */
package com.zalriria.android.tvcommon.request;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestTaoKeDetailAnalysis extends RequestBkbmBase {

    public RequestTaoKeDetailAnalysis(String login,String name,String tid,String source_type,String sellerId) {
        this.apiName = "mtop.taobao.garvotra.taokeservice.info";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;
        this.paramMap = new HashMap();
        // TextUtils.isEmpty treats both null and "" as empty. For example, login null, name "a"
        // and the rest "" leave the map holding only "name"="a", and initExt() is then applied on
        // top of it.
        if (!TextUtils.isEmpty(name)) {
            this.paramMap.put("name", name);
        }
        if (!TextUtils.isEmpty(login)){
            this.paramMap.put("login",login);
        }
        if (!TextUtils.isEmpty(source_type)){
            this.paramMap.put("source_type",source_type);
        }
        if (!TextUtils.isEmpty(tid)){
            this.paramMap.put("tid",tid);
        }
        if (!TextUtils.isEmpty(sellerId)){
            this.paramMap.put("sellerId",sellerId);
        }
        this.requestType = hashCode();
        initExt();
    }
}
