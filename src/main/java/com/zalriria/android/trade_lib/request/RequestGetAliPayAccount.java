/*
 * Configures a logged-in, authorized POST that looks up the payment account linked to a user,
 * sending userId and nickName only when each is non-empty.
 */
package com.zalriria.android.trade_lib.request;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestGetAliPayAccount extends RequestBkbmBase {

    public RequestGetAliPayAccount(String taobaoUserId, String taobaoNick) {
        this.apiName = "mtop.taobao.garvotra.aliuserservice.getAlipayAccount";
        this.apiVersion = "1.0";
        this.needLogin = true;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;
        this.authParams = "BC_TV_TAOBAO_WATCHING_BUY";
        paramMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(taobaoUserId)){
            paramMap.put("userId", taobaoUserId);
        }
        if (!TextUtils.isEmpty(taobaoNick)){
            paramMap.put("nickName", taobaoNick);
        }
        // With both arguments null or empty, the request still goes out, with an empty paramMap.
        requestType = hashCode();
        initExt();
    }
}
