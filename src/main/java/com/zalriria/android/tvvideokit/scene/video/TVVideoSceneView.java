/*
 * Hosts a TV video feed. A TvVideoFrameView plays one item at a time from the view model's list,
 * and this view answers its callbacks to choose, start, stop, loop or skip items, to log tracking
 * events, and to drive the overlays: progress bar, bullet comments, certification line, shop logo,
 * PK background and end card, and a countdown panel that leads to the next item or to a
 * full-screen jump. Page show, hide and destroy start, pause and release playback along with the
 * delayed tasks kept under string keys in eventRun. Public handlers that take OceanEvent arguments
 * replace the item at the current position and select it again, and other parts of the page learn
 * about selection, focus, PK and landscape changes through posted events. Moves between items go
 * through switchVideo, where -2, -1 and an index mean previous, next and explicit, and items
 * marked done are skipped.
 */
package com.zalriria.android.tvvideokit.scene.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.handleerror.ErrorConst;
import com.zalriria.android.tvmedia.landscape.VideoLandscapeTransform;
import com.zalriria.android.tvmedia.model.LinkPKInfo;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvmedia.prepath.PrePathManager;
import com.zalriria.android.tvmedia.sei.LinkPKModeTransform;
import com.zalriria.android.tvmeson.checker.TVLiveChecker;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.core.BaseDynamicLayout;
import com.zalriria.android.tvvideokit.model.TVEquityInfo;
import com.zalriria.android.tvvideokit.model.TVGoodInfo;
import com.zalriria.android.tvvideokit.model.TVLivePKInfo;
import com.zalriria.android.tvvideokit.model.TVLivePKStyle;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.model.TVVideoLandscapeInfo;
import com.zalriria.android.tvvideokit.nav.TVNavHelper;
import com.zalriria.android.tvvideokit.utils.HandleEventRun;
import com.zalriria.android.tvvideokit.utils.TVDuckBusiness;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvvideokit.view.CountdownView;
import com.zalriria.android.tvvideokit.view.TVLivePKEndView;
import com.zalriria.android.tvvideokit.view.TVMarketFrameLayout;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVAnimIcon;
import com.zalriria.android.tvviews.each.TVHorizontalProgressBar;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.media.TVMediaItemView;
import com.zalriria.android.tvviews.media.TvVideoFrameView;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.MsgQueue;
import com.zalriria.android.tvviews.tools.ShakeTool;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.BulletCommentsView;
import com.zalriria.android.tvviews.view.bean.BulletCommentBean;

import java.util.LinkedList;
import java.util.List;

import rca.rc.zalriria.R;

/**
 * Acts as the contract view that the view model calls back into. It also receives PK and landscape
 * mode changes from the frame view's transforms, which initVideoFrameView registers with this
 * instance as the callback.
 */
public class TVVideoSceneView extends BaseDynamicLayout<TVVideoViewModel, TVVideoContract.View> implements TVVideoContract.View, LinkPKModeTransform.OnPKTransformCallback, VideoLandscapeTransform.OnLandscapeModeCallback {

    /**
     * Keys under which delayed tasks are handed to eventRun. Reusing a key lets a later start,
     * stop or pause reach the same task; for example, the seek-bar task schedules itself again
     * under KEY_PLAY_SEEK_BAR.
     */
    private static final String KEY_WARM_UP_REQUEST = "warmUpRequest";
    private static final String KEY_REQUEST_BULLET = "requestBullet";
    private static final String KEY_PLAY_BILL_REPORT = "PlayBillReport";
    private static final String KEY_PLAY_BACK_BY_ERROR = "PlayBackByError";
    private static final String KEY_PLAY_SEEK_BAR = "PlaySeekBar";
    private static final String KEY_PLAY_LIVE_NEXT_AND_AUTO_JUMP = "PlayLiveNextAndAutoJump";
    private static final String KEY_PLAY_REBATE = "PlayRebate";
    private static final String KEY_PLAY_REBATE_DISMISS = "PlayRebateDismiss";
    private static final String REAL_PLAY_REBATE_COUNT = "realPlayRebateCount";
    private static final String REAL_PLAY_REBATE_TIME = "realPlayRebateTime";
    protected TvVideoFrameView videoFrameView;
    private BulletCommentsView bulletCommentView;
    private TVImageView ivShopLogo;
    private TVImageView ivLogo;
    private TextView tvCertification;
    private ViewStub vsPKLayout;
    private TVMarketFrameLayout marketRootLayout;
    private TVAnimIcon pkBgLottie;
    private LinearLayout pkLlShop;
    private TextView tvVideoAmbienceTips1;
    private TextView tvVideoAmbienceTips2;
    protected TVLivePKEndView pkEndView;
    protected CountdownView nextVideoCountdown;
    protected ViewGroup nextVideoLayout;
    /**
     * Item picked in onVideoSelected. It stays set after playback stops, so end-of-play tracking,
     * the countdown tasks and the bullet-comment checks can still read it.
     */
    protected TVVideoItem currentVideoItem;
    /**
     * elapsedRealtime of the last up/down press that interceptSwitchVideo let through. Presses it
     * blocks leave this value unchanged.
     */
    protected long lastKeyTimeMillis = 0;
    protected View tvPlayCurrentVideo;
    protected View tvvideokitReturnOriginal;
    /**
     * When true, checkLoopOrNext replays the current item instead of moving on. It is set while
     * focus is away from the video and while a playback or creator clip stands in for the item,
     * and cleared by key switches and by handleVideoBack.
     */
    protected boolean needLoop = false;
    private TVHorizontalProgressBar tvvideokitProgress;
    /**
     * Wall-clock start of the current play span, set in onVideoStart. Zero means no span is open,
     * so onError and onVideoStop report a duration at most once per start.
     */
    private long videoPlayDurationTime = 0;
    private boolean shouldDefaultFocus = true;
    /**
     * Item that held the current position before onPlaybackPlay replaced it. handleVideoBack puts
     * it back into the list, and resetShortVideoData drops it.
     */
    private TVVideoItem lastVideoItem;
    private TVVideoItem cacheVideoItem;
    private boolean isFake3DVideoShow;
    /**
     * Position of the item last selected, or -1 before the first selection.
     */
    protected int currentVideoIndex = -1;
    /**
     * Id of the item whose live countdown panel was last shown. onVideoSelected clears it, and
     * onVideoStart compares it with the starting item to set hasCountDownShow.
     */
    private String lastCountDownVideoId = "";
    /**
     * lastVideoAmbienceLottie and laseVideoAmbience hold the ambience values last bound to
     * pkBgLottie. setPKBgLottie skips rebinding when a new style repeats either one, and onPKMode
     * clears both.
     */
    private String lastVideoAmbienceLottie = "";
    private String laseVideoAmbience = "";
    /**
     * Key made from the jump ambience and the jump flag. setPkEndViewData uses it to avoid
     * rebinding the same end card, and removePKStyle clears it so the next style binds again.
     */
    private String lastVideoPKEndLottie = "";
    /**
     * Playback errors in a row on items that are not cut-play items. onVideoStart resets it, and
     * onError schedules a move to the next item only while the count is below 3.
     */
    private int errorPlayTime = 0;
    /**
     * isAutoPlay and isCanPlay come from setAutoPlay and decide whether playback starts on its
     * own. isPlayingBeforeHide lets onPageShow resume whatever was playing when the page hid, even
     * with auto play off.
     */
    private boolean isAutoPlay = true;
    private boolean isCanPlay = true;
    private boolean isPlayingBeforeHide = false;
    /**
     * Up presses counted in market mode while an earlier item exists. The fourth press in a row
     * posts a bottom tip and sets the count back to zero.
     */
    public int upPressCount = 0;
    private static final String SPLIT_RENDER = "TVVideoSceneView";
    /**
     * True from onPageCreated until the first onPageShow that starts item 0.
     */
    private boolean isFirstPlayer;
    /**
     * Lets onPageHide run its body once per show. onPageShow clears it.
     */
    private boolean hasStop = false;
    /**
     * True between onVideoStart and onVideoStop. It gates the OK-key jump to home in
     * onVideoViewClickListener.
     */
    private boolean isCanJump = false;
    private HandleEventRun eventRun = new HandleEventRun();
    protected boolean canShowPKEndLottie = true;
    private static final String SHOW_DUCK_ANIM_TIME = "showDuckAnimTime";
    /**
     * Set in onVideoStart when the countdown panel was already shown for this item. startLiveNext
     * and startAutoJumpToHome then skip scheduling it again.
     */
    private boolean hasCountDownShow = false;
    /**
     * Passed to buildMedia in onVideoSelected. It is true exactly when setAutoPlay has turned
     * playback off.
     */
    protected boolean isMustCover() {
        return !isCanPlay;
    }

    public TVVideoSceneView(Context context) {
        this(context, null);
    }

    public TVVideoSceneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * supportAsync returns false in this class, so the constructor loads the layout right away. A
     * subclass that returns true skips this call.
     */
    public TVVideoSceneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!supportAsync()) {
            syncLoadLayout();
        }
    }

    /**
     * A null or empty list is ignored. Otherwise the view model gets the first data, and the
     * frame's last position goes back to 0 so the list is read from its start.
     */
    public void setFirstDataCache(List<TVVideoItem> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        viewModel.setFirstData(dataList);
        if (videoFrameView != null) {
            videoFrameView.setLastPosition(0);
        }
    }

    public void setShouldDefaultFocus(boolean shouldDefaultFocus) {
        this.shouldDefaultFocus = shouldDefaultFocus;
    }

    @Override
    public int layoutId() {
        return R.layout.tvvideokit_view_video;
    }

    /**
     * Marks the coming onPageShow as the first, so it starts item 0 rather than resuming. When
     * default focus is wanted, it gives the frame focus and posts a focus-change event.
     */
    @Override
    public void onPageCreated() {
        super.onPageCreated();
        this.isFirstPlayer = true;
        if (marketRootLayout != null) {
            marketRootLayout.setMarket(persistVM().isMarket());
        }
        if (shouldDefaultFocus) {
            videoFrameView.requestFocus();
            OceanEventBus.get().post(new OceanEvent("onChangeFocus", getContextName(), true));
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        OceanEventBus.get().register(TVVideoSceneView.class, this);
        // Start time for the stay time that onPageHide reports.
        pageShowMillsTime = System.currentTimeMillis();
        // Playback continues when auto play is allowed, or when something was playing at hide
        // time. Example: auto play is off but a video was playing at hide, so noPause is true and
        // playback resumes.
        boolean noPause = (isAutoPlay && isCanPlay) || isPlayingBeforeHide;
        if (noPause && videoFrameView != null && !videoFrameView.isPlaying() && !isFake3DVideoShow) {
            // The first show starts from item 0. Later shows resume the loaded media, or start
            // item 0 if the frame holds no media data.
            if (isFirstPlayer) {
                videoFrameView.canStartPlay(true);
                videoFrameView.switchVideo(0);
                isFirstPlayer = false;
            } else {
                videoFrameView.canStartPlay(true);
                if (videoFrameView.hasMediaData()) {
                    videoFrameView.resumePlayCurrent();
                } else {
                    videoFrameView.switchVideo(0);
                }

            }
        }

        // Resumes the eventRun tasks paused in onPageHide and re-enables the hide guard.
        eventRun.handleRunnableResumeAll();
        hasStop = false;
        if (bulletCommentView != null) {
            bulletCommentView.resume();
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        // A second hide without a show in between returns here, so tracking and bus unregistering
        // happen once.
        if (hasStop) {
            return;
        }
        hasStop = true;
        if (videoFrameView != null) {
            // Read before stopPlayCurrent, which ends playback, so the value reflects what was
            // playing before the hide.
            isPlayingBeforeHide = videoFrameView.isPlaying();
            videoFrameView.canStartPlay(false);
            videoFrameView.stopPlayCurrent();
        }
        // Pauses the delayed tasks, passing the live-next/auto-jump and bullet-request keys. The
        // countdown panel is also stopped and hidden, so a half-run countdown does not survive the
        // hide.
        eventRun.handleRunnablePauseAll(KEY_PLAY_LIVE_NEXT_AND_AUTO_JUMP, KEY_REQUEST_BULLET);
        if (nextVideoCountdown != null) {
            nextVideoCountdown.stopCountdown();
        }
        if (nextVideoLayout != null) {
            nextVideoLayout.setBackground(null);
            nextVideoLayout.setVisibility(GONE);
        }
        if (bulletCommentView != null) {
            bulletCommentView.pause();
        }
        TVMarkerTracker.exitPage(getContext(), false);
        // Example: shown at 10000 ms and hidden at 25000 ms gives a stay time of 15000 ms.
        long stayTime = System.currentTimeMillis() - pageShowMillsTime;
        TVMarkerTracker.slf_page_stay_time(getContext(), stayTime);
        OceanEventBus.get().unRegister(TVVideoSceneView.class, this);
    }

    /**
     * Frees the player, the animations, the countdown, the comments and the progress bar. It also
     * removes any pending retry, so switchVideo is not run after destroy.
     */
    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        if (marketRootLayout != null) {
            marketRootLayout.removeAllViews();
        }
        if (videoFrameView != null) {
            videoFrameView.releasePlay();
        }
        if (pkBgLottie != null) {
            pkBgLottie.release();
        }
        if (pkEndView != null) {
            pkEndView.release();
        }
        if (nextVideoCountdown != null) {
            nextVideoCountdown.stopCountdown();
        }
        if (bulletCommentView != null) {
            bulletCommentView.destroy();
        }
        if (retryRunnable != null) {
            removeCallbacks(retryRunnable);
        }
        if (tvvideokitProgress != null) {
            tvvideokitProgress.onDetach();
        }
        eventRun.handleRunnableStopAll();
    }

    /**
     * videoFrameView has to be found before initVideoFrameView attaches its listeners. The
     * countdown views are not found here; startPlayLiveNext looks them up later, once parameters
     * are available.
     */
    @Override
    public void initView() {
        marketRootLayout = findViewById(R.id.zalriria_video_container_mid_fragment);
        videoFrameView = findViewById(R.id.tvvideokit_rv_video);
        videoFrameView.setTag("videoRecyclerView_activity");
        ivShopLogo = findViewById(R.id.tvvideokit_iv_shop_tag);
        ivLogo = findViewById(R.id.tvvideokit_iv_logo);
        tvCertification = findViewById(R.id.tvvideokit_tv_certification);
        vsPKLayout = findViewById(R.id.tvvideokit_vs_style);
        initVideoFrameView();
        marketRootLayout.setNeedDispatchKeyEvent(false);
        tvPlayCurrentVideo = findViewById(R.id.tvvideokit_play_current_video);
        tvvideokitProgress = findViewById(R.id.tvvideokit_progress);
        tvvideokitReturnOriginal = findViewById(R.id.tvvideokit_return_original);
        bulletCommentView = findViewById(R.id.bullet_comments);
        initBullet();
    }

    /**
     * Market pages with a positive jump wait use the jump variants of the countdown and panel, and
     * hide the "keep watching" button. All other pages use the plain pair.
     */
    protected void initNextVideoView() {
        if (persistVM().isMarket()) {
            if (viewModel.getParameter() != null && viewModel.getParameter().getVideoJumpToSdkWaitMs() > 0) {
                nextVideoCountdown = findViewById(R.id.tvvideokit_countdown_jump);
                nextVideoLayout = findViewById(R.id.tvvideokit_next_video_layout_jump);
                tvPlayCurrentVideo.setVisibility(GONE);
            } else {
                nextVideoCountdown = findViewById(R.id.tvvideokit_countdown);
                nextVideoLayout = findViewById(R.id.tvvideokit_next_video_layout);
            }
        } else {
            nextVideoCountdown = findViewById(R.id.tvvideokit_countdown);
            nextVideoLayout = findViewById(R.id.tvvideokit_next_video_layout);
        }

        if (nextVideoCountdown != null) {
            nextVideoCountdown.setOnCountdownListener(new CountdownView.OnCountdownListener() {
                @Override
                public void onCountdownFinished() {
                    // Hides the panel first. If focus sits inside the root container, it goes back
                    // to the video frame, so it does not stay on the hidden layout.
                    nextVideoLayout.setBackground(null);
                    nextVideoLayout.setVisibility(GONE);
                    View rootView = persistVM().getRootContainer();
                    if (rootView != null && rootView.hasFocus()) {
                        if (videoFrameView != null) {
                            videoFrameView.requestFocus();
                        }
                    }
                    // isHandleCountDownFinished is false in this class, so the countdown moves to
                    // the next item. A subclass can return true to jump to home instead.
                    if (isHandleCountDownFinished()) {
                        autoJumpToHome();
                    } else {
                        switchVideo(-1);
                    }


                }

                @Override
                public void onCountdownTick(long millisUntilFinished) {

                }
            });

        }
    }

    /**
     * Walks frame, item view and media view, and stops at the first null.
     */
    public void releaseSurface() {
        if (videoFrameView != null) {
            if (videoFrameView.getMediaItemView() != null) {
                if (videoFrameView.getMediaItemView().getMediaView() != null) {
                    videoFrameView.getMediaItemView().getMediaView().releaseSurface();
                }
            }
        }
    }

    public ViewGroup getRootLayout() {
        return marketRootLayout;
    }


    /**
     * The frame is set up from the auto-play flags. A cover is shown at first launch when playback
     * does not start on its own, and frame-level switching on error is off because onError below
     * decides what to do.
     */
    protected void initVideoFrameView() {
        videoFrameView.setAutoPlay(isAutoPlay);
        videoFrameView.canStartPlay(isCanPlay);
        videoFrameView.setNeedFirstLaunchCover(!isAutoPlay || !isCanPlay);
        videoFrameView.canSwitchOnError(false);
        videoFrameView.setWillNotDraw(false);
        videoFrameView.setNeedLoopPlayOnNoMore(false);
        videoFrameView.setOnPKTransformCallback(this);
        videoFrameView.setOnLandscapeCallback(this);
        // Scale type 1 is the portrait default. onLandscapeMode switches between 0 and this value.
        videoFrameView.setMediaScaleType(1);
        videoFrameView.setMediaCallback(new MediaCallback() {
            @Override
            public void onError(int what, final String msg) {
                super.onError(what, msg);
                TVMarkerTracker.setPlayCode(getContext(), String.valueOf(what));
                TVVideoItem item = viewModel.getVideo(viewModel.getCurrentDataPosition());
                if (item != null) {
                    String report = item.getReport();
                    if (ErrorConst.SRC_ERRORS.contains(what)) {
                        item.setHasDone(true);
                    }
                    item.setPlayError(true);
                    long playDurationTime = 0;
                    // Closes any open play span and reports it once. Zeroing the start time stops
                    // onVideoStop from reporting it again.
                    if (videoPlayDurationTime != 0) {
                        playDurationTime = System.currentTimeMillis() - videoPlayDurationTime;
                        videoPlayDurationTime = 0;
                    }
                    TVMarkerTracker.vvEnd(getContext(), item.getId(), report, false, playDurationTime);
                }
                removePKStyle();
                // A cut-play item shows a message and returns to the original item via
                // handleVideoBack after a delay of 2000. Other items count toward the retry limit.
                if (item != null && item.isCutPlayData()) {
                    if (videoFrameView != null) {
                        videoFrameView.showErrorMsg("播放失败\n即将播放原始视频");
                    }

                    eventRun.handleRunnableStart(KEY_PLAY_BACK_BY_ERROR, new Runnable() {
                        @Override
                        public void run() {
                            handleVideoBack();
                        }
                    }, 2000);

                } else {
                    // Example: the 1st and 2nd errors in a row schedule a move to the next item;
                    // the 3rd leaves errorPlayTime at 3 and schedules nothing.
                    errorPlayTime++;
                    if (errorPlayTime < 3) {
                        eventRun.handleRunnableStart(KEY_PLAY_BACK_BY_ERROR, new Runnable() {
                            @Override
                            public void run() {
                                OceanEventBus.get().post(new OceanEvent("onPlayError", getContextName(), true));
                                switchVideo(-1);
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onSeekComplete() {
                super.onSeekComplete();
                handleVideoSeek();
            }
        });

        videoFrameView.setOnVideoCallback(new TvVideoFrameView.OnVideoCallback() {

            // Decides whether the frame may move to item i. With no data it refuses. A missing
            // item shows a loading tip and refuses, and an item marked done is refused too.
            @Override
            public boolean canNextVideo(int i) {
                if (!viewModel.hasVideo()) {
                    TVLog.i(TAG, "暂无视频数据");
                    return false;
                }
                TVVideoItem nextVideo = viewModel.getVideo(i);
                TVLog.d(TAG, "canNextVideo: i = " + i, "nextVideo = " + nextVideo);
                // When the current item failed and nothing is loaded after it, retrySwitchVideo
                // tries the next item again in 1000 ms.
                if (nextVideo == null) {
                    viewModel.tipGettingMoreVideo(videoFrameView);
                    int position = viewModel.getCurrentDataPosition();
                    TVVideoItem videoItemBean = viewModel.getVideo(position);
                    if (videoItemBean != null && videoItemBean.isPlayError()) {
                        retrySwitchVideo();
                    }
                    return false;
                }
                // A done item is not played; a retry later moves past it through getNextPosition.
                if (nextVideo.isHasDone()) {
                    retrySwitchVideo();
                    return false;
                }
                OceanEventBus.get().post(new OceanEvent("onVideoSelectStartMarket", getContextName(), nextVideo));
                OceanEventBus.get().post(new OceanEvent("onShowDuckAnimation", getContextName(), "hide"));
                // Listeners hear about the new item and the duck animation is hidden before the
                // subclass hook runs.
                handleCanNextVideo(i);
                return true;
            }

            @Override
            public MediaData onVideoSelected(int i) {
                if (videoFrameView == null) {
                    return null;
                }
                if (tvvideokitProgress != null) {
                    tvvideokitProgress.setVisibility(GONE);
                }
                TVLog.d(TAG, "onVideoSelected: i = " + i);
                // Cleared so that onVideoStart on a newly selected item does not see a stale
                // countdown id.
                lastCountDownVideoId = null;
                currentVideoItem = viewModel.getVideo(i);
                TVMarkerTracker.setVideoTracker(getContext(), currentVideoItem);
                if (currentVideoItem != null) {
                    videoFrameView.setDebugInfo(currentVideoItem.getShowVideoSource());
                }
                // A cut-play item hands KEY_PLAY_BILL_REPORT to handleRunnableStopAll; other items
                // pass null.
                String removeType = null;
                if (currentVideoItem != null && currentVideoItem.isCutPlayData()) {
                    removeType = KEY_PLAY_BILL_REPORT;
                }
                eventRun.handleRunnableStopAll(removeType);
                TVLog.d(TAG, "onVideoSelected: i = " + i);
                if (tvvideokitReturnOriginal != null) {
                    tvvideokitReturnOriginal.setVisibility(GONE);
                }
                if (nextVideoCountdown != null) {
                    nextVideoCountdown.stopCountdown();
                    nextVideoLayout.setBackground(null);
                    nextVideoLayout.setVisibility(GONE);
                }
                // Comments only need stopping if they are showing. The fetch is cancelled so a
                // reply for the old item is not requested further.
                if (bulletCommentView != null && bulletCommentView.getVisibility() != GONE) {
                    bulletCommentView.stop();
                    bulletCommentView.setVisibility(GONE);
                    viewModel.cancelFetchBullet();
                }
                if (currentVideoItem == null) {
                    return null;
                }
                // Stops the duck-hide task scheduled by checkDuckShowAnim for the previous start.
                eventRun.handleRunnableStop(SHOW_DUCK_ANIM_TIME);
                currentVideoIndex = i;
                if (videoFrameView != null) {
                    videoFrameView.stopPlayCurrent();
                }
                viewModel.setCurrentDataPosition(i);
                viewModel.updateParams(currentVideoItem);
                requestBulletDelay(currentVideoItem);
                TVLog.d(TAG, "post onVideoSelected: i = " + i, "currentVideoItem = " + currentVideoItem);
                OceanEventBus.get().post(new OceanEvent("onVideoSelectedMarket", getContextName(), currentVideoItem));
                TVMarkerTracker.setPlayCode(getContext(), "0");
                TVMarkerTracker.setPlayType(getContext(), "0");
                String type = null;
                if (currentVideoItem.isCutPlayData()) {
                    type = "click_to_play";
                }
                TVMarkerTracker.expose_video(getContext(), currentVideoItem.getId(), currentVideoItem.getReport(), type);
                boolean canStartPlay = false;
                if (videoFrameView != null) {
                    canStartPlay = videoFrameView.isCanStartPlay();
                }
                // The cover flag and the start position from initStartPosition go into the media.
                // initStartPosition returns -1 unless a subclass overrides it.
                boolean isMustCover = isMustCover();
                MediaData mediaData = viewModel.buildMedia(currentVideoItem, i, isMustCover);
                int startPositionInSeconds = initStartPosition(mediaData);
                mediaData.setInitStartPosition(startPositionInSeconds);
                viewModel.checkLoadMoreData();
                handleMediaData(mediaData);
                return mediaData;
            }

            @Override
            public void onVideoStart(int i) {
                TVLog.d(TAG, "onVideoStart: i = " + i);
                TVVideoItem videoItem = viewModel.getVideo(i);
                if (videoItem == null) {
                    return;
                }
                // Resets per-start state: no errors so far, and no countdown shown unless the
                // stored id names this same item.
                checkDuckShowAnim();
                errorPlayTime = 0;
                hasCountDownShow = false;
                // When an item starts again without passing through onVideoSelected, which clears
                // the id, the id still matches and the countdown is not offered a second time.
                if (!TextUtils.isEmpty(lastCountDownVideoId) && lastCountDownVideoId.equals(videoItem.getId())) {
                    hasCountDownShow = true;
                }
                videoItem.setPlayError(false);
                // Parameters are absent, so the page is not set up for playback; the video is
                // stopped instead of running unseen.
                if (viewModel.getParameter() == null) {
                    TVLog.e("异常情况出现页面没有显示时播放了视频");
                    if (videoFrameView != null) {
                        videoFrameView.stopPlayCurrent();
                    }
                    return;
                }
                handleVideoStart(videoItem, i);
                showCertificationInfo(videoItem);
                viewModel.startLiveCheck(videoItem);
                // Exceptions from countdown, warm-up, PK-style and progress setup are caught here,
                // so the tracking below still runs.
                try {
                    startPlayLiveNext(videoItem);
                    startWarmUpRequest();
                    // Live-out cut items fetch the PK style, and get a progress bar only when they
                    // are cut clips whose cut type is not live. All other items always get a
                    // progress bar.
                    if (viewModel.isLiveOutCutVideo(videoItem)) {
                        viewModel.requestLivePkStyle();
                        if (videoItem.isCutPlayData() && !TVLiveChecker.isLiveMedia(videoItem.getCutVideoType())) {
                            showVideoProgress();
                        }
                    } else {
                        showVideoProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewModel.checkPageTracker(getContext(), videoItem.getReport());
                TVMarkerTracker.setPlayCode(getContext(), "200");
                TVMarkerTracker.setPlayType(getContext(), "1");
                final String videoId = videoItem.getId();
                final String videoReport = videoItem.getReport();
                TVMarkerTracker.vvbegin(getContext(), videoId, videoReport);
                videoPlayDurationTime = System.currentTimeMillis();
                // From here the OK key may jump to home; onVideoStop turns this off.
                isCanJump = true;
                // A billing report is scheduled after validWatchtime only for items that are not
                // cut-play items and have a positive watch time.
                if (!videoItem.isCutPlayData()) {
                    int validWatchtime = videoItem.getValidWatchtime();
                    if (validWatchtime > 0) {
                        eventRun.handleRunnableStart(
                                KEY_PLAY_BILL_REPORT,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        TVMarkerTracker.vv_bill(getContext(), videoId, videoReport);
                                    }
                                },
                                validWatchtime);
                    }
                }
            }

            @Override
            public void onVideoStop(int i, boolean isPlayEnd) {
                TVLog.d(TAG, "onVideoStop: i = " + i + ", complete = " + isPlayEnd + "needLoop = "
                        + needLoop + " currentVideoItemMode:" + (currentVideoItem != null ? currentVideoItem.getMode() : "None"));
                isCanJump = false;
                viewModel.stopLiveCheck();
                handleVideoStop(i);
                removePKStyle();
                // Example: playTimes is 2; a natural end stores 3, and an interrupted stop stores
                // 1.
                int playTimes = TVMarkerTracker.getPlayTimes(getContext());
                if (isPlayEnd) {
                    setProgress(true);
                    if (needLoop) {
                        TVMarkerTracker.setPlayTrigger(getContext(), "3");
                    } else {
                        showCertificationInfo(null);
                    }
                    TVMarkerTracker.setPlayType(getContext(), "5");
                    TVMarkerTracker.setPlayTimes(getContext(), playTimes + 1);
                } else {
                    showCertificationInfo(null);
                    TVMarkerTracker.setPlayType(getContext(), "2");
                    TVMarkerTracker.setPlayTimes(getContext(), 1);
                }
                // A non-zero start time means the span is still open. It is reported with the end
                // flag and then closed.
                if (videoPlayDurationTime != 0) {
                    if (currentVideoItem != null) {
                        String videoId = currentVideoItem.getId();
                        String videoReport = currentVideoItem.getReport();
                        TVMarkerTracker.vvEnd(getContext(), videoId, videoReport, isPlayEnd, System.currentTimeMillis() - videoPlayDurationTime);
                    }
                    videoPlayDurationTime = 0;
                }
                // A short drama that is not looping is passed on through an onShortPlayStop event
                // and not advanced here. onShortPlayFinish later calls checkLoopOrNext.
                if (isPlayEnd) {
                    if (!needLoop && (currentVideoItem != null && "short_drama".equals(currentVideoItem.getMode()))) {
                        OceanEventBus.get().post(new OceanEvent("onShortPlayStop", getContextName(), currentVideoItem));
                    } else {
                        checkLoopOrNext();
                    }
                }
            }

            @Override
            public void loadMoreVideo() {
            }
        });

        // Focus changes restyle any visible panel or return button. Gaining focus clears looping
        // and starts a stopped video when playback is allowed; losing focus sets looping so the
        // video repeats while the user is elsewhere.
        videoFrameView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (nextVideoLayout != null && nextVideoLayout.getVisibility() == VISIBLE) {
                    updateNextVideoLayout(hasFocus);
                }
                if (tvvideokitReturnOriginal != null && tvvideokitReturnOriginal.getVisibility() == View.VISIBLE) {
                    updateReturnOriginal(hasFocus);
                }
                // startLoop(false) keeps looping on for cut-play items; see startLoop.
                if (hasFocus) {
                    startLoop(false);
                    if (isCanPlay) {
                        if (videoFrameView != null) {
                            if (!videoFrameView.isPlaying()) {
                                videoFrameView.canStartPlay(true);
                                videoFrameView.startPlayCurrent();
                                TVVideoItem currentVideo = viewModel.getVideo(viewModel.getCurrentDataPosition());
                                if (currentVideo != null) {
                                    TVMarkerTracker.click_playvideo(getContext(), currentVideo.getId(), currentVideo.getReport());
                                }
                            }
                        }
                    }
                    if (pkEndView != null && pkEndView.getVisibility() == VISIBLE) {
                        pkEndView.resumeAnim();
                    }
                } else {
                    startLoop(true);
                    if (pkEndView != null && pkEndView.getVisibility() == VISIBLE) {
                        pkEndView.pauseAnim();
                    }
                }
                OceanEventBus.get().post(new OceanEvent("onFocusVideoChangedMarket", getContextName(), hasFocus));
            }
        });
        // Up and down are always consumed, with action only on ACTION_DOWN, so focus never leaves
        // the frame vertically by default.
        videoFrameView.setOnKeyListener(
                new OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                onVideoViewKeyListener(v, keyCode, event);
                            }
                            return true;
                        } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            TVParameter parameter = viewModel.getParameter();
                            if (parameter != null && !"adc_marketing".equals(parameter.getVideoMode())) {
                                OceanEventBus.get().post(new OceanEvent("onVideoKeyDownChangedMarket", getContextName(), KeyEvent.KEYCODE_DPAD_LEFT));
                                return true;
                            }
                            return false;
                        } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            if (!viewModel.isPkMode() && !viewModel.isLandscapeMode()) {
                                OceanEventBus.get().post(new OceanEvent("onVideoKeyDownChangedMarket", getContextName(), KeyEvent.KEYCODE_DPAD_RIGHT));
                            }
                            return true;
                        }
                        return false;
                    }
                });
        // Lets the prepath manager read the current position, or -1, and the cached media list, or
        // an empty list, when the view model is absent.
        videoFrameView.setMediaPrePathCallback(new PrePathManager.OnPrePathCallback() {
            @Override
            public int getCurrentPosition() {
                return viewModel != null ? viewModel.getCurrentDataPosition() : -1;
            }

            @Override
            public List getAllPrePathMedia() {
                return viewModel != null ? viewModel.getCacheMediaBeanList() : new LinkedList();
            }
        });
        // OK on the frame has three cases, checked in order: a visible countdown panel is
        // cancelled so the user keeps watching; a visible return button goes back to the original
        // item; otherwise the normal click runs.
        videoFrameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TVVideoItem currentVideo = viewModel.getVideo(viewModel.getCurrentDataPosition());
                // In market mode the normal click also runs, and setKeepLive sees the visible
                // panel before it is hidden below.
                if (nextVideoLayout != null && nextVideoLayout.getVisibility() == VISIBLE) {
                    if (persistVM().isMarket()) {
                        onVideoViewClickListener(v);
                    }
                    eventRun.handleRunnableStop(KEY_PLAY_LIVE_NEXT_AND_AUTO_JUMP);
                    if (nextVideoCountdown != null) {
                        nextVideoCountdown.stopCountdown();
                        nextVideoLayout.setBackground(null);
                        nextVideoLayout.setVisibility(GONE);
                    }
                    if (currentVideo != null) {
                        TVMarkerTracker.click_video_staywatch(getContext(), currentVideo.getReport());
                    }
                } else if (tvvideokitReturnOriginal != null && tvvideokitReturnOriginal.getVisibility() == View.VISIBLE) {
                    if (currentVideo != null) {
                        handleVideoBack();
                        TVMarkerTracker.click_video_unwatch(getContext(), currentVideo.getReport());
                    }
                } else {
                    onVideoViewClickListener(v);
                }
            }
        });
    }

    /**
     * Asks TVDuckBusiness for a rate based on the style's toast count. An empty result does
     * nothing; otherwise an event hiding the duck image is scheduled after a delay of 3000.
     */
    private void checkDuckShowAnim() {
        if (viewModel != null
                && viewModel.getParameter() != null
                && viewModel.getParameter().getStyle() != null) {
            int toastShowCount = viewModel.getParameter().getStyle().getToastShowCount();
            String showAnimRate = TVDuckBusiness.checkDuckRate(toastShowCount);
            if (TextUtils.isEmpty(showAnimRate)) {
                return;
            }
            eventRun.handleRunnableStart(SHOW_DUCK_ANIM_TIME, new Runnable() {
                @Override
                public void run() {
                    OceanEventBus.get().post(new OceanEvent("onShowDuckImage", getContextName(), "hide"));
                }
            }, 3000);
        }
    }

    /**
     * Pending retry posted to this view's queue; onPageDestroy removes it.
     */
    private Runnable retryRunnable;

    /**
     * Any earlier pending retry is removed first, so at most one move to the next item is waiting,
     * 1000 ms after the latest call.
     */
    private void retrySwitchVideo() {
        TVLog.i(TAG, "retrySwitchVideo");
        if (retryRunnable != null) {
            removeCallbacks(retryRunnable);
            retryRunnable = null;
        }
        postDelayed(retryRunnable = new Runnable() {
            @Override
            public void run() {
                switchVideo(-1);
            }
        }, 1000);
    }

    /**
     * Replays when looping is on or there is no later item. Otherwise it advances with
     * switchVideo(-1).
     */
    private void checkLoopOrNext() {
        if (videoFrameView == null) {
            return;
        }
        if (needLoop || viewModel.isLastVideo()) {
            videoFrameView.rePlayCurrent();
        } else {
            switchVideo(-1);
        }
    }

    /**
     * Shows the progress bar for the current media. The bar's data and drawables are built once,
     * its maximum is set to this media's duration each time, and it restarts at 0 with the
     * periodic updater.
     */
    public void showVideoProgress() {
        if (videoFrameView == null) {
            return;
        }
        TVMediaItemView mediaItemView = videoFrameView.getMediaItemView();
        TVMediaView mediaView = mediaItemView.getMediaView();
        if (mediaView != null) {
            int duration = mediaView.getDuration();
            // getData is null only before the first bind. Later calls reuse the data and only
            // change the maximum below.
            if (tvvideokitProgress.getData() == null) {
                TVHorizontalProgressBar.Data barData = new TVHorizontalProgressBar.Data()
                        .setInitProgress(0)
                        .setMaxProgress(duration)
                        .setBarDrawable(new StatusData<Drawable>()
                                .setSleep(DrawableUtil.Builder.create()
                                        .setStartColor("#FFFFFFFF")
                                        .build()))
                        .setBarHeight(ViewsUtil.getDimen(R.dimen.values_dp_4))
                        .setBgDrawable(new StatusData<Drawable>()
                                .setSleep(DrawableUtil.Builder.create()
                                        .setStartColor("#FF9E9E9D")
                                        .build()))
                        .setDotDrawable(new StatusData<Drawable>()
                                .setSleep(DrawableUtil.Builder.create()
                                        .setRadii(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2))
                                        .setStartColor("#FFFFFFFF")
                                        .build()));
                tvvideokitProgress.onBindData(barData);
            }
            tvvideokitProgress.getData().setMaxProgress(duration);
            tvvideokitProgress.updateProgress(0, null, false);
            tvvideokitProgress.setVisibility(VISIBLE);
            updateSeekBar();
        }
    }

    /**
     * Undoes a playback replacement. It stops the clip, puts lastVideoItem back at the current
     * position, turns looping off and has the frame select the item again, then hides the return
     * button.
     */
    public void handleVideoBack() {
        if (videoFrameView != null) {
            videoFrameView.stopPlayCurrent();
        }
        if (lastVideoItem != null) {
            viewModel.setShortVideoData(viewModel.getCurrentDataPosition(), lastVideoItem);
            OceanEventBus.get().post(new OceanEvent("onVideoSelectStartMarket", getContextName(), lastVideoItem));
            lastVideoItem = null;
        }
        needLoop = false;
        if (videoFrameView != null) {
            videoFrameView.onItemSelect();
        }
        tvvideokitReturnOriginal.setVisibility(GONE);
        OceanEventBus.get().post(new OceanEvent("onRetrunOriginalVideo", getContextName(), true));
    }

    /**
     * needLoop takes the argument's value. A false value is ignored while the current item is a
     * cut-play item, so such clips keep looping until handleVideoBack or a key switch.
     */
    public void startLoop(boolean stopLoop) {
        if (!stopLoop) {
            TVVideoItem current = viewModel.getVideo(viewModel.getCurrentDataPosition());
            if (current != null && current.isCutPlayData()) {
                return;
            }
        }
        this.needLoop = stopLoop;
    }

    /**
     * Continues after a short drama that onVideoStop handed off.
     */
    public void onShortPlayFinish(OceanEvent<String> event) {
        checkLoopOrNext();
    }

    public void onVideoNeedRequestFocus(OceanEvent<Boolean> event) {
        if (event.getData() != null && event.getData()){
            requestVideoFocus();
        }
    }

    /**
     * A logo already stored on the current item wins. Otherwise the event's URL is stored on the
     * item, so later certification updates show it too, and then displayed.
     */
    public void onShowShopLogo(OceanEvent<String> event) {
        TVVideoItem itemBean = viewModel.getVideo(viewModel.getCurrentDataPosition());
        if (itemBean != null && !TextUtils.isEmpty(itemBean.getLiveLogo())) {
            return;
        }
        if (itemBean != null) {
            itemBean.setLiveLogo(event.getData());
        }
        showShopLogo(event.getData());
    }

    /**
     * Puts the clicked item at the current position, selects that position again, and posts an
     * equity update built from the item's goods info. The item's cover is shown until playback
     * starts.
     */
    public void onShortPlayClick(OceanEvent<TVVideoItem> event) {
        TVVideoItem videoItemBean = event.getData();
        if (videoItemBean == null) {
            return;
        }
        if (viewModel == null) {
            return;
        } else {
            viewModel.setShortVideoData(viewModel.getCurrentDataPosition(), videoItemBean);
            switchVideo(viewModel.getCurrentDataPosition());
            TVEquityInfo equityInfoBean = new TVEquityInfo("");
            equityInfoBean.setVideoId(videoItemBean.getId());
            TVGoodInfo itemInfoDTO = videoItemBean.getItemInfoDTO();
            if (itemInfoDTO != null) {
                equityInfoBean.setItemId(itemInfoDTO.getItemId());
                equityInfoBean.setNeedQueryPic(videoItemBean.getNeedQueryPic());
                // 设置商品信息接口的字段
                equityInfoBean.setDetailInfo(itemInfoDTO.getVideoItemDetailDTO());
            }
            // 更新权益
            OceanEventBus.get().post(new OceanEvent("onUpdateEquity", getContextName(), equityInfoBean));
        }

        if (videoFrameView != null) {
            videoFrameView.showCover(videoItemBean.getCoverImg());
        }

    }

    /**
     * Stops and then replays the current item.
     */
    public void onShortPlayReplay(OceanEvent<TVVideoItem> event) {
        if (videoFrameView != null) {
            videoFrameView.stopPlayCurrent();
            videoFrameView.rePlayCurrent();
        }
    }

    /**
     * Replaces the current item with a playback clip built from the event. The original is saved
     * in lastVideoItem for handleVideoBack, the clip is looped, and a return button appears only
     * when the original is live media.
     */
    public void onPlaybackPlay(OceanEvent<TVGoodInfo> event) {
        TVVideoItem videoItemBean;
        if (event == null || event.getData() == null) {
            return;
        } else {
            if (videoFrameView != null) {
                videoFrameView.stopPlayCurrent();
            }
            TVGoodInfo playBackInfoBean = event.getData();
            int curPos = viewModel.getCurrentDataPosition();
            TVLog.d(TAG, "onPlaybackPlay: position = " + curPos);
            String address = viewModel.fixPreENVVideoURL(playBackInfoBean.getPlayUrl());
            boolean isLandScape = playBackInfoBean.isLandScape();
            videoItemBean = viewModel.getVideo(curPos);
            if (videoItemBean != null) {
                lastVideoItem = videoItemBean;
            } else {
                return;
            }
            // The clip is cloned from the event's video info when present, or from the current
            // item otherwise. It is then marked as cut-play, not done, with the event's URL, cover
            // and orientation.
            TVVideoItem cutVideoItem;
            TVVideoItem videoInfo = playBackInfoBean.getVideoInfo();
            if (videoInfo == null) {
                cutVideoItem = videoItemBean.cloneItem();
            } else {
                cutVideoItem = videoInfo.cloneItem();
            }
            cutVideoItem.setHasDone(false);

            cutVideoItem.setCutPlayData(true);
            cutVideoItem.setPlayUrl(address);
            cutVideoItem.setCoverImg(playBackInfoBean.getCoverUrl());
            cutVideoItem.setLandScape(isLandScape);
            cutVideoItem.setPlayUrlFullHD(address);
            if (TVUtils.isNotEmpty(playBackInfoBean.getVideoId())) {
                cutVideoItem.setId(playBackInfoBean.getVideoId());
            }
            if (TVUtils.isNotEmpty(playBackInfoBean.getVideoType())) {
                cutVideoItem.setVideoType(playBackInfoBean.getVideoType());
            }
            cutVideoItem.setCutVideoId(playBackInfoBean.getCutVideoId());
            cutVideoItem.setCutVideoType(playBackInfoBean.getCutVideoType());
            // Fields missing from the clone fall back to the original item, and the original's adc
            // report is always carried over.
            if (cutVideoItem.getIninfiniteImages() == null) {
                cutVideoItem.setIninfiniteImages(videoItemBean.getIninfiniteImages());
            }
            cutVideoItem.setAdcReport(videoItemBean.getAdcReport());
            viewModel.setShortVideoData(curPos, cutVideoItem);
            TVLog.i(TAG, "onPlaybackPlay cutVideoItem:" + cutVideoItem);
            // Looping keeps the clip running on end, because checkLoopOrNext replays while
            // needLoop is set.
            needLoop = true;
            if (videoFrameView != null) {
                videoFrameView.onItemSelect();
            }
            // For live originals the countdown to the next item is cancelled so it cannot
            // interrupt the clip.
            if (TVLiveChecker.isLiveMedia(videoItemBean.getVideoType())) {
                stopPlayLiveNext();
                if (videoFrameView != null) {
                    updateReturnOriginal(videoFrameView.hasFocus());
                }
                tvvideokitReturnOriginal.setVisibility(VISIBLE);
            } else {
                tvvideokitReturnOriginal.setVisibility(GONE);
            }
            TVEquityInfo equityInfoBean = new TVEquityInfo(playBackInfoBean.getItemId());
            equityInfoBean.setReport(playBackInfoBean.getReport());
            equityInfoBean.setClickUri(playBackInfoBean.getClickUri());
            equityInfoBean.setRequestParams(playBackInfoBean.getRequestParams());
            equityInfoBean.setVideoId(playBackInfoBean.getItemId());
            equityInfoBean.setDetailInfo(playBackInfoBean.getVideoItemDetailDTO());
            equityInfoBean.setReportMap(playBackInfoBean.getReportMap());
            OceanEventBus.get().post(new OceanEvent("onUpdateEquity", getContextName(), equityInfoBean));
        }
    }

    /**
     * Like onPlaybackPlay, but the event's item is used as is and the original is not saved, so
     * handleVideoBack has nothing to restore.
     */
    public void onPlayDarenVideo(OceanEvent<TVVideoItem> event) {
        TVVideoItem videoItemBean;
        if (event == null || event.getData() == null) {
            return;
        }

        if (videoFrameView != null) {
            videoFrameView.stopPlayCurrent();
        }
        videoItemBean = event.getData();
        int curPos = viewModel.getCurrentDataPosition();
        TVLog.d(TAG, "onPlayDarenVideo: position = " + curPos);
        viewModel.setShortVideoData(curPos, videoItemBean);
        TVLog.i(TAG, "onPlayDarenVideo cutVideoItem:" + videoItemBean);
        needLoop = true;

        if (videoFrameView != null) {
            videoFrameView.onItemSelect();
        }
        TVEquityInfo equityInfoBean = new TVEquityInfo("");
        equityInfoBean.setVideoId(videoItemBean.getItemId());
        equityInfoBean.setNeedQueryPic(videoItemBean.getNeedQueryPic());
        if (videoItemBean.getItemInfoDTO() != null) {
            equityInfoBean.setItemId(videoItemBean.getItemInfoDTO().getItemId());
            // 设置商品信息接口的字段
            equityInfoBean.setDetailInfo(videoItemBean.getItemInfoDTO().getVideoItemDetailDTO());
            equityInfoBean.setReportMap(videoItemBean.getItemInfoDTO().getReportMap());
        }
        // 更新权益
        OceanEventBus.get().post(new OceanEvent("onUpdateEquity", getContextName(), equityInfoBean));

    }

    /**
     * An empty URL clears and hides the logo; otherwise the logo is loaded and shown.
     */
    public void showShopLogo(String url) {
        if (ivShopLogo == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            ivShopLogo.setImageDrawable(null);
            ivShopLogo.setVisibility(GONE);
        } else {
            ivShopLogo.setVisibility(VISIBLE);
            TVImage.show(TVImage.Builder.withString(getContext(), url), ivShopLogo);
        }
    }

    /**
     * Fills the certification line for a video, or clears it for null. With number N on a live-out
     * cut item, the text is the certification label with N, a line break, then the live label with
     * the id; non-live items get the video-id label instead.
     */
    public void showCertificationInfo(TVVideoItem video) {
        String certificationNum = "";
        String logoUrl = "";
        if (video != null) {
            certificationNum = video.getCertificationNum();
            logoUrl = video.getLiveLogo();
            if (!TextUtils.isEmpty(logoUrl)) {
                showShopLogo(logoUrl);
            }
        } else {
            showShopLogo(null);
        }
        // With no number the badge image is hidden and only the id line stays.
        if (TextUtils.isEmpty(certificationNum)) {
            ivLogo.setImageDrawable(null);
            ivLogo.setVisibility(GONE);
            certificationNum = "";
        } else {
            ivLogo.setVisibility(VISIBLE);
            TVImage.show(TVImage.Builder.withString(getContext(), "https://gw.alicdn.com/imgextra/i1/O1CN01dPlPH128tvwKZ3szr_!!6000000007991-2-tps-109-30.png"), ivLogo);
            certificationNum = "主播认证号: " + certificationNum + "\n";
        }
        if (video == null) {
            tvCertification.setVisibility(GONE);
        } else {
            if (viewModel.isLiveOutCutVideo(video)) {
                certificationNum = certificationNum + "直播ID: " + video.getId();
            } else {
                certificationNum = certificationNum + "视频ID: " + video.getId();

            }
            tvCertification.setText(certificationNum);
            tvCertification.setVisibility(VISIBLE);
        }
    }

    /**
     * Only stores the flags. They take effect at the next initVideoFrameView, page show, focus
     * gain or onVideoFirst.
     */
    public void setAutoPlay(boolean isAutoPlay, boolean isCanPlay) {
        this.isAutoPlay = isAutoPlay;
        this.isCanPlay = isCanPlay;
        TVLog.i(TAG, "setAutoPlay isAutoPlay:" + this.isAutoPlay + " isCanPlay:" + this.isCanPlay);
    }

    public boolean requestVideoFocus() {
        if (videoFrameView != null) {
            return videoFrameView.requestFocus();
        }
        return false;
    }

    /**
     * Called when the first data arrives. It logs entry tracking for item 0, then starts item 0
     * unless something is already playing and isOpen is false.
     */
    @Override
    public void onVideoFirst(boolean isOpen) {
        TVVideoItem videoItemBean = viewModel.getVideo(0);
        TVVideoItem video = videoItemBean;
        if (video != null) {
            TVParameter parameter = viewModel.getParameter();
            if (parameter != null) {
                TVMarkerTracker.enterShopping(getContext(), video.getId(), parameter.getADJumpAction());
            }
        }
        if (videoFrameView == null) {
            return;
        }
        if (videoFrameView.isPlaying() && !isOpen) {
            return;
        }
        // Playback is allowed only when auto play is on and the view is showing. Otherwise the
        // frame is armed without starting.
        final boolean noPause = isAutoPlay && isCanPlay && isViewShow();
        TVLog.i(TAG, "onVideoFirst " + noPause);
        videoFrameView.canStartPlay(noPause);
        // Posting runs switchVideo(0) after the current message on the frame's queue, and reports
        // focus once the selection has run.
        videoFrameView.post(new Runnable() {
            @Override
            public void run() {
                switchVideo(0);
                if (shouldDefaultFocus && videoFrameView != null) {
                    OceanEventBus.get().post(new OceanEvent("onChangeFocus", getContextName(), videoFrameView.isFocused()));
                }
            }
        });

        // Page tracking starts here only when the tracker does not already see the page as
        // resumed.
        if (video != null && !TVMarkerTracker.isPageResume(getContext())) {
            viewModel.updateParams(video);
            viewModel.checkPageTracker(getContext(), true, video.getReport());
        }

    }

    /**
     * OK press on the video. A visible PK end card jumps to the live room; otherwise, while a
     * video is playing, the keep-live flag is set and the page jumps to home.
     */
    public void onVideoViewClickListener(View v) {
        if (pkEndView != null && pkEndView.getVisibility() == VISIBLE) {
            if (viewModel != null) {
                viewModel.checkJumpToLive();
            }
            requestVideoFocus();
            TVMarkerTracker.click_pkliveenter(getContext(), pkEndView.getReport());

        } else if (viewModel != null && isCanJump) {
            setKeepLive();
            viewModel.jumpToHome(getContext());
            TVMarkerTracker.click_okenterfullscreen(getContext(), viewModel.getCrtVideoReport());
        }
    }

    /**
     * The item is kept here and also handed to the view model, which updates parameters from it
     * before inserting it first.
     */
    public void addCacheVideoItemToFirst(TVVideoItem cacheVideoItem) {
        this.cacheVideoItem = cacheVideoItem;
        if (viewModel != null) {
            viewModel.updateParams(this.cacheVideoItem);
            viewModel.addCacheVideoItemToFirst(this.cacheVideoItem);
        }
    }

    public void autoJumpToHome() {
        if (viewModel != null) {
            viewModel.jumpToHome(getContext());
        }
        if (currentVideoItem != null) {
            TVMarkerTracker.enter_fullscreen(getContext(), currentVideoItem.getReport());
        }
    }

    /**
     * Handles a debounced up or down press. At the first item, up leaves the feed (market pages
     * post back and focus-loss events, others pass the key on); otherwise it counts up presses and
     * switches.
     */
    public void onVideoViewKeyListener(View v, int keyCode, KeyEvent event) {
        if (interceptSwitchVideo()) {
            return;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (getPrePosition() == -1) {
                if (persistVM().isMarket()) {
                    OceanEventBus.get().post(new OceanEvent("onActionBackMarket" , getContextName() , true));
                    OceanEventBus.get().post(new OceanEvent("onFocusNeedLostMarket", getContextName(), event.getKeyCode()));
                } else {
                    ShakeTool.smartDispatchKeyEvent(v, event);
                }
                upPressCount = 0;
                return;
            } else {
                if (persistVM().isMarket()) {
                    upPressCount++;
                    // Example: four accepted up presses with earlier items available; the fourth
                    // makes upPressCount 4, posts the tip and resets to 0.
                    if (upPressCount > 3) {
                        OceanEventBus.get().post(new OceanEvent("onShowBottomTipMarket", "https://gw.alicdn.com/imgextra/i4/O1CN01fLbkJi1WWcN7QNpcE_!!6000000002796-2-tps-540-198.png"));
                        upPressCount = 0;
                    }
                }
            }
        } else {
            upPressCount = 0;
        }
        switchVideoByKeyCode(keyCode);
    }

    private void resetShortVideoData() {
        TVVideoItem cutItem = viewModel.getVideo(viewModel.getCurrentDataPosition());
        if (cutItem != null) {
            viewModel.resetShortVideoData();
            lastVideoItem = null;
        }
    }

    /**
     * Key switches end looping and are logged with trigger 2. Down means next (-1), anything else
     * previous (-2), and the move is logged against the item that was current before the switch.
     */
    public void switchVideoByKeyCode(int keyCode) {
        needLoop = false;
        TVVideoItem cur = viewModel.getVideo(viewModel.getCurrentDataPosition());
        TVMarkerTracker.setPlayTrigger(getContext(), "2");
        boolean down = keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
        switchVideo(down ? -1 : -2);
        if (cur != null) {
            String videoId = cur.getId();
            String videoReport = cur.getReport();
            if (down) {
                TVMarkerTracker.video_switchdown(getContext(), videoId, videoReport);
            } else {
                TVMarkerTracker.video_switchup(getContext(), videoId, videoReport);
            }
        }
    }

    /**
     * Example: last accepted press at 5000 ms, new press at 5800 ms; 800 is within 1000, so it is
     * blocked and 5000 stays stored. A press at 6100 passes and stores 6100.
     */
    public boolean interceptSwitchVideo() {
        long currentMillis = SystemClock.elapsedRealtime();
        if (currentMillis - lastKeyTimeMillis <= 1000) {
            return true;
        }

        lastKeyTimeMillis = currentMillis;
        return false;
    }

    /**
     * -2 切到上一个，-1 切到下一个，>= 0 切到指定位置
     */
    @Override
    public void switchVideo(int tag) {
        // Every switch first clears auto-next in the view model and removes PK styling.
        TVLog.i(TAG, "switchVideo switchDirection:" + tag);
        if (viewModel != null) {
            viewModel.clearPlayNextAuto();
        }
        this.removePKStyle();
        if (tag == -2) {
            int prevPosition = getPrePosition();
            TVLog.i(TAG, "switchVideo prePosition == " + prevPosition);
            if (prevPosition != -1) {
                resetShortVideoData();
                resetPKSize();
                if (videoFrameView != null) {
                    videoFrameView.switchVideo(prevPosition);
                }
            }
        } else if (tag == -1) {
            int nextPosition = getNextPosition();
            TVLog.i(TAG, "switchVideo nextPosition == " + nextPosition);
            // Next: market pages always pass the position on, even -1, and clear PK state in the
            // view model without posting. Other pages need a real next item and reset PK size.
            if (persistVM().isMarket() || nextPosition != -1) {
                resetShortVideoData();
                if (!persistVM().isMarket()) {
                    resetPKSize();
                } else {
                    viewModel.setPkMode(false);
                    viewModel.setLinkPKInfo(null);
                }
                if (videoFrameView != null) {
                    videoFrameView.switchVideo(nextPosition);
                }
            } else {
                // No next item outside market: on the last nav entry a toast says all videos are
                // watched; otherwise playback stops and listeners are told to switch nav data.
                if (TVNavHelper.getIns().isLastNav()) {
                    if (viewModel != null) {
                        viewModel.tipToast(videoFrameView, "已经看完所有视频啦");
                    }
                } else {
                    resetPKSize();
                    if (videoFrameView != null) {
                        videoFrameView.stopPlayCurrent();
                    }
                    OceanEventBus.get().post(new OceanEvent("onSwitchNavItemData", getContextName(), true));
                }
            }
        } else if (tag >= 0) {
            resetPKSize();
            if (videoFrameView != null) {
                videoFrameView.switchVideo(tag);
            }
        }
    }

    /**
     * Scans backward for the nearest item that is present and not done. Example: current 3, item 2
     * done, item 1 fine, so 1 is returned; current 0 gives -1.
     */
    protected final int getPrePosition() {
        if (viewModel == null) {
            return -1;
        }
        int current = viewModel.getCurrentDataPosition();
        if (current <= 0) {
            return -1;
        }
        int pos;
        for (pos = current - 1; pos >= 0; pos--) {
            TVVideoItem video = viewModel.getVideo(pos);
            if (video != null && !video.isHasDone()) {
                return pos;
            }
        }
        return -1;
    }

    /**
     * Scans forward and skips missing or done items. Example: size 5, current 1, item 2 missing,
     * item 3 fine, so 3; current 4 gives -1 at once.
     */
    protected final int getNextPosition() {
        int current = viewModel.getCurrentDataPosition();
        if (current >= viewModel.getCacheDataSize() - 1) {
            return -1;
        }
        for (int index = current + 1; index < viewModel.getCacheDataSize(); index++) {
            TVVideoItem video = viewModel.getVideo(index);
            if (video == null || video.isHasDone()) {
                continue;
            }
            return index;
        }
        return -1;
    }

    /**
     * Shows the message when it is not empty, then stops playback.
     */
    @Override
    public void stopPlayCurrent(String errorMsg) {
        if (this.videoFrameView == null) {
            return;
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            this.videoFrameView.showErrorMsg(errorMsg);
        }

        if (this.videoFrameView != null) {
            videoFrameView.stopPlayCurrent();
        }
    }

    /**
     * The frame's last position moves back one before the data is removed. Example: last position
     * 4 becomes 3 and item 4 is removed.
     */
    @Override
    public void removeCurrent() {
        if (this.videoFrameView == null) {
            return;
        }
        int position = this.videoFrameView.getLastPosition();
        this.videoFrameView.setLastPosition(position - 1);
        viewModel.removeData(position);
    }

    @Override
    public void loadMoreVideo() {
    }

    /**
     * The PK layout is inflated when PK mode is on or the style has bullet-screen entries.
     * Background and end card are filled only in PK mode.
     */
    @Override
    public void renderPKUI(TVLivePKStyle TVLivePKStyle) {
        boolean canShowPK = viewModel.isPkMode()
                || (TVLivePKStyle.getBulletScreen() != null && TVLivePKStyle.getBulletScreen().length > 0);
        if (canShowPK && (vsPKLayout != null)) {
            inflatePKLayout();
        }
        if (viewModel.isPkMode()) {
            setPKBgLottie(TVLivePKStyle);
            setPkEndViewData(TVLivePKStyle);
        }
    }

    /**
     * A ViewStub can be inflated only once, so the stub is dropped after its views are found, and
     * later calls return at the null check.
     */
    private void inflatePKLayout() {
        if (vsPKLayout == null) {
            return;
        }
        vsPKLayout.inflate();
        pkBgLottie = findViewById(R.id.pk_bg_lottie);
        pkLlShop = findViewById(R.id.pk_ll_shop);
        tvVideoAmbienceTips1 = findViewById(R.id.tv_video_ambience_tips1);
        tvVideoAmbienceTips2 = findViewById(R.id.tv_video_ambience_tips2);
        pkEndView = findViewById(R.id.pk_end_view);
        vsPKLayout = null;
    }

    /**
     * Leaves PK mode with no link info through onPKMode.
     */
    public void resetPKSize() {
        onPKMode(false, null);
    }

    @Override
    public void handleADVideoItem(String resultData) {

    }

    /**
     * Width for the video area: the 780 dimension in PK mode, the 412 dimension otherwise.
     * setPKBgLottie also uses it.
     */
    @Override
    public int getPKShowSize(boolean pkMode, LinkPKInfo pkInfo) {
        return ViewsUtil.getDimen(pkMode ? com.yunos.voice.R.dimen.values_dp_780 : com.yunos.voice.R.dimen.values_dp_412);
    }

    /**
     * Stores the mode in the view model and posts the new size with the frame height. Entering PK
     * stops the rebate tasks, and the ambience cache is cleared so the next style binds again.
     */
    @Override
    public void onPKMode(boolean pkMode, LinkPKInfo pkInfo) {
        if (viewModel == null) {
            return;
        }
        viewModel.setPkMode(pkMode);
        if (videoFrameView == null) {
            return;
        }
        TVMarkerTracker.setVideoPKMode(getContext(), pkMode);
        viewModel.setLinkPKInfo(pkInfo);
        OceanEventBus.get().post(new OceanEvent("onPKModeChangedMarket", getContextName(), new TVLivePKInfo(pkMode, getPKShowSize(pkMode, pkInfo), videoFrameView.getHeight())));
        if (pkMode && eventRun != null) {
            eventRun.handleRunnableStop(KEY_PLAY_REBATE);
            eventRun.handleRunnableStop(KEY_PLAY_REBATE_DISMISS);
        }
        lastVideoAmbienceLottie = "";
        laseVideoAmbience = "";
    }

    /**
     * Stores the mode and posts size and height. Landscape uses scale type 0, and portrait goes
     * back to the default 1 set in initVideoFrameView.
     */
    @Override
    public void onLandscapeMode(boolean landscape) {
        if (viewModel == null) {
            return;
        }
        viewModel.setLandscapeMode(landscape);
        if (videoFrameView == null) {
            return;
        }
        OceanEventBus.get().post(new OceanEvent("onLandscapeModeChangedMarket", getContextName(), new TVVideoLandscapeInfo(landscape, getLandscapeShowSize(landscape), videoFrameView.getHeight())));
        if (landscape) {
            videoFrameView.setMediaScaleType(0);
        } else {
            videoFrameView.setMediaScaleType(1);
        }
    }

    @Override
    public int getLandscapeShowSize(boolean landscape) {
        return ViewsUtil.getDimen(landscape ? com.yunos.voice.R.dimen.values_dp_780 : com.yunos.voice.R.dimen.values_dp_412);
    }

    /**
     * Accepts comments only for the item now selected. The view is tagged with the id, and bottom
     * margin and visibility are set only when it is not yet visible.
     */
    @Override
    public void initComments(String videoId, BulletCommentBean bullet) {
        if (bulletCommentView == null || bullet == null || currentVideoItem == null || !TVUtils.equals(videoId, currentVideoItem.getId())) {
            return;
        }
        TVLog.i("BulletCommentsView", "initComments");
        bulletCommentView.bindBulletTag(videoId);
        bulletCommentView.init(bullet);
        if (bulletCommentView.getVisibility() != View.VISIBLE) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bulletCommentView.getLayoutParams();
            if (viewModel.isPkMode()) {
                layoutParams.bottomMargin = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_92);
            } else {
                layoutParams.bottomMargin = notPKBulletCommentViewBottomMargin();
            }
            bulletCommentView.setLayoutParams(layoutParams);
            bulletCommentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Messages are added only when the id matches the tag set in initComments, so replies meant
     * for an earlier item are dropped.
     */
    @Override
    public void renderComments(String videoId, List<BulletCommentBean> messageList) {
        if (bulletCommentView == null) {
            return;

        }
        if (currentVideoItem != null && TVUtils.equals(videoId, bulletCommentView.getBulletTag())) {
            if (TVUtils.isNotEmpty(messageList)) {
                bulletCommentView.addMessageList(messageList);
            }
        }
    }

    /**
     * Fills the PK background and tips. Outside PK mode or without a style both views are hidden;
     * when the style repeats a cached ambience, the existing animation is just shown and played.
     */
    public void setPKBgLottie(TVLivePKStyle TVLivePKStyle) {
        if (pkBgLottie == null || pkLlShop == null) {
            return;
        }
        if (!viewModel.isPkMode()) {
            pkBgLottie.cancelAnimation();
            pkBgLottie.setVisibility(GONE);
            pkLlShop.setVisibility(GONE);
            return;
        }
        if (TVLivePKStyle != null) {
            // Either a matching non-empty lottie URL or a matching non-empty image URL is enough
            // to reuse what is already bound.
            boolean canUsePreData = (!TextUtils.isEmpty(TVLivePKStyle.getVideoAmbienceLottie()) && lastVideoAmbienceLottie.equals(TVLivePKStyle.getVideoAmbienceLottie()))
                    || (!TextUtils.isEmpty(TVLivePKStyle.getVideoAmbience()) && laseVideoAmbience.equals(TVLivePKStyle.getVideoAmbience()));
            if (canUsePreData) {
                pkBgLottie.setVisibility(VISIBLE);
                pkBgLottie.playAnimation();
                pkLlShop.setVisibility(VISIBLE);
                return;
            } else {
                if (TextUtils.isEmpty(TVLivePKStyle.getVideoAmbienceLottie()) && TextUtils.isEmpty(TVLivePKStyle.getVideoAmbience())) {
                    pkBgLottie.setVisibility(GONE);
                } else {
                    TVAnimIcon.Data data = new TVAnimIcon.Data()
                            .setLottieUrl(new StatusData<String>()
                                    .setSleep(TVLivePKStyle.getVideoAmbienceLottie()))
                            .setImageUrl(new StatusData<String>()
                                    .setSleep(TVLivePKStyle.getVideoAmbience()));
                    data.setAutoPlay(true);
                    pkBgLottie.onBindData(data);
                    pkBgLottie.setLottieScaleType(ImageView.ScaleType.FIT_XY);
                    // Height keeps a 1284:300 ratio to the PK width with integer division.
                    // Example: width 642 gives 642*300/1284 = 150.
                    ViewGroup.LayoutParams layoutParams = pkBgLottie.getLayoutParams();
                    layoutParams.width = getPKShowSize(true, null);
                    layoutParams.height = layoutParams.width * 300 / 1284;
                    pkBgLottie.setVisibility(VISIBLE);
                }
            }
            // Cached after binding or hiding, so the next call with the same values takes the
            // reuse path.
            lastVideoAmbienceLottie = TVLivePKStyle.getVideoAmbienceLottie();
            laseVideoAmbience = TVLivePKStyle.getVideoAmbience();

            if (!TextUtils.isEmpty(TVLivePKStyle.getVideoAmbienceTips1()) || !TextUtils.isEmpty(TVLivePKStyle.getVideoAmbienceTips2())) {
                if (tvVideoAmbienceTips1 != null) {
                    tvVideoAmbienceTips1.setText(TVLivePKStyle.getVideoAmbienceTips1());
                    tvVideoAmbienceTips1.setVisibility(View.VISIBLE);
                }
                if (tvVideoAmbienceTips2 != null) {
                    tvVideoAmbienceTips2.setText(TVLivePKStyle.getVideoAmbienceTips2());
                    tvVideoAmbienceTips2.setVisibility(View.VISIBLE);
                }
                pkLlShop.setVisibility(VISIBLE);
            }
        } else {
            pkBgLottie.cancelAnimation();
            pkBgLottie.setVisibility(GONE);
            pkLlShop.setVisibility(GONE);
        }
    }

    public void setLandscape(boolean isLandscape) {
        if (viewModel != null) {
            viewModel.setLandscapeMode(isLandscape);
        }
    }

    /**
     * Binds the PK end card. Jump styles show it with seller info and a report exposure; non-jump
     * styles stop and hide it. An unchanged jump key returns early.
     */
    public void setPkEndViewData(TVLivePKStyle TVLivePKStyle) {
        if (pkEndView == null) {
            return;
        }
        // Example: ambience "bg" with jump true gives the key "bg_true"; the same style again
        // returns at the check below.
        String currentVideoAmbience = TVLivePKStyle.getJumpAmbience() + "_" + TVLivePKStyle.isJump();
        if (currentVideoAmbience.equals(lastVideoPKEndLottie)) {
            return;
        }
        lastVideoPKEndLottie = currentVideoAmbience;
        if (TVLivePKStyle.isJump()) {
            TVLivePKEndView.Data data = new TVLivePKEndView.Data()
                    .setBgUrl(TVLivePKStyle.getJumpAmbience())
                    .setAnimImg(TVLivePKStyle.getButtonImg())
                    .setAnimUrl(TVLivePKStyle.getButtonImgLottie());
            if (TVLivePKStyle.getJumpVideoInfo() != null) {
                data.setTitle(TVLivePKStyle.getJumpVideoInfo().getSellerNick())
                        .setIconUrl(TVLivePKStyle.getJumpVideoInfo().getHeadImg())
                        .setFollowerTip(TVLivePKStyle.getJumpVideoInfo().getPlayTimes() + "观看");
            }
            String report = TVLivePKStyle.getReport();
            pkEndView.onBindData(data);
            pkEndView.setReport(report);
            // The animation runs only when allowed and the frame has focus. The focus listener
            // pauses and resumes it later.
            if (canShowPKEndLottie && videoFrameView != null && videoFrameView.isFocused()) {
                pkEndView.resumeAnim();
            } else {
                pkEndView.pauseAnim();
            }
            pkEndView.setVisibility(VISIBLE);
            TVMarkerTracker.expose_pkliveenter(getContext(), report);
        } else {
            pkEndView.stop();
            pkEndView.setVisibility(GONE);
        }
    }

    /**
     * Stops PK style checking and hides the PK views that are showing. Clearing the end-card key
     * lets the next style bind again.
     */
    public void removePKStyle() {
        viewModel.stopCheckPKStyle();
        if (pkBgLottie != null && pkBgLottie.getVisibility() != GONE) {
            pkBgLottie.cancelAnimation();
            pkBgLottie.setVisibility(GONE);
        }
        if (pkLlShop != null && pkLlShop.getVisibility() != GONE) {
            pkLlShop.setVisibility(GONE);
        }
        if (pkEndView != null && pkEndView.getVisibility() != GONE) {
            pkEndView.stop();
            pkEndView.setVisibility(GONE);
        }
        lastVideoPKEndLottie = "";
    }

    public void handleOutParamsAndRequestData() {
        viewModel.checkOuterRequestRefresh();
    }

    public void setFake3DVideoShow(boolean isFake3DVideoShow) {
        this.isFake3DVideoShow = isFake3DVideoShow;
    }

    /**
     * Refreshes the progress after a delay of 1000, and then schedules itself again under the same
     * key. It keeps repeating until that key is stopped, for example by handleRunnableStopAll in
     * onVideoSelected.
     */
    private void updateSeekBar() {
        eventRun.handleRunnableStart(KEY_PLAY_SEEK_BAR, new Runnable() {
            @Override
            public void run() {
                setProgress(false);
                eventRun.handleRunnableStart(KEY_PLAY_SEEK_BAR, this, 1000);
            }
        }, 1000);
    }

    /**
     * At play end the bar is filled to its maximum. Otherwise it follows the media's current
     * position. Any missing frame, item view or media view skips the update.
     */
    public void setProgress(boolean isPlayOver) {
        if (videoFrameView != null) {
            TVMediaItemView mediaItemView = videoFrameView.getMediaItemView();
            if (mediaItemView != null) {
                TVMediaView mediaView = mediaItemView.getMediaView();
                if (mediaView != null) {
                    if (isPlayOver) {
                        if (tvvideokitProgress != null) {
                            tvvideokitProgress.updateProgress(
                                    tvvideokitProgress.getMaxProgress(), null, false);
                        }
                    } else {
                        int position = mediaView.getCurrentPosition();
                        if (tvvideokitProgress != null) {
                            tvvideokitProgress.updateProgress(position, null, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * The keep-watching button shows the OK-key prompt and the focused background while the frame
     * has focus, and plainer text otherwise.
     */
    protected void updateNextVideoLayout(boolean isFocus) {
        if (tvPlayCurrentVideo == null) {
            return;
        }
        if (tvPlayCurrentVideo instanceof TextView) {
            if (isFocus) {

                tvPlayCurrentVideo.setBackgroundDrawable(getContext().getResources().
                        getDrawable(R.drawable.tvvideokit_bg_play_current));
                ((TextView) tvPlayCurrentVideo).setText("按【OK键】继续观看当前直播");
            } else {
                ((TextView) tvPlayCurrentVideo).setText("继续观看当前直播");
                tvPlayCurrentVideo.setBackgroundDrawable(getContext().getResources().
                        getDrawable(R.drawable.tvvideokit_bg_return_original));
            }
        }


    }

    /**
     * Same pattern for the return button: the OK prompt with the focused background when focused,
     * and plain text otherwise.
     */
    protected void updateReturnOriginal(boolean isFocus) {
        if (tvvideokitReturnOriginal == null) {
            return;
        }
        if (tvvideokitReturnOriginal instanceof TextView) {
            if (isFocus) {
                ((TextView) tvvideokitReturnOriginal).setText("按【OK键】退出回放");
                tvvideokitReturnOriginal.setBackgroundDrawable(getContext().getResources().
                        getDrawable(R.drawable.tvvideokit_bg_play_current));
            } else {
                ((TextView) tvvideokitReturnOriginal).setText("退出回放");
                tvvideokitReturnOriginal.setBackground(getContext().getResources().
                        getDrawable(R.drawable.tvvideokit_bg_return_original));
            }
        }


    }

    /**
     * Any key restarts the wait before the countdown panel. An OK or center press only logs the
     * stay-watch click, and leaves the countdown stopped when the panel was showing and the frame
     * had focus.
     */
    public void reStartPlayLiveNext(KeyEvent event) {
        if (currentVideoItem == null || viewModel == null || !isCanShowNextText()) {
            return;
        }
        stopPlayLiveNext();
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
            TVVideoItem currentVideo = viewModel.getVideo(viewModel.getCurrentDataPosition());
            if (nextVideoLayout != null && nextVideoLayout.getVisibility() == VISIBLE) {
                if (videoFrameView != null && videoFrameView.hasFocus()) {
                    if (currentVideo != null) {
                        TVMarkerTracker.click_video_staywatch(getContext(), currentVideo.getReport());
                    }
                }
            }
        } else {
            startPlayLiveNext(currentVideoItem);
        }
    }

    /**
     * Touch always restarts the wait before the countdown panel.
     */
    public void reStartPlayLiveNext(MotionEvent event){
        if (currentVideoItem == null || viewModel == null || !isCanShowNextText()) {
            return;
        }
        stopPlayLiveNext();
        startPlayLiveNext(currentVideoItem);
    }

    /**
     * Stops the pending countdown task and hides the panel.
     */
    public void stopPlayLiveNext() {
        eventRun.handleRunnableStop(KEY_PLAY_LIVE_NEXT_AND_AUTO_JUMP);
        if (nextVideoCountdown != null) {
            nextVideoCountdown.stopCountdown();
            nextVideoLayout.setBackground(null);
            nextVideoLayout.setVisibility(GONE);
        }
    }

    /**
     * Countdown applies when a jump wait is set, or otherwise when the current item is live-out
     * cut.
     */
    private boolean isCanShowNextText() {
        if (viewModel.getParameter().getVideoJumpToSdkWaitMs() > 0) {
            return true;
        }
        return viewModel.isLiveOutCutVideo(currentVideoItem);

    }

    /**
     * Finds the countdown views on first use. Market pages with a jump wait schedule the auto
     * jump; live-out cut items otherwise schedule the next-item countdown, unless keep-live is set
     * on a non-market page.
     */
    public void startPlayLiveNext(TVVideoItem videoItemBean) {
        if (nextVideoLayout == null) {
            initNextVideoView();
        }
        if (viewModel.getParameter().getVideoJumpToSdkWaitMs() > 0 && persistVM().isMarket()) {
            startAutoJumpToHome(videoItemBean);
        } else {
            if (viewModel.isLiveOutCutVideo(videoItemBean)) {
                if (viewModel.getParameter().isKeepLive() && !persistVM().isMarket()) {
                    return;
                }
                startLiveNext(videoItemBean);
            }
        }
    }

    /**
     * Schedules the panel after liveAutoSlide with a countdown of liveNextWatch. It needs both
     * values positive, no countdown yet for this item, and the return button hidden.
     */
    private void startLiveNext(final TVVideoItem videoItemBean) {
        int liveAutoSlide = videoItemBean.getLiveAutoSlide();
        final int liveNextWatch = videoItemBean.getLivePlayCountdown();
        if (!hasCountDownShow && liveAutoSlide > 0 && liveNextWatch > 0 && tvvideokitReturnOriginal != null && tvvideokitReturnOriginal.getVisibility() != View.VISIBLE) {
            eventRun.handleRunnableStart(KEY_PLAY_LIVE_NEXT_AND_AUTO_JUMP, new Runnable() {
                @Override
                public void run() {
                    // Checked again when the task runs, because a playback clip may have shown the
                    // return button during the wait.
                    if (videoFrameView == null || nextVideoLayout == null || nextVideoCountdown == null
                            || tvvideokitReturnOriginal == null || tvvideokitReturnOriginal.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    nextVideoLayout.setBackgroundResource(R.drawable.tvvideokit_bg_live_countdown);
                    nextVideoLayout.setVisibility(VISIBLE);
                    updateNextVideoLayout(videoFrameView.hasFocus());
                    nextVideoCountdown.startCountdown(liveNextWatch);
                    lastCountDownVideoId = videoItemBean.getId();
                    TVMarkerTracker.expose_video_staywatch(getContext(), videoItemBean.getReport());
                }
            }, liveAutoSlide);

        }

    }

    /**
     * Same scheduling as startLiveNext, but it uses the parameter's wait and countdown, and on
     * finish the countdown listener either jumps or advances.
     */
    private void startAutoJumpToHome(final TVVideoItem videoItemBean) {
        final TVParameter parameter = viewModel.getParameter();
        int videoJumpToSdkWaitMs = parameter.getVideoJumpToSdkWaitMs();
        final int countDownSec = parameter.getVideoJumpToSdkCountdownMs();
        if (!hasCountDownShow && videoJumpToSdkWaitMs > 0 && countDownSec > 0 && tvvideokitReturnOriginal != null && tvvideokitReturnOriginal.getVisibility() != View.VISIBLE) {
            eventRun.handleRunnableStart(KEY_PLAY_LIVE_NEXT_AND_AUTO_JUMP, new Runnable() {
                @Override
                public void run() {
                    if (videoFrameView == null || nextVideoLayout == null || nextVideoCountdown == null
                            || tvvideokitReturnOriginal == null || tvvideokitReturnOriginal.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    nextVideoLayout.setBackgroundResource(R.drawable.tvvideokit_bg_live_countdown);
                    nextVideoLayout.setVisibility(VISIBLE);
                    updateNextVideoLayout(videoFrameView.hasFocus());
                    nextVideoCountdown.startCountdown(countDownSec);
                    preLoadMemoryData();
                    TVMarkerTracker.expose_enterfullscreen(getContext(), videoItemBean.getReport());
                }
            }, videoJumpToSdkWaitMs);
        }

    }

    public void preLoadMemoryData() {

    }

    /**
     * In market mode, keep-live is set when the countdown panel is showing and no jump wait is
     * configured. Otherwise it is cleared, which startPlayLiveNext reads later.
     */
    private void setKeepLive() {
        TVParameter parameter = viewModel.getParameter();
        if (parameter != null) {
            int videoJumpToSdkWaitMs = parameter.getVideoJumpToSdkWaitMs();
            if (persistVM().isMarket()){
                if (nextVideoLayout != null && nextVideoLayout.getVisibility() == VISIBLE && videoJumpToSdkWaitMs <= 0) {
                    parameter.setKeepLive(true);
                } else {
                    parameter.setKeepLive(false);
                }
            }
        }
    }

    /**
     * Comments use a queue of 100 messages with the LOSRTYPE_FIRST policy, keep repeated messages,
     * loop every 500 to 1500, and show at most 8 at a time.
     */
    private void initBullet() {
        if (bulletCommentView == null) {
            return;
        }
        bulletCommentView.initMsgQueue(100, MsgQueue.LOSRTYPE_FIRST);
        bulletCommentView.setShouldFilterSame(false);
        bulletCommentView.setLoopTimeRange(500, 1500);
        bulletCommentView.setShowLimit(8);
    }

    private long pageShowMillsTime = 0;

    /**
     * 延迟预热请求缓存数据
     */
    private void startWarmUpRequest() {
        // With a positive warm-up time, cache data is requested after that delay, but only if the
        // view is still showing; the warm-up event is posted either way.
        int videoJumpWarmUpMs = viewModel.getParameter().getVideoJumpWarmUpMs();
        if (videoJumpWarmUpMs > 0) {
            eventRun.handleRunnableStart(KEY_WARM_UP_REQUEST, new Runnable() {
                @Override
                public void run() {
                    if (viewModel != null && isViewShow()) {
                        viewModel.requestCacheData();
                    }
                    OceanEventBus.get().post(new OceanEvent("onWarmUpRequest", getContextName(), true));
                }
            }, videoJumpWarmUpMs);
        }
    }

    /**
     * Sizes the comment area from the item's row count, then requests comments after a delay of
     * 3000. A missing item or view does nothing.
     */
    private void requestBulletDelay(final TVVideoItem videoItem) {
        if (videoItem == null || bulletCommentView == null) {
            return;
        }
        String liveChatRow = videoItem.getLiveChatRow();
        if (TVUtils.isNotEmpty(liveChatRow)) {
            int row = TVUtils.parseInt(liveChatRow, 5);
            if(row > 0){
                ViewGroup.LayoutParams layoutParams = bulletCommentView.getLayoutParams();
                // Rows plus gaps. Example: if the two dimensions resolved to 48 and 9 px, 3 rows
                // give 48*3 + 9*2 = 162 px.
                int h = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_uidp_48) * row +ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_uidp_9)*(row-1) ;
                layoutParams.height = h;
                bulletCommentView.setLayoutParams(layoutParams);
            }

        }

        eventRun.handleRunnableStart(KEY_REQUEST_BULLET, new Runnable() {
            @Override
            public void run() {
                // The one-shot task stops its own key before asking for comments for the captured
                // item.
                eventRun.handleRunnableStop(KEY_REQUEST_BULLET);
                viewModel.requestBulletComments(videoItem, null, null);
            }
        }, 3000);
    }

    public int defaultAtmosphereSize() {
        return ViewsUtil.getDimen(R.dimen.values_dp_28);
    }

    /**
     * False here, so the constructor loads the layout synchronously.
     */
    public boolean supportAsync() {
        return false;
    }

    protected void hidePreFrameCover(){
        if (videoFrameView != null){
            videoFrameView.removeFrameCover(false);
        }
    }

    /**
     * Hook for the countdown finish: false moves to the next item, and true calls autoJumpToHome.
     */
    public boolean isHandleCountDownFinished(){
        return false;
    }


    @Override
    public ViewGroup getRoot() {
        return this;
    }

    @Override
    public void updateVideoMode(TVVideoItem item) {
        OceanEventBus.get().post(new OceanEvent("onVideoSelectStartMarket" ,getContextName() ,item));
        OceanEventBus.get().post(new OceanEvent("onVideoSelectedMarket" ,getContextName() ,item));
    }


    /**
     * Empty hooks called at media build, stop, start, seek complete and before a move, for
     * subclasses to fill in.
     */
    protected void handleMediaData(MediaData mediaData){}
    public void handleVideoStop(int position){}
    public void handleVideoStart(TVVideoItem item, int position){}
    public void handleVideoSeek(){}
    public void handleCanNextVideo(int i){}
    protected int notPKBulletCommentViewBottomMargin(){
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_8_7);
    }
    /**
     * Start position put into each new MediaData; -1 unless a subclass returns one.
     */
    public int initStartPosition(MediaData mediaData){
        return -1;
    }

}
