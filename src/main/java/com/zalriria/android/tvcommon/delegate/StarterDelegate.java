/*
 * Host-supplied page navigation: startDaren takes a string map and startKaoQuanBao a video id,
 * both with the Context to start from.
 */
package com.zalriria.android.tvcommon.delegate;

import android.content.Context;

import java.util.Map;

/**
 * 页面跳转
 *
 */
public interface StarterDelegate {

    public static final String VIDEO_ID_KEY = "VIDEO_ID_KEY";

    public static final String VIDEO_NAME_KEY = "VIDEO_NAME_KEY";

    public static final String USER_ID_KEY = "USER_ID_KEY";

    public void startDaren(Map<String, String> param, Context context);

    public void startKaoQuanBao(String videoId,Context context);
}
