/*
 * Prepares a POST request that releases a payment contract. It sends no caller input, only the
 * device UUID and a security token.
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;
import com.zalriria.android.tvalibaselib.util.SecurityUtil;
import com.yunos.tvtaobao.uuid.CloudUUID;

import java.util.HashMap;

public class RequestReleaseContract extends RequestBkbmBase {
    public RequestReleaseContract() {
        this.apiName = "mtop.taobao.garvotra.GarvoTraAlipayRelieveContract";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = true;
        this.needAuth = true;
        this.paramMap = new HashMap();
        // Both values are fetched when the request is constructed, not when it is sent.
        this.paramMap.put("uuid", CloudUUID.getCloudUUID());
        this.paramMap.put("umt", SecurityUtil.getInstance().getUmToken());
        this.requestType = hashCode();
        initExt();
    }
}
