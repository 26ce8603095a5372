/*
 * Builds a paged request for a video's content: the video id goes under the configId key, and
 * pageNo and pageSize are stored as Integer values, not strings.
 */
package com.zalriria.tvshortvideo.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * 获取视频信息
 */
public class GetVideoContentRequest extends RequestBkbmBase {

    public GetVideoContentRequest(String videoId, int pageNum, int pageSize) {
        apiName = "mtop.taobao.garvotra.TvLive.sdk.getVideoContent";
        apiVersion = "1.0";
        paramMap = new HashMap<>();
        paramMap.put("configId", videoId);
        paramMap.put("pageNo", pageNum);
        paramMap.put("pageSize", pageSize);
        initExt();
    }
}
