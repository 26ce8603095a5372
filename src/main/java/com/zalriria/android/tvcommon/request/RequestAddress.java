/*
 * Describes the address-list request as an authenticated, login-required POST with the given auth
 * key. Its only business parameter, "sid", comes from the ec argument.
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * com.taobao.mtop.deliver.getAddressList
 * 1.0 获取地址列表接口
 *
 */
public class RequestAddress extends RequestBkbmBase {
    public RequestAddress(String ec) {
        apiName = "com.taobao.mtop.deliver.getAddressList";
        apiVersion = "1.0";
        needLogin = true;
        isPost = true;
        needWua = false;
        needAuth = true;
        authParams = "BC_TV_TAOBAO_WATCHING_BUY";
        paramMap = new HashMap<>();
        paramMap.put("sid", ec);
        requestType = this.hashCode();
        initExt();
    }
}
