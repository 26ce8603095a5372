/*
 * Plays a creator's short videos one after another in a full-screen video view, with
 * OperationShortVideoUI supplying the list and overlay UI and calling back into playvideo through
 * ShortVideoController. onCreate reads its input from RtEnv, builds the player, then registers
 * this activity as controller before asking the UI to show the creator's videos. playvideo
 * converts each URL asynchronously, then on the main thread switches the player source and starts
 * a shared countdown timer that refreshes the progress bar and time label. Completion advances to
 * the next item and one error code replays the current one. The creator's cover is blurred on a
 * background thread as a backdrop, and cleanUp tears everything down once, on back press or
 * destroy.
 */
package com.zalriria.tvshortvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.util.StringUtil;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.listener.GarvoTraUIStatusListener;
import com.tv.ott.util.FastBlur;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.tvshortvideo.bean.VideoBean;
import com.zalriria.tvshortvideo.live.utils.LiveUtil;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;
import com.zalriria.tvshortvideo.operation.ShortVideoController;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.zalriria.tvshortvideo.util.CloudAuthUtil;
import com.zalriria.tvshortvideo.views.DarenVideoListView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rca.rc.zalriria.R;

/**
 * Playback order is held in itemIndex and currentPath; the countDownTimer field doubles as the
 * "still alive" flag that cleanUp clears.
 */
public class DarenShortVideoActivity extends BaseActivity implements ShortVideoController {

    private static final String TAG = "__DarenShortVAct__";

    /**
     * Read from "darenId" in onCreate and passed to showDarenVideos.
     */
    String userId;
    /**
     * Created on the main thread in onCreate; URL-conversion callbacks are posted through it so
     * player calls run on that thread.
     */
    private Handler handler;

    /**
     * Adds no extras: onCreate reads its input from RtEnv under "daren_home_params", and without
     * it the activity shows the layout but never initialises views or the player.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, DarenShortVideoActivity.class);
        context.startActivity(intent);
    }

    private RelativeLayout mRootLayout;
    private FrameLayout videoHolder;
    private FrameLayout.LayoutParams videoP;

    /**
     * Container handed to OperationShortVideoUI.initView for its overlay views.
     */
    private RelativeLayout sdkView;

    private ProgressBar progressBar;
    private TextView timeInfo;

    /**
     * Keeps the shared countDownTimer from being started twice; set by playvideo before start and
     * by each tick, cleared in onFinish.
     */
    boolean timerRunning = false;

    public boolean isTimerRunning() {
        return timerRunning;
    }

    public void setTimerRunning(boolean timerRunning) {
        this.timerRunning = timerRunning;
    }

    private Timer timer;
    private ThreadPoolExecutor executors;

    private Bitmap clearBg;
    private Bitmap blurBg;
    private TaoLiveVideoView videoView;

    /**
     * Whole seconds of playback recorded by each tick; stays -1 until the first tick, and
     * playvideo reports it only when positive.
     */
    private int playTime = -1;
    /**
     * Pads minutes and seconds to two digits, so 5 becomes "05".
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("00");

    /**
     * Ticks every 500 ms. Example: position 75300 ms of 200000 ms gives progress 0.3765, set as
     * 376 thousandths, and the label "01:15 / 03:20".
     */
    private CountDownTimer countDownTimer =  new CountDownTimer(268435455L, 500) {
        @Override
        public void onTick(long millisUntilFinished) {
            timerRunning = true;
            try {
                int current = videoView.getCurrentPosition();
                int duration = videoView.getDuration();

                // Duration is not positive before the player knows it, so progress stays 0 instead
                // of dividing by it.
                float progress = 0.0f;
                if(duration > 0){
                    progress = (current * 1.0f / duration);
                }
                progressBar.setProgress((int)(progress * 1000));

                int currentInSecond = current / 1000;
                int durationInSecond = duration/1000;
                playTime = currentInSecond;
                String currentInfo  = decimalFormat.format(currentInSecond / 60) + ":" + decimalFormat.format(currentInSecond%60);
                String durationInfo  = decimalFormat.format(durationInSecond / 60) + ":" + decimalFormat.format(durationInSecond%60);

                timeInfo.setText(currentInfo + " / " + durationInfo);

            }catch (Exception e){

            }
        }

        @Override
        public void onFinish() {
            timerRunning = false;
        }
    };

    @Override
    public Map<String, String> getPageProperties() {
        // The spm-cnt key is added only when the base class returns a map; a null map is passed
        // through.
        Map<String, String> pageProperties = super.getPageProperties();
        if (pageProperties != null){
            pageProperties.put("spm-cnt","a2o0j.13821763");
        }
        return pageProperties;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        setContentView(R.layout.tvshortvideo_daren_video);

        // If the params are absent the method returns before initView, so no player, listeners or
        // overlay UI are set up.
        HashMap<String, String> params = (HashMap) RtEnv.get("daren_home_params");
        if (null == params) {
            return;
        }
        userId = params.get("darenId");
        initView();

        // A missing or empty desktop_type falls back to "test_default" before it is passed to
        // init.
        Map<String, String> utParams = UTAnalyUtils.getLiveUtParams();
        String tag = utParams.get("desktop_type");
        if (TextUtils.isEmpty(tag)) {
            tag = "test_default";
        }
        OperationShortVideoUI.getInstance(this).init(1, tag);

        // The controller is set before showDarenVideos so the overlay UI can call playvideo when
        // it starts showing videos.
        OperationShortVideoUI.getInstance(this).setController(this);

        // All four status callbacks are empty; overlay status changes have no effect here.
        OperationShortVideoUI.getInstance(this).initView(this, sdkView, new GarvoTraUIStatusListener() {
            @Override
            public void onShow(int i) {

            }

            @Override
            public void onClosed(int i, Bundle bundle) {

            }

            @Override
            public void onDismiss(int i, boolean b) {

            }

            @Override
            public void onError(int i, String s) {

            }
        });
        OperationShortVideoUI.getInstance(this).showDarenVideos(userId);
    }

    @Override
    public String getPageName() {
        return "Page_taobaotv_daren";
    }

    /**
     * Progress bar and time label start hidden. The video view and both backdrop image views are
     * looked up before initLivePlayer uses the video view.
     */
    private void initView(){
        mRootLayout = findViewById(R.id.mRootLayout);
        videoHolder = findViewById(R.id.video_holder);
        videoP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sdkView = findViewById(R.id.rl_garvotra_sdk_view);
        progressBar = findViewById(R.id.progrss);
        progressBar.setVisibility(View.GONE);
        timeInfo = findViewById(R.id.timeInfo);
        timeInfo.setVisibility(View.GONE);

        videoView = findViewById(R.id.yg_video);
        gauss = findViewById(R.id.iv_pic);
        gauss2 = findViewById(R.id.iv_pic2);

        initLivePlayer();
    }

    /**
     * Both H.264 and H.265 decoder types come from the same LiveUtil setting. Every listener
     * registered here is unregistered in cleanUp.
     */
    private void initLivePlayer(){
        TaoLiveVideoViewConfig config = new TaoLiveVideoViewConfig("ZALRIRIA");
        config.mScenarioType = 2;
        config.mPlayerType = 1;
        config.mScaleType = 0;

        config.mRenderType = 1;
        config.mDecoderTypeH265 = LiveUtil.shortVideoDecodeType();
        config.mDecoderTypeH264 = LiveUtil.shortVideoDecodeType();

        config.mbShowNoWifiToast = false;

        videoView.initConfig(config);
        videoView.setPropertyLong(20101, 1L);
        videoView.setBackgroundResource(R.color.tvshortvideo_live_transparent);

        videoView.registerOnCompletionListener(onCompletionListener);
        videoView.registerOnErrorListener(onErrorListener);
        videoView.registerOnPreparedListener(onPreparedListener);
        videoView.registerOnStartListener(onStartListener);
        videoView.registerOnInfoListener(onInfoListener);
        videoView.registerOnPauseListener(onPauseListener);
    }

    private TaoLiveVideoView.OnPauseListener onPauseListener = new TaoLiveVideoView.OnPauseListener() {
        @Override
        public void onPause(IMediaPlayer iMediaPlayer) {
            TvBuyLog.d(TAG, TAG + ".videoListener onPauseListener   :");
        }
    };

    private TaoLiveVideoView.OnStartListener onStartListener = new TaoLiveVideoView.OnStartListener() {
        @Override
        public void onStart(IMediaPlayer iMediaPlayer) {
            TvBuyLog.d(TAG, TAG + ".videoListener onstart   :");
        }
    };

    private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener(){
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            TvBuyLog.d(TAG, TAG + ".videoListener onPrepared ");
        }
    };

    /**
     * End of a video moves on through playNext, which may replay the same item if an overlay is
     * showing.
     */
    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            TvBuyLog.d(TAG, TAG + ".videoListener onCompletion ");
            playNext();
        }
    };

    private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
            TvBuyLog.d(TAG, TAG + ".videoListener onError " + i + "," + i1);
            // Only code -110 triggers replay of the current item; every other error is just
            // logged, and false is returned in all cases.
            if(i == -110){
                replay();
            }
            return false;
        }
    };

    private IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, long what, long l1, long l2, Object o) {
            // True is returned for 701 and 702, false for 3 and any other code.
            boolean isHandlerOk = false;
            // 3: rendering start, 701: buffering start, 702: buffering end
            switch ((int) what) {
                case 3:{
                    videoLoadSuccess();
                    break;
                }
                case 701:{
                    isHandlerOk = true;
                    break;
                }

                case 702:{
                    videoLoadSuccess();
                    isHandlerOk = true;
                    break;
                }
            }
            return isHandlerOk;
        }
    };

    /**
     * Makes cleanUp run at most once, since both onBackPressed and onDestroy call it; it is set
     * only after every step has succeeded.
     */
    private boolean cleaned = false;
    private void cleanUp(){
        if(cleaned)return;
        try{
            countDownTimer.cancel();
            // A null timer makes any still-pending URL callback in playvideo return without
            // touching the released player.
            countDownTimer = null;
            OperationShortVideoUI.getInstance(this).removeAllViews();
            OperationShortVideoUI.getInstance(this).onDestroy();

            videoView.unregisterOnCompletionListener(onCompletionListener);
            videoView.unregisterOnErrorListener(onErrorListener);
            videoView.unregisterOnPreparedListener(onPreparedListener);
            videoView.unregisterOnInfoListener(onInfoListener);
            videoView.unregisterOnStartListener(onStartListener);
            videoView.unregisterOnPauseListener(onPauseListener);

            // The view is paused, detached from its parent, and only then released.
            videoView.pause();
            ViewGroup viewGroup = (ViewGroup) videoView.getParent();
            viewGroup.removeView(videoView);
            videoView.release();
            cleaned = true;
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        cleanUp();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        cleanUp();
        super.onBackPressed();
    }

    /**
     * With the purchase UI or the video list visible, nextIndex stays at itemIndex and the current
     * video plays again. Example: itemIndex 2 and no overlay gives nextIndex 3; playvideo then
     * sets itemIndex to 3. If getVideoAt returns null, as past the end, nothing plays.
     */
    private void playNext(){
        int nextIndex =  itemIndex;
        if(!isBuyViewShow() && ! isVideoListViewShown()) {
            nextIndex  = itemIndex + 1;
        }
        VideoBean videoBean = OperationShortVideoUI.getInstance(this).getVideoAt(nextIndex);
        if(videoBean != null){
            itemIndex++;
            playvideo(videoBean, nextIndex);
        }
    }

    private void replay(){
        VideoBean videoBean = OperationShortVideoUI.getInstance(this).getVideoAt(itemIndex);
        if(videoBean != null){
            playvideo(videoBean, itemIndex);
        }
    }

    /**
     * Position of the playing item in OperationShortVideoUI's list; playvideo overwrites it with
     * its index argument.
     */
    int itemIndex = 0;
    /**
     * Empty until the first conversion callback runs; that emptiness is what marks the first play.
     */
    String currentPath = "";

    /**
     * Called by OperationShortVideoUI through the controller interface and by playNext and replay;
     * it always returns false.
     */
    @Override
    public boolean playvideo(VideoBean videoBean, int index) {
        final String videoPath = videoBean.getPlayUrl();
        // Reports how long the previous video played before switching.
        if(playTime > 0){
            HashMap map = new HashMap<>();
            map.put("play_duration", playTime+"");
            UTAnalyUtils.utCustomHit("Button_VideoPlayer_ShortVideo", map);
        }

        TvLiveUt.addParams(UTAnalyUtils.getLiveUtParams(), VideoBean.convert(videoBean));
        itemIndex = index;

        // Captured at call time, before the asynchronous conversion, so the first call takes the
        // initial switchVideoPath route.
        final boolean initial = currentPath.equals("");
        CloudAuthUtil.convertUrl(videoPath, new CloudAuthUtil.UrlConvertCallback() {
            @Override
            public void onConvertResult(final String url) {
                // The conversion result may arrive off the main thread, so the player work is
                // posted through the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(countDownTimer == null) return;
                        currentPath = videoPath;
                        if(initial) {
                            videoView.switchVideoPath(url, false);
                        }else{
                            // On devices matched by isKangka553 the path is switched in place; on
                            // others the player is released and restarted with the new URL.
                            if (LiveUtil.isKangka553()){
                                videoView.switchVideoPath(url, false);
                            }else {
                                videoView.release();
                                videoView.setVideoPath(url);
                                videoView.start();
                            }
                        }
                        // The timer is started only once and then keeps ticking across videos.
                        if(!isTimerRunning()){
                            setTimerRunning(true);
                            countDownTimer.start();
                        }
                    }
                });
            }
        });

        // These run at once, before the URL is converted; gauss2 covers the video until info code
        // 3 or 702 arrives.
        OperationShortVideoUI.getInstance(this).notifyPlayStart(videoBean);
        videoLoadStart();

        // The backdrop is refreshed only when the item has creator data; otherwise the previous
        // one stays.
        if(videoBean.getDaren() != null){
            updateBg(videoBean.getDaren().getCover());
        }

        return false;
    }

    private void videoLoadStart(){
        gauss2.setVisibility(View.VISIBLE);
    }

    private void videoLoadSuccess(){
        gauss2.setVisibility(View.GONE);
    }

    ImageView gauss;
    ImageView gauss2;

    /**
     * An empty URL leaves the current backdrop unchanged. If loading fails, both image views get a
     * plain colour background instead.
     */
    private void updateBg(String url){
        TvBuyLog.d(TAG, "updateBg:" + url);
        if(!StringUtil.isEmpty(url)){
            MImageLoader.getInstance().displayImage(DarenShortVideoActivity.this, url, new TVImageTarget() {
                @Override
                public void onResourceReady(BitmapDrawable resource) {
                    Bitmap bm = resource.getBitmap();
                    if (bm != null) {
                        clearBg = bm;
                        TvBuyLog.d(TAG, " ori width:" + clearBg.getWidth() + "   height:" + clearBg.getHeight());
                    }
                    doBlur();
                }

                @Override
                public void onLoadFailed(Drawable err) {
                   gauss.setBackgroundResource(R.color.tvshortvideo_c4);
                   gauss2.setBackgroundResource(R.color.tvshortvideo_c4);
                }
            });
        }
    }

    /**
     * Uses a pool with no core threads, at most one worker and an unbounded queue, so blur jobs
     * run one at a time in order and the idle thread ends after 10 seconds.
     */
    private void doBlur(){
       if(clearBg == null)return;

       if(executors == null){
           executors = new ThreadPoolExecutor(0, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
       }
       // The bitmap is captured so a later cover load replacing clearBg does not change this job's
       // input.
       final Bitmap src = clearBg;
       executors.execute(new Runnable() {
           @Override
           public void run() {
               DisplayMetrics dm = getResources().getDisplayMetrics();
               int viewLen = src.getHeight();
               int viewWidth = src.getWidth();

               blurBg = FastBlur.doBlurAfterCompress(
                       src, 2, 6,
                       viewWidth, viewLen,  0, 0);

               // The result is applied through a post on the image view because views must be
               // touched on the main thread.
               gauss.post(new Runnable() {
                   @Override
                   public void run() {
                       if(blurBg != null){
                           gauss.setImageBitmap(blurBg);
                           gauss2.setImageBitmap(blurBg);
                       }
                   }
               });
           }
       });
    }


    private boolean buyViewShow = false;
    /**
     * Asks OperationShortVideoUI whether its purchase UI is showing; the buyViewShow field is not
     * read here.
     */
    public boolean isBuyViewShow() {
        return OperationShortVideoUI.getInstance(DarenShortVideoActivity.this).isShowingTaobaoUI();
    }

    public void setBuyViewShow(boolean buyViewShow) {
        this.buyViewShow = buyViewShow;
    }

    /**
     * Looked up on every call; a missing list view counts as not shown.
     */
    private boolean isVideoListViewShown(){
        DarenVideoListView videoListView = findViewById(R.id.darenVideosList);

        if(videoListView == null)return false;
        return videoListView.getVisibility() == View.VISIBLE;
    }

    /**
     * Takes no action and reports false to the caller.
     */
    @Override
    public boolean stopPlay() {
        return false;
    }
}
