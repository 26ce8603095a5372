/*
 * A TV list card that pairs a video frame with a looping carousel of cover images below it, both
 * filled from the cell's "videoList" parameter. Binding parses that JSON into VideoCoverMO items
 * and hands the same list to the frame and the banner, but waits while the list is scrolling.
 * Playback is started and stopped from attach/detach, pause/resume, background/foreground,
 * scroll-idle and focus events, and startVideo plays only when canStartVideo's four flags agree.
 * Up/down keys move a highlight between the video and the banner inside this one focusable view,
 * and left/right rotate the carousel. Selecting a cover schedules playback of that position 500 ms
 * later, and a finished or failed video advances the carousel.
 */
package com.zalriria.android.venueprotocol.view.video.list;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvviews.banner.loopbanner.LoopCarouselBanner;
import com.zalriria.android.tvviews.banner.loopbanner.model.IBannerMO;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.focus.FocusDrawable;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.view.video.VideoFrameView;
import com.zalriria.android.venueprotocol.view.video.VideoUTHelper;
import com.zalriria.android.venueprotocol.view.video.model.VideoCoverMO;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.core.Disposable;
import com.zalriria.tvtangram.tangram.core.LifeCycleListener;
import com.zalriria.tvtangram.tangram.core.protocol.FocusContainer;
import com.zalriria.tvtangram.tangram.core.protocol.FocusVContainer;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.IRecyclableView;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

public class VideoListComponentCell extends ConstraintLayout implements ITangramViewLifeCycle, IRecyclableView ,
        LifeCycleListener, View.OnClickListener, FocusContainer, FocusVContainer, Disposable {
    private static final String TAG = "VideoCoverCell";
    private BaseCell cell;
    private VideoFrameView videoFrameView;

    /**
     * Written on every setupVideoData call, including calls whose binding is deferred.
     */
    private List<VideoCoverMO> videoUrls;
    private VideoUTHelper videoUTHelper = new VideoUTHelper();
    /**
     * True between postBindView and postUnBindView; startVideo and the attach and pause handlers
     * all require it.
     */
    private boolean isInited = false;
    /**
     * Set only by a detach that happens while bound, so onAttachedToWindow restarts playback only
     * after such a detach, not on a first attach.
     */
    private boolean isDetach = false;
    private boolean isPaused = false;

    private LoopCarouselBanner carouselBanner;
    private TVImageView leftArrow;
    private TVImageView rightArrow;
    private TVImageView videoFocus;
    private TVImageView coverFocus;
    private FocusDrawable coverFocusDrawable;
    private FocusDrawable videoFocusDrawable;

    /**
     * Last status from onScrollStateChanged, where 0 is idle; it starts at 0, so a bind before any
     * scroll callback is applied at once.
     */
    private int scrollState;
    /**
     * Set when setupVideoData is deferred by scrolling; onScrollStateChanged replays initCellData
     * when the list becomes idle.
     */
    private boolean pendingBind = false;
    private static final int FOCUS_TYPE_VIDEO = 1;
    private static final int FOCUS_TYPE_BANNER = 2;
    /**
     * Which part shows the focus frame; only onVideoFocus(true) and onCoverFocus(true) change it,
     * and handlesEvent and the up/down branches of dispatchKeyEvent read it.
     */
    private int focusType = FOCUS_TYPE_VIDEO;
    /**
     * The delayed playback switch posted by onBannerChildSelectChange; at most one is kept, since
     * each new one cancels the previous one.
     */
    private Runnable switchVideoRunnable;
    private final BaseFocusFrame.ExtFocusChangeDispatcher focusChangeDispatcher = new BaseFocusFrame.ExtFocusChangeDispatcher();

    /**
     * The other two constructors delegate here, so init inflates the layout exactly once per
     * instance.
     */
    public VideoListComponentCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BaseFocusFrame.ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    public VideoListComponentCell(Context context) {
        this(context, null);
    }

    public VideoListComponentCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isDetach is cleared before startVideo because canStartVideo requires it to be false.
        if (isDetach && isInited) {
            isDetach = false;
            startVideo();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TVLog.d(TAG, "onDetachedFromWindow");
        // The !isDetach check makes a repeated detach a no-op.
        if (isInited && !isDetach) {
            isDetach = true;
            stopVideo();
        }
    }

    /**
     * No flag is kept for background; startVideo on the way back still checks the usual four
     * conditions.
     */
    @Override
    public void onSwitchedToBackground() {
        TVLog.d(TAG, "onSwitchedToBackground");
        stopVideo();
    }

    @Override
    public void onSwitchedToForeGround() {
        TVLog.d(TAG, "onSwitchedToForeGround");
        startVideo();
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Hands the change to the listener that cellInited installs, which decides whether the
        // video or the banner takes the highlight.
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    @Override
    public void onPause() {
        // isPaused turns repeated pause calls into no-ops and lets onResume restart only after a
        // real pause.
        if (isInited && !isPaused) {
            isPaused = true;
            stopVideo();
        }
    }

    @Override
    public void onResume() {
        if (isInited && isPaused) {
            isPaused = false;
            startVideo();
        }
    }

    /**
     * Tells the container which keys this cell consumes, matching dispatchKeyEvent: down while the
     * video is highlighted, up while the banner is, and left/right always. Example: banner
     * highlighted and down pressed gives false, so the container may move focus out of the card.
     */
    @Override
    public boolean handlesEvent(KeyEvent event) {
        if (focusType == FOCUS_TYPE_VIDEO
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            return true;
        } else if (focusType == FOCUS_TYPE_BANNER
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        return false;
    }

    @Override
    public void cellInited(BaseCell cell) {
        if (cell == null) {
            return;
        }
        this.cell = cell;
        // Data is bound before the focus listener is set, so videoFrameView and carouselBanner
        // already hold the list when focus first arrives.
        initCellData(cell);
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect, View focusView) {
                if (videoFrameView == null) {
                    return;
                }

                // When the direction is FOCUS_UP, only the banner takes or drops its highlight.
                // For any other direction the video does, the banner highlight is cleared, and
                // playback follows gain or loss of focus.
                if (direction == View.FOCUS_UP) {
                    carouselBanner.focusChange(gainFocus);
                } else {
                    onVideoFocus(gainFocus);
                    carouselBanner.focusChange(false);
                    if (gainFocus) {
                        startVideo();
                    } else {
                        stopVideo();
                    }
                }
            }
        });
    }

    @Override
    public void postBindView(BaseCell cell) {
        // Only marks the cell bound; playback waits for focus, scroll-idle or another start
        // trigger.
        isInited = true;
    }

    @Override
    public void onScrollStateChanged(int status) {
        scrollState = status;
        // 0 is the idle scroll state
        if (status == 0) {
            // Replays a bind that setupVideoData deferred while scrolling; it runs before the
            // start decision so the frame holds data by then.
            if (pendingBind && cell != null) {
                initCellData(cell);
            }
            if (videoFrameView != null && !videoFrameView.canPlay()) {
                stopVideo();
            } else {
                startVideo();
            }
        } else {
            // Any non-idle state stops playback; it resumes when the list settles.
            stopVideo();
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        if (!isInited) {
            return;
        }
        // Clearing the flag blocks later starts but does not itself stop the video that is
        // playing.
        isInited = false;
    }

    @Override
    public void destroy() {
        // The pending runnable is removed first so it cannot call startPlay after the frame is
        // destroyed.
        cancelSwitchVideo();
        if (videoFrameView != null) {
            videoFrameView.destroy();
        }
        if (carouselBanner != null) {
            carouselBanner.onDetach();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled. Up/down swap the highlight without moving Android focus, so
        // isFocused stays true for canStartVideo. Unhandled keys, or a missing frame or banner,
        // fall through to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (videoFrameView != null && carouselBanner != null && focusType == FOCUS_TYPE_VIDEO) {
                    // This does not change focusType; it becomes BANNER only when the banner
                    // reports focus through bannerCreator.onBannerFocusChange.
                    onVideoFocus(false);
                    carouselBanner.focusChange(true);
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (videoFrameView != null && carouselBanner != null && focusType == FOCUS_TYPE_BANNER) {
                    onVideoFocus(true);
                    carouselBanner.focusChange(false);
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (videoFrameView != null && carouselBanner != null) {
                    // With zero or one item there is nothing to rotate, so the cover frame shakes
                    // toward the pressed direction and the key is still consumed.
                    if (carouselBanner.getDataSize() > 1) {
                        carouselBanner.leftSwitch();
                    } else {
                        VMUtil.shakeAnimator(coverFocus, View.FOCUS_LEFT);
                    }
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (videoFrameView != null && carouselBanner != null) {
                    if (carouselBanner.getDataSize() > 1) {
                        carouselBanner.rightSwitch();
                    } else {
                        VMUtil.shakeAnimator(coverFocus, View.FOCUS_RIGHT);
                    }
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }


    private void startVideo() {
        if (videoFrameView == null) {
            return;
        }
        // stopVideo has no such guard, so stopping is always allowed.
        if (canStartVideo()) {
            videoFrameView.startPlay();
        } else {
            TVLog.d(TAG, "startVideo", "isPaused:" + isPaused, "isInited:" + isInited, "isDetach:" + isDetach,"isFocused:" + isFocused());
        }
    }

    /**
     * Playback starts only when all four hold: not paused, bound, attached and focused.
     */
    private boolean canStartVideo() {
        // isFocused refers to this view itself, which is the focusable element; children get the
        // highlight, not Android focus.
        return !isPaused && isInited && !isDetach && isFocused();
    }

    /**
     * Removes the pending delayed switch posted by onBannerChildSelectChange, if any.
     */
    private void cancelSwitchVideo() {
        if (switchVideoRunnable != null) {
            removeCallbacks(switchVideoRunnable);
            // Clearing the field makes a later cancel call skip removeCallbacks.
            switchVideoRunnable = null;
        }
    }

    private void stopVideo() {
        if (videoFrameView == null) {
            return;
        }
        videoFrameView.stopPlay();
    }

    private void init(Context context) {
        // The layout is inflated into this view, so the findViewById lookups below resolve its
        // children.
        LayoutInflater.from(context).inflate(R.layout.venuewares_cell_video_list_component_card, this);
        setFocusable(true);
        videoFrameView = findViewById(R.id.videoFrame);
        leftArrow = findViewById(R.id.leftArrow);
        rightArrow = findViewById(R.id.rightArrow);
        carouselBanner = findViewById(R.id.loopCarousel);
        coverFocus = findViewById(R.id.coverFocus);
        videoFocus = findViewById(R.id.videoFocus);
        videoFrameView.setAutoSwitch(false);
        videoFrameView.setShowCoverAnim(true);
        // Completion advances even a single-item list, through rightSwitch(true); an error
        // advances only when the carousel has more than one item.
        videoFrameView.setVideoFrameCallback(new VideoFrameView.OnVideoFrameCallback() {
            @Override
            public void onVideoStop(boolean completed) {
                super.onVideoStop(completed);
                if (completed) {
                    rightSwitch(true);
                }
            }

            @Override
            public void onVideoError() {
                super.onVideoError();
                rightSwitch(false);
            }
        });
        carouselBanner.onBindData(new LoopCarouselBanner.Data().setLoop(true).setMaxVisibleCount(7).setMaxLoopCount(5));
        // bannerCreator receives the banner's selection, focus and click callbacks.
        carouselBanner.setOnBannerChildCreator(bannerCreator);
    }

    private void initCellData(BaseCell cell) {

        // A missing "videoList" yields null here, which getVideoList turns into an empty list.
        JSONArray videos = cell.optJsonArrayParam("videoList");
        JSONObject reportdict = cell.optJsonObjectParam("report");
        // The UT helper is rebound only when the cell has a service manager; otherwise
        // videoUTHelper keeps whatever it was bound to before.
        if (cell.serviceManager != null) {
            UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
            videoUTHelper.bindUtHelper(utHelper);
        }
        setupVideoData(getVideoList(videos), reportdict);
    }

    private void setupVideoData(List<VideoCoverMO> videoList, JSONObject report) {
        videoUrls = videoList;
        // Arrows show only for two or more items. Example: one item, or a null list, hides both.
        if (videoList == null || videoList.size() < 2) {
            leftArrow.setVisibility(GONE);
            rightArrow.setVisibility(GONE);
        } else {
            leftArrow.setVisibility(VISIBLE);
            rightArrow.setVisibility(VISIBLE);
        }
        // only bind while the list is idle
        if (scrollState != 0) {
            // The list is still kept in videoUrls. The frame and banner stay unbound until the
            // list becomes idle.
            pendingBind = true;
            return;
        }
        // This return leaves pendingBind unchanged.
        if (videoFrameView == null || carouselBanner == null) {
            return;
        }
        pendingBind = false;
        videoFrameView.bindUtHelper(videoUTHelper);
        videoFrameView.setReport(report);
        videoFrameView.bindData(videoList);
        carouselBanner.setBannerItems(videoList);
        // hasFocus is true when this view or a descendant holds focus. The call goes straight to
        // the frame rather than through startVideo.
        if (hasFocus()) {
            videoFrameView.startPlay();
        }
    }

    private List<VideoCoverMO> getVideoList(JSONArray array) {
        // Never returns null, and keeps one entry per array index in order, whatever
        // resolveFromJson returns.
        List<VideoCoverMO> videos = new ArrayList<>();
        if (array == null) {
            return videos;
        }
        for (int index = 0; index < array.length(); index++) {
            VideoCoverMO videoCoverMO = VideoCoverMO.resolveFromJson(array.optJSONObject(index));
            videos.add(videoCoverMO);
        }
        return videos;
    }

    private VideoCoverCarousel bannerCreator = new VideoCoverCarousel() {

        @Override
        public void onBannerChildSelectChange(View view, IBannerMO mo, int position, boolean show, boolean anim) {
            super.onBannerChildSelectChange(view, mo, position, show, anim);
            // The cover frame slides under the newly shown cover only for animated selections.
            if (show && anim && view != null && coverFocus != null) {
                translateCoverView(view);
            }
            if (videoFrameView != null) {
                // Each shown selection replaces the pending switch, so rapid left/right presses
                // play only the position where the carousel stops for 500 ms.
                if (show) {
                    cancelSwitchVideo();
                    switchVideoRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The flags are checked again at run time because pause, detach,
                            // unbind or focus loss may have happened during the delay.
                            if (canStartVideo()) {
                                videoFrameView.startPlay(position);
                            }
                        }
                    };
                    postDelayed(switchVideoRunnable, 500);
                }
            }
        }

        @Override
        public void onBannerFocusChange(boolean gainFocus) {
            super.onBannerFocusChange(gainFocus);
            onCoverFocus(gainFocus);
        }

        @Override
        public void onBannerClick(View view, IBannerMO mo, int position) {
            super.onBannerClick(view, mo, position);
            // The click URL comes from the frame's current video, not from the clicked mo or
            // position, so nothing happens until the frame has a current video.
            if (cell == null || videoFrameView == null || videoFrameView.getCurrentVideoInfo() == null) {
                return;
            }
            videoFrameView.clickReport();
            JSONObject action = cell.optJsonObjectParam("action");
            VenueProtocolUtil.handlerClick(getContext(), videoFrameView.getCurrentVideoInfo().getClickUrl(), action, VideoListComponentCell.this, cell);
        }
    };

    /**
     * Losing focus only hides the frame and leaves focusType as it is; the drawable is built on
     * first gain and reused.
     */
    private void onVideoFocus(boolean gainFocus) {
        if (gainFocus) {
            focusType = FOCUS_TYPE_VIDEO;
            // Called for its side effect of filling videoFocusDrawable; the return value is not
            // used.
            getVideoFocusDrawable();
            videoFocus.setImageDrawable(videoFocusDrawable);
            videoFocus.setVisibility(VISIBLE);
            startVideo();
        } else {
            videoFocus.setVisibility(GONE);
        }
    }

    private void onCoverFocus(boolean gainFocus) {
        if (gainFocus) {
            focusType = FOCUS_TYPE_BANNER;
            getCoverFocusDrawable();
            coverFocus.setImageDrawable(coverFocusDrawable);
            coverFocus.setVisibility(VISIBLE);
        } else {
            coverFocus.setVisibility(GONE);
        }
    }

    /**
     * With more than one item the carousel rotates, and its selection callback schedules playback
     * of the new position. With one item, allSwitch true makes the frame move on by itself, and
     * false does nothing.
     */
    private void rightSwitch(boolean allSwitch) {
        if (carouselBanner == null) {
            return;
        }
        if (carouselBanner.getDataSize() > 1) {
            carouselBanner.rightSwitch();
        } else if (allSwitch) {
            videoFrameView.switchToNext();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Shifts coverFocus by the distance between the child's horizontal centre and the banner's
     * centre, both in window coordinates. Example: banner at x=100 and 800 wide gives a centre of
     * 500; a child at x=620 and 160 wide gives a centre of 700, so the offset is 200 px.
     */
    private void translateCoverView(View bannerView) {
        int[] locationTemp = new int[2];
        int[] location = new int[2];
        bannerView.getLocationInWindow(locationTemp);
        carouselBanner.getLocationInWindow(location);
        int offsetB = locationTemp[0] + bannerView.getWidth() / 2;
        int coverWidth = carouselBanner.getWidth() / 2;
        int offsetT = location[0] + coverWidth;
        int offset = offsetB - offsetT;
        coverFocus.setTranslationX(offset);
    }


    /**
     * Built once and reused: a transparent, stroke-only shape with a 10dp radius and a 3dp stroke.
     * The video variant below sets no radius.
     */
    private Drawable getCoverFocusDrawable() {
        if (coverFocusDrawable == null) {
            coverFocusDrawable = new FocusDrawable();
            coverFocusDrawable.setPaintStyle(Paint.Style.STROKE);
            coverFocusDrawable.setShapeStyle(3);
            coverFocusDrawable.setBgColor(0x00000000);
            coverFocusDrawable.setRadius(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_10));
            coverFocusDrawable.setStrokeWidth(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_3));
        }

        return coverFocusDrawable;
    }

    private Drawable getVideoFocusDrawable() {
        if (videoFocusDrawable == null) {
            videoFocusDrawable = new FocusDrawable();
            videoFocusDrawable.setPaintStyle(Paint.Style.STROKE);
            videoFocusDrawable.setShapeStyle(3);
            videoFocusDrawable.setBgColor(0x00000000);
            videoFocusDrawable.setStrokeWidth(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_3));
        }
        return videoFocusDrawable;
    }

}
