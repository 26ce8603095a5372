/*
 * Hosts one item view, created on first need, and a full-size placeholder image drawn over it, and
 * steps through a list of videos that an outside OnVideoCallback supplies by position. switchVideo
 * picks a new position and stops the current item. onItemSelect then asks the callback for the
 * MediaData, shows placeholder or cover art, and startPlayCurrent gives the data to the item view.
 * checkMediaItem rebuilds the item view whenever it is missing or detached, and addMediaView
 * copies the stored settings onto it and routes player events back to the callbacks and to
 * switching. The canStartPlay flag gates play, resume, replay and isPlaying.
 */
package com.zalriria.android.tvviews.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.callback.ICoverCallback;
import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.callback.VideoCaptureCallback;
import com.zalriria.android.tvmedia.delegater.ILogAdapter;
import com.zalriria.android.tvmedia.landscape.VideoLandscapeTransform;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvmedia.prepath.PrePathManager;
import com.zalriria.android.tvmedia.sei.LinkPKModeTransform;
import com.zalriria.android.tvviews.banner.OnBannerSwitchCallback;
import com.zalriria.android.tvviews.each.TVImageView;

public class TvVideoFrameView extends FrameLayout {

    /**
     * Supplies and tracks the playlist by position: canNextVideo decides whether switchVideo moves
     * at all, and onVideoSelected returns the data to play, where null means nothing is played.
     */
    public interface OnVideoCallback {

        boolean canNextVideo(int position);

        void loadMoreVideo();

        MediaData onVideoSelected(int position);

        void onVideoStop(int position, boolean onError);

        void onVideoStart(int position);
    }

    /**
     * Receives each new item view at the end of addMediaView, so it fires again every time
     * checkMediaItem rebuilds the view.
     */
    public interface OnMediaAttachedCallback {

        void onMediaAttached(TVMediaItemView itemView);

    }

    private static final String TAG = "TvVideoFrameView";
    private VideoLandscapeTransform landscapeTransform;
    private VideoCaptureCallback videoCaptureCallback;
    private MediaCallback mediaCallback;
    private LinkPKModeTransform.OnPKModeCallback onPKModeCallback;
    private OnVideoCallback onVideoCallback;
    private OnMediaAttachedCallback onMediaAttachedCallback;
    private String debugInfo;
    private ILogAdapter logAdapter;
    private PrePathManager prePathManager;
    private TVMediaItemView tvMediaItemView;
    /**
     * Scale type used for live, portrait or unsized videos; init sets it to 1, and addMediaView
     * copies it to every new item view.
     */
    private int mediaScaleType;
    /**
     * Position of the selected video, passed to onVideoSelected and reported in the start and stop
     * callbacks; a negative value makes onItemSelect do nothing.
     */
    private int lastPosition;
    /**
     * Holds -1 while idle. switchVideo(int) sets it to 2 or 0 while it stops and selects, so any
     * switch requested from inside those calls is ignored.
     */
    private int scrollFlag;
    private boolean autoPlay;
    private boolean needFirstLaunchCover;// 是否在选中视频时显示首帧占位图
    /**
     * Defaults to true. When false, play, resume and replay calls return early and isPlaying
     * reports false, but startPlayCurrent(MediaData) still stores its data.
     */
    private boolean canStartPlay;
    private boolean autoRemovePreFrame;// 是否需要在起播后 自动删除首帧占位图
    private boolean showVideoCover;// 是否需要显示视频封面
    private boolean shouldShowMaskView;
    private boolean needLoopPlayOnNoMore;
    private boolean canSwitchOnError;
    /**
     * Last data passed to startPlayCurrent(MediaData), played by startPlayCurrent() once playing
     * is allowed.
     */
    private MediaData currentMediaData;
    /**
     * Built in init with a size of 4, and LruCache counts each entry as 1 by default, so at most
     * four bitmaps are kept, keyed by cover string; the least recently used one is evicted first.
     */
    private LruCache<String, Bitmap> cacheCoverDrawableMap;// 封面图片缓存
    /**
     * Set to null once the task posted by removeFrameCover runs, after which both showPreCover
     * overloads do nothing for the life of this view.
     */
    private TVImageView placeholderFrameCover;// 首帧占位图

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }

    public String getDebugInfo() {
        return debugInfo;
    }

    public void setOnVideoCallback(OnVideoCallback onVideoCallback) {
        this.onVideoCallback = onVideoCallback;
    }

    public void setOnMediaAttachedCallback(OnMediaAttachedCallback onMediaAttachedCallback) {
        this.onMediaAttachedCallback = onMediaAttachedCallback;
    }

    public void setVideoCaptureCallback(VideoCaptureCallback videoCaptureCallback) {
        this.videoCaptureCallback = videoCaptureCallback;
    }

    public void setNeedLoopPlayOnNoMore(boolean needLoopPlayOnNoMore) {
        this.needLoopPlayOnNoMore = needLoopPlayOnNoMore;
    }

    public void setAutoRemovePreFrame(boolean autoRemovePreFrame) {
        this.autoRemovePreFrame = autoRemovePreFrame;
    }

    /**
     * Kept so addMediaView can pass it to a rebuilt item view, and also forwarded now if one
     * exists; the scale type, PK callback and mask flag follow the same pattern.
     */
    public void setLogAdapter(ILogAdapter logAdapter) {
        this.logAdapter = logAdapter;
        if (tvMediaItemView != null) {
            tvMediaItemView.setLogAdapter(logAdapter);
        }
    }

    public void setNeedFirstLaunchCover(boolean needFirstLaunchCover) {
        this.needFirstLaunchCover = needFirstLaunchCover;
    }

    /**
     * 缓存封面图片
     */
    public void cacheCover(String cover, Bitmap drawable) {
        // LruCache throws NullPointerException for a null key or bitmap; putting an existing key
        // replaces its bitmap.
        cacheCoverDrawableMap.put(cover, drawable);
    }

    public void showVideoCover(boolean showVideoCover) {
        this.showVideoCover = showVideoCover;
    }

    /**
     * Not stored in a field, so an item view rebuilt by checkMediaItem does not receive this
     * setting.
     */
    public void setZOrderMediaOverlay(boolean zOrderMediaOverlay) {
        if (tvMediaItemView == null) {
            return;
        }
        tvMediaItemView.setZOrderMediaOverlay(zOrderMediaOverlay);
    }

    public void setOnPKTransformCallback(LinkPKModeTransform.OnPKModeCallback onPKModeCallback) {
        this.onPKModeCallback = onPKModeCallback;
        if(tvMediaItemView == null) {
            return;
        }
        tvMediaItemView.setOnPKCallback(onPKModeCallback);
    }

    public void setOnLandscapeCallback(VideoLandscapeTransform.OnLandscapeModeCallback landscapeCallback) {
        // A null callback leaves any earlier transform in place.
        if (landscapeCallback == null) {
            return;
        }
        // When no media view exists yet, addMediaView later hands the view to the transform
        // through setTvMediaView.
        if (tvMediaItemView != null && tvMediaItemView.getMediaView() != null) {
            landscapeTransform = new VideoLandscapeTransform(tvMediaItemView.getMediaView(), landscapeCallback);
        } else {
            landscapeTransform = new VideoLandscapeTransform(landscapeCallback);
        }
    }

    public void setMediaScaleType(int mediaScaleType) {
        this.mediaScaleType = mediaScaleType;
        if (tvMediaItemView != null) {
            tvMediaItemView.setMediaScaleType(mediaScaleType);
        }
    }

    public void setMediaPrePathCallback(PrePathManager.OnPrePathCallback prePathCallback) {
        // Each call builds a new manager, and addMediaView's listener reports starts and stops to
        // whichever manager is current when the event fires.
        prePathManager = new PrePathManager(prePathCallback);
    }

    public TVMediaItemView getMediaItemView() {
        return tvMediaItemView;
    }

    /**
     * 切换视频，forward(下一个/上一个)
     */
    public void switchVideo(boolean forward) {
        // Example: with lastPosition 3, forward asks for 4 and backward for 2; whether the move
        // happens is left to canNextVideo in the overload below.
        if (scrollFlag != -1) {
            return; // 正在切换视频时，不再响应
        }
        int position;
        if (forward) {
            position = lastPosition + 1;
        } else {
            position = lastPosition - 1;
        }
        switchVideo(position);
    }

    public boolean hasMediaData() {
        return tvMediaItemView != null && tvMediaItemView.getMediaData() != null;
    }

    public void switchVideo(int position) {
        if (scrollFlag != -1) {
            return; // 正在切换视频时，不再响应
        }
        int direction;
        // A later position gives direction 2, and an equal or earlier one gives 0; the value only
        // stays in scrollFlag while this call runs.
        if (position > lastPosition) {
            direction = 2;
        } else {
            direction = 0;
        }

        // 当前是否可以去看下一个
        boolean canNextVideo = false;
        if (onVideoCallback != null) {
            canNextVideo = onVideoCallback.canNextVideo(position);
        }

        // The old item is stopped before lastPosition changes, so any stop callback fired during
        // stop still reports the old position; onItemSelect then plays the new one.
        if (canNextVideo) {
            scrollFlag = direction;
            stopPlayCurrent();
            lastPosition = position;
            onItemSelect();
            // Reset only after onItemSelect returns, so the guard covers just the work done
            // synchronously inside it.
            scrollFlag = -1;
        } else {
            // When the callback refuses, the position stays unchanged, more data is requested, and
            // the current video may be replayed instead.
            scrollFlag = -1;

            if (onVideoCallback != null) {
                onVideoCallback.loadMoreVideo();
            }

            if (needLoopPlayOnNoMore) {// 循环播放
                rePlayCurrent();
            }
        }
    }

    public void onItemSelect() {
        // A negative position plays nothing, for example after a backward switch from 0 that
        // canNextVideo allowed.
        if (lastPosition < 0) {
            return;
        }
        MediaData mediaData = null;
        if (onVideoCallback != null) {
            mediaData = onVideoCallback.onVideoSelected(lastPosition);
        }
        final boolean tvMedia = mediaData instanceof TVMediaData;

        // The placeholder receives the fake cover string; a null string hides the placeholder
        // instead of loading anything.
        if (tvMedia && needFirstLaunchCover) {// 显示首帧占位图
            showPreCover(((TVMediaData)mediaData).getFakeCover());
        }
        if (tvMedia && showVideoCover) {// 显示视频封面
            final TVMediaData data = (TVMediaData)mediaData;
            if (tvMediaItemView != null && !TextUtils.isEmpty(data.getFakeCover())) {
                // A bitmap stored through cacheCover is used directly; otherwise the item view is
                // given the string to load itself.
                Bitmap bitmap = cacheCoverDrawableMap.get(data.getFakeCover());
                if (bitmap != null) {
                    tvMediaItemView.prepareCover(bitmap);
                } else {
                    tvMediaItemView.prepareCover((data.getFakeCover()));
                }
            }
        }
        if (mediaData != null) {
            if (landscapeTransform != null) {
                // Landscape data passes mode 3 to the transform, and any other data passes 0.
                landscapeTransform.onModeChanged(mediaData.isLandScape() ? 3 : 0, mediaData);
            }
            startPlayCurrent(mediaData);
        }
    }

    public void rePlayCurrent() {
        if (!canStartPlay) {
            return;
        }
        // Rebuilds the item view first if it was released or detached, so replay also works after
        // releasePlay.
        checkMediaItem();
        if (tvMediaItemView != null) {
            tvMediaItemView.replay();
        }
    }

    public void startPlayCurrent() {
        if (!canStartPlay) {
            return;
        }
        // Nothing is played until startPlayCurrent(MediaData) has stored data at least once.
        if (currentMediaData == null) {
            return;
        }
        checkMediaItem();
        if (tvMediaItemView != null) {
            tvMediaItemView.setMediaScaleType(autoVideoScaleType(currentMediaData));
            tvMediaItemView.setMediaData(currentMediaData);
        }
        if (tvMediaItemView != null) {
            tvMediaItemView.play();
        }
    }

    public void startPlayCurrent(MediaData mediaData) {
        // Stored before the canStartPlay check, so a later startPlayCurrent() can play it once
        // canStartPlay(true) is called.
        currentMediaData = mediaData;
        if (!canStartPlay) {
            return;
        }

        checkMediaItem();
        if (tvMediaItemView != null) {
            // The scale type is chosen per video before the data is set.
            tvMediaItemView.setMediaScaleType(autoVideoScaleType(mediaData));
            tvMediaItemView.setMediaData(mediaData);
        }

        // 假视频只设置数据，不起播
        boolean isPlay = mediaData instanceof TVMediaData ? !((TVMediaData)mediaData).isFakeVideo() : true;

        // Only TVMediaData can be marked fake, so any other MediaData is always played.
        if (isPlay) {
            if (tvMediaItemView != null) {
                tvMediaItemView.play();
            }
        }
    }

    public void canStartPlay(boolean canPlay) {
        canStartPlay = canPlay;
    }

    public boolean isCanStartPlay() {
        return canStartPlay;
    }

    public void videoCapture(VideoCaptureCallback callback) {
        // When no item view exists, the callback is still answered, with a null frame.
        if (tvMediaItemView != null) {
            tvMediaItemView.videoCapture(callback);
        } else {
            if (callback != null) {
                callback.onVideoCapture(null);
            }
        }
    }

    public void showCover(Bitmap cover) {
        if (cover == null) {
            return;
        }
        if (tvMediaItemView != null) {
            tvMediaItemView.prepareCover(cover);
        }
    }

    public void showCover(String cover) {
        if (TextUtils.isEmpty(cover)) {
            return;
        }
        if (tvMediaItemView != null) {
            // Same lookup as onItemSelect: a cached bitmap is used first, otherwise the string is
            // passed on.
            Bitmap bitmap = cacheCoverDrawableMap.get(cover);
            if (bitmap != null) {
                tvMediaItemView.prepareCover(bitmap);
            } else {
                tvMediaItemView.prepareCover(cover);
            }
        }
    }

    /**
     * 显示自定义封面
     *
     */
    public void showPreCover(Bitmap cover, boolean fitCenter) {
        // A null bitmap clears and hides the placeholder; otherwise fitCenter chooses FIT_CENTER
        // over CENTER_CROP.
        if (placeholderFrameCover == null) {
            return;
        }
        if (cover == null) {
            placeholderFrameCover.setImageBitmap(null);
            placeholderFrameCover.setVisibility(View.GONE);
        } else {
            placeholderFrameCover.setScaleType(fitCenter ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
            placeholderFrameCover.setImageBitmap(cover);
            placeholderFrameCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示图片链接地址
     */
    public void showPreCover(String cover) {
        if (placeholderFrameCover == null) {
            return;
        }
        if (cover == null) {
            placeholderFrameCover.setImageBitmap(null);
            placeholderFrameCover.setVisibility(GONE);
        } else {
            // The view is made visible with the black background set in init, and TVImage is given
            // the string to load into it.
            TVImage.show(TVImage.Builder.withString(getContext(), cover), placeholderFrameCover);
            placeholderFrameCover.setVisibility(VISIBLE);
        }
    }

    public void stopPlayWithCapture() {
        if (tvMediaItemView != null) {
            // A frame is captured for the capture callback before playback stops, and the loading
            // state is then forced on.
            if (videoCaptureCallback != null) {
                tvMediaItemView.videoCapture(videoCaptureCallback);
                tvMediaItemView.stop();
                tvMediaItemView.forceShowLoading();
            } else {
                tvMediaItemView.stop();
            }
        }
    }

    public void forceShowLoading() {
        if (tvMediaItemView != null) {
            tvMediaItemView.forceShowLoading();
        }
    }

    public void stopPlayCurrent() {
        if (tvMediaItemView != null) {
            tvMediaItemView.stop();
        }
    }

    public void resumePlayCurrent() {
        if (!canStartPlay) {
            return;
        }
        checkMediaItem();
        if (tvMediaItemView != null) {
            tvMediaItemView.resume();
        }
    }

    public int getDuration() {
        if (tvMediaItemView == null) {
            // Reports 0 when no item view exists; getCurrentPosition does the same.
            return 0;
        } else {
            return tvMediaItemView.getDuration();
        }
    }

    public void resetPlayView() {
        // Stops playback and shows loading, then rewinds the selection to 0 without selecting
        // anything, so the next forward switch asks for position 1.
        stopPlayCurrent();
        if (tvMediaItemView != null) {
            tvMediaItemView.forceShowLoading();
        }
        lastPosition = 0;
    }

    public void releasePlay() {
        // Detaches and drops the item view and clears most listeners. A later play, resume or
        // replay builds a fresh item view through checkMediaItem, so the cleared callbacks must be
        // set again before that.
        if (tvMediaItemView != null) {
            tvMediaItemView.onDetach();
            removeView(tvMediaItemView);
            tvMediaItemView = null;
        }
        onVideoCallback = null;
        if(prePathManager != null) {
            prePathManager.release();
            prePathManager = null;
        }
        onPKModeCallback = null;
        logAdapter = null;
        mediaCallback = null;
        landscapeTransform = null;
        debugInfo = null;
    }

    public void showErrorMsg(String msg) {
        if (tvMediaItemView != null) {
            tvMediaItemView.showErrorMsg(msg);
        }
    }

    public void setShouldShowMaskView(boolean shouldShowMaskView) {
        this.shouldShowMaskView = shouldShowMaskView;
        if(tvMediaItemView == null)
            return;
        tvMediaItemView.setShouldShowMaskView(shouldShowMaskView);
    }

    public boolean isPlaying() {
        if(!canStartPlay) {
            return false;
        }
        return tvMediaItemView != null && tvMediaItemView.isPlaying();
    }

    public void canSwitchOnError(boolean canSwitchOnError) {
        this.canSwitchOnError = canSwitchOnError;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setMediaCallback(MediaCallback mediaCallback) {
        this.mediaCallback = mediaCallback;
    }

    private void checkMediaItem() {
        // An item view with no parent is detached and replaced rather than added again.
        if (tvMediaItemView == null || tvMediaItemView.getParent() == null) {
            if (tvMediaItemView != null) {
                tvMediaItemView.onDetach();
                tvMediaItemView = null;
            }
            addMediaView();
        }
    }

    public void showMask(boolean show) {
        if(tvMediaItemView == null) {
            return;
        }
        tvMediaItemView.showMask(show);
    }

    public void seekTo(int progress) {
        if(tvMediaItemView == null) {
            return;
        }
        tvMediaItemView.seekTo(progress);
    }

    public int getCurrentPosition() {
        if(tvMediaItemView == null) {
            return 0;
        }
        return tvMediaItemView.getCurrentPosition();
    }

    public void setLastStopPosition(int lastStopPosition) {
        if(tvMediaItemView == null) {
            return;
        }
        tvMediaItemView.setLastStopPosition(lastStopPosition);
    }

    // 根据视频数据决定缩放模式
    private int autoVideoScaleType(MediaData data) {
        // Live data always uses the configured type. Example with the default of 1: a 1920x1080
        // clip gives 0, a 720x1280 clip gives 1, and a clip with a zero width or height gives 1
        // unless it is flagged landscape.
        if (data == null || data.isLive()) {
            return mediaScaleType;
        }

        // 横屏视频，优先
        if (data.isLandScape()) {
            return 0;
        }

        // 宽大于等于高时按横屏处理
        if (data.getVideoWidth() != 0 && data.getVideoHeight() != 0 && data.getVideoWidth() >= data.getVideoHeight()) {
            return 0;
        }

        return mediaScaleType;
    }

    /**
     * 移除首帧封面
     */
    public void removeFrameCover(final boolean force) {
        if (placeholderFrameCover == null) {
            return;
        }
        // The removal runs when force is false, or when autoRemovePreFrame is true; with
        // autoRemovePreFrame off, only a call with force false removes the placeholder, so the
        // start event alone leaves it.
        if (!force || autoRemovePreFrame) {
            // Posted to the view's message queue, so removal happens after the current callback
            // returns; the task checks for null again because two posts can be queued and the
            // first clears the field.
            post(new Runnable() {
                @Override
                public void run() {
                    if (placeholderFrameCover == null) {
                        return;
                    }
                    placeholderFrameCover.setImageDrawable(null);
                    placeholderFrameCover.setBackground(null);
                    removeView(placeholderFrameCover);
                    placeholderFrameCover = null;
                }
            });
        }
    }

    private void addMediaView() {
        tvMediaItemView = new TVMediaItemView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Inserted at index 0, so the placeholder added in init stays drawn on top of the video
        // until it is removed.
        addView(tvMediaItemView, 0, layoutParams);

        // 增加有关MediaView的初始化调用
        tvMediaItemView.onAttach();

        tvMediaItemView.onBindData(new TVMediaItemView.Data()
            .setDataPosition(1)
            .setInitPlayer(true).setItemType(2)
        );

        tvMediaItemView.setMediaScaleType(mediaScaleType);
        TVMediaView mediaView = tvMediaItemView.getMediaView();
        if(mediaView != null) {
            // Loading is allowed to show only if playing was allowed when this view was built.
            mediaView.setCanShowLoading(canStartPlay);
            if(landscapeTransform != null) {
                landscapeTransform.setTvMediaView(mediaView);
            }
        }
        // Settings kept by the setters are copied here, so a rebuilt view matches the one it
        // replaces.
        tvMediaItemView.setShouldShowMaskView(shouldShowMaskView);
        if (onPKModeCallback != null) {
            tvMediaItemView.setOnPKCallback(onPKModeCallback);
        }
        if (logAdapter != null) {
            tvMediaItemView.setLogAdapter(logAdapter);
        }
        // The listener reads the fields when each event fires, so setters called later take effect
        // without wiring the listener again.
        tvMediaItemView.setMediaCallback(new MediaCallback() {
            @Override
            public void onStart() {
                super.onStart();
                if (mediaCallback != null) {
                    mediaCallback.onStart();
                }
                // The item view's cover is hidden on start only when an OnVideoCallback is set.
                if (onVideoCallback != null) {
                    if (tvMediaItemView != null) {
                        tvMediaItemView.hideCover();
                    }
                    onVideoCallback.onVideoStart(lastPosition);
                }
                if(prePathManager != null) {
                    prePathManager.onVideoStart();
                }

                // 起播后移除首帧封面
                removeFrameCover(true);
            }

            @Override
            public void onStop(boolean onError) {
                super.onStop(onError);
                if(prePathManager != null) {
                    prePathManager.onVideoStop();
                }
                if (mediaCallback != null) {
                    mediaCallback.onStop(onError);
                }
                if (onVideoCallback != null) {
                    // Reports lastPosition as it is when the event fires, which can differ from
                    // the position that was playing if the selection moved in between.
                    onVideoCallback.onVideoStop(lastPosition, onError);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                if (tvMediaItemView != null) {
                    tvMediaItemView.hideCover();
                }
                if (mediaCallback != null) {
                    mediaCallback.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onLoading(boolean shouldShow) {
                super.onLoading(shouldShow);
                if (mediaCallback != null) {
                    mediaCallback.onLoading(shouldShow);
                }
            }

            @Override
            public void onPrepare() {
                super.onPrepare();
                if (mediaCallback != null) {
                    mediaCallback.onPrepare();
                }
            }

            @Override
            public void onSeekComplete() {
                super.onSeekComplete();
                if (mediaCallback != null) {
                    mediaCallback.onSeekComplete();
                }
            }

            @Override
            public void onProcess(int progress) {
                super.onProcess(progress);
                if (mediaCallback != null) {
                    mediaCallback.onProcess(progress);
                }
            }

            @Override
            public void onSwitchVideo(boolean lastOrNext) {
                super.onSwitchVideo(lastOrNext);
                // With canSwitchOnError on, which is the default, the item view's request goes
                // through switchVideo(boolean), so the guard and canNextVideo still apply.
                if (canSwitchOnError) {
                    switchVideo(lastOrNext);
                }
            }

            @Override
            public void loadImage(final String cover, int[] size, final ICoverCallback callback) {
                super.loadImage(cover, size, callback);
                // size[0] and size[1] are passed to the loader as width and height; a cleared load
                // and a failed load both report null to the callback.
                TVImage.show(TVImage.Builder.withString(TvVideoFrameView.this.getContext(), cover).size(size[0], size[1]), new TVImageTarget() {

                    @Override
                    public void onResourceReady(BitmapDrawable resource) {
                        Bitmap resultBitmap = resource.getBitmap();
                        if (callback != null) {
                            callback.onLoadFinish(resultBitmap);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        if (callback != null) {
                            callback.onLoadFinish(null);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (callback != null) {
                            callback.onLoadFinish(null);
                        }
                    }
                });
            }
        });
        tvMediaItemView.setBannerSwitchComplete(new OnBannerSwitchCallback() {
            @Override
            public void onSwitchSelected(int currentIndex) {

            }

            @Override
            public void onSwitchComplete(boolean complete) {
                // A completed banner switch moves one position forward, subject to the same guard
                // and canNextVideo check.
                if (complete) {// 切换完成后切到下一个视频
                    switchVideo(true);
                }
            }
        });
        if (onMediaAttachedCallback != null) {
            onMediaAttachedCallback.onMediaAttached(tvMediaItemView);
        }
    }

    private void init(Context context) {
        // Defaults: scale type 1, first-frame placeholder shown and removed automatically, video
        // cover off, playing allowed, mask shown, switching on error enabled, selection at 0 and
        // no switch in progress.
        autoPlay = false;
        needLoopPlayOnNoMore = false;
        mediaScaleType = 1;
        needFirstLaunchCover = true;
        autoRemovePreFrame = true;
        showVideoCover = false;
        canStartPlay = true;
        shouldShowMaskView = true;
        canSwitchOnError = true;
        lastPosition = 0;
        scrollFlag = -1;
        cacheCoverDrawableMap = new LruCache<String, Bitmap>(4);
        // The placeholder starts INVISIBLE with a black background and fills the frame; it is the
        // only child until addMediaView runs.
        placeholderFrameCover = new TVImageView(context);
        placeholderFrameCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        placeholderFrameCover.setVisibility(INVISIBLE);
        placeholderFrameCover.setBackgroundColor(Color.BLACK);
        addView(placeholderFrameCover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);
    }

    /**
     * All three constructors run init, so the cache and the placeholder exist before any setter is
     * called.
     */
    public TvVideoFrameView(Context context) {
        super(context);
        init(context);
    }

    public TvVideoFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TvVideoFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setLastPosition(int lastPosition) {
        // Sets the position without selecting anything; the next switch counts from it.
        this.lastPosition = lastPosition;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    /**
     * Both accessibility hooks are left empty and do not call super, so this frame adds no details
     * of its own to events or node info.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
    }
}
