/*
 * A focusable tile that plays a list of video covers in an embedded VideoFrameView, starting
 * playback only while the tile is focused, bound, attached and not paused. The tangram layer calls
 * cellInited to read the cell's video list, title, cover duration and report and to install a
 * focus listener, then postBindView to mark it ready, and postUnBindView to clear that. Focus gain
 * shows border, shadow and title and schedules a delayed start; focus loss, pause, detach, going
 * to background and scrolling stop playback. The flags isInited, isPaused and isDetach are shared
 * by all these paths, and every start goes through startVideo, which checks them together.
 */
package com.zalriria.android.venueprotocol.view.video.cover;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.focus.FocusDrawable;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVShadowDrawable;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.view.video.VideoFrameView;
import com.zalriria.android.venueprotocol.view.video.VideoUTHelper;
import com.zalriria.android.venueprotocol.view.video.model.VideoCoverMO;
import com.zalriria.tvtangram.tangram.core.Disposable;
import com.zalriria.tvtangram.tangram.core.LifeCycleListener;
import com.zalriria.tvtangram.tangram.core.protocol.FocusContainer;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.IRecyclableView;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

public class VideoCoverCell extends FrameLayout implements ITangramViewLifeCycle, IRecyclableView, LifeCycleListener, View.OnClickListener, FocusContainer, Disposable {
    private static final String TAG = "VideoCoverCell";
    /**
     * Set by postBindView and cleared by postUnBindView; while false, the attach, detach, pause
     * and resume handlers do nothing and startVideo returns early.
     */
    private boolean isInited = false;
    /**
     * Only becomes true when the view detaches while bound, so onAttachedToWindow restarts
     * playback only after such a detach.
     */
    private boolean isDetach = false;
    /**
     * Toggled by onPause and onResume; checking the current value first makes a repeated pause or
     * resume a no-op.
     */
    private boolean isPaused = false;
    private TextView videoTitle;
    private BaseCell cell;
    private TVImageView videoFocus;
    private TVImageView videoFocusShadow;
    private VideoFrameView videoFrameView;
    private VideoUTHelper videoUTHelper = new VideoUTHelper();
    private FocusDrawable focusDrawable;
    private TVShadowDrawable focusShadowDrawable;
    /**
     * Created on the first focus gain and then reused, so the same instance that was posted can be
     * cancelled by removeCallbacks.
     */
    private Runnable focusStartRunnable;
    /**
     * onFocusChanged forwards every focus change here, and the listener installed in cellInited
     * does the visual and playback work.
     */
    private final BaseFocusFrame.ExtFocusChangeDispatcher focusChangeDispatcher = new BaseFocusFrame.ExtFocusChangeDispatcher();

    public VideoCoverCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BaseFocusFrame.ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    /**
     * Every constructor ends in the three-argument one, so the layout is inflated whichever is
     * used.
     */
    public VideoCoverCell(Context context) {
        this(context, null);
    }

    public VideoCoverCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TVLog.d(TAG, "onAttachedToWindow isDetach: " + isDetach + " isInited: " + isInited);
        if (isDetach && isInited) {
            isDetach = false;
            startVideo();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TVLog.d(TAG, "onDetachedFromWindow");
        // Cancels any pending delayed start before stopping, so a start queued by a recent focus
        // gain is dropped from the queue.
        if (isInited && !isDetach) {
            isDetach = true;
            removeCallbacks(focusStartRunnable);
            stopVideo();
        }

    }

    @Override
    public void onClick(View v) {
        TVLog.d(TAG, "onClick: " + this);
        // A click is handled only when a video is current; its click URL and the cell's "action"
        // param are passed on, after clickReport.
        if (cell != null && videoFrameView != null
                && videoFrameView.getCurrentVideoInfo() != null) {
            JSONObject action = cell.optJsonObjectParam("action");
            videoFrameView.clickReport();
            VenueProtocolUtil.handlerClick(getContext(), videoFrameView.getCurrentVideoInfo().getClickUrl(), action, this, cell);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    @Override
    public void onPause() {
        TVLog.d(TAG, "onPause " + " , current " + getContext());
        // isPaused is set before stopping, so the tile counts as paused even if stopVideo throws;
        // the exception is printed rather than propagated.
        if (isInited && !isPaused) {
            try {
                isPaused = true;
                removeCallbacks(focusStartRunnable);
                stopVideo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        TVLog.d(TAG, "onResume " + " , current " + getContext());
        // Restarts only if an earlier onPause took effect; startVideo still requires focus,
        // binding and attachment.
        if (isInited && isPaused) {
            try {
                isPaused = false;
                startVideo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cellInited(BaseCell cell) {
        TVLog.d(TAG, "cellInited");
        // Stored before initCellData because onClick later reads the "action" param from this
        // cell.
        this.cell = cell;
        initCellData(cell);
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect, View v) {
                if (videoFocus != null && videoFocusShadow != null) {
                    TVLog.d(TAG, "onFocusChanged", "gainFocus:" + gainFocus);
                    if (gainFocus) {
                        // Both drawables are built on the first focus gain and reused on later
                        // ones.
                        getFocusDrawable();
                        buildShadowDrawable();
                        videoFocus.setImageDrawable(focusDrawable);
                        videoFocusShadow.setImageDrawable(focusShadowDrawable);
                        videoFocus.setVisibility(VISIBLE);
                        videoFocusShadow.setVisibility(VISIBLE);
                        videoTitle.setVisibility(VISIBLE);

                        if (focusStartRunnable == null) {
                            focusStartRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    startVideo();
                                }
                            };
                        }
                        // Start playback only after the focus has stayed for a short while
                        postDelayed(focusStartRunnable, 500);
                    } else {
                        removeCallbacks(focusStartRunnable);
                        videoFocus.setVisibility(GONE);
                        videoFocusShadow.setVisibility(GONE);
                        videoTitle.setVisibility(GONE);
                        stopVideo();
                    }
                }
            }
        });
    }

    @Override
    public void postBindView(BaseCell cell) {
        TVLog.d(TAG, "postBindView");
        // Only marks the tile ready; playback begins on the next focus gain, resume, reattach,
        // idle scroll or return to foreground.
        isInited = true;
    }

    @Override
    public void onScrollStateChanged(int newState) {
        TVLog.d(TAG, "onScrollStateChanged");
        // 0: scroll idle
        if (newState == 0) {
            if (videoFrameView != null && !videoFrameView.canPlay()){
                stopVideo();
            }else {
                startVideo();
            }
        } else {
            stopVideo();
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        TVLog.d(TAG, "postUnBindView");
        // Clearing the flag makes later startVideo calls return early and the pause, resume and
        // attach handlers ignore this tile.
        if (!isInited) {
            return;
        }
        isInited = false;
    }

    @Override
    public void destroy() {
        TVLog.d(TAG, "destroy");
        // Cancels the pending start first so it cannot run against a destroyed frame view; the
        // flags are left unchanged.
        removeCallbacks(focusStartRunnable);
        if (videoFrameView != null) {
            videoFrameView.destroy();
        }
    }

    @Override
    public void onSwitchedToBackground() {
        // Does not touch isPaused, so onSwitchedToForeGround relies only on the checks inside
        // startVideo.
        TVLog.d(TAG, "onSwitchedToBackground");
        removeCallbacks(focusStartRunnable);
        stopVideo();
    }

    @Override
    public void onSwitchedToForeGround() {
        TVLog.d(TAG, "onSwitchedToForeGround");
        startVideo();
    }

    public void releaseSurface() {
        if (videoFrameView != null) {
            videoFrameView.releaseSurface();
        }
    }

    private void init() {
        // The layout must contain the videoFrame, videoFocus, videoFocusShadow and videoTitle ids,
        // since initView uses the frame view without a null check.
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_cell_video_card, this);
        setFocusable(true);
        // Clipping is turned off for children and padding, so children may draw beyond this view's
        // bounds.
        setClipChildren(false);
        setClipToPadding(false);
        initView();
    }

    private void initView() {
        videoFrameView = findViewById(R.id.videoFrame);
        videoFocus = findViewById(R.id.videoFocus);
        videoFocusShadow = findViewById(R.id.videoFocusShadow);
        videoTitle = findViewById(R.id.videoTitle);
        videoFrameView.setShowCoverAnim(true);
        videoFrameView.setVideoFrameCallback(new VideoFrameView.OnVideoFrameCallback() {
            @Override
            public void onVideoStop(boolean isFinished) {
                super.onVideoStop(isFinished);
                // When playback stops before the video finishes, the cover is shown again; a
                // finished video leaves this to the frame view.
                if (!isFinished) {
                    videoFrameView.showCover();
                }
            }
        });
        setOnClickListener(this);
    }

    private void initCellData(BaseCell cell) {
        JSONArray videoList = cell.optJsonArrayParam("videoList");
        String extTitle = cell.optStringParam("extTitle");
        // A coverShowTime of 0 is replaced below by 5000L; a value such as 3000 is passed through
        // unchanged.
        int coverShowTime = cell.optIntParam("coverShowTime");
        JSONObject report = cell.optJsonObjectParam("report");
        List<VideoCoverMO> list = getVideoList(videoList);
        // Without a service manager the UT helper is not rebound, and videoUTHelper keeps whatever
        // it was bound to before.
        if (cell.serviceManager != null) {
            UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
            videoUTHelper.bindUtHelper(utHelper);
        }
        if (videoFrameView != null) {
            videoFrameView.setReport(report);
            videoFrameView.bindUtHelper(videoUTHelper);
            videoFrameView.bindData(list);
            videoFrameView.setCoverShowDuration(coverShowTime == 0 ? 5000L : coverShowTime);
        }
        if (videoTitle != null) {
            // The white title background is set only when there is text; otherwise the text is
            // cleared and the background made transparent.
            if (TVUtils.isNotEmpty(extTitle)) {
                videoTitle.setText(extTitle);
                videoTitle.setBackgroundColor(Color.WHITE);
            } else {
                videoTitle.setText(null);
                videoTitle.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    private List<VideoCoverMO> getVideoList(JSONArray array) {
        List<VideoCoverMO> list = new ArrayList<>();
        // A missing array yields an empty list; otherwise every index is resolved, including
        // entries that optJSONObject returns as null.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            list.add(VideoCoverMO.resolveFromJson(jsonObject));
        }
        return list;
    }

    private void startVideo() {
        TVLog.d(TAG, "startVideo");
        if (videoFrameView == null) {
            return;
        }
        // All four conditions must pass: for example, a focused, bound, attached tile that is
        // paused logs the flags and stays stopped.
        if (isPaused || !isInited || isDetach || !isFocused()) {
            TVLog.d(TAG, "startVideo", "isPaused:" + isPaused, "isInited:" + isInited, "isDetach:" + isDetach, "isFocused:" + isFocused());
            return;
        }
        videoFrameView.startPlay();
    }

    private void stopVideo() {
        if (videoFrameView == null) {
            return;
        }
        // Stops without checking any flag, so every stop path works regardless of binding or
        // focus.
        videoFrameView.stopPlay();
    }

    private Drawable getFocusDrawable() {
        // Built once with a stroke style, transparent background and a 2 dp stroke width, then
        // reused.
        if (focusDrawable == null) {
            focusDrawable = new FocusDrawable();
            focusDrawable.setPaintStyle(Paint.Style.STROKE);
            focusDrawable.setShapeStyle(3);
            focusDrawable.setBgColor(Color.TRANSPARENT);
            focusDrawable.setStrokeWidth(ViewsUtil.getDimen(R.dimen.values_dp_2));
        }
        return focusDrawable;
    }

    private TVShadowDrawable buildShadowDrawable() {
        // Built once as a black background at 0.35 alpha with a 15 dp shadow radius and no offset,
        // then reused.
        if (focusShadowDrawable == null) {
            focusShadowDrawable = new TVShadowDrawable.Builder()
                    .setBgColor(Color.BLACK)
                    .setBGAlpha(0.35f)
                    .setShapeRadius(0)
                    .setShadowRadius(ViewsUtil.getDimen(R.dimen.values_dp_15))
                    .setShadowColor(ViewsUtil.parseColor("#99000000"))
                    .setOffsetX(0)
                    .setOffsetY(0)
                    .builder();
        }
        return focusShadowDrawable;
    }

    @Override
    public boolean handlesEvent(KeyEvent event) {
        // Returns false for every key event.
        return false;
    }
}
