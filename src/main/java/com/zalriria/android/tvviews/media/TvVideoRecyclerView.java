/*
 * Presents an endless vertical video feed with a RecyclerView that only ever holds three full-size
 * pages: a top cover page, a center page that owns the player, and a bottom cover page. A switch
 * first asks the OnVideoCallback whether the target data position is allowed. It then stops the
 * player and jumps to the top or bottom slot, and onItemSelect jumps back to the center slot,
 * fetches the new MediaData, prepares covers for the center, previous and next items, and starts
 * playback. Settings given before the center page attaches are only stored, and
 * bindCenterMediaView applies them later. Player events are forwarded to the caller's
 * MediaCallback and OnVideoCallback, and canStartPlay gates every start, replay and resume.
 */
package com.zalriria.android.tvviews.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.callback.ICoverCallback;
import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.delegater.ILogAdapter;
import com.zalriria.android.tvmedia.landscape.VideoLandscapeTransform;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvmedia.prepath.PrePathManager;
import com.zalriria.android.tvmedia.sei.LinkPKModeTransform;
import com.zalriria.android.tvviews.banner.OnBannerSwitchCallback;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.rv.TVRViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class TvVideoRecyclerView extends RecyclerView {

    private static final String TAG = "TvVideoRecyclerView";

    /**
     * 滑动上一个的标志
     */
    private final int SLIDE_UPWORD = 0;
    /**
     * 滑动下一个的标志
     */
    private final int SLIDE_NEXT = 2;
    /**
     * 默认状态，同时表示一次视频滑动结束
     */
    private final int NO_SLIDE = -1;
    /**
     * The fixed three-entry list built in init. Slot 1 is the player page, so adapter positions 0
     * and 2 equal SLIDE_UPWORD and SLIDE_NEXT, which switchVideo uses directly as scroll targets.
     */
    private List<ViewsData> videoDataList = new ArrayList<ViewsData>();
    private TVRViewAdapter<ViewsData> adapter;
    private PagerSnapHelper pagerSnapHelper;
    private PersistentLinearLayoutManager linearLayoutManager;
    /**
     * The center page with the player. It is null until its view first attaches and again after
     * releasePlay, which is why every use of it is null-checked.
     */
    private TVMediaItemView tvMediaItemView;
    private OnVideoCallback onVideoCallback;
    private MediaCallback mediaCallback;
    private VideoLandscapeTransform landscapeTransform;
    private LinkPKModeTransform.OnPKModeCallback onPKModeCallback;
    private String debugInfo;
    private VideoLandscapeTransform.OnLandscapeModeCallback onLandscapeModeCallback;
    /**
     * When false, play, replay and resume do nothing, isPlaying reports false, and the loading
     * indicator is hidden.
     */
    private boolean canStartPlay = true;
    /**
     * onError的时候是否切换下个视频
     */
    private boolean canSwitchOnError = true;
    /**
     * 滑动标志，当前滑动状态
     */
    private int scrollFlag = NO_SLIDE;
    /**
     * Only created by setMediaPrePathCallback, and told about each player start and stop by the
     * callbacks installed in bindCenterMediaView.
     */
    private PrePathManager prePathManager;
    /**
     * The side pages never play; onItemSelect only gives them the previous and next covers.
     */
    private TVMediaItemView tvTopItemView;
    private TVMediaItemView tvBottomItemView;
    /**
     * When true, the center page's attach runs onItemSelect, so the first video starts without any
     * switch call.
     */
    private boolean autoPlay = false;
    private ILogAdapter logAdapter;
    /**
     * Used when canNextVideo refuses a switch, to replay the current video.
     */
    private boolean needLoopPlayOnNoMore = false;
    /**
     * 当前视频播放位置
     */
    private int lastPosition = 0;
    /**
     * Scale type for live, portrait and unknown-size media; autoVideoScaleType returns 0 instead
     * for landscape-shaped videos.
     */
    private int mediaScaleType = 1;

    /**
     * 是否需要封面
     */
    private boolean needCover = true;
    /**
     * Kept so that startPlayCurrent can reapply it at each start, which covers a setBusiness call
     * made before the center page existed.
     */
    private String businessDeviceId;

    /**
     * Each constructor runs init, which builds the three pages and the snapping layout.
     */
    public TvVideoRecyclerView(Context context) {
        super(context);
        init();
    }

    public TvVideoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TvVideoRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The page, device and user the videos play for. The player's config carries the device id
     * (its viewer id); the page and user name no field of it.
     */
    public void setBusiness(String pageName, String uuid, String userId) {
        this.businessDeviceId = uuid;
        applyBusiness();
    }

    /**
     * Does nothing until the device id is set and the center page has a media view with a config.
     */
    private void applyBusiness() {
        if (businessDeviceId != null && tvMediaItemView != null && tvMediaItemView.getMediaView() != null
                && tvMediaItemView.getMediaView().getConfig() != null) {
            tvMediaItemView.getMediaView().getConfig().setDeviceId(businessDeviceId);
        }
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }

    public String getDebugInfo() {
        return debugInfo;
    }

    public void setOnVideoCallback(OnVideoCallback onVideoCallback) {
        this.onVideoCallback = onVideoCallback;
    }

    public void setNeedLoopPlayOnNoMore(boolean needLoopPlayOnNoMore) {
        this.needLoopPlayOnNoMore = needLoopPlayOnNoMore;
    }

    public void setLogAdapter(ILogAdapter logAdapter) {
        // Stored as well as applied, because bindCenterMediaView hands it to the center page when
        // that page attaches later; the PK callback and scale type setters below follow the same
        // rule.
        this.logAdapter = logAdapter;
        if (tvMediaItemView != null) {
            tvMediaItemView.setLogAdapter(logAdapter);
        }
    }

    /**
     * 是否需要预加载视频封面，如果需要，必须在onVideoSelected回调中返回封面图
     *
     * @param needCover
     */
    public void setNeedCover(boolean needCover) {
        this.needCover = needCover;
    }

    public void setOnPKTransformCallback(LinkPKModeTransform.OnPKModeCallback onPKModeCallback) {
        this.onPKModeCallback = onPKModeCallback;
        if (tvMediaItemView != null) {
            tvMediaItemView.setOnPKCallback(onPKModeCallback);
        }
    }

    public void setOnLandscapeCallback(VideoLandscapeTransform.OnLandscapeModeCallback onLandscapeModeCallback) {
        // The transform is built only when the center media view exists; otherwise
        // bindCenterMediaView builds it from the stored callback. Each call here replaces the
        // transform.
        this.onLandscapeModeCallback = onLandscapeModeCallback;
        if (tvMediaItemView != null && tvMediaItemView.getMediaView() != null) {
            landscapeTransform = new VideoLandscapeTransform(tvMediaItemView.getMediaView(), onLandscapeModeCallback);
        }
    }

    /**
     * Both overrides skip super, so this view adds nothing of its own to accessibility events or
     * node info.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {

    }

    public void setMediaScaleType(int mediaScaleType) {
        this.mediaScaleType = mediaScaleType;
        if (tvMediaItemView != null) {
            tvMediaItemView.setMediaScaleType(mediaScaleType);
        }
    }

    public void setMediaPrePathCallback(PrePathManager.OnPrePathCallback onPrePathCallback) {
        // Each call replaces the manager, and releasePlay drops it.
        prePathManager = new PrePathManager(onPrePathCallback);
    }

    public TVMediaItemView getMediaItemView() {
        return tvMediaItemView;
    }

    /**
     * Direction comes from comparing with lastPosition: a larger position slides to the bottom
     * slot, and any other, including an equal one, slides to the top. With no OnVideoCallback,
     * canNextVideo counts as false, so only the refusal branch runs.
     */
    public void switchVideo(int toPosition) {
        TVLog.i(TAG, "switchVideo:" + toPosition);

        // scrollFlag leaves NO_SLIDE only while the body below runs, so a switchVideo that arrives
        // in the meantime, for example from a player callback fired by stop or play, returns at
        // once.
        if (scrollFlag != NO_SLIDE) {//如果当前处于滑动状态
            return;
        }

        int slideFlag;
        if (toPosition > lastPosition) {
            slideFlag = SLIDE_NEXT;
        } else {
            slideFlag = SLIDE_UPWORD;
        }

        boolean canScrollNext = false;
        if (onVideoCallback != null) {
            canScrollNext = onVideoCallback.canNextVideo(toPosition);
        }
        // Example: with lastPosition 4 and toPosition 5, slideFlag is SLIDE_NEXT (2). If
        // canNextVideo(5) is true, the player stops, lastPosition becomes 5, the view jumps to
        // slot 2, and onItemSelect jumps back to slot 1 and plays item 5.
        if (canScrollNext) {
            scrollFlag = slideFlag;
            stopPlayCurrent();
            // This must be set before onItemSelect, which reads lastPosition to fetch the new
            // data.
            lastPosition = toPosition;
            scrollToPosition(scrollFlag);
            this.onItemSelect();
            scrollFlag = NO_SLIDE;
        } else {
            // On a refused switch, lastPosition stays unchanged and the player is not stopped; the
            // caller is only asked to load more.
            scrollFlag = NO_SLIDE;
            if (onVideoCallback != null) {
                onVideoCallback.loadMoreVideo();
            }
            if (needLoopPlayOnNoMore) {
                rePlayCurrent();
            }
        }
    }

    public void canStartPlay(boolean canStartPlay) {
        // Also stored for bindCenterMediaView, which applies it to a center page that attaches
        // later.
        this.canStartPlay = canStartPlay;
        if (tvMediaItemView != null) {
            TVMediaView mediaView = tvMediaItemView.getMediaView();
            if (mediaView != null) {
                mediaView.setCanShowLoading(canStartPlay);
                mediaView.showLoading(canStartPlay);
            }
        }
    }

    public boolean isCanStartPlay() {
        return canStartPlay;
    }

    public void switchVideo(boolean isNext) {
        if (scrollFlag != NO_SLIDE) {//如果当前处于滑动状态
            return;
        }
        // Example: with lastPosition 0 and isNext false, this gives -1. If the caller allows it,
        // lastPosition becomes -1 and onItemSelect then returns without fetching or playing.
        int toPosition = isNext ? lastPosition + 1 : lastPosition - 1;
        switchVideo(toPosition);
    }


    /**
     * 滑动完成后启动播放
     */
    public void onItemSelect() {
        TVLog.i(TAG, "onItemSelect:" + lastPosition);

        // Negative positions are skipped, such as -1 from switchVideo(false) at the first item.
        if (lastPosition < 0) {
            return;
        }
        MediaData videoData = null;
        if (onVideoCallback != null) {
            videoData = onVideoCallback.onVideoSelected(lastPosition);
        }

        // Covers are prepared only when needCover is set and the data is a TVMediaData. The center
        // cover is prepared before the jump back to slot 1, and the side covers after it.
        if (videoData instanceof TVMediaData && needCover) {
            TVMediaData tvVideo = (TVMediaData) videoData;
            if (tvMediaItemView != null) {
                //提前加载封面图
                tvMediaItemView.prepareCover(tvVideo.getFakeCover());
            }
        }

        // Returns the list to the center slot after switchVideo's jump to slot 0 or 2.
        scrollToPosition(1);

        if (videoData instanceof TVMediaData && needCover) {
            TVMediaData tvVideo = (TVMediaData) videoData;
            if (tvTopItemView != null) {
                //更新前一个封面图
                tvTopItemView.prepareCover(tvVideo.getLastFakeCover());
            }
            if (tvBottomItemView != null) {
                //更新后一个封面图
                tvBottomItemView.prepareCover(tvVideo.getNextFakeCover());
            }
        }

        if (videoData != null) {
            if (landscapeTransform != null) {
                // Passes mode 3 for landscape data and 0 otherwise, before playback starts.
                landscapeTransform.onModeChanged(videoData.isLandScape() ? 3 : 0, videoData);
            }
            startPlayCurrent(videoData);
        }
    }

    /**
     * Example: a 1920x1080 video gives 0, and a 720x1280 video gives mediaScaleType (1 by
     * default). Width or height 0 counts as unknown and falls through to mediaScaleType, as do
     * null and live data.
     */
    private int autoVideoScaleType(MediaData mediaData) {
        if (mediaData == null || mediaData.isLive()) {
            return mediaScaleType;
        }
        if (mediaData.isLandScape()) {
            return 0;
        }
        if (mediaData.getVideoWidth() != 0 && mediaData.getVideoHeight() != 0 && mediaData.getVideoWidth() >= mediaData.getVideoHeight()) {
            return 0;
        }
        return mediaScaleType;
    }

    public void rePlayCurrent() {
        if (!canStartPlay) {
            return;
        }
        if (tvMediaItemView != null) {
            tvMediaItemView.replay();
        }
    }

    public void startPlayCurrent(MediaData mediaData) {
        // Reapplies the stored device id, because the center page may have bound after setBusiness
        // was called.
        applyBusiness();
        if (tvMediaItemView != null) {
            //根据视频类型决定拉伸或者中心裁剪
            tvMediaItemView.setMediaScaleType(autoVideoScaleType(mediaData));
            tvMediaItemView.setMediaData(mediaData);
        }
        //如果封面图存在,则不用执行播放，因为开始播放会自动绑定封面，此处判断是为了解决上下滑动过程中，画面只准确停留在当前的问题
        boolean isCoverExist = true;
        // play() is called here only when the data is not a TVMediaData or its fake cover is
        // empty. For a TVMediaData with a non-empty cover, the method ends after setting the data.
        if (mediaData instanceof TVMediaData) {
            TVMediaData videoData = (TVMediaData) mediaData;
            isCoverExist = TextUtils.isEmpty(videoData.getFakeCover());
        }
        if (isCoverExist) {
            if (!canStartPlay) {
                return;
            }
            if (tvMediaItemView != null) {
                tvMediaItemView.play();
            }
        }
    }

    /**
     * Stops playback and shows loading; the next onItemSelect then fetches position 0 again.
     */
    public void resetPlayView() {
        stopPlayCurrent();
        if (tvMediaItemView != null) {
            tvMediaItemView.forceShowLoading();
        }
        lastPosition = 0;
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
        if (tvMediaItemView != null) {
            tvMediaItemView.resume();
        }
    }

    /**
     * Detaches all three pages, destroys the adapter and drops every callback and reference.
     * Afterwards the null checks make the playback methods no-ops, and only the constructors run
     * init again.
     */
    public void releasePlay() {
        if (tvMediaItemView != null) {
            tvMediaItemView.onDetach();
        }
        if (tvTopItemView != null) {
            tvTopItemView.onDetach();
        }
        if (tvBottomItemView != null) {
            tvBottomItemView.onDetach();
        }

        if (adapter != null) {
            adapter.clearDataList();
            adapter.destroy();
            adapter = null;
        }

        logAdapter = null;
        pagerSnapHelper = null;
        linearLayoutManager = null;
        onVideoCallback = null;
        prePathManager = null;
        mediaCallback = null;
        onPKModeCallback = null;
        landscapeTransform = null;
        debugInfo = null;
        onLandscapeModeCallback = null;
        videoDataList.clear();
        tvMediaItemView = null;
        tvTopItemView = null;
        tvBottomItemView = null;
        pagerSnapHelper = null;
    }

    public void showErrorMsg(String message) {
        if (tvMediaItemView != null) {
            tvMediaItemView.showErrorMsg(message);
        }
    }

    public boolean isPlaying() {
        // Reports false whenever canStartPlay is off, whatever the player's state.
        if (!canStartPlay) {
            return false;
        }
        return tvMediaItemView != null && tvMediaItemView.isPlaying();
    }

    /**
     * 播放过程中onError，是否切换下一个视频
     *
     * @param canSwitchOnError
     */
    public void canSwitchOnError(boolean canSwitchOnError) {
        this.canSwitchOnError = canSwitchOnError;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setMediaCallback(MediaCallback mediaCallback) {
        this.mediaCallback = mediaCallback;
    }

    /**
     * Only changes which position the next onItemSelect or relative switch uses; it does not play
     * anything.
     */
    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    /**
     * Runs when the center page attaches while the attach listener is still registered. It applies
     * settings stored earlier and installs callbacks that wrap the caller's.
     */
    private void bindCenterMediaView(TVMediaItemView mediaItemView) {
        this.tvMediaItemView = mediaItemView;
        tvMediaItemView.setMediaScaleType(mediaScaleType);
        TVMediaView mediaView = tvMediaItemView.getMediaView();
        if (mediaView != null) {
            mediaView.setCanShowLoading(canStartPlay);
        }
        if (onPKModeCallback != null) {
            tvMediaItemView.setOnPKCallback(onPKModeCallback);
        }

        // Builds the landscape transform only if none exists, so one made earlier by
        // setOnLandscapeCallback is kept.
        if (onLandscapeModeCallback != null && landscapeTransform == null) {
            setOnLandscapeCallback(onLandscapeModeCallback);
        }

        if (logAdapter != null) {
            tvMediaItemView.setLogAdapter(logAdapter);
        }

        // Every event is forwarded to mediaCallback. onStart and onStop also report lastPosition
        // to OnVideoCallback when slot 1 of videoDataList holds a TVMediaItemView.Data, which init
        // always places there.
        tvMediaItemView.setMediaCallback(new MediaCallback() {
            @Override
            public void onStart() {
                super.onStart();
                if (mediaCallback != null) {
                    mediaCallback.onStart();
                }

                if (onVideoCallback != null) {
                    if (tvMediaItemView != null) {
                        // The center cover is hidden once playback starts, and again in onError.
                        tvMediaItemView.hideCover();
                    }
                    ViewsData baseViewData = videoDataList.get(1);
                    if (baseViewData instanceof TVMediaItemView.Data) {
                        onVideoCallback.onVideoStart(lastPosition);
                    }
                }

                if (prePathManager != null) {
                    prePathManager.onVideoStart();
                }
            }

            @Override
            public void onStop(boolean finish) {
                super.onStop(finish);

                // prePathManager is told about the stop before the caller's callbacks run.
                if (prePathManager != null) {
                    prePathManager.onVideoStop();
                }

                if (mediaCallback != null) {
                    mediaCallback.onStop(finish);
                }

                if (onVideoCallback != null) {
                    ViewsData baseViewData = videoDataList.get(1);
                    if (baseViewData instanceof TVMediaItemView.Data) {
                        onVideoCallback.onVideoStop(lastPosition, finish);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                if (tvMediaItemView != null) {
                    tvMediaItemView.hideCover();
                }
                if (mediaCallback != null) {
                    mediaCallback.onError(code, msg);
                }
            }

            @Override
            public void onLoading(boolean loading) {
                super.onLoading(loading);
                if (mediaCallback != null) {
                    mediaCallback.onLoading(loading);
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
            public void onProcess(int percent) {
                super.onProcess(percent);
                if (mediaCallback != null) {
                    mediaCallback.onProcess(percent);
                }
            }

            @Override
            public void onSwitchVideo(boolean toNext) {
                super.onSwitchVideo(toNext);

                // A switch the player asks for happens only when canSwitchOnError is set;
                // otherwise the request is dropped.
                if (canSwitchOnError) {
                    switchVideo(toNext);
                }
            }

            @Override
            public void loadImage(String url, int[] size, ICoverCallback callback) {
                super.loadImage(url, size, callback);
                // size must hold at least two entries, read as width and height. The callback gets
                // the loaded bitmap, or null when the load fails or is cleared.
                TVImage.show(TVImage.Builder.withString(getContext(), url).size(size[0], size[1]), new TVImageTarget() {
                    @Override
                    public void onResourceReady(BitmapDrawable resource) {
                        Bitmap bitmap = resource.getBitmap();
                        if (null != callback) {
                            callback.onLoadFinish(bitmap);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        if (null != callback) {
                            callback.onLoadFinish(null);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (null != callback) {
                            callback.onLoadFinish(null);
                        }
                    }
                });
            }
        });
        //自动播放结束联动
        tvMediaItemView.setBannerSwitchComplete(new OnBannerSwitchCallback() {
            @Override
            public void onSwitchSelected(int lastPosition) {

            }

            @Override
            public void onSwitchComplete(boolean finishOrReplay) {
                // On true, auto-advances through switchVideo(true), which still has to pass the
                // canNextVideo check.
                if (finishOrReplay) {
                    switchVideo(true);
                }
            }
        });
    }


    private void init() {
        // Vertical and not reversed, so slot 0 sits above the player page and slot 2 below it.
        linearLayoutManager = new PersistentLinearLayoutManager(getContext(), VERTICAL, false);

        // item类型：1 上，2 中（播放器），3 下
        videoDataList.add(new TVMediaItemView.Data()
                .setDataPosition(0)
                .setInitPlayer(false)
                .setItemType(1));
        // Only the center entry initialises a player; item types 1 to 3 let the attach listener
        // tell the pages apart.
        videoDataList.add(new TVMediaItemView.Data()
                .setDataPosition(1)
                .setInitPlayer(true)
                .setItemType(2));
        videoDataList.add(new TVMediaItemView.Data()
                .setDataPosition(2)
                .setInitPlayer(false)
                .setItemType(3));
        (adapter = new TVRViewAdapter<ViewsData>() {

            @Override
            public View onCreateView(Context context, int viewType) {
                return new TVMediaItemView(context);
            }

            @Override
            public ViewGroup.LayoutParams inflateItemLayoutParams(ViewGroup.LayoutParams layoutParams, int viewType) {
                // Every page fills the whole view, so PagerSnapHelper snaps one page at a time.
                return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

        }).setDataList(videoDataList);

        setLayoutManager(linearLayoutManager);
        setAdapter(adapter);
        pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(this);
        // Posted so that the jump to the center slot runs on a later pass of the main thread,
        // after the adapter and snap helper are set up.
        this.post(new Runnable() {
            @Override
            public void run() {
                scrollToPosition(1);
            }
        });

        // Captures the three pages as they first attach, then removes itself once all three are
        // known; after that, later reattachments are not rebound.
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (!(view instanceof TVMediaItemView)) {
                    return;
                }
                TVMediaItemView videoItemView = (TVMediaItemView) view;
                if (1 == videoItemView.getItemType()) {
                    tvTopItemView = videoItemView;
                } else if (2 == videoItemView.getItemType()) {
                    bindCenterMediaView(videoItemView);
                    // With autoPlay, the first center attach fetches and plays lastPosition
                    // straight away.
                    if (autoPlay) {
                        onItemSelect();
                    }
                } else if (3 == videoItemView.getItemType()) {
                    tvBottomItemView = videoItemView;
                }

                if (tvMediaItemView != null && tvTopItemView != null && tvBottomItemView != null) {
                    removeOnChildAttachStateChangeListener(this);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
    }

    /**
     * Only defers to the default focus search.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        return super.focusSearch(focused, direction);
    }

    /**
     * Implemented by the feed's owner, which maps data positions to media. onVideoSelected may
     * return a TVMediaData to supply covers, or null to skip playback. canNextVideo decides
     * whether a switch happens, and loadMoreVideo is called when it refuses. The start and stop
     * calls report lastPosition.
     */
    public interface OnVideoCallback {
        MediaData onVideoSelected(int position);

        boolean canNextVideo(int position);

        void loadMoreVideo();

        void onVideoStart(int index);

        void onVideoStop(int index, boolean allPlayFinish);
    }
}
