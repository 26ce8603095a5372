/*
 * Shows a cover image over a media player and cycles through a list of videos: a video plays, its
 * cover comes back when it ends, and after a delay the next video starts, wrapping to the first.
 * bindData sets the list and shows the first cover. startPlay or the cover timer then reach
 * showVideo, and the player's MediaCallback drives things from there: it hides the cover on start
 * and calls switchToNext on completion when autoSwitch is on. Playback starts only while the view
 * is fully on screen and has a parent. currentVideoIndex, currentVideoInfo, switching and
 * isVideoPlaying are shared by the public calls, the player callbacks and the posted Runnables.
 */
package com.zalriria.android.venueprotocol.view.video;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmedia.TVMediaConfig;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.control.TVMediaController;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvmedia.prepath.PrePathManager;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.view.video.model.VideoCoverMO;
import com.yunos.voice.R;

import java.util.List;

/**
 * 视频播放框的View
 * 播放视频 -> 播放封面 -> 循环
 */
public class VideoFrameView extends FrameLayout {

    private static final String TAG = "VideoFrameView";
    private TVMediaView tvMediaView;
    private ImageView imgCover;
    /**
     * Set true by onStart and false on completion or error. Unlike isPlaying(), which asks the
     * player, it lets canSwitchVideo allow a switch while a video plays even if switching is still
     * set.
     */
    private boolean isVideoPlaying = false;
    /**
     * showVideo resets this to 0 on each new start. onError skips any code equal to the previous
     * one, so a code repeated during one start is reported once.
     */
    private int lastErrorCode = 0;

    //关联UT上报辅助类
    private VideoUTHelper videoUTHelper;

    //当前视频的数据
    private VideoCoverMO currentVideoInfo;
    //当前播放的视频的索引
    private int currentVideoIndex = -1;
    //当前视频的url
    private String currentVideoUrl;
    /**
     * Passed to every VideoUTHelper call. Those calls write fields into its args object, so the
     * same object is shared and changed across reports.
     */
    private JSONObject report;

    //播放视频的集合
    private List<VideoCoverMO> videoList;

    //封面展示的Runnable
    private Runnable coverDisplayRunnable;

    //The pending start retry, kept so that stopPlay can cancel it.
    private Runnable startRetryRunnable;

    //首帧加载，预置播放器，预缓存逻辑管理类
    private PrePathManager prePathManager;

    private OnVideoFrameCallback videoFrameCallback;
    private boolean isAttached = false;


    public VideoFrameView(Context context) {
        super(context);
        initView();
    }

    public VideoFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    //是否正在切换视频(避免短时间多次切换的问题)
    private boolean switching = false;
    /**
     * Delay in milliseconds between showing the next cover and starting its video: 5 * 1000 = 5000
     * ms by default.
     */
    private long coverShowDuration = 5 * 1000;
    /**
     * When true, the cover fades in over 500 ms and fades out after a delay; when false, it is
     * shown and hidden at once.
     */
    private boolean showCoverAnim = false;
    private boolean autoSwitch = true;

    @Override
    protected void onAttachedToWindow() {
        isAttached = true;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        isAttached = false;
        // Drops a pending cover timer so a detached view does not start playback; only the next
        // switchToNext posts it again.
        removeCallbacks(coverDisplayRunnable);
        super.onDetachedFromWindow();
    }

    public void bindUtHelper(VideoUTHelper videoUTHelper) {
        this.videoUTHelper = videoUTHelper;
    }

    public void setReport(JSONObject report) {
        this.report = report;
    }

    /**
     * 绑定数据
     *
     * @param list
     */
    public void bindData(List<VideoCoverMO> list) {
        // An empty or null list keeps the previous list, index and cover unchanged.
        if (TVUtils.isEmpty(list)) {
            return;
        }
        videoList = list;
        currentVideoIndex = 0;
        currentVideoInfo = videoList.get(currentVideoIndex);
        // Only the cover is shown here; playback waits for startPlay or the cover timer.
        showCoverInternal();
    }

    public void setVideoFrameCallback(OnVideoFrameCallback videoFrameCallback) {
        this.videoFrameCallback = videoFrameCallback;
    }

    /**
     * 播放指定索引的视频
     *
     * @param index
     */
    public void startPlay(int index) {
        // Asking for the index that is already current does nothing, even if that video is
        // stopped. canPlay also rejects indexes outside the list, e.g. 3 in a list of 3.
        if (tvMediaView == null || currentVideoIndex == index || !canPlay(index)) {
            return;
        }

        // Cancels a pending timer so it cannot start the previous index on top of this one.
        removeCallbacks(coverDisplayRunnable);
        currentVideoIndex = index;

        // Trigger "2" marks starts made through startPlay, and the cover timer sets "3".
        // videoStartReport stores it for both the begin and end reports.
        currentPlayTrigger = "2";
        prepareVideo();
    }

    public boolean canPlay() {
        return canPlay(currentVideoIndex);
    }

    /**
     * 判断当前view是否可见,可见则是否允许播放
     *
     * @return
     */
    public boolean canPlay(int position) {
        // Example: a view 300 px tall with only 120 px inside the window gets a 120 px tall rect,
        // and the method returns false.
        Rect bound = new Rect();
        int[] location = new int[2];
        getLocationOnScreen(location);
        // A view that is off screen or only partly on screen refuses to play. A partly shown
        // view's visible height is smaller than getHeight().
        if (!getGlobalVisibleRect(bound) || bound.bottom - bound.top < getHeight()) {
            return false;
        }

        if (getParent() == null) {
            return false;
        }

        return TVUtils.isIndexInRange(position, videoList);
    }

    /**
     * Starts as "3". Both startPlay methods set it to "2", and the cover timer sets it back to
     * "3".
     */
    private String currentPlayTrigger = "3";

    public void startPlay() {
        currentPlayTrigger = "2";
        // Plays the current index only if the player is idle and canPlay passes. Unlike
        // startPlay(int), it neither changes the index nor shows the cover first.
        performStartVideo();
    }

    public void setShowCoverAnim(boolean showCoverAnim) {
        this.showCoverAnim = showCoverAnim;
    }

    /**
     * 显示封面
     */
    public void showCover() {
        showCoverInternal();
    }

    /**
     * 播放完成后是否自动切换到下一个视频
     *
     * @param autoSwitch
     */
    public void setAutoSwitch(boolean autoSwitch) {
        this.autoSwitch = autoSwitch;
    }

    /**
     * 停止循环播放视频
     */
    public void stopPlay() {
        // Both pending Runnables are cancelled first, so neither can restart the player after the
        // stop.
        removeCallbacks(coverDisplayRunnable);
        removeCallbacks(startRetryRunnable);
        performStopVideo();
    }

    public boolean isPlaying() {
        return tvMediaView != null && tvMediaView.isPlaying();
    }

    public VideoCoverMO getCurrentVideoInfo() {
        return currentVideoInfo;
    }

    public void clickReport() {
        if (videoUTHelper != null) {
            videoUTHelper.videoClickReport(currentVideoInfo, report);
        }
    }

    public boolean canSwitchVideo() {
        // True only with two or more videos and either a video playing or no switch pending.
        return (videoList != null
                && videoList.size() > 1
                && (isVideoPlaying || !switching));
    }

    public void setCoverShowDuration(long coverShowDuration) {
        this.coverShowDuration = coverShowDuration;
    }


    public void switchToNext() {
        // A second call before onStart or onStop clears switching is ignored, so rapid calls move
        // at most one index.
        if (TVUtils.isEmpty(videoList) || switching) {
            return;
        }
        switching = true;

        // The index wraps: with 3 videos, index 2 becomes 3 and is reset to 0.
        currentVideoIndex++;
        if (currentVideoIndex >= videoList.size()) {
            currentVideoIndex = 0;
        }

        currentVideoInfo = videoList.get(currentVideoIndex);
        if (currentVideoInfo == null) {
            return;
        }
        // Unlike startPlay(int), the next video starts only after coverShowDuration, through the
        // cover timer.
        showCoverDelayed();
    }

    public void destroy() {
        // Each step checks for null, and any Throwable is printed rather than thrown, so teardown
        // never fails the caller.
        try {
            if (prePathManager != null) {
                prePathManager.release();
            }
            if (tvMediaView != null) {
                tvMediaView.releasePlay();
            }
            if (coverDisplayRunnable != null) {
                removeCallbacks(coverDisplayRunnable);
                // Cleared so a later showCoverDelayed builds a new Runnable.
                coverDisplayRunnable = null;
            }
            isVideoPlaying = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void releaseSurface() {
        if (tvMediaView != null)
            tvMediaView.releaseSurface();
    }

    //--------------------------------- 功能辅助方法 -------------------------------------

    /**
     * 初始化及配置
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_view_video_frame, this, true);
        tvMediaView = findViewById(R.id.tvMedia);
        imgCover = findViewById(R.id.imgCover);
        imgCover.setScaleType(ImageView.ScaleType.CENTER_CROP);

        TVMediaConfig config = new TVMediaConfig();
        // Looping is off, so each finished video reaches onStop(true), and this view decides there
        // whether to advance.
        config.setLoopPlay(false)
                .setLive(false)
                .setNeedPreLoadPath(true)
                .setScaleType(1)
                .canResumePlay(true);
        config.setCallback(new MediaCallback() {

            @Override
            public void onStart() {
                super.onStart();
                // A start ends any switch in progress, which lets switchToNext run again.
                switching = false;
                isVideoPlaying = true;

                if (videoUTHelper != null) {
                    videoUTHelper.videoStartReport(currentVideoInfo, report, currentPlayTrigger);
                }

                if (prePathManager != null) {
                    prePathManager.onVideoStart();
                }

                // The cover stays up until the player reports a start.
                hideCover();

                if (videoFrameCallback != null)
                    videoFrameCallback.onVideoStart();
            }

            @Override
            public void onStop(boolean isComplete) {
                super.onStop(isComplete);
                TVLog.i(TAG, "onStop: " + isComplete);

                if (prePathManager != null) {
                    prePathManager.onVideoStop();
                }

                // Only a completed video clears state and sends end code "200". A stop that did
                // not complete only notifies prePathManager and the callback.
                if (isComplete) {
                    switching = false;
                    isVideoPlaying = false;
                    if (videoUTHelper != null) {
                        videoUTHelper.videoEndReport(currentVideoInfo, report, "200");
                    }
                    if (autoSwitch) {
                        // Schedules the next video after the cover delay instead of starting it
                        // now.
                        switchToNext();
                    }
                }

                if (videoFrameCallback != null)
                    videoFrameCallback.onVideoStop(isComplete);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                super.onError(errorCode, errorInfo);
                TVLog.i(TAG, "onError: " + errorCode);
                // State is cleared on every error, even when a repeated code's report is skipped.
                switching = false;
                isVideoPlaying = false;
                // 同一个错误上报一次
                if (lastErrorCode == errorCode) {
                    return;
                }
                lastErrorCode = errorCode;

                if (videoUTHelper != null) {
                    videoUTHelper.videoEndReport(currentVideoInfo, report, errorCode + "");
                }

                if (videoFrameCallback != null)
                    videoFrameCallback.onVideoError();
            }

            @Override
            public void onSwitchVideo(boolean next) {
                super.onSwitchVideo(next);
                // Only requests for the next video are handled; a request with next false is
                // ignored.
                if (next) {
                    switchToNext();
                }
            }
        });

        tvMediaView.initConfig(config);
        // The callbacks read currentVideoIndex and videoList each time they are called, so the
        // manager sees later changes to the index and the list.
        prePathManager = new PrePathManager(new PrePathManager.OnPrePathCallback() {
            @Override
            public int getCurrentPosition() {
                return currentVideoIndex;
            }

            @Override
            public List<VideoCoverMO> getAllPrePathMedia() {
                return videoList;
            }
        });
    }

    /**
     * 播放当前视频
     */
    private void playCurrentVideo() {

        // Cancels the cover timer, since it may still be pending when playback is started another
        // way.
        removeCallbacks(coverDisplayRunnable);
        showVideo();
    }

    private void showCoverDelayed() {
        showCoverInternal();

        // One Runnable is built and then reused. removeCallbacks removes every posting of that
        // instance, so a single cancel clears all pending starts.
        if (coverDisplayRunnable == null) {
            coverDisplayRunnable = new Runnable() {
                @Override
                public void run() {
                    currentPlayTrigger = "3";
                    performStartVideo();
                }
            };
        }
        // Example: with the default 5000 ms, the next video starts 5 s after its cover appears,
        // but only if the view can still play then.
        postDelayed(coverDisplayRunnable, coverShowDuration);
    }

    /**
     * 显示视频封面
     */
    private void showCoverInternal() {
        if (currentVideoInfo == null) {
            return;
        }

        // When the cover is already visible, the image is not reloaded and no expose report is
        // sent. During the 700 ms fade-out after onStart, the fade-out is cancelled and the cover
        // stays opaque.
        if (imgCover != null && imgCover.getVisibility() == VISIBLE) {
            ViewCompat.animate(imgCover).setListener(null).cancel();
            imgCover.setAlpha(1f);
            return;
        }

        // The image is loaded and an expose report sent only when the cover was hidden, so each
        // time the cover appears counts as one exposure.
        String coverUrl = currentVideoInfo.getCoverUrl();
        if (TVUtils.isNotEmpty(coverUrl)) {
            TVImage.show(TVImage.Builder.withString(getContext(), coverUrl).centerCrop(true), imgCover);
        }
        if (videoUTHelper != null) {
            videoUTHelper.videoExposeReport(currentVideoInfo, report);
        }
        if (showCoverAnim) {
            // Alpha is set to 0 before the view becomes visible, so the fade starts from
            // transparent instead of flashing opaque.
            imgCover.setAlpha(0f);
            imgCover.setVisibility(VISIBLE);
            ViewCompat.animate(imgCover).alpha(1f).setDuration(500).setListener(null).start();
        } else {
            imgCover.setVisibility(VISIBLE);
        }
    }

    private void hideCover() {
        if (showCoverAnim) {
            // After a 400 ms delay the cover fades over 300 ms. The end listener then hides it and
            // restores alpha 1 so the next show starts opaque. showCoverInternal clears this
            // listener before cancelling, so a cancelled fade does not hide the cover.
            ViewCompat.animate(imgCover).alpha(0f).setStartDelay(400).setDuration(300).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    imgCover.setVisibility(GONE);
                    imgCover.setAlpha(1f);
                }
            }).start();
        } else {
            imgCover.setVisibility(GONE);
        }
    }

    /**
     * 播放视频
     */
    private void showVideo() {
        if (tvMediaView == null) {
            return;
        }
        // Reads currentVideoInfo as set by bindData, switchToNext or prepareVideo. With an empty
        // play URL nothing starts and the cover stays.
        currentVideoUrl = currentVideoInfo.getPlayUrl();
        if (TVUtils.isNotEmpty(currentVideoUrl) && tvMediaView != null) {
            // If the shared TVMediaController is playing, it is stopped first so this view does
            // not play alongside another player.
            if (TVMediaController.getInstance().isPlaying()) {
                TVMediaController.getInstance().stopPlay();
            }
            MediaData mediaData = new MediaData();
            mediaData.setMediaPath(currentVideoUrl);
            tvMediaView.setMediaData(mediaData, new Bundle());
            // A new start may report an error already seen for an earlier video.
            lastErrorCode = 0;
            // If the player has not finished releasing, the start is retried once after 500 ms,
            // and only if nothing is playing by then.
            if (tvMediaView.isReleaseFinish()) {
                tvMediaView.startPlay();
            } else {
                postDelayed(startRetryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (tvMediaView != null && !tvMediaView.isPlaying()) {
                            tvMediaView.startPlay();
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * 取出当前索引的视频，显示封面并开始播放
     */
    private void prepareVideo() {
        if (TVUtils.isEmpty(videoList)) {
            return;
        }
        // An index out of range falls back to the first video.
        if (!TVUtils.isIndexInRange(currentVideoIndex, videoList)) {
            currentVideoIndex = 0;
        }
        currentVideoInfo = videoList.get(currentVideoIndex);
        if (currentVideoInfo == null) {
            return;
        }
        // The cover is shown while the new video loads, and onStart hides it.
        showCoverInternal();
        showVideo();
    }

    /**
     * 具体开始播放视频方法
     */
    private void performStartVideo() {
        // Avoids restarting a video that is already playing and avoids starting while the view is
        // hidden or only partly on screen.
        if (tvMediaView != null && !tvMediaView.isPlaying() && canPlay()) {
            playCurrentVideo();
        }
    }

    /**
     * 执行停止的方法
     */
    private void performStopVideo() {
        // The cover is shown first so it hides the video that is stopping.
        showCoverInternal();
        if (tvMediaView != null && !tvMediaView.isPlaying()) {
            return;
        }
        // "-1" marks a stop asked for by the caller, as opposed to "200" for completion or the
        // player's code for an error.
        if (videoUTHelper != null) {
            videoUTHelper.videoEndReport(currentVideoInfo, report, "-1");
        }
        // The player is stopped 500 ms later, and only if it is still playing then.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tvMediaView != null && tvMediaView.isPlaying()) {
                    tvMediaView.stopPlay(false);
                }
            }
        }, 500);
    }


    /**
     * 获取当前视频的播放信息
     *
     * @param currentVideoIndex
     * @return
     */
    private VideoCoverMO getCurrentVideoItem(int currentVideoIndex) {
        // Returns null for an empty list or an index out of range instead of throwing.
        if (TVUtils.isEmpty(videoList)) {
            return null;
        }
        if (TVUtils.isIndexInRange(currentVideoIndex, videoList)) {
            return videoList.get(currentVideoIndex);
        }
        return null;
    }


    //--------------------------------- 回调方法设置 ------------------------

    public abstract static class OnVideoFrameCallback {

        /**
         * All three hooks are empty, so a subclass overrides only the events it needs. onVideoStop
         * gets true only for a video that played to its end.
         */
        public void onVideoStart() {

        }

        public void onVideoStop(boolean isComplete) {

        }

        public void onVideoError() {

        }

    }


}
