package com.taobao.K2WebView.VideoView;

import android.widget.FrameLayout;

/**
 * The rectangle that the page gave one embedded video (by web view id).
 */
public class VideoViewInfo {
    private FrameLayout.LayoutParams layoutParams;

    public VideoViewInfo(FrameLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(FrameLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }
}
