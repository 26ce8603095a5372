/*
 * Shows a borderless, non-focusable dialog that plays a home-page video in an IjkVideoView,
 * choosing its source through a chain of fallbacks. It first tries a YGVideoBean clip (liveType
 * 3), then the first stream from requestTMallLiveList (liveType 1), then the first item from
 * requestTBaoLiveList (liveType 2), which is only announced before the dialog closes. Web page
 * callers drive it through showVideo, hideVideo, handlePause, handleResume and
 * setVideoAreaSizeForJS. Each state change reaches the host through broadcastToBlize as an intent
 * action carrying the app version. A Handler on this class runs a 5 second load timeout and a 20
 * second retry, and both lead back into the same error path, while the static liveType, isError
 * and tmallLiveError hold the chosen source and failure state across instances and calls.
 */
package com.yunos.tvtaobao.view.homevideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.config.AppInfo;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.activity.live.utils.Tools;
import com.yunos.tvtaobao.biz.request.bo.TBaoLiveListBean;
import com.yunos.tvtaobao.biz.request.bo.TMallLiveBean;
import com.yunos.tvtaobao.biz.request.bo.YGVideoBean;
import com.yunos.tvtaobao.h5.HomeActivity;
import com.yunos.tvtaobao.live.LiveDataController;
import com.yunos.tvtaobao.live.LiveRequestCallBack;
import com.yunos.tvtaobao.view.media.AndroidMediaController;
import com.yunos.tvtaobao.view.media.IjkVideoView;

import java.util.Calendar;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class HomeVideoViewController extends Dialog implements Handler.Callback {
    private final String TAG = HomeVideoViewController.class.getSimpleName();
    private IjkVideoView mVideoView;
    private RelativeLayout mLayout;
    /**
     * Static, so a failure recorded by one instance makes showVideo dismiss in any instance until
     * a TMALL_LIVE_ON broadcast clears it.
     */
    public static boolean tmallLiveError = false;
    /**
     * Set only by the TMALL_LIVE_ERROR branch of broadcastToBlize; handleResume checks it for
     * liveType 1.
     */
    public static boolean isError = false;
    private AndroidMediaController mMediaController;
    public static int liveType = 3;// 1天猫直播，2淘宝直播，3扬光视频
    private Activity activity;
    /**
     * LIVE_LOAD_STATE and TMALL_ERROR_NOTIFY_CODE are posted through mHandler; the other codes
     * only select an action in broadcastToBlize.
     */
    private final int TMALL_LIVE_READY = 1;
    private final int TMALL_LIVE_ERROR = 2;
    private final int TMALL_LIVE_END = 3;
    private final int TMALL_ERROR_NOTIFY_CODE = 4;
    private final int TBAO_LIVE_ON = 5;
    private final int TMALL_LIVE_ON = 6;
    private final int YANGGUANG_VIDEO_ON = 8;
    private final int LIVE_LOAD_STATE = 7;
    private LiveDataController mLiveDataController;
    private String liveUrl; // 用于服务恢复使用
    /**
     * True until a first error on a live stream queues a retry; onPrepared sets it back, so each
     * successful load allows one delayed retry.
     */
    private boolean isFirstLoad = true;
    private ImageView loading_layout;
    /**
     * Set by showVideo and hideVideo; handlePause and handleResume only stop or restart playback
     * while it is true.
     */
    public boolean isShowByJS = false;
    private Handler mHandler;
    /**
     * Last area computed by setVideoAreaSizeForJS, stored after scaling.
     */
    private int mnormalVideoWidth;
    private int mnormalVideoHight;
    private int mnormalVideoMarginLeft;
    private int mnormalVideoMarginTop;

    public HomeVideoViewController(Context context) {
        this(context, R.style.VideoDialog);
        // The context must be a HomeActivity or this cast throws; showVideo casts it again to read
        // mDetainMentDialog.
        activity = (HomeActivity) context;
        mLiveDataController = LiveDataController.getInstance();
    }

    @SuppressLint("HandlerLeak")
    public HomeVideoViewController(Context context, int themeResId) {
        super(context, themeResId);
        // A Handler built with a callback binds to the looper of the constructing thread, so
        // timeouts and retries run on that thread.
        mHandler = new Handler(this);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // With no dimming and FLAG_NOT_FOCUSABLE, the video floats at the top-left over the page
        // without taking input focus, so key events stay with the activity beneath.
        params.dimAmount = 0;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        this.getWindow().setAttributes(params);
        this.setContentView(R.layout.view_video);
        // initControllerView looks up views from view_video, so it must run after setContentView.
        initControllerView();
    }

    private void getTBaoLiveList() {
        mLiveDataController.requestTBaoLiveList(activity, new LiveRequestCallBack<List<TBaoLiveListBean>>() {
            @Override
            public void success(List<TBaoLiveListBean> data) {
                // On a non-empty list the first item is stored and TBAO_LIVE_ON closes the dialog;
                // an empty list changes nothing.
                if (data.size() != 0) {
                    mLiveDataController.setTBaoItemsBean(data.get(0));
                    liveType = 2;
                    broadcastToBlize(TBAO_LIVE_ON);
                }
            }

            @Override
            public boolean error(String errorMsg) {
                return false;
            }
        });
    }

    private void getMallLiveList() {
        /**
         * 直播加载超时 时间设置为5S
         */
        mHandler.sendEmptyMessageDelayed(LIVE_LOAD_STATE, 5000);
        mLiveDataController.requestTMallLiveList(activity, new LiveRequestCallBack<List<TMallLiveBean>>() {
            @Override
            public void success(List<TMallLiveBean> data) {
                // A null or empty list and a request error both take the error path, which falls
                // back to requestTBaoLiveList.
                if (data == null || data.size() == 0) {
                    broadcastToBlize(TMALL_LIVE_ERROR);
                } else {
                    // 取第一个直播
                    mLiveDataController.setTMallItemsBean(data.get(0));
                    // TMALL_LIVE_ON is broadcast before playback starts, and it clears
                    // tmallLiveError.
                    broadcastToBlize(TMALL_LIVE_ON);
                    initVideoView(data.get(0).getStream_url());
                }
            }

            @Override
            public boolean error(String errorMsg) {
                broadcastToBlize(TMALL_LIVE_ERROR);
                return true;
            }
        });
    }

    /**
     * 获取阳光电视购数据
     */
    private void getYGVideoList() {
        mLiveDataController.requestYGVideoList(activity, new LiveRequestCallBack<List<YGVideoBean>>() {
            @Override
            public void success(List<YGVideoBean> data) {
                // Only a first entry of type 0 is played as a clip; null, empty, any other type or
                // an error switch liveType to 1 and fall back to the live list.
                if (data == null || data.size() == 0) {
                    liveType = 1;
                    getMallLiveList();
                } else {
                    if (data.get(0).getType() == 0) {
                        liveType = 3;
                        broadcastToBlize(YANGGUANG_VIDEO_ON);
                        mLiveDataController.setYGVideoBean(data.get(0));
                        initVideoView(data.get(0).getVideoUrl());
                    } else {
                        liveType = 1;
                        getMallLiveList();
                    }
                }
            }

            @Override
            public boolean error(String errorMsg) {
                liveType = 1;
                getMallLiveList();
                return true;
            }
        });
    }

    public void showVideo() {
        AppDebug.e(TAG, "showVideo liveType : " + liveType + ",liveUrl:" + liveUrl);
        // liveType 2 is ignored here; handleResume dismisses the dialog for it instead.
        if ((liveType == 1 || liveType == 3)) {
            isShowByJS(true);
            // A finishing activity is dropped, so later initVideoView calls return at once instead
            // of using it.
            if (activity == null || activity.isFinishing()) {
                activity = null;
                return;
            }
            if (tmallLiveError || ((HomeActivity) activity).mDetainMentDialog.isShowing()) {
                // 播放错误或者挽留对话框显示中则dismiss
                dismiss();
            } else {
                if (!HomeVideoViewController.this.isShowing()) {
                    HomeVideoViewController.this.show();
                }
                if (mVideoView == null || mLayout == null) {
                    return;
                }
                AppDebug.w(TAG, "showVideo liveUrl = " + liveUrl + " ,Uri = " + mVideoView.getUri());
                // 当前地址与播放器地址一致时重新播放
                if (liveUrl != null && mVideoView.getUri() != null && liveUrl.equals(mVideoView.getUri().toString())) {
                    // Restarting the same stream queues no load timeout, unlike the new-url branch
                    // below.
                    initVideoView(liveUrl);
                } else {
                    // liveUrl comes from handleResume or an earlier initVideoView; when it is null
                    // and liveType is 1, nothing is fetched here.
                    if (liveUrl != null) {
                        mHandler.sendEmptyMessageDelayed(LIVE_LOAD_STATE, 5000);
                        initVideoView(liveUrl);
                    } else if (liveType == 3) {
                        // 1:00 到 10:00 之间播放天猫直播，其余时间播放扬光视频
                        Calendar cal = Calendar.getInstance();
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int minute = cal.get(Calendar.MINUTE);
                        int total = hour * 60 + minute;
                        // Both ends are inclusive: 01:00 gives total 60 and 10:00 gives 600, so
                        // both fetch the live list, while 00:59 gives 59 and 10:01 gives 601, so
                        // both fetch the clip list.
                        if (total >= 60 && total <= 10 * 60) {
                            liveType = 1;
                            getMallLiveList();
                        } else {
                            getYGVideoList();
                        }
                    }
                }
            }
        }
    }

    /**
     * Pauses before dismissing and drops any queued 20 second retry, so a hidden dialog does not
     * restart the stream on its own.
     */
    public void hideVideo() {
        isShowByJS(false);
        if (isShowing()) {
            if (mVideoView != null) {
                mVideoView.pause();
            }
            dismiss();
            mHandler.removeMessages(TMALL_ERROR_NOTIFY_CODE);
        }
    }

    private void initControllerView() {
        mVideoView = (IjkVideoView) findViewById(R.id.vv_live);
        loading_layout = (ImageView) findViewById(R.id.loading_layout);
        mMediaController = (AndroidMediaController) findViewById(R.id.media_controller);
        mLayout = (RelativeLayout) findViewById(R.id.vv_live_lay);
        mVideoView.setFocusable(false);

        // For liveType 1 the stored item's end time goes through Tools.getTime and is multiplied
        // by 1000 to compare with System.currentTimeMillis. If the stream should still be on and
        // this is the first failure since the last prepare, a retry of liveUrl is queued for 20
        // seconds and the anchor-away image is shown. A later failure, or one past the end time,
        // fetches the list again and shows the end image; with no stored item nothing happens.
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                AppDebug.e(TAG, " onErrorListener  " + mp);
                if (liveType == 1) {// 直播
                    if (mLiveDataController.getTMallItemsBean() != null) {
                        String endTime = mLiveDataController.getTMallItemsBean().getEnd_time();
                        long eTime = Long.parseLong(Tools.getTime(endTime)) * 1000;
                        AppDebug.e(TAG, " onErrorListener  " + (eTime > System.currentTimeMillis()) + "   isFirstLoad = " + isFirstLoad);
                        if (eTime > System.currentTimeMillis() && isFirstLoad) {
                            mHandler.sendEmptyMessageDelayed(TMALL_ERROR_NOTIFY_CODE, 20000);
                            isFirstLoad = false;
                            loading_layout.setVisibility(View.VISIBLE);
                            loading_layout.setImageResource(R.drawable.live_anchor_back);
                            return false;
                        }
                        // Refetching queues a fresh 5 second timeout, so a list that is still
                        // empty or failing ends in TMALL_LIVE_ERROR.
                        getMallLiveList();
                        loading_layout.setVisibility(View.VISIBLE);
                        loading_layout.setImageResource(R.drawable.live_end);
                    }
                } else if (liveType == 3) {// 扬光电视购
                    // A failed clip is skipped by moving on to the next one in the list.
                    playNextVideo();
                }
                return false;
            }
        });

        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            // Marks a successful load: hides the overlay, resets isFirstLoad so a later error
            // again gets one retry, and cancels the load timeout.
            public void onPrepared(IMediaPlayer mp) {
                if (loading_layout != null) {
                    loading_layout.setVisibility(View.GONE);
                }
                if (mMediaController != null) {
                    mMediaController.hide();
                }
                isFirstLoad = true;

                if (mHandler != null) {
                    mHandler.removeMessages(LIVE_LOAD_STATE);
                }
            }
        });

        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {

                // Buffering start and end are only logged and reported as handled; every other
                // info code returns false.
                switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    AppDebug.d(TAG, "onInfo MediaPlayer.MEDIA_INFO_BUFFERING_START");
                    return true;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    AppDebug.d(TAG, "onInfo MediaPlayer.MEDIA_INFO_BUFFERING_END");
                    return true;
                default:
                    return false;
                }
            }
        });

        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                AppDebug.e(TAG, "onCompletion MediaPlayer.播放结束");
                // A finished live stream is reported through TMALL_LIVE_END, which closes the
                // dialog, while clips go on to the next one in the list.
                if (liveType == 1) {
                    broadcastToBlize(TMALL_LIVE_END);
                } else if (liveType == 3) {
                    playNextVideo();
                }
            }
        });
    }

    /**
     * Each intent method opens the home video module by URI, differing only in the livetype query
     * value; activity must be non-null.
     */
    public void intentTMallLive() {

        Intent mIntent = new Intent();
        mIntent.setData(Uri.parse("zalriria://home?module=video&livetype=tmalllive&notshowloading=true"));
        activity.startActivity(mIntent);
    }

    public void intentTBaoLive() {

        Intent mIntent = new Intent();
        mIntent.setData(Uri.parse("zalriria://home?module=video&livetype=taobaolive&notshowloading=true"));
        activity.startActivity(mIntent);
    }

    public void intentYangGuangVideo() {

        Intent mIntent = new Intent();
        mIntent.setData(Uri.parse("zalriria://home?module=video&livetype=tvbuy&notshowloading=true"));
        activity.startActivity(mIntent);
    }

    public void setVideoAreaSize(int width, int height, int marginTop, int marginLeft) {
        // mLayout's parent must be a FrameLayout because its params are cast to
        // FrameLayout.LayoutParams; the margins arrive as top then left.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLayout.getLayoutParams();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.width = width;
        lp.height = height;
        lp.leftMargin = marginLeft;
        lp.topMargin = marginTop;
        mLayout.setLayoutParams(lp);
    }

    public void setVideoAreaSizeForJS(int width, int height, int marginTop, int marginLeft) {

        // Each value is scaled to two thirds with integer division before Tools.compatiblePx, e.g.
        // width 1000 becomes 666 and 1280 becomes 853.
        int tmpWidth = Tools.compatiblePx(getContext(), (width * 2) / 3);
        int tmpHeight = Tools.compatiblePx(getContext(), (height * 2) / 3);
        int tmpLeft = Tools.compatiblePx(getContext(), (marginLeft * 2) / 3);
        int tmpTop = Tools.compatiblePx(getContext(), (marginTop * 2) / 3);
        mnormalVideoWidth = tmpWidth;
        mnormalVideoHight = tmpHeight;
        mnormalVideoMarginLeft = tmpLeft;
        mnormalVideoMarginTop = tmpTop;
        setVideoAreaSize(tmpWidth, tmpHeight, tmpTop, tmpLeft);
    }

    /**
     * 暂停时取消加载超时检测，并停止播放
     */
    public void handlePause() {
        // The timeout is removed even when the video is not shown, so a paused page never reports
        // a load error; playback is only stopped when the page asked to show it.
        mHandler.removeMessages(LIVE_LOAD_STATE);
        if (mVideoView != null) {

            if (isShowByJS) {
                mVideoView.pause();
                mVideoView.switchOff();
            }
        }
    }

    public void handleResume() {
        AppDebug.d("test", "handle resume: liveType:" + liveType + ",liveUrl:" + mLiveDataController.getLiveUrl());
        // switchOn runs unconditionally, so mVideoView must exist. liveUrl is then reloaded from
        // LiveDataController, and showVideo compares it with the player's current URI.
        mVideoView.switchOn();
        this.liveUrl = mLiveDataController.getLiveUrl();
        if (liveType == 3) {// 视频播放
            if (isShowByJS) {
                showVideo();
            }
        } else if (liveType == 1) {
            // A recorded live failure is reported again, which dismisses the dialog and repeats
            // the requestTBaoLiveList fallback instead of showing video.
            if (isError) { // 天猫直播错误
                broadcastToBlize(TMALL_LIVE_ERROR);
                return;
            }
            if (isShowByJS) {
                showVideo();
            }
        } else if (liveType == 2) {
            // A liveType 2 item is never played in this dialog, so the url is cleared and the
            // dialog stays closed.
            liveUrl = null;
            dismiss();
        }
    }

    public void isShowByJS(boolean isShowByJS) {
        this.isShowByJS = isShowByJS;
    }

    public void broadcastToBlize(int arg) {
        Intent intent = new Intent();
        // The error, end and TBAO_LIVE_ON cases dismiss and clear liveUrl, so showVideo cannot
        // restart a stale stream. The error case also sets both static error flags and starts the
        // requestTBaoLiveList fallback.
        switch (arg) {
        case TMALL_LIVE_READY:
            intent.setAction("BLITZ.LIVEVIDEO.READY");
            break;
        case TMALL_LIVE_ERROR:
            isError = true;
            dismiss();
            liveUrl = null;
            tmallLiveError = true;
            getTBaoLiveList();
            intent.setAction("BLITZ.LIVEVIDEO.ERROR");
            break;
        case TMALL_LIVE_END:
            dismiss();
            liveUrl = null;
            intent.setAction("BLITZ.LIVEVIDEO.END");
            break;
        case TBAO_LIVE_ON:
            dismiss();
            liveUrl = null;
            intent.setAction("BLITZ.LIVEVIDEO.TAOBAO.ON");
            break;
        case TMALL_LIVE_ON:
            intent.setAction("BLITZ.LIVEVIDEO.TMALL.ON");
            tmallLiveError = false;
            break;
        case YANGGUANG_VIDEO_ON:
            intent.setAction("BLITZ.LIVEVIDEO.YANGGUANG.ON");
            break;
        }
        intent.putExtra("version", AppInfo.getAppVersionNum());
        activity.sendBroadcast(intent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on mHandler's looper: a queued retry replays liveUrl, and a fired load timeout
        // counts as an error only if nothing is playing by then.
        switch (msg.what) {
        case TMALL_ERROR_NOTIFY_CODE:
            initVideoView(liveUrl);
            break;
        case LIVE_LOAD_STATE:
            if (!mVideoView.isPlaying()) {
                broadcastToBlize(TMALL_LIVE_ERROR);
            }
            break;
        }
        return false;
    }

    /**
     * 扬光电视购 视频播放方式只支持列表循环
     */
    private void playNextVideo() {
        // The stored position advances and wraps: with 3 clips, 0 goes to 1, 1 to 2 and 2 back to
        // 0, and a position of 3 or more also resets to 0. A null or empty list leaves playback
        // stopped.
        if (mLiveDataController.getYGVideoList() != null && mLiveDataController.getYGVideoList().size() > 0) {
            int currentPos = mLiveDataController.getCurrentYGVideoPos();
            int size = mLiveDataController.getYGVideoList().size();
            boolean accessMode = (currentPos < size);
            if (accessMode && currentPos < mLiveDataController.getYGVideoList().size() - 1) {
                currentPos++;
            } else {
                currentPos = 0;
            }

            mLiveDataController.setCurrentYGVideoPos(currentPos);
            mLiveDataController.setYGVideoBean((YGVideoBean) mLiveDataController.getYGVideoList().get(currentPos));
            initVideoView(mLiveDataController.getYGVideoBean().getVideoUrl());
        }
    }

    /**
     * 初始化视频播放流程
     * 
     * @param liveUrl
     *            liveUrl
     */
    private void initVideoView(String liveUrl) {
        // A missing activity returns silently, but a null url or a finishing activity is reported
        // as TMALL_LIVE_ERROR, which dismisses the dialog and starts the fallback.
        if (activity == null) {
            return;
        }
        if (liveUrl == null || activity.isFinishing()) {
            broadcastToBlize(TMALL_LIVE_ERROR);
            return;
        }
        AppDebug.d(TAG, "liveUrl = " + liveUrl);
        // Keeping the url lets showVideo tell a restart of the same stream from a new one.
        this.liveUrl = liveUrl;
        mVideoView.switchOn();
        mVideoView.setVideoURI(Uri.parse(liveUrl));
        mVideoView.start();
    }
}
