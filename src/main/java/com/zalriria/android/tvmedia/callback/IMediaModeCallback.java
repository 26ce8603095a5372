/*
 * Mode constants plus a callback that reports a switch of playback mode together with an optional
 * payload object.
 */
package com.zalriria.android.tvmedia.callback;

/**
 * Description: 播放模式切换的回调
 */
public interface IMediaModeCallback {


    int MODE_NONE = -1;
    int MODE_NORMAL = 0;
    int MODE_PK = 1;
    int MODE_LINK = 2;
    int MODE_LANDSCAPE = 3;

    void onModeChanged(int start, Object obj);
}
