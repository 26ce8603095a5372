/*
 * Prepares a request to claim a lottery prize. It sends only the receive id, under the lowercase
 * key "receiveId".
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestLottertGetPrize extends RequestBkbmBase {
    public RequestLottertGetPrize(String ReceiveId) {
        this.apiName = "mtop.taobao.garvotra.hermes.lottery.getPrize";
        this.apiVersion = "1.0";
        paramMap = new HashMap<>();
        this.paramMap.put("receiveId", ReceiveId);
        initExt();
    }
}
