/*
 * Fetches the user's account with login required and adds no parameters, so paramMap stays null
 * until RequestHelper creates it.
 */
package com.zalriria.android.trade_lib.alipay.request;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.trade_lib.bean.AliPayAccount;

import org.json.JSONObject;

public class RequestGetAliPayAccount extends BaseRequest {
    public String getApiName() {
        return "mtop.taobao.garvotra.aliuserservice.getAlipayAccount";
    }

    public boolean needLogin() {
        return true;
    }

    public String getApiVersion() {
        return "1.0";
    }

    public AliPayAccount resolveResponse(JSONObject jsob) {
        // A null jsob throws here.
        return JSON.parseObject(jsob.toString(), AliPayAccount.class);
    }
}
