/*
 * Serves as the home-screen video scene. It sizes its frame from two fixed dimension values and
 * can resume playback from progress handed over as TVSyncInfo message 16. initVideoFrameView reads
 * that message once, removes it and parses it into syncVideoInfo. initStartPosition later uses
 * that info to pick the start position, then drops it. If nothing was handed over, the pre-frame
 * cover is hidden at once; every seek also hides it after 400 ms. A stop turns the frame mask back
 * on, and destroying the page clears all TVSyncInfo data.
 */
package com.zalriria.android.tvvideofun.home.dynamic.video.scene.video;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvmedia.model.LinkPKInfo;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvmeson.checker.TVLiveChecker;
import com.zalriria.android.tvmeson.market.sync.TVSyncInfo;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.model.TVSyncVideoInfo;
import com.zalriria.android.tvvideokit.scene.video.TVVideoSceneView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

public class TVHomeVideoSceneView extends TVVideoSceneView {

    /**
     * Static and not final, these are read once when the class loads; the landscape width serves
     * landscape mode and the left side of a PK layout, the portrait width serves everything else.
     */
    public static int VIDEO_LANDSCAPE_WIDTH = ViewsUtil.getDimen(R.dimen.values_dp_882);
    public static int VIDEO_PORTRAIT_WIDTH = ViewsUtil.getDimen(R.dimen.values_dp_484);

    public TVHomeVideoSceneView(Context context) {
        super(context);
    }

    public TVHomeVideoSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVHomeVideoSceneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The side alone picks the width: left takes VIDEO_LANDSCAPE_WIDTH, right takes
     * VIDEO_PORTRAIT_WIDTH.
     */
    @Override
    public int getPKShowSize(boolean isLeft, LinkPKInfo linkPKInfo) {
        return isLeft ? VIDEO_LANDSCAPE_WIDTH : VIDEO_PORTRAIT_WIDTH;
    }

    @Override
    public int getLandscapeShowSize(boolean isLandscape) {
        return isLandscape ? VIDEO_LANDSCAPE_WIDTH : VIDEO_PORTRAIT_WIDTH;
    }

    /**
     * Pending resume info; null means there is nothing to resume from, and initStartPosition sets
     * it back to null once it has been used.
     */
    private TVSyncVideoInfo syncVideoInfo;

    @Override
    protected void initVideoFrameView() {
        super.initVideoFrameView();
        // With no frame view, message 16 is left neither read nor removed.
        if (videoFrameView == null) {
            return;
        }
        videoFrameView.setShouldShowMaskView(false);
        videoFrameView.setAutoRemovePreFrame(false);
        // 16: synced video info message
        String result = TVSyncInfo.getInstance().receiveMsg(16);
        // Removed right after reading, so the handed-over info is consumed by this view only.
        TVSyncInfo.getInstance().removeMsg(16);
        syncVideoInfo = JSON.parseObject(result, TVSyncVideoInfo.class);
        // Nothing was handed over, so the pre-frame cover is hidden now rather than waiting for a
        // seek.
        if (syncVideoInfo == null) {
            hidePreFrameCover();
        }
    }

    @Override
    public void handleVideoSeek() {
        super.handleVideoSeek();
        // Posted on this view, so the cover is hidden on the UI thread 400 ms after the superclass
        // has handled the seek.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hidePreFrameCover();
            }
        }, 400);
    }

    /**
     * Does not call super; when an item is current it only turns the mask back on, which
     * initVideoFrameView switched off.
     */
    @Override
    public void handleVideoStop(int playCode) {
        if (currentVideoItem == null) {
            return;
        }

        if (videoFrameView != null) {
            videoFrameView.setShouldShowMaskView(true);
        }
    }

    /**
     * Replays the current item; does nothing before the frame view exists.
     */
    public void replayVideo() {
        if (videoFrameView != null) {
            videoFrameView.rePlayCurrent();
        }
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        TVSyncInfo.getInstance().clear();
    }

    @Override
    public int initStartPosition(MediaData mediaData) {
        // Example: sync info with video id "a1" and progress 15000, and a current item "a1" that
        // is not live, returns 15000 and clears the info, so a second call gets the superclass
        // value; a different id or a live item also gets the superclass value and leaves the info
        // pending.
        if (syncVideoInfo == null || currentVideoItem == null) {
            return super.initStartPosition(mediaData);
        }
        if (TVUtils.equals(currentVideoItem.getId(), syncVideoInfo.getVideoId()) && !TVLiveChecker.isLiveMedia(currentVideoItem.getVideoType())) {
            int startPosition = syncVideoInfo.getVideoProgress();
            syncVideoInfo = null;
            return startPosition;
        }

        return super.initStartPosition(mediaData);
    }
}
