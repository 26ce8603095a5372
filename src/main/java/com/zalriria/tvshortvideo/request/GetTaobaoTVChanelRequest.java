/*
 * Builds a request for a channel's scenes; channelId is put into the map as given, with no empty
 * check, and initExt is not called.
 */
package com.zalriria.tvshortvideo.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class GetTaobaoTVChanelRequest extends RequestBkbmBase {

    private String API = "mtop.taobao.garvotra.TvLive.getScenes";
    private String version = "1.0";

    public GetTaobaoTVChanelRequest(String channelId) {
        apiName = API;
        apiVersion = version;
        paramMap = new HashMap<>();
        paramMap.put("channel",channelId);
    }

}
