/*
 * Builds a paged video-list request identified by config, station and channel ids. The two
 * constructors set the same keys and differ only in where the page size comes from. Neither calls
 * initExt.
 */
package com.zalriria.tvshortvideo.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * 获取一条视频列表
 */
public class GetVideoRowNew2Request extends RequestBkbmBase {

    private String API = "mtop.taobao.garvotra.TvLive.sdk.getVideoList";
    private String version = "1.0";

    /**
     * Page size is fixed at 30.
     */
    public GetVideoRowNew2Request(String configId, String stationId, String channelId, int pageNo) {
        apiName = API;
        apiVersion = version;
        paramMap = new HashMap<>();
        paramMap.put("configId", configId);
        paramMap.put("stationId", stationId);
        paramMap.put("channelId", channelId);
        paramMap.put("pageNo", pageNo);
        paramMap.put("pageSize", 30);
    }

    /**
     * The caller chooses the page size; pageNo and pageSize are stored as Integer values.
     */
    public GetVideoRowNew2Request(String configId, String stationId, String channelId, int pageNo, int pageSize) {
        apiName = API;
        apiVersion = version;
        paramMap = new HashMap<>();
        paramMap.put("configId", configId);
        paramMap.put("stationId", stationId);
        paramMap.put("channelId", channelId);
        paramMap.put("pageNo", pageNo);
        paramMap.put("pageSize", pageSize);
    }

}
