/*
 * Configures a logged-in, authorized POST to the order-creation API for an item and business
 * order. It always sends bizOrderId, a fixed cartFlag of 2 and the source; deviceId and appkey are
 * added only together, when DeviceUtil.getStbID() returns a non-empty value.
 */
package com.zalriria.android.trade_lib.request;

import android.text.TextUtils;

import com.ali.auth.third.core.device.DeviceInfo;
import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;

import java.util.HashMap;

public class RequestQueryCreateGarvoTraOrder extends RequestBkbmBase {
    /**
     * The constructor always replaces this initial value with DeviceUtil.getStbID(), because field
     * initializers run before the constructor body.
     */
    private String stbId = DeviceInfo.deviceId;

    public RequestQueryCreateGarvoTraOrder(String iid, String bizOrderId, String source, String cid) {
        this.apiName = "mtop.taobao.garvotra.tvtaoorderapiservice.createtvtaoorder";
        this.apiVersion = "1.0";
        this.needLogin = true;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;
        paramMap = new HashMap<String, String>();
        stbId = DeviceUtil.getStbID();
        if (!TextUtils.isEmpty(iid)) {
            paramMap.put("itemNumId", iid);
        }
        paramMap.put("bizOrderId", bizOrderId);
        paramMap.put("cartFlag", "2");
        paramMap.put("from", source);
        if (!TextUtils.isEmpty(stbId)) {
            paramMap.put("deviceId", stbId);
            paramMap.put("appkey", cid);
        }
        requestType = hashCode();
        initExt(cid);
    }
}
