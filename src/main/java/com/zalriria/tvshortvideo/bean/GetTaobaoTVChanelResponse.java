package com.zalriria.tvshortvideo.bean;

import java.util.List;

/**
 * Answer of GetTaobaoTVChanelRequest (TvLive.getScenes): the scenes of a channel.
 */
public class GetTaobaoTVChanelResponse {
    public List<ResultItem> result;

    public static class ResultItem {
        public String sceneId;
        public String name;
    }
}
