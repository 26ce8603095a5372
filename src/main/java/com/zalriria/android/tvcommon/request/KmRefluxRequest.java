/*
 * Describes the reflux request, version 1.0 and without login, carrying itemId and refluxParams
 * exactly as given; null values go into the map unchanged.
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class KmRefluxRequest extends RequestBkbmBase {


    public KmRefluxRequest(String itemId, String refluxParams) {
        apiName = "mtop.taobao.garvotra.kmRefluxService.reflux";
        apiVersion = "1.0";
        needLogin = false;
        paramMap = new HashMap<>();
        paramMap.put("itemId", itemId);
        paramMap.put("refluxParams", refluxParams);
        initExt();
    }

}
