/*
 * Wraps a player chosen at runtime in a FrameLayout that lays a loading indicator, a black mask
 * and an error tip over the video. Callers run initConfig, then initPlayer (directly or through
 * the config's auto-init flag), then setMediaData and startPlay. The start request is posted and
 * handed to the TVMediaController singleton, which reports back through the Callback methods here;
 * each one updates the play state and timestamps and forwards to the config's callback. Stop
 * position, play count and resume flag are kept per data key, so setting the same data again can
 * resume. SEI JSON received during playback goes through a list of link decoders that can switch a
 * media mode reported to an IMediaModeCallback.
 */
package com.zalriria.android.tvmedia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvmedia.callback.IMediaModeCallback;
import com.zalriria.android.tvmedia.callback.IMediaPlayer;
import com.zalriria.android.tvmedia.callback.VideoCaptureCallback;
import com.zalriria.android.tvmedia.control.TVMediaController;
import com.zalriria.android.tvmedia.delegater.ILogAdapter;
import com.zalriria.android.tvmedia.model.LinkInfo;
import com.zalriria.android.tvmedia.model.LinkPKInfo;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvmedia.sei.decode.LinkDecode;
import com.zalriria.android.tvmedia.sei.decode.LinkNormalDecoder;
import com.zalriria.android.tvmedia.sei.decode.LinkPKDecoder;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

public class TVMediaView extends FrameLayout implements TVMediaController.Callback {

    /**
     * IDLE is set by stop, error and release. PREPARE runs from doStartPlay until its posted
     * runnable executes, and START once the controller has been asked to start.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARE = 1;
    public static final int STATE_START = 2;
    //当前播放数据的标识
    private String mediaDataKey = "";
    //是否展示MaskView
    private boolean shouldShowMaskView = true;
    //配置
    private TVMediaConfig mediaConfig;

    private ImageView ivLoading;

    private LinearLayout llMediaView;
    //播放器
    private IMediaPlayer mediaPlayer = null;

    private TextView tvErrorTip;

    private MediaData crtMediaData;
    private Bundle crtBundle;
    //准备时间
    private long startPrepareTime = 0;
    //播放开始时间
    private long startPlayTime = 0;
    //播放结束时间
    private long stopPlayTime = 0;

    //记录当前播放状态
    private int playState = STATE_IDLE;

    //可以继续播放标记
    private boolean isResumed = false;
    //最后一次停止播放的位置
    private int lastStopPosition = 0;

    private String changeErrorTip = "";

    private View vMask;

    /**
     * Filled in initView with the PK decoder ahead of the normal decoder; onReceiveSEIData tries
     * them in this order and stops at the first that returns info.
     */
    private List<LinkDecode> decodeList = new ArrayList<>();

    //media类型
    private int lastMediaMode = 0;
    //上一次单独的media的状态
    private int lastMediaModeStatus = -1;
    private IMediaModeCallback mediaModeCallback;

    private boolean isLandscape = false;

    //播放次数
    private int playTimes = 0;
    private boolean canShowLoading = true;

    /**
     * Must run before setMediaData, initPlayer and the callback methods, which all read
     * mediaConfig without a null check. A null config only logs and leaves the view unconfigured.
     */
    public void initConfig(TVMediaConfig mediaConfig) {
        if (mediaConfig == null) {
            TVLog.e(TAG, "TVMediaView TVMediaConfig is NUll");
            return;
        }
        //初始化一个Handle
        handler = new Handler(Looper.getMainLooper());
        mediaDataKey = String.valueOf(this.hashCode());
        this.mediaConfig = mediaConfig;
        if (mediaConfig.isAutoInitPlayer()) {
            initPlayer();
        }
    }

    /**
     * Replaces any previous player view in the container with a new one filling it. doStartPlay
     * refuses to start while the container is empty, so this must have run first.
     */
    public void initPlayer() {
        mediaPlayer = createVideoPlayer(mediaConfig.getPlayerClassName());
        if (mediaPlayer == null) {
            TVLog.e(TAG, "TVMediaView mediaPlayer 未配置 当前 " + mediaConfig.getPlayerClassName());
            return;
        }
        mediaPlayer.init(getContext(), mediaConfig);
        llMediaView.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Keeps focus on this view instead of letting the inserted player view take it.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        llMediaView.addView(mediaPlayer.getView(), params);
    }

    /**
     * Returns the player's view once initPlayer has added it, otherwise the empty container.
     */
    public View getMediaView() {
        if (llMediaView.getChildCount() > 0) {
            return llMediaView.getChildAt(0);
        }
        return llMediaView;
    }

    public void setCanShowLoading(boolean canShowLoading) {
        this.canShowLoading = canShowLoading;
    }

    public void setShouldShowMaskView(boolean shouldShowMaskView) {
        this.shouldShowMaskView = shouldShowMaskView;
    }

    /**
     * Needs a public no-argument constructor. A missing class, any constructor failure, or an
     * instance that is not an IMediaPlayer all give null, which initPlayer logs.
     */
    private IMediaPlayer createVideoPlayer(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            if (clazz != null) {
                Object instance = clazz.newInstance();
                if (instance instanceof IMediaPlayer) {
                    return (IMediaPlayer) instance;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public int getLastStopPosition() {
        return lastStopPosition;
    }

    //动态修改展示类型
    public void setScaleType(int scaleType) {
        if (mediaConfig != null) {
            mediaConfig.setScaleType(scaleType);
        }
        // Applied live only while preparing or playing; when idle, the new scale type waits in
        // mediaConfig for the next player config change.
        if (playState != STATE_IDLE) {
            getMediaPlayer().changeConfig(mediaConfig);
        }
    }

    public TVMediaConfig getConfig() {
        return mediaConfig;
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public Bundle getCrtBundle() {
        return crtBundle;
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (mediaPlayer != null) {
            return (int) mediaPlayer.getDuration();
        }
        return 0;
    }

    public MediaData getCrtMediaData() {
        return crtMediaData;
    }

    /**
     * 设置播放的地址
     *
     * @param mediaData
     * @param crtBundle
     */
    public void setMediaData(MediaData mediaData, Bundle crtBundle) {
        //主要是保存写数据
        this.crtMediaData = mediaData;
        //保存传递的透传参数
        this.crtBundle = crtBundle;
        // Example: setting the same MediaData object twice leaves the key unchanged, so playTimes
        // and lastStopPosition survive; a different object gets a new key, which resets playTimes
        // and, because isResumed turns false, clears lastStopPosition.
        String oldStr = mediaDataKey;
        if (mediaData != null) {
            mediaConfig.setLive(mediaData.isLive());
            mediaDataKey = String.valueOf(this.hashCode()) + "_" + mediaData.hashCode();
        } else {
            mediaDataKey = String.valueOf(this.hashCode());
        }
        //如果不是同一个对象，将播放次数清理掉
        if (!mediaDataKey.equalsIgnoreCase(oldStr)) {
            playTimes = 0;
        }
        if (mediaData != null) {
            mediaConfig.setInitStartPosition(mediaData.getInitStartPosition());
        }
        // Resume is allowed only for non-live data, with resume enabled in the config, and when
        // the key is unchanged.
        isResumed = !mediaConfig.isLive() && mediaConfig.isCanResumePlay() && mediaDataKey.equals(oldStr);
        //如果不可以继续播放，则需要将最后停止播放的位置标记清理掉
        if (!isResumed) {
            lastStopPosition = 0;
        }
        //处理当前播放器的事情
        if (mediaPlayer != null) {
            mediaPlayer.changeConfig(mediaConfig);
        }
        // Starts a fresh text trace for this data, headed by its key; the lifecycle callbacks
        // append to it.
        debugStringBuffer = new StringBuffer();
        debugStringBuffer.append(mediaDataKey);
        checkRemoveErrorView();
    }

    public TVMediaView(Context context) {
        super(context);
        initView();
    }

    public TVMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void seekTo(int time) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(time);
        }
    }

    public void keepScreenOn(boolean on) {
        if (mediaPlayer != null) {
            mediaPlayer.keepScreenOn(on);
        }
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        // Leaving a non-zero mode while not in landscape notifies the mode callback of mode 0. In
        // landscape no notification is sent, but the mode is still reset below.
        if (!isLandscape && lastMediaMode != 0) {
            onCheckModeChange(0, null);
        }
        lastMediaMode = 0;
        doStartPlay();
    }

    /**
     * Unlike setMediaData, this sets the resume flag without comparing data keys, and it leaves
     * the media mode as it is.
     */
    public void reStartPlay() {
        //非直播且允许续播时，标记为继续播放
        isResumed = !mediaConfig.isLive() && mediaConfig.isCanResumePlay();
        doStartPlay();
    }

    private void doStartPlay() {
        if (crtMediaData == null) {
            return;
        }
        if (llMediaView.getChildCount() == 0) {
            TVLog.e(TAG, "TVMediaView::未初始化播放器");
            return;
        }
        // Counted when the start is requested, before the player reports anything, so a start that
        // later fails still counts.
        playTimes++;
        playState = STATE_PREPARE;
        onLoading(true);
        // Cancels a start still waiting to run, so quick repeated calls cause only one controller
        // start.
        removeCallbacks(startRunnable);
        checkRemoveErrorView();
        showMaskView(true);
        // The start runs on a later pass of the message loop. The runnable checks crtMediaData
        // again because releasePlay may clear it before then.
        post(
                startRunnable = new Runnable() {
                    @Override
                    public void run() {
                        startPrepareTime = System.currentTimeMillis();
                        // Cleared so that getDurationAfterFinish returns -1 if this attempt stops
                        // before onStart.
                        startPlayTime = 0;
                        if (crtMediaData == null) {
                            return;
                        }
                        playState = STATE_START;
                        TVMediaController.getInstance().start(TVMediaView.this, crtMediaData.getRealMediaPath(), crtBundle);
                    }
                });
    }

    public void setLastStopPosition(int lastStopPosition) {
        if (crtMediaData == null) {
            return;
        }
        this.lastStopPosition = lastStopPosition;
    }

    public void stopPlay() {
        stopPlay(true);
    }

    /**
     * 停止播放
     */
    public void stopPlay(boolean complete) {
        // Clearing the flag here restores the normal 400ms mask delay in onStart until
        // releaseFinish runs again.
        releaseFinishFlag = false;
        removeCallbacks(startRunnable);
        TVMediaController.getInstance().stop(this, complete);
    }

    public void releaseSurface() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.releaseSurface();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also drops the mode callback, so it has to be set again after the next setMediaData and
     * startPlay.
     */
    public void releasePlay() {
        removeHideMask();
        llMediaView.removeAllViews();
        TVMediaController.getInstance().release(this);
        crtMediaData = null;
        playState = STATE_IDLE;
        mediaModeCallback = null;
    }

    /**
     * True during PREPARE and START even before the player itself reports playing.
     */
    public boolean isPlaying() {
        return playState == STATE_PREPARE || playState == STATE_START
                || (mediaPlayer != null && mediaPlayer.isPlaying());
    }

    public String getMediaDataKey() {
        return mediaDataKey;
    }

    /**
     * 播控准备状态通知
     */
    @Override
    public void onPrepare() {
        debugStringBuffer.append("\nonPrepare ");
        mediaConfig.getCallback().onPrepare();
    }

    /**
     * 播控开始状态通知
     */
    @Override
    public void onStart() {
        checkRemoveErrorView();
        startPlayTime = System.currentTimeMillis();
        debugStringBuffer.append("\nonStart " + (startPlayTime - startPrepareTime) + "ms,loop " + mediaConfig.isLoopPlay());
        mediaConfig.getCallback().onStart();
        onLoading(false);
        //延迟400ms隐藏mask view，释放已完成时立即隐藏
        removeHideMask();
        hideMaskRunnable = new Runnable() {
            @Override
            public void run() {
                showMaskView(false);
            }
        };
        // Example: after releaseFinish has run with no stopPlay since, the delay is 0 and the mask
        // is hidden at once; otherwise it is hidden 400ms after onStart.
        handler.postDelayed(hideMaskRunnable, releaseFinishFlag ? 0 : 400);
    }

    private Runnable hideMaskRunnable;

    private Runnable startRunnable;

    /**
     * Must be called before a new hide runnable is scheduled, so an earlier one cannot hide a mask
     * shown for a newer start.
     */
    private void removeHideMask() {
        if (hideMaskRunnable != null) {
            handler.removeCallbacks(hideMaskRunnable);
            hideMaskRunnable = null;
        }
    }

    /**
     * 播控缓存状态发生改变状态
     *
     * @param isLoading 缓存状态，true–缓存中，false–缓存结束
     */
    @Override
    public void onLoading(boolean isLoading) {
        showLoading(isLoading);
        mediaConfig.getCallback().onLoading(isLoading);
    }

    /**
     * 播控播放进度状态通知
     *
     * @param progress 当前进度
     */
    @Override
    public void onProcess(int progress) {
        mediaConfig.getCallback().onProcess(progress);
    }

    /**
     * 播控停止状态通知
     *
     * @param complete 是否是自然结束
     */
    @Override
    public void onStop(boolean complete) {
        playState = STATE_IDLE;
        stopPlayTime = System.currentTimeMillis();
        // A stop that is not a natural end keeps the current position for a later resume; a
        // natural end clears it so the next play starts from the beginning.
        if (!complete) {
            lastStopPosition = getCurrentPosition();
        } else {
            lastStopPosition = 0;
        }
        debugStringBuffer.append("\nonStop complete " + complete);
        mediaConfig.getCallback().onStop(complete);
    }

    /**
     * 播控错误通知
     *
     * @param code
     * @param msg
     */
    @Override
    public void onError(int code, String msg) {
        playState = STATE_IDLE;
        stopPlayTime = System.currentTimeMillis();
        debugStringBuffer.append("\nonError code " + code);
        mediaConfig.getCallback().onError(code, msg);
    }

    @Override
    public void onSeekComplete() {
        if (mediaConfig != null && mediaConfig.getCallback() != null) {
            mediaConfig.getCallback().onSeekComplete();
        }
    }

    @Override
    public void onSwitchVideo(boolean isSwitch) {
        mediaConfig.getCallback().onSwitchVideo(isSwitch);
    }

    private boolean releaseFinishFlag = false;

    /**
     * Posts to the main handler. The mask is hidden now only if the loading indicator is not
     * showing; otherwise the flag makes the next onStart hide it without delay.
     */
    public void releaseFinish() {
        TVLog.i(TAG, "TVMediaView::releaseFinish");
        handler.post(new Runnable() {
            @Override
            public void run() {
                releaseFinishFlag = true;
                if (ivLoading.getVisibility() != VISIBLE) {
                    showMaskView(false);
                }
            }
        });
    }

    public boolean isReleaseFinish() {
        return releaseFinishFlag;
    }

    //缓存
    public void showLoading(boolean isShow) {
        // setCanShowLoading(false) hides the indicator even when loading is reported.
        if (isShow && canShowLoading) {
            ivLoading.setVisibility(VISIBLE);
            ivLoading.setBackgroundResource(R.drawable.tvmedia_loading);
        } else {
            ivLoading.setVisibility(GONE);
            ivLoading.setBackground(null);
        }
    }

    private String getMediaDataHashCodeLog() {
        return "TVMediaView: " + getMediaDataKey();
    }

    /**
     * Called by every constructor, so the child views exist before any other method runs. The
     * indicator starts visible until the first loading-off event.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tvmedia_view_player, this);
        llMediaView = findViewById(R.id.ll_video);
        vMask = findViewById(R.id.v_mask);
        ivLoading = findViewById(R.id.iv_loading);
        tvErrorTip = findViewById(R.id.tv_error_tip);
        llMediaView.setGravity(Gravity.CENTER);
        showLoading(true);
        decodeList.clear();
        decodeList.add(new LinkPKDecoder());
        decodeList.add(new LinkNormalDecoder());
    }

    //播放完成后的播放时长,非正常的话会返回-1
    public long getDurationAfterFinish() {
        if (startPlayTime != 0 && startPrepareTime <= stopPlayTime) {
            return stopPlayTime - startPlayTime;
        }
        return -1;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public String getDataReport() {
        if (crtMediaData != null) {
            return crtMediaData.getReport();
        }
        return "";
    }

    /**
     * Replaces only the next error text shown; showErrorView clears it after one use.
     */
    public void changeErrorTip(String errorTip) {
        changeErrorTip = errorTip;
    }

    public void showMaskView(boolean isShow) {
        if (vMask == null || !shouldShowMaskView) {
            return;
        }
        TVLog.i(TAG, "TVMediaView::showMaskView", "isShow: " + isShow, "visibility: " + vMask.getVisibility());
        // The mask stays hidden while an error tip is visible, so the tip is not covered by black.
        if (isShow && tvErrorTip.getVisibility() != VISIBLE) {
            vMask.setVisibility(VISIBLE);
            vMask.setBackgroundColor(Color.BLACK);
        } else {
            vMask.setBackground(null);
            vMask.setVisibility(INVISIBLE);
        }
    }

    public void showErrorView(String errMsg, boolean isNet) {
        if (tvErrorTip.getVisibility() == VISIBLE) {
            tvErrorTip.removeCallbacks(null);
        }
        onLoading(false);
        tvErrorTip.setBackgroundResource(R.drawable.tvmedia_video_tip_bg);
        tvErrorTip.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(changeErrorTip)) {
            errMsg = changeErrorTip;
            changeErrorTip = "";
        }
        // Usable width is the measured width minus a 60dp margin, which is 0 if the view has not
        // been measured yet.
        int width = getMeasuredWidth() - getResources().getDimensionPixelSize(R.dimen.values_dp_60);
        Paint paint = tvErrorTip.getPaint();
        float defaultTextSize = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_20);
        float minTextSize = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_10);
        int unitTextSize = getResources().getDimensionPixelSize(R.dimen.values_dp_2);
        paint.setTextSize(defaultTextSize);
        float textWidth = paint.measureText(errMsg);
        //文字过宽时逐步缩小字号
        while (textWidth >= width && defaultTextSize >= minTextSize) {
            defaultTextSize -= 2.0F;
            paint.setTextSize(defaultTextSize);
            textWidth = paint.measureText(errMsg);
        }
        tvErrorTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        if (errMsg.contains("\n")) {
            SpannableStringBuilder style = new SpannableStringBuilder(errMsg);
            // Text from the first line break to the end is drawn 2dp smaller, in pixels because
            // the span's dip flag is false.
            style.setSpan(new AbsoluteSizeSpan((int) (defaultTextSize - unitTextSize), false),
                    errMsg.indexOf("\n"),
                    errMsg.length(),
                    0);
            tvErrorTip.setText(style);
        } else {
            tvErrorTip.setText(errMsg);
        }
    }

    public void videoCapture(VideoCaptureCallback captureCallback) {
        if (mediaPlayer != null) {
            mediaPlayer.videoCapture(captureCallback);
        } else {
            // Without a player, the callback is answered at once with null instead of never being
            // called.
            if (captureCallback != null) {
                captureCallback.onVideoCapture(null);
            }
        }
    }

    /**
     * 设置日志打印类
     *
     * @param logAdapter
     */
    public void setLogAdapter(ILogAdapter logAdapter) {
        if (mediaPlayer != null) {
            mediaPlayer.setLogAdapter(logAdapter);
        }
    }

    //设置视频surface是否位于媒体覆盖层
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setZOrderMediaOverlay(isMediaOverlay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void resetVideoSize(int width, int height) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.resetVideoSize(width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private StringBuffer debugStringBuffer = new StringBuffer();

    /**
     * Hides and empties the error tip; called on new data and on each start so an old error does
     * not stay over new playback.
     */
    private void checkRemoveErrorView() {
        tvErrorTip.removeCallbacks(null);
        tvErrorTip.setText("");
        tvErrorTip.setBackground(null);
        tvErrorTip.setVisibility(GONE);
    }

    public void onReceiveSEIData(String json) {
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                jsonObject = JSONObject.parseObject(json);
            }
        } catch (Exception e) {
        }
        // Empty, null or unparseable JSON is ignored.
        if (jsonObject == null) {
            return;
        }
        //解析具体业务
        for (LinkDecode linkDecode : decodeList) {
            if (linkDecode == null) {
                continue;
            }
            try {
                LinkInfo linkInfo = linkDecode.decode(jsonObject);
                if (linkInfo == null) {
                    continue;
                }
                // A decoder of the pending mode type clears the pending status, so its success
                // below can switch modes again.
                if (linkDecode.getModeType() == lastMediaModeStatus) {
                    lastMediaModeStatus = -1;
                }

                TVLog.i(TAG, "onInfo LastMediaModeStatus", lastMediaModeStatus, " isSuc ", linkInfo.isSuc(), "data:" + linkInfo.toString());

                if (linkInfo.isSuc()) {
                    //有成功状态的信息
                    if (lastMediaModeStatus == -1) {
                        onCheckModeChange(linkDecode.getModeType(), linkInfo);
                    }
                } else if (linkInfo instanceof LinkPKInfo) {
                    //根据PK状态处理
                    if (((LinkPKInfo) linkInfo).getStatus() == 2) {
                        lastMediaModeStatus = 0;
                        onCheckModeChange(0, null);
                    } else if (((LinkPKInfo) linkInfo).getStatus() == 0) {
                        lastMediaModeStatus = 1;
                    }
                }
                // Only the first decoder that returns info is used; a decoder that throws is
                // skipped and the next one is tried.
                break;
            } catch (Exception e) {
                //防闪退处理
                continue;
            }
        }
    }


    public void changeMediaMode(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    /**
     * Ignores a repeat of the current mode. The callback is told before lastMediaMode changes, and
     * the mode is recorded even when no callback is set.
     */
    private void onCheckModeChange(int mode, Object extra) {
        if (lastMediaMode == mode) {
            return;
        }
        if (mediaModeCallback != null) {
            mediaModeCallback.onModeChanged(mode, extra);
        }
        lastMediaMode = mode;
    }

    public int getLastMediaMode() {
        return lastMediaMode;
    }

    public void setMediaModeCallback(IMediaModeCallback mediaModeCallback) {
        this.mediaModeCallback = mediaModeCallback;
    }

    /**
     * This initial handler is bound to the looper of the thread that built the view; initConfig
     * replaces it with one bound to the main looper.
     */
    private Handler handler = new Handler();


    public void showBlackCoverToVideo(boolean isShow) {
    }

    private final static String TAG = "TVMedia";

    public void setShowDebugKey(boolean debugKey) {
    }


}
