/*
 * Configures a logged-in, authorized POST to the create-order API. It sends the caller's params
 * string unchanged, an order marker made of a fixed terminal tag plus the device's cloud UUID, and
 * a feature JSON requesting gzip; initExt runs last, after paramMap is filled.
 */
package com.zalriria.android.trade_lib.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;
import com.yunos.tvtaobao.uuid.CloudUUID;

import java.util.HashMap;

public class RequestCreateOrder extends RequestBkbmBase {

    public RequestCreateOrder(String params) {
        this.apiName = "mtop.trade.createOrder";
        this.apiVersion = "3.0";
        this.needLogin = true;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;
        this.authParams = "BC_TV_TAOBAO_WATCHING_BUY";
        paramMap = new HashMap<String, String>();
        paramMap.put("orderMarker", "m:terminal=alitv|v:uuid=" + CloudUUID.getCloudUUID());
        paramMap.put("params", params);
        paramMap.put("feature", "{\"gzip\":\"true\"}");
        requestType = hashCode();
        initExt();
    }

}
