/*
 * Plays a list of videos, taken from the bound cell's "videoList" extra, in a focusable
 * TVMediaView card, one entry at a time. It moves to the next entry when one ends, and left/right
 * keys cycle through the list. Binding hands the list to setData. When scrolling is idle,
 * prepareVideo and showVideo pick the current entry, resolve its URL and start the player;
 * scrolling, pausing and unbinding stop it, and scroll-idle or onResume restart it only while the
 * card is fully on screen. Player callbacks update the shared flags isVideoPlaying, switching and
 * pausedVideo, and post a handler checker that fades in the entry's overlay image, which then
 * makes the card clickable. Each start, end, pause, switch and error is sent to UTHelper together
 * with a running per-video play duration.
 */
package com.zalriria.android.venueprotocol.view.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalriria.android.tvmedia.TVMediaConfig;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.callback.ICoverCallback;
import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvmedia.util.URLRedirectUtil;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.tvtangram.tangram.core.Disposable;
import com.zalriria.tvtangram.tangram.core.LifeCycleListener;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

import java.util.Iterator;

/**
 * 用于推荐页的视频播放
 */

public class MediaCell extends FrameLayout implements ITangramViewLifeCycle, View.OnFocusChangeListener, LifeCycleListener, View.OnClickListener, Disposable {

    RelativeLayout focusContainer;
    TVMediaView tvMediaView;
    ImageView imageView;

    View border;
    View leftArrow;
    View rightArrow;

    BaseCell cell;

    private int scrollState;

    private ImageLoadV2Helper imageLoadV2Helper;

    private String currentVideoUrl;

    private JSONObject currentVideoInfo;

    private JSONArray videoUrls;
    /**
     * Index into videoUrls of the entry being shown; -1 means none has been chosen yet, and
     * prepareVideo moves any out-of-range value to 0.
     */
    private int currentVideoIndex = -1;
    private Handler handler;

    private boolean isVideoPlaying = false;

    private int lastErrorCode = 0;
    /**
     * Set by switchVideo and switchToNext, and cleared by the player's onStart, natural onStop and
     * onError, so a second switch request is ignored until the player has reacted to the first.
     */
    private boolean switching = false;

    /**
     * Wall-clock start of the current play span; -1 until the first onStart, and the end and pause
     * reports skip their work while it is -1.
     */
    private long playStart = -1;
    /**
     * Milliseconds played for playingVideo over all its spans; reset to 0 only when a different
     * entry starts.
     */
    private long playDuration;
    /**
     * Entry whose play was last reported as started; it is compared by reference with
     * currentVideoInfo to tell a resume of the same entry from a new one.
     */
    private JSONObject playingVideo;
    /**
     * Counts checker runs since the last start, letting the overlay appear by the third run even
     * if the player position stays low.
     */
    private int countCheckNum = 0;

    private Runnable checkPositionRunnable = new Runnable() {
        @Override
        public void run() {
            // Repeats until the handler's callbacks are removed; showVideo, pauseVideo, onError,
            // onDetachedFromWindow and destroy all do that.
            if (tvMediaView == null) {
                return;
            }
            long currentPosition = tvMediaView.getCurrentPosition();
            // Example: onStart posts the first run after 10 ms with the count at 0, and later runs
            // come every 500 ms, so the count reaches 2 on the third run, about 1010 ms in, and
            // the overlay is requested even if the position is still under 1000.
            if (currentPosition >= 1000 || countCheckNum >= 2) {
                if (imageView.getVisibility() != VISIBLE) {
                    displayGoodsInfo();
                }
            }
            // For any position of 0 or more this is 500 ms, because 50 minus the position is at
            // most 50; a position of -1000 would give 1050.
            long postDelay = Math.max(500, 50 - currentPosition);
            handler.postDelayed(this, postDelay);
            countCheckNum++;
        }
    };

    public MediaCell(Context context) {
        super(context);
        initViews();
    }

    public MediaCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Called once per cell; the image helper fetched here serves both the player cover and the
     * overlay image, and both loads are skipped while it is null.
     */
    @Override
    public void cellInited(BaseCell cell) {
        if (cell == null) {
            return;
        }
        this.cell = cell;
        imageLoadV2Helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //当左右按键的时候处理一下
        if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return super.dispatchKeyEvent(event);
        }

        // Left and right are always consumed on key down, and the decision is made on key up:
        // switch when there is more than one entry and no switch is pending, otherwise let the
        // normal dispatch handle it.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (canSwitchVideo()) {
                // Left steps back one entry and right steps forward one, with wrap-around done in
                // switchVideo.
                int direction = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1;
                switchVideo(direction);
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return true;
        }
    }

    @Override
    public void postBindView(BaseCell cell) {
        // Without "videoList" in the extras, the previous list and index stay in place.
        this.cell = cell;
        if (cell.extras != null) {
            setData(cell.extras.optJSONArray("videoList"));
        }
    }

    @Override
    public boolean restoreDefaultFocus() {
        return focusContainer != null && focusContainer.requestFocus();
    }

    private void setData(JSONArray videoUrls) {
        this.videoUrls = videoUrls;
        // Arrows are shown only when there are at least two entries to cycle through; null, empty
        // or single lists hide them.
        if (videoUrls == null || videoUrls.length() < 2) {
            leftArrow.setVisibility(GONE);
            rightArrow.setVisibility(GONE);
        } else {
            leftArrow.setVisibility(VISIBLE);
            rightArrow.setVisibility(VISIBLE);
        }
        // 0: 滚动已停止
        if (scrollState == 0) {
            prepareVideo();
        }
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        this.scrollState = scrollState;
        // 0: 滚动已停止
        if (scrollState == 0) {
            //准备视频数据
            if (!canPlay()) { //判断是否滑到其他屏幕 或者 比例太小不能播放了
                if (tvMediaView != null && isVideoPlaying) {
                    Log.i("MediaCell", "pauseVideo");
                    pauseVideo("pause");
                    isVideoPlaying = false;
                }
                return;
            }
            // onResume only restarts a URL that showVideo has already set, so a list that arrived
            // during scrolling is not started here.
            onResume();
        } else {
            // Any non-idle state stops playback and sends a "pause" report; the card resumes on
            // the next idle state if it is still fully visible.
            if (tvMediaView != null && isVideoPlaying) {
                pauseVideo("pause");
                isVideoPlaying = false;
            }
        }
    }

    private void prepareVideo() {
        if (videoUrls == null || videoUrls.length() == 0) {
            return;
        }
        // Keeps the chosen entry across rebinds when it is still in range; a shorter list or the
        // initial -1 falls back to the first entry.
        if (currentVideoIndex < 0 || currentVideoIndex >= videoUrls.length()) {
            currentVideoIndex = 0;
        }
        currentVideoInfo = videoUrls.optJSONObject(currentVideoIndex);
        if (currentVideoInfo != null) {
            showVideo();
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        // Unbinding stops the player but keeps the list, index and URL, so a later bind can resume
        // the same entry.
        if (isVideoPlaying) {
            pauseVideo("pause");
            isVideoPlaying = false;
        }
    }

    private void initViews() {
        // Created on the constructing thread; the position checker and the switch logic run on it,
        // sharing the fields without locks.
        handler = new Handler();
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_cell_media, this, true);
        focusContainer = (RelativeLayout) findViewById(R.id.focuscontainer);
        tvMediaView = (TVMediaView) findViewById(R.id.tv_media_view);
        imageView = (ImageView) findViewById(R.id.goodsicon);
        border = findViewById(R.id.border);
        leftArrow = findViewById(R.id.left);
        rightArrow = findViewById(R.id.right);

        setOnFocusChangeListener(this);
        setOnClickListener(this);
        setFocusable(true);

        TVMediaConfig tvMediaConfig = new TVMediaConfig();
        // No looping, so the natural end reaches onStop and advances to the next entry instead of
        // replaying this one.
        tvMediaConfig.setLoopPlay(false).setLive(false).canResumePlay(true);
        tvMediaConfig.setCallback(new MediaCallback() {

            @Override
            public void onStart() {
                super.onStart();
                // The first frame of a new entry ends a pending switch and clears pausedVideo, so
                // the next stop can send a new pause report.
                switching = false;
                pausedVideo = null;
                isVideoPlaying = true;
                uploadUTVideoStart();
                // Removing first keeps only one checker chain alive, even when onResume has
                // already posted one.
                handler.removeCallbacks(checkPositionRunnable);
                countCheckNum = 0;
                handler.postDelayed(checkPositionRunnable, 10);
            }

            @Override
            public void onStop(boolean isNatureEnd) {
                super.onStop(isNatureEnd);
                // Only a natural end reports completion and advances; other stops come from
                // pauseVideo or showVideo, which report on their own.
                if (isNatureEnd) {
                    switching = false;
                    isVideoPlaying = false;
                    uploadUTVideoEnd();
                    // Clearing this makes the next start count as a new entry for exposure and
                    // duration, even when the list has one entry and wraps to the same object.
                    playingVideo = null;
                    switchToNext();
                }
            }

            @Override
            public void onError(int errorCode, String errorString) {
                super.onError(errorCode, errorString);
                switching = false;
                isVideoPlaying = false;
                // A repeat of the previous error code returns here, so it neither cancels the
                // checker nor sends another error report.
                if (lastErrorCode == errorCode) {
                    return;
                }
                lastErrorCode = errorCode;
                handler.removeCallbacks(checkPositionRunnable);
                // An error before the first start of any entry has nothing to report.
                if (playingVideo != null) {
                    uploadUTVideoError();
                }
            }

            @Override
            public void loadImage(String url, int[] sizes, final ICoverCallback callback) {
                if (imageLoadV2Helper != null) {
                    // The first two entries of sizes are passed as the requested size; the
                    // callback only receives non-null bitmaps, even when the load reports failure.
                    imageLoadV2Helper.loadImage(url, sizes[0], sizes[1], new ImageLoadV2Helper.SimpleLoadListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                callback.onLoadFinish(loadedImage);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                callback.onLoadFinish(loadedImage);
                            }
                        }
                    });
                }
            }

            @Override
            public void onSwitchVideo(boolean next) {
                super.onSwitchVideo(next);
                // Only forward requests from the player are handled; a request for the previous
                // entry is ignored.
                if (next) {
                    switchToNext();
                }
            }
        });

        tvMediaConfig.setLive(false);
        tvMediaView.initConfig(tvMediaConfig);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i("MEdiaCell", "onFocusChange: " + hasFocus);
        // The border marks focus; INVISIBLE keeps its space in the layout.
        border.setVisibility(hasFocus ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (currentVideoInfo == null) {
            return;
        }
        // The overlay must already be showing, so a click during roughly the first second of an
        // entry, or on an entry without "headImg", does nothing.
        if (imageView.getVisibility() != VISIBLE) { //角标未显示时不响应点击
            return;
        }
        UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
        if (utHelper != null) {
            //click_video_subscript 曝光 expose_video_subscript
            ComponentUtUtil.utClick(utHelper, currentVideoInfo.optJSONObject("report"), "click_video_subscript", ComponentUtUtil.Type.click);
        }
        // The entry's "itemLink" is passed as-is to the cell's UriHandleHelper; an empty link only
        // records the click.
        String url = currentVideoInfo.optString("itemLink");
        if (!TextUtils.isEmpty(url)) {
            UriHandleHelper uriHandleHelper = cell.serviceManager.getService(UriHandleHelper.class);
            if (uriHandleHelper != null) {
                uriHandleHelper.handleUri(url);
            }
        }
    }

    private void uploadUTVideoStart() {
        // A reference comparison: resuming the same entry after a pause keeps its accumulated
        // duration and sends no second exposure.
        if (playingVideo != currentVideoInfo) {
            playDuration = 0;
            playingVideo = currentVideoInfo;
            UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
            if (utHelper != null) {
                ComponentUtUtil.utExpose(utHelper, currentVideoInfo.optJSONObject("report"), "expose_video", true);
            }
        }
        playStart = System.currentTimeMillis();

        JSONObject videoInfo = currentVideoInfo;
        UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
        if (utHelper != null) {
            String title = videoInfo.optString("title");
            String videoId = videoInfo.optString("playUrl");
            JSONObject params = new JSONObject();
            // The report args are copied first, so video_id and video_name put afterwards replace
            // any arg with the same name.
            fillReportParams(currentVideoInfo, params);
            try {
                params.put("video_id", videoId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                params.put("video_name", title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            utHelper.utVideoBegin(params);
        }
    }

    private void uploadUTVideoEnd() {
        if (playStart != -1) {
            long now = System.currentTimeMillis();
            JSONObject videoInfo = currentVideoInfo;
            UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
            if (utHelper != null) {
                String title = videoInfo.optString("title");
                String videoId = videoInfo.optString("playUrl");
                // Example: 2500 ms from earlier spans plus a final span of 4700 ms gives 7200,
                // reported as 7 because integer division drops the remainder.
                long dur = now - playStart;
                playDuration += dur;
                JSONObject params = new JSONObject();
                fillReportParams(currentVideoInfo, params);
                try {
                    params.put("video_id", videoId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    params.put("duration_time", playDuration / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    params.put("pause", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    params.put("complete", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    params.put("vvend_type", "end_play");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    params.put("video_name", title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                utHelper.utVideoEnd(params);
            }
        }
    }

    private void uploadUTVideoError() {
        // Reports against playingVideo rather than currentVideoInfo, so an error raised while a
        // switch is loading is charged to the entry that was actually playing.
        UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
        if (utHelper != null) {
            String title = playingVideo.optString("title");
            String videoId = playingVideo.optString("playUrl");
            long dur = System.currentTimeMillis() - playStart;
            playDuration += dur;
            JSONObject params = new JSONObject();
            fillReportParams(playingVideo, params);
            try {
                params.put("video_id", videoId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                params.put("duration_time", playDuration / 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                params.put("pause", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                params.put("complete", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                params.put("vvend_type", "exception");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                params.put("video_name", title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            utHelper.utVideoEnd(params);
        }
    }

    /**
     * 根据当前的视频状态，视图是否易被屏幕遮挡，判断视频是否可以播放
     */
    private boolean canPlay() {
        //判断当前还是否能看到视频的一部分
        Rect rect = new Rect();
        // The card is playable only when the container is fully visible vertically and still has a
        // parent; for example, a 400 px tall container with only 399 px visible returns false.
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        boolean visible = focusContainer.getGlobalVisibleRect(rect);
        if (cell == null) {
            return false;
        }
        //判断是否被滑走
        if (!visible || (rect.bottom - rect.top) < focusContainer.getHeight()) {
            return false;
        }

        //判断是否在屏幕上

        return getParent() != null;
    }

    /**
     * 判断是否能够切换
     */
    private boolean canSwitchVideo() {
        // Allowed while something is playing, or when no switch is pending; a pending switch that
        // has not yet reached onStart or onError blocks further key switches.
        return videoUrls != null
                && videoUrls.length() > 1
                && (isVideoPlaying || !switching);
    }

    /**
     * 实际切换播放的视频
     *
     * @param direction -1 向左，1 向右
     */
    private void switchVideo(int direction) {
        if (!canSwitchVideo()) {
            return;
        }
        if (switching) {
            return;
        }
        // Set before the reports and the player calls so that a key event arriving while the next
        // entry loads is ignored.
        switching = true;

        UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
        if (utHelper != null) {
            JSONObject params = new JSONObject();
            try {
                params.put("direction", direction < 0 ? "left" : "right");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The toggle click is always reported, while the end report for the left entry needs a
            // current entry and uses the running duration with vvend_type "next_video".
            utHelper.utClick("click_toggle", params);

            if (currentVideoInfo != null) {
                String title = currentVideoInfo.optString("title");
                String videoId = currentVideoInfo.optString("playUrl");
                long now = System.currentTimeMillis();
                long dur = now - playStart;
                playDuration += dur;
                JSONObject param = new JSONObject();
                fillReportParams(currentVideoInfo, param);
                try {
                    param.put("video_id", videoId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    param.put("duration_time", playDuration / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    param.put("complete", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    param.put("pause", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    param.put("vvend_type", "next_video");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    param.put("video_name", title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                utHelper.utVideoEnd(param);
            }
        }
        //判断方向，实际切换视频
        int index = currentVideoIndex + direction;
        if (index >= videoUrls.length()) {
            index = 0;
        }
        if (index < 0) {
            index = videoUrls.length() - 1;
        }
        // The overlay belongs to the old entry, so it is hidden and cleared; the checker shows the
        // new entry's overlay after it starts.
        imageView.setImageDrawable(null);
        imageView.setVisibility(GONE);
        currentVideoIndex = index;
        currentVideoInfo = videoUrls.optJSONObject(currentVideoIndex);
        if (currentVideoInfo != null) {
            showVideo();
        }
    }

    private void fillReportParams(JSONObject videoInfo, JSONObject usParams) {
        // Copies every key of the entry's report.args into the outgoing params; a key that fails
        // to copy is logged and skipped, and the rest continue.
        JSONObject report = videoInfo.optJSONObject("report");
        if (report != null) {
            JSONObject args = report.optJSONObject("args");
            if (args != null) {
                Iterator<String> keys = args.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        usParams.put(key, args.get(key));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void switchToNext() {
        if (videoUrls == null || videoUrls.length() == 0) {
            return;
        }
        // A switch already in progress makes this call return, so a natural end and a player
        // switch request do not both advance.
        if (switching) {
            return;
        }
        switching = true;
        imageView.setImageDrawable(null);
        imageView.setVisibility(GONE);
        // Steps forward with wrap-around; with a single entry it stays at 0 and replays that
        // entry.
        currentVideoIndex++;
        if (currentVideoIndex >= videoUrls.length()) {
            currentVideoIndex = 0;
        }
        currentVideoInfo = videoUrls.optJSONObject(currentVideoIndex);
        if (currentVideoInfo != null) {
            showVideo();
        }
    }

    private void showVideo() {
        if (tvMediaView == null) {
            return;
        }
        // A missing "playUrl" gives an empty string; the player is then left untouched, and
        // switching stays true until a player callback clears it.
        currentVideoUrl = currentVideoInfo.optString("playUrl");
        // Also cancels the overlay checker, so the old entry's icon logic cannot fire while the
        // new one loads.
        handler.removeCallbacksAndMessages(null);

        if (!TextUtils.isEmpty(currentVideoUrl) && tvMediaView != null) {
            tvMediaView.stopPlay();
            MediaData mediaData = new MediaData();
            mediaData.setMediaPath(currentVideoUrl);
            mediaData.setCoverPath(currentVideoInfo.optString("coverImg"));
            tvMediaView.setMediaData(mediaData, new Bundle());
            URLRedirectUtil.get().getRedirectUrl(currentVideoUrl, new URLRedirectUtil.OnCallback() {
                @Override
                public void onGetUrl(String originUrl, String resultUrl, boolean fromCache) {
                    // Redirect results arrive asynchronously; a result for a URL that is no longer
                    // current is dropped, so after fast switching only the latest entry starts.
                    if (originUrl.equals(currentVideoUrl)) {
                        // A cached lookup plays the original URL instead of the resolved one.
                        if (fromCache) {
                            resultUrl = originUrl;
                        }
                        tvMediaView.getCrtMediaData().setMediaPath(resultUrl);
                        tvMediaView.startPlay();
                    }
                }
            });
        }
    }

    private void pauseVideo(String pauseFrom) {
        // Reported before stopping because uploadUTData reads the current entry and play start; it
        // reports at most once until the next onStart.
        uploadUTData(pauseFrom);
        handler.removeCallbacksAndMessages(null);
        if (tvMediaView != null) {
            tvMediaView.stopPlay();
        }
    }

    @Override
    public void onPause() {
        // Skipped when the card is already off screen, since scroll handling has already paused it
        // in that case.
        if (canPlay() && tvMediaView != null && isVideoPlaying) {
            pauseVideo("leave");
            isVideoPlaying = false;
        }
    }

    @Override
    public void onResume() {
        // currentVideoUrl is set only by showVideo, so this does nothing until an entry has been
        // prepared.
        if (!canPlay() || TextUtils.isEmpty(currentVideoUrl)) {
            return;
        }
        if (tvMediaView != null && !isVideoPlaying) {
            // The flag is set here without waiting for onStart, which stops repeated resume calls
            // from restarting the player.
            tvMediaView.startPlay();
            handler.removeCallbacksAndMessages(null);
            countCheckNum = 0;
            // The first checker run follows after 50 ms instead of onStart's 10 ms; onStart later
            // removes it and posts its own.
            handler.postDelayed(checkPositionRunnable, 50);
            isVideoPlaying = true;
        }
    }

    /**
     * The entry whose pause has already been reported; while it is non-null, further pause reports
     * are skipped until onStart clears it.
     */
    private JSONObject pausedVideo;

    private void uploadUTData(String pauseFrom) {
        long now = System.currentTimeMillis();
        // This guard makes a scroll pause followed by an unbind pause send only one report.
        if (playStart != -1 && pausedVideo == null) {
            JSONObject videoInfo = currentVideoInfo;
            pausedVideo = videoInfo;
            UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
            if (utHelper != null) {
                String title = videoInfo.optString("title");
                String videoId = videoInfo.optString("playUrl");
                long dur = now - playStart;
                playDuration += dur;
                JSONObject params = new JSONObject();
                fillReportParams(currentVideoInfo, params);
                try {
                    params.put("video_id", videoId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    params.put("pause", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Reports only the span since the last start, while playDuration still gains
                    // the same span for later end reports.
                    params.put("duration_time", dur / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    params.put("vvend_type", pauseFrom);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    params.put("complete", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    params.put("video_name", title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                utHelper.utVideoEnd(params);
            }
        }
    }

    private void displayGoodsInfo() {
        if (cell == null) {
            return;
        }
        if (currentVideoInfo == null) {
            return;
        }
        // Set false on detach, so a checker run or load that finishes after the card leaves the
        // window shows nothing.
        if (!attached) {
            return;
        }
        if (imageView.getVisibility() == VISIBLE && imageView.getDrawable() != null) {
            //显示了就算了，不再显示
            return;
        }
        // The overlay image comes from "headImg"; entries without it never show an overlay, and so
        // never respond to clicks either.
        String imgUrl = currentVideoInfo.optString("headImg", null);
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }

        if (cell != null) {
            UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
            if (utHelper != null) {
                ComponentUtUtil.utExpose(utHelper, currentVideoInfo.optJSONObject("report"), "expose_video_subscript", true);
            }
        }


        //调用一下图片显示接口
        if (imageLoadV2Helper != null) {
            imageLoadV2Helper.loadImage(imgUrl, new ImageLoadV2Helper.SimpleLoadListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Fades in and scales up from the image centre over 500 ms; any earlier
                    // animation is cleared first so that two loads do not overlap.
                    imageView.clearAnimation();
                    imageView.setImageBitmap(loadedImage);
                    imageView.setVisibility(VISIBLE);
                    AnimationSet animationSet = new AnimationSet(true);
                    Animation a = new AlphaAnimation(0f, 1f);
                    Animation b = new ScaleAnimation(0f, 1f, 0f, 1f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationSet.addAnimation(a);
                    animationSet.addAnimation(b);
                    animationSet.setDuration(500);
                    imageView.startAnimation(animationSet);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {

                }
            });
        }

    }

    boolean attached = false;

    @Override
    protected void onAttachedToWindow() {

        // Set before the superclass call so that the flag is already true during any attach work
        // the superclass triggers.
        attached = true;

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {

        attached = false;
        // Stops the position checker so it does not keep running while the card is off the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void destroy() {

        if (tvMediaView == null) {
            return;
        }
        try {

            // Releases the player; afterwards the card's views are emptied and any error is only
            // logged.
            tvMediaView.releasePlay();
            isVideoPlaying = false;
            handler.removeCallbacksAndMessages(null);
            focusContainer.removeAllViews();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
