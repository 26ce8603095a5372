/*
 * Prepares a POST request that notifies the server of a user login or logout.
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestLoginCallBack extends RequestBkbmBase {
    public RequestLoginCallBack(String tbUid, boolean isLogin) {
        this.apiName = "mtop.garvotra.genesis.userloginout.callback";
        this.apiVersion = "1.0";
        this.isPost = true;
        this.authParams = "BC_TV_TAOBAO_WATCHING_BUY";
        this.paramMap = new HashMap();
        this.paramMap.put("tbUid", tbUid);
        // Maps the flag to the "opt" value. True sends "login" and false sends "logout", so
        // exactly one of them is always present.
        if (isLogin) {
            this.paramMap.put("opt", "login");
        } else {
            this.paramMap.put("opt", "logout");
        }
        initExt();
    }
}
