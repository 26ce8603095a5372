/*
 * Prepares a request for the item list of a live video, optionally at a given item index.
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestLiveGoods extends RequestBkbmBase {
    /**
     * Both constructors share these per-instance values for the API name and version.
     */
    private String API = "mtop.taobao.garvotra.tvtaoliveservice.getTaobaoLiveItemList";
    private String version = "1.0";

    public RequestLiveGoods(String videoId){
        this.apiName = API;
        this.apiVersion = version;
        paramMap = new HashMap<>();
        paramMap.put("videoId", videoId);
        initExt();
    }
    /**
     * itemIndex is sent as a string alongside videoId. The one-argument form leaves it out
     * entirely.
     */
    public RequestLiveGoods(String videoId,String itemIndex){
        this.apiName = API;
        this.apiVersion = version;
        paramMap = new HashMap<>();
        paramMap.put("videoId",videoId);
        paramMap.put("itemIndex", itemIndex);
        initExt();
    }
}
