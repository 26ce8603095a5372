/*
 * Configures a login- and auth-requiring POST network request for the pay-success receipt API,
 * passing the caller's main order id string unchanged as its only parameter.
 */
package com.zalriria.android.trade_lib.request;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;

import java.util.HashMap;

public class RenderPaySuccessRequest extends NetworkRequest {
    public RenderPaySuccessRequest(String mainBizOrderIdsStr) {
        apiName = "mtop.trade.receipt.renderPaySuccess";
        apiVersion = "1.0";
        needLogin = true;
        isPost = true;
        needWua = false;
        needAuth = true;
        paramMap = new HashMap<>();
        paramMap.put("mainBizOrderIdsStr", mainBizOrderIdsStr);
    }
}
