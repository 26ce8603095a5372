package com.zalriria.android.venueprotocol.helpers;

import com.zalriria.android.tvviews.json.JSONObject;

/**
 * Adds typed video begin and end events alongside the untyped ones.
 */
public interface UTHelperV2 extends UTHelper {
    /**
     * 播放开始时调用
     * @param type 视频类型
     */
    public void utVideoBegin(String type, JSONObject jsonObject);

    /**
     * 播放结束时调用
     * @param type 视频类型
     */
    public void utVideoEnd(String type, JSONObject jsonObject);
}
