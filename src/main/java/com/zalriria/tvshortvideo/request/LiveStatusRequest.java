/*
 * Builds a no-login request for one live's details, sending videoId under the liveId key, then
 * calls initExt.
 */
package com.zalriria.tvshortvideo.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * 检测是否正在直播的接口
 */
public class LiveStatusRequest extends RequestBkbmBase {

    /**
     * @param videoId 直播详情ID
     */
    public LiveStatusRequest(String videoId) {
        apiName = "mtop.taobao.garvotra.liveservice.getlivedetail";
        apiVersion = "1.0";
        needLogin = false;
        paramMap = new HashMap<>();
        /**
         * 直播详情ID
         */
        paramMap.put("liveId", videoId);

        initExt();
    }
}
