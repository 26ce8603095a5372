package com.yunos.tvtaobao.biz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The system VideoView for small and full-screen playback. A page that moves the view to another
 * container sets setIgnoreChangedView(true) for the move: while set, leaving the window keeps the
 * player; otherwise the view stops playback when it leaves the window.
 */
public class TvtaobaoSystemVideoView extends VideoView {

    private boolean mIgnoreChangedView;

    public TvtaobaoSystemVideoView(Context context) {
        super(context);
    }

    public TvtaobaoSystemVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIgnoreChangedView(boolean ignore) {
        mIgnoreChangedView = ignore;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!mIgnoreChangedView) {
            stopPlayback();
        }
        super.onDetachedFromWindow();
    }
}
