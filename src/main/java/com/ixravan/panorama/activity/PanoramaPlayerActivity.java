/*
 * Plays a panoramic video across two VR surfaces and overlays timed shopping events on it. On
 * create it copies launch extras into the shared constants and fetches an episode description.
 * From that reply it chooses hardware or software decoding for this device, registers the player
 * listeners and starts playback. Once playback is prepared, a 100 ms timer compares the playback
 * second and viewing direction with the current schedule's window. It passes the results to
 * main-thread handlers that draw countdown arrows, the time label and a product corner page, and
 * it moves through the schedule list under the activity's lock, which the key and completion
 * handlers also take. Pressing OK inside a window requests a red packet, coupon or favorite, or
 * opens a product page, and each reply shows a cover that closes itself after about six seconds.
 */
package com.ixravan.panorama.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.asha.vrlib.MD360Director;
import com.asha.vrlib.MD360DirectorFactory;
import com.asha.vrlib.MDVRLibrary;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ixravan.panorama.client.R;
import com.ixravan.panorama.model.Lottery;
import com.ixravan.panorama.model.Point;
import com.ixravan.panorama.model.Promotion;
import com.ixravan.panorama.model.Schedule;
import com.ixravan.panorama.player.MediaPlayerWrapper;
import com.ixravan.panorama.request.HttpRequest;
import com.ixravan.panorama.tool.KeyActionUtils;
import com.ixravan.panorama.tool.TvMallConstant;
import com.ixravan.panorama.tool.TvMallRequestUtils;
import com.ixravan.panorama.view.AnimationView;
import com.ixravan.panorama.view.ArrowCover;
import com.ixravan.panorama.view.LoadingView;
import com.ixravan.panorama.view.PPAlertDialog;
import com.ixravan.panorama.view.RoundCornerProgressBar;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Receives HTTP replies through the CallBack methods. Every request carries one of the
 * REQUEST_TYPE codes, so onResponse and onFailure know which handler to run.
 */
public class PanoramaPlayerActivity extends SimpleMD360PlayerActivity implements HttpRequest.CallBack {

    private static final String TAG = "PanoramaPlayerActivity";
    /**
     * Tags passed to HttpRequest and handed back unchanged in the callbacks; they must stay
     * distinct because they are switch labels.
     */
    private static final int REQUEST_TYPE_SCHEDULE = 100001;
    private static final int REQUEST_TYPE_RED_PACKET = 100002;
    private static final int REQUEST_TYPE_COUPON = 100003;
    private static final int REQUEST_TYPE_COLLECTION = 100004;

    private SharedPreferences sharedPreferences;
    private ArrowCover arrowCover;
    private AnimationView hintTextView;
    private WebView productWebView;
    private LoadingView progressbar;
    private ScrollView introScrollView;
    private View countDown1;
    private View countDown2;
    private View countDown10;
    private View countDown11;
    private View countDown12;
    private View countDown20;
    private View countDown21;
    private View countDown22;
    private TextView countDownText1;
    private TextView countDownText2;
    private TextView countDownText10;
    private TextView countDownText11;
    private TextView countDownText12;
    private TextView countDownText20;
    private TextView countDownText21;
    private TextView countDownText22;
    private TextView currentPercentTextView;
    private RelativeLayout playerBar;
    private RelativeLayout controllHintView;
    private ProgressBar coverLoading;
    private View guideView;
    private View arrowGuide;
    private View cornerGuide;
    private TextView guideHintTextView;
    private View dialogBg;
    private View redPacketCover;
    private View couponCover;
    private View collectionCover;
    private View errorCover;
    private View videoPauseHint;
    private View playFinishView;

    /**
     * Schedule entry the timer is watching; updateCurrentPoints sets it, and it keeps its last
     * value once the index runs past the list.
     */
    private Schedule schedule;
    private List<Schedule> scheduleList;

    /**
     * Index into scheduleList. It advances when a window's end passes or when OK claims an event
     * that is not control type 0, and it goes back to 0 on completion.
     */
    private int currentPointIndex = 0;
    private Point point;
    /**
     * Last scene code drawn by arrowCover; the scene handler redraws only when a new code differs,
     * and completion sets it to -1.
     */
    private int currentArrow = -1;
    private int preArrow = -1;
    private Handler mHandler;

    private TimerTask mTimerTask;
    private TextView playTime;
    private Timer mTimer;
    private String currentItemId;
    private int currentStep = 0;
    private long cp = 0;
    private long pauseTs = 0;
    /**
     * Playback position in ms, written on each timer tick; it is the resume point after an error
     * and is zeroed on completion.
     */
    private long currentPlayerTime = 0;

    /**
     * Direction of the current schedule's first point, checked by validateTargetDirect on every
     * tick; left unchanged when the schedule has no points.
     */
    private float targetX = 0;
    private float targetY = 0;
    /**
     * Event window in whole seconds of playback. The timer test is strict, so with start 10 and
     * end 20 only seconds 11 to 19 count as inside.
     */
    private float startTime = 0;
    private float endTime = 0;
    /**
     * Seconds left before the window ends, shown by whichever countdown label is visible.
     */
    private float countdown = 0;

    private String userCredential = "";
    private String videoId = "";
    private String itemId = "";
    private String videoUrl = "";

    /**
     * True while a cover or product page owns the remote; onKeyUp then sends keys to the web page
     * or closes shopping instead of acting on the player.
     */
    private boolean isProductControl = false;
    /**
     * Set by scene code 0 (viewer facing the target, or a schedule with no point) and cleared by
     * every countdown code; OK claims an event only while it is true.
     */
    private boolean hasProduct = false;
    // 播放完毕标志位
    private boolean playFinish = false;
    /**
     * Set by the error listener; the next preparation then seeks back to currentPlayerTime, and
     * while it is set completion shows no replay dialog.
     */
    private boolean error = false;

    /**
     * True from an advance of currentPointIndex until the timer first enters the next window;
     * while it is true, a passed end does not advance again except for control type 0 schedules.
     */
    private boolean hasBeenChanged = true;
    private MediaPlayerWrapper mMediaPlayerWrapper = new MediaPlayerWrapper();
    private Surface surface;
    /**
     * False only while the first-run guide is on screen; onKeyUp then swallows every key.
     */
    private boolean hasActivation = true;
    /**
     * Stops showCorner from reloading the page on every 100 ms scene message; hideCorner clears
     * it.
     */
    private boolean cornerVisible = false;
    /**
     * Both the info code 3 path and onPrepared do first-preparation work, and this flag lets only
     * the first of them run it.
     */
    private boolean hasPrepared = false;
    /**
     * Set by the replay button so that the next buffering start shows one of the two random
     * guides.
     */
    private boolean showHint = false;

    private RoundCornerProgressBar playProgressBar;
    private long currentTime = 0;

    /**
     * Set when a direction key answers the guide, which stops guideAnimation's timeout from
     * dismissing it a second time.
     */
    private boolean hasGuideAnimControlled = false;
    /**
     * Allows hideCover to bring the corner back only after showCover opened a control type 0
     * product page; cleared when that window ends.
     */
    private boolean canShowCorner = false;
    @Override
    protected MDVRLibrary createVRLibrary() {

        // The surface callback and the player setup can finish in either order. Whichever comes
        // second attaches the surface: here when the player already exists, otherwise in
        // initMediaPlayer.
        return MDVRLibrary.with(this)
                .displayMode(3)
                .directorFactory(new DirectorFactory())
                .interactiveMode(5)
                .video(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface s) {
                        surface = s;
                        if (mMediaPlayerWrapper.getPlayer() != null)
                            mMediaPlayerWrapper.getPlayer().setSurface(s);
                    }
                })
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int mode) {

                    }
                })
                .build(R.id.surface_view1, R.id.surface_view2);
    }

    /**
     * With showHint, (int)(1 + random * 2) falls in [1, 3) and is truncated, so either the corner
     * guide or the arrow guide shows, each about half the time.
     */
    public void startBusy(boolean showHint) {
        if (showHint) {
            int showWhich = (int) (1 + Math.random() * 2);

            if (showWhich == 1) {
                cornerGuide.setVisibility(View.VISIBLE);
            }

            if (showWhich == 2) {
                arrowGuide.setVisibility(View.VISIBLE);
            }
        }
        progressbar.setVisibility(View.VISIBLE);
    }

    /**
     * Also hides both guide views, so any busy hint started by startBusy goes away with the
     * spinner.
     */
    @Override
    public void cancelBusy() {
        progressbar.setVisibility(View.GONE);
        cornerGuide.setVisibility(View.GONE);
        arrowGuide.setVisibility(View.GONE);
    }

    /**
     * Must run before openRemoteFile so that every listener is registered before the first event
     * can arrive.
     */
    private void initMediaPlayer(boolean supportHardwareEncode) {
        mMediaPlayerWrapper.init(this, supportHardwareEncode);
        if (surface != null) {
            mMediaPlayerWrapper.getPlayer().setSurface(surface);
        }

        mMediaPlayerWrapper.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                Log.d(TAG, "player info what " + what + ". extra " + extra);

                // Info code 702 ends the busy state and clears playFinish, which lets the timer's
                // UI updates run again after a replay.
                if (what == 702) {
                    cancelBusy();
                    playProgressBar.setVisibility(View.VISIBLE);
                    playTime.setVisibility(View.VISIBLE);
                    playFinish = false;
                }

                // Info code 701 shows the busy spinner, plus a random guide if the replay button
                // asked for one, then drops the one-shot hint and the finish view.
                if (what == 701) {
                    startBusy(showHint);
                    showHint = false;
                    playFinishView.setVisibility(View.GONE);
                }

                // Info code 3 repeats the onPrepared work, and hasPrepared ensures only the first
                // caller starts the timer and the guide.
                if (what == 3) {
                    if (!hasPrepared) {
                        hasPrepared = true;
                        cancelBusy();
                        if (error) {
                            mMediaPlayerWrapper.seekTo(currentPlayerTime);
                            error = false;
                        }
                        // Must start only once: each call to validateScene creates a new Timer,
                        // and the hasPrepared guard above is what prevents a second one.
                        validateScene();
                        // First run only: three seconds into playback the video pauses and the
                        // guide slides up; the flag is stored once a direction key answers it.
                        if (!sharedPreferences.getBoolean("has_activation", false)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hasActivation = false;
                                    guideSlideIn(guideView);
                                    mMediaPlayerWrapper.pause();
                                }
                            }, 3000);
                        }
                    }
                    playProgressBar.setVisibility(View.VISIBLE);
                    playTime.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        mMediaPlayerWrapper.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                Log.d(TAG, "player info prepared");

                if (!hasPrepared) {
                    hasPrepared = true;
                    cancelBusy();

                    if (error) {
                        mMediaPlayerWrapper.seekTo(currentPlayerTime);
                        error = false;
                    }

                    // The maximum is in ms because playHandler sets progress straight from
                    // getCurrentPosition.
                    playProgressBar.setMax((int) mMediaPlayerWrapper.getDuration());
                    validateScene();
                    if (!sharedPreferences.getBoolean("has_activation", false)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hasActivation = false;
                                guideSlideIn(guideView);
                                mMediaPlayerWrapper.pause();
                            }
                        }, 3000);
                    }

                }
                playProgressBar.setVisibility(View.VISIBLE);
                playTime.setVisibility(View.VISIBLE);
            }
        });

        mMediaPlayerWrapper.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // An errored stream ends without the replay dialog; otherwise the schedule is
                // rewound so that a replay starts at the first event.
                if (error) {
                    error = true;
                } else {
                    playFinish = true;

                    showReplayDialog("", "精彩已结束啦，还不过瘾？");
                    // Shares the activity's monitor with the timer's advance block and onKeyUp, so
                    // the index and point fields never change halfway through a tick.
                    synchronized (PanoramaPlayerActivity.this) {
                        updateCurrentPoints(0);
                        currentPlayerTime = 0;
                        currentPointIndex = 0;
                        hasProduct = false;
                        hasBeenChanged = true;
                    }
                    // Code -1 clears the arrow overlay until the timer sends a new code.
                    preArrow = currentArrow;
                    currentArrow = -1;
                    arrowCover.showArrow(currentArrow);
                    hideCorner();
                    hideArrow();

                    setPlayerControl(true);
                    isProductControl = false;

                    // Fills the bar to its maximum before hiding it, so it does not show a partial
                    // value if it reappears before the next tick.
                    playProgressBar.setProgress(playProgressBar.getMax());
                    playProgressBar.setVisibility(View.GONE);
                    playTime.setVisibility(View.GONE);
                }
            }
        });

        mMediaPlayerWrapper.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                mMediaPlayerWrapper.seekToStart();
            }
        });

        mMediaPlayerWrapper.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                Log.d(TAG, "play error what : " + what + ",extra " + extra);
                // Only sets the flag; returning false leaves error handling to the player, and
                // recovery happens in the preparation callbacks.
                error = true;
                return false;
            }
        });

        mMediaPlayerWrapper.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
                Log.d(TAG, "player info buffer percent " + percent + "%");
            }
        });

    }

    /**
     * Views must exist before startBusy. requestPoints is asynchronous, so the player is only
     * built when the schedule reply arrives in handlePointsRespond.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConstants();
        initViews();
        initFocus();

        startBusy(true);
        // Stops the screen from sleeping while the activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        requestPoints(videoId);
    }

    /**
     * Each extra, when present, overwrites the static TvMallConstant value; when absent, the
     * existing static is written back, so values from an earlier launch persist.
     */
    private void initConstants() {
        Intent intent = getIntent();
        if (intent != null) {
            String stbid = intent.getStringExtra("STBID");
            String appkey = intent.getStringExtra("APP_KEY");
            String appsecret = intent.getStringExtra("APP_SECRET");
            String usercredential = intent.getStringExtra("USER_CREDENTIAL");
            String id = intent.getStringExtra("ID");
            String host = intent.getStringExtra("HOST");
            boolean topSession = intent.getBooleanExtra("TOPSESSION", false);
            String alipayId = intent.getStringExtra("ALIPAYID");

            if (stbid == null) {
                stbid = TvMallConstant.STBID;
            }
            TvMallConstant.STBID = stbid;

            if (appkey == null) {
                appkey = TvMallConstant.APP_KEY;
            }
            TvMallConstant.APP_KEY = appkey;

            if (appsecret == null) {
                appsecret = TvMallConstant.APP_SECRET;
            }
            TvMallConstant.APP_SECRET = appsecret;

            // Has no fallback: a missing extra always resets it to false.
            TvMallConstant.TOPSESSION = topSession;

            if (alipayId == null) {
                alipayId = TvMallConstant.ALIPAYID;
            }
            TvMallConstant.ALIPAYID = alipayId;

            if (host == null) {
                host = TvMallConstant.PIONT_SERVICE_HOST;
            }

            TvMallConstant.PIONT_SERVICE_HOST = host;
            // Called after HOST is stored so that whatever it builds uses the new host.
            TvMallConstant.refreshMainPage();

            // A missing credential or video id falls back to a fixed string, so requestPoints
            // always has a value to send.
            if (usercredential == null) {
                usercredential = "USER_CREDENTIAL_PLACEHOLDER";
            }

            userCredential = usercredential;

            if (id == null) {
                id = "577a0dc935c4726b22c1b442";
            }

            videoId = id;
        }

        // Runs even without an intent, because the guide check in the player callbacks reads these
        // preferences.
        sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
    }

    /**
     * Finds every overlay view once; the web view gets JavaScript and the bridge object that pages
     * use to call back into the activity.
     */
    private void initViews() {
        arrowCover = (ArrowCover) findViewById(R.id.arrow_cover);
        countDown1 = findViewById(R.id.countdown1);
        countDown2 = findViewById(R.id.countdown2);
        countDown10 = findViewById(R.id.countdown10);
        countDown11 = findViewById(R.id.countdown11);
        countDown12 = findViewById(R.id.countdown12);
        countDown20 = findViewById(R.id.countdown20);
        countDown21 = findViewById(R.id.countdown21);
        countDown22 = findViewById(R.id.countdown22);
        countDownText1 = (TextView) findViewById(R.id.countdown_text1);
        countDownText2 = (TextView) findViewById(R.id.countdown_text2);
        countDownText10 = (TextView) findViewById(R.id.countdown_text10);
        countDownText11 = (TextView) findViewById(R.id.countdown_text11);
        countDownText12 = (TextView) findViewById(R.id.countdown_text12);
        countDownText20 = (TextView) findViewById(R.id.countdown_text20);
        countDownText21 = (TextView) findViewById(R.id.countdown_text21);
        countDownText22 = (TextView) findViewById(R.id.countdown_text22);
        hintTextView = (AnimationView) findViewById(R.id.hint_textview);
        currentPercentTextView = (TextView) findViewById(R.id.current_percent_textview);
        guideHintTextView = (TextView) findViewById(R.id.guide_hint);
        redPacketCover = findViewById(R.id.red_packet_cover);
        couponCover = findViewById(R.id.coupon_cover);
        collectionCover = findViewById(R.id.collection_cover);
        errorCover = findViewById(R.id.error_cover);
        videoPauseHint = findViewById(R.id.video_pause_hint);
        playFinishView = findViewById(R.id.finish_view);
        progressbar = (LoadingView) findViewById(R.id.progressbar);
        introScrollView = (ScrollView) findViewById(R.id.intro_scroll_view);
        productWebView = (WebView) findViewById(R.id.product_webview);
        playerBar = (RelativeLayout) findViewById(R.id.touchFix);

        coverLoading = (ProgressBar) findViewById(R.id.cover_loading);
        guideView = findViewById(R.id.guide_rel);
        arrowGuide = findViewById(R.id.arrow_guide);
        cornerGuide = findViewById(R.id.corner_guide);
        dialogBg = findViewById(R.id.dialog_bg);
        controllHintView = (RelativeLayout) findViewById(R.id.controll_hint_rl);

        playProgressBar = (RoundCornerProgressBar) findViewById(R.id.play_progressbar);
        playTime = (TextView) findViewById(R.id.play_time);

        findViewById(R.id.surface_view1).requestFocus();
        playerBar.requestFocus();
        productWebView.getSettings().setJavaScriptEnabled(true);

        // Pages reach the bridge under the name IxravanWebView.
        productWebView.addJavascriptInterface(new JavaScriptBridge(), "IxravanWebView");

        // The hint text on the red packet and coupon covers depends on whether TOPSESSION was
        // passed as true at launch.
        if (TvMallConstant.TOPSESSION) {
            ((TextView) redPacketCover.findViewById(R.id.hint)).setText(getResources().getString(R.string.red_packet_hint_logined));
            ((TextView) couponCover.findViewById(R.id.hint)).setText(getResources().getString(R.string.coupon_hint_logined));
        } else {
            ((TextView) redPacketCover.findViewById(R.id.hint)).setText(getResources().getString(R.string.red_packet_hint_not_login));
            ((TextView) couponCover.findViewById(R.id.hint)).setText(getResources().getString(R.string.coupon_hint_not_login));
        }
    }

    /**
     * Each view names itself as its neighbour in all four directions, so D-pad presses never move
     * focus away from it.
     */
    private void initFocus() {
        playerBar.setNextFocusLeftId(R.id.touchFix);
        playerBar.setNextFocusRightId(R.id.touchFix);
        playerBar.setNextFocusUpId(R.id.touchFix);
        playerBar.setNextFocusDownId(R.id.touchFix);

        introScrollView.setNextFocusLeftId(R.id.intro_scroll_view);
        introScrollView.setNextFocusRightId(R.id.intro_scroll_view);
        introScrollView.setNextFocusUpId(R.id.intro_scroll_view);
        introScrollView.setNextFocusDownId(R.id.intro_scroll_view);

    }

    /**
     * Loads the product page for a control type 0 event into the corner web view, which the OK
     * path has already made visible.
     */
    public void setProductShow(String itemId) {
        productWebView.setBackgroundColor(Color.TRANSPARENT);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        productWebView.getSettings().setLoadWithOverviewMode(false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) productWebView.getLayoutParams();
        // Scales a 1280-wide layout to the screen: at 1920 px wide the height becomes 1920 / 1280
        // * 440 = 660 px and the initial scale becomes 150 percent.
        layoutParams.height = (int) (width / 1280f * 440f);
        productWebView.setLayoutParams(layoutParams);
        productWebView.setInitialScale((int) (width / 1280f * 100f));

        String url = TvMallRequestUtils.getInstance().createUrl(itemId);

        productWebView.loadUrl(url);
        // Returning true after loading the URL here keeps every link inside this web view instead
        // of opening another app.
        productWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Repeated calls are ignored while cornerVisible is set, so the scene messages that arrive
     * every 100 ms load the page only once.
     */
    public void showCorner(String id, String mode) {
        if (!cornerVisible) {
            productWebView.setVisibility(View.VISIBLE);

            cornerVisible = true;
            // Turns on remote debugging of web contents on KitKat and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                WebView.setWebContentsDebuggingEnabled(true);

            productWebView.setBackgroundColor(Color.TRANSPARENT);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            productWebView.getSettings().setLoadWithOverviewMode(false);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) productWebView.getLayoutParams();
            layoutParams.height = (int) (width / 1280f * 440f);
            productWebView.setLayoutParams(layoutParams);
            productWebView.setInitialScale((int) (width / 1280f * 100f));

            // Mode "2" is the only mode used in this activity; the URL comes from
            // TvMallRequestUtils.
            String url = TvMallRequestUtils.getInstance().createCornerUrl(id, mode);

            productWebView.loadUrl(url);
            productWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            productWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }

            });
        }
    }

    /**
     * Methods called from page JavaScript run on a WebView thread rather than the UI thread, so
     * the ones that touch views or the player post messages to the handler below.
     */
    class JavaScriptBridge {
        /**
         * Created together with the bridge in initViews on the main thread, so its messages run on
         * the UI thread.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1001:
                        mMediaPlayerWrapper.pause();
                        String id = (String) msg.obj;
                        // Pauses playback and opens the product detail URI for a result;
                        // onActivityResult then resumes playback and closes shopping.
                        startActivityForResult(new Intent("android.intent.action.VIEW", Uri.parse("tvbuy://product/detail?source=common&inner_id=" + id))
                                , 0);
                        break;
                    case 1002:
                        finishShopping();
                        break;
                    default:
                        break;
                }
            }
        };

        @JavascriptInterface
        public void showProductDetailJS(String itemId) {
            Message msg = new Message();
            msg.what = 1001;
            msg.obj = itemId;
            mHandler.sendMessage(msg);
        }

        /**
         * Only records the flag; nothing else in this activity reads isgoBackFromJs.
         */
        @JavascriptInterface
        public void goBackFormJS(boolean isFromJS) {
            isgoBackFromJs = isFromJS;
            return;
        }

        @JavascriptInterface
        public void closeOverLaw() {
            mHandler.sendEmptyMessage(1002);
        }

        /**
         * Fixed values that the page can query from JavaScript.
         */
        @JavascriptInterface
        public int tvMallAndroidVersion() {
            return 27;
        }

        @JavascriptInterface
        public String getTVPortal() {
            return "rca.mall.android.ott.ct";
        }

    }

    /**
     * Loading about:blank empties the page before hiding the view, and clearing cornerVisible lets
     * the next showCorner reload it.
     */
    public void hideCorner() {
        productWebView.loadUrl("about:blank");
        productWebView.setVisibility(View.GONE);
        cornerVisible = false;
    }

    /**
     * Status "0" with a true flag and a true status shows the amount; a false flag shows the limit
     * error, a false status the generic error, and any other status or bad JSON the none error.
     */
    public void handleRedPacketResponse(String result) {
        TextView num = (TextView) redPacketCover.findViewById(R.id.number);
        try {
            JSONObject jo = new JSONObject(result);
            if (jo.optString("status").equals("0")) {
                Lottery lottery = new Lottery(jo.optJSONObject("data"));
                if (lottery.getFlg()) {
                    if (lottery.getStatus()) {
                        num.setText("" + lottery.getAmount());
                        setCompleteCover(redPacketCover);
                    } else {
                        setErrorCover(getResources().getString(R.string.get_error));
                    }
                } else {
                    setErrorCover(getResources().getString(R.string.redpacket_get_limit));
                    return;
                }
            } else {
                setErrorCover(getResources().getString(R.string.redpacket_get_none));
                return;
            }
        } catch (JSONException e) {
            setErrorCover(getResources().getString(R.string.redpacket_get_none));
            e.printStackTrace();
        }


    }

    public void hideRedPackeCover() {
        coverSlideOut(redPacketCover);
    }

    /**
     * Status "0" fills in the shop name and amount before sliding the cover in; any other status
     * shows the limit message, and bad JSON the generic error.
     */
    public void handleCouponResponse(String result) {
        TextView titlePre = (TextView) couponCover.findViewById(R.id.title_pre);
        TextView num = (TextView) couponCover.findViewById(R.id.number);
        try {
            JSONObject jo = new JSONObject(result);
            if (jo.optString("status").equals("0")) {
                Promotion promotion = new Promotion(jo.optJSONObject("data"));
                titlePre.setText(getResources().getString(R.string.coupon_title_front) + promotion.getShopName());
                num.setText("" + promotion.getSpreadAmount());
                setCompleteCover(couponCover);
            } else {
                setErrorCover(getResources().getString(R.string.coupon_get_limit));
            }
        } catch (JSONException e) {
            setErrorCover(getResources().getString(R.string.get_error));
            e.printStackTrace();
        }
    }

    public void hideCouponCover() {
        coverSlideOut(couponCover);
    }

    /**
     * Only status "0" counts as success; anything else, including unparsable JSON, shows the
     * collect error.
     */
    public void handleCollectionResponse(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            if (jo.optString("status").equals("0")) {
                coverSlideIn(collectionCover);
                setCompleteCover(collectionCover);
            } else {
                setErrorCover(getResources().getString(R.string.collect_error));
            }
        } catch (JSONException e) {
            setErrorCover(getResources().getString(R.string.collect_error));
            e.printStackTrace();
        }

    }

    public void hideCollectionCover() {
        coverSlideOut(collectionCover);
    }

    public void hideErrorCover() {
        coverSlideOut(errorCover);
    }

    /**
     * Closes every visible cover. For control type 0 the corner comes back while the window is
     * still open and showCover enabled it, which also restores hasProduct.
     */
    public void hideCover() {
        hideCorner();
        // Reads the time and window fields that the timer thread writes.
        if (schedule.getControllType() == 0) {
            if (time > startTime && time < endTime) {
                if (canShowCorner) {
                    showCorner(schedule.getId(), "2");
                    hasProduct = true;
                }
            } else {
                hasProduct = false;
            }
        }


        // Only visible covers are slid out, so none runs its slide-out animation twice.
        if (redPacketCover.getVisibility() == View.VISIBLE) {
            hideRedPackeCover();
        }
        if (couponCover.getVisibility() == View.VISIBLE) {
            hideCouponCover();
        }
        if (collectionCover.getVisibility() == View.VISIBLE) {
            hideCollectionCover();
        }

        if (errorCover.getVisibility() == View.VISIBLE) {
            hideErrorCover();
        }
    }

    /**
     * Asynchronous; the reply reaches onResponse tagged REQUEST_TYPE_SCHEDULE.
     */
    public void requestPoints(String videoId) {

        String url = TvMallConstant.PIONT_SERVICE_HOST + "/api/v2/panorama/episodes/" + videoId + "?user_credentials=" + userCredential;
        HttpRequest httpRequest = new HttpRequest(url, "get", REQUEST_TYPE_SCHEDULE, this);
        httpRequest.doAction();
    }

    /**
     * Status "-1" or unparsable JSON ends the activity. Otherwise the steps must go in this order:
     * decode choice, player setup, schedule, first point, then open and play.
     */
    private void handlePointsRespond(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            if (jo.optString("status").equals("-1")) {
                Toast.makeText(this, "获取数据失败！", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            videoUrl = jo.optJSONObject("data").optString("video_path");
            JSONArray objects = jo.optJSONObject("data").optJSONArray("approved_item_schedules");
            JSONArray allowedDevices = jo.optJSONObject("data").optJSONArray("allowed_devices");
            boolean enableHardwareEncode = true;
            // Hardware decoding stays on unless an allowed_devices entry matches this device's
            // model with decode_method 0; the first match ends the loop.
            for (int i = 0; i < allowedDevices.length(); i++) {
                JSONObject allowedDevice = allowedDevices.optJSONObject(i);
                String model = allowedDevice.optString("model");
                if (android.os.Build.MODEL.equals(model) && allowedDevice.optInt("decode_method") == 0) {
                    enableHardwareEncode = false;
                    break;
                }
            }

            initMediaPlayer(enableHardwareEncode);

            // scheduleList must be set before updateCurrentPoints, which returns -1 windows while
            // the list is null.
            scheduleList = Schedule.getList(objects);

            // At this point the player has not opened the file, so a duration of 0 skips the clamp
            // and the window end is taken unchanged from the schedule.
            updateCurrentPoints(currentPointIndex);

            // Allows the first window's end to advance the index even if the timer never entered
            // that window.
            hasBeenChanged = false;

            mMediaPlayerWrapper.openRemoteFile(videoUrl);
            mMediaPlayerWrapper.play();

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "获取数据失败！", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Loads the window, target and item of one schedule entry. An index past the list sets both
     * times to -1, so the strict in-window test can never pass again.
     */
    private void updateCurrentPoints(int index) {
        if (scheduleList != null && index < scheduleList.size()) {
            schedule = scheduleList.get(index);

            if (schedule != null) {
                List<Point> points = schedule.getPoints();
                if (points.size() == 0) {
                    point = null;
                } else {
                    point = points.get(0);
                    targetX = point.getX();
                    targetY = point.getY();
                }

                startTime = schedule.getOffsetStart();
                endTime = schedule.getOffsetEnd();
                // Clamps the end to the video length in seconds: an end of 200 in a 180 s video
                // becomes 180, so the last window can still close.
                int duration = (int) mMediaPlayerWrapper.getDuration() / 1000;
                if (duration != 0) {
                    endTime = duration < endTime ? duration : endTime;
                }

                itemId = schedule.getItemId();
            }


        } else {
            // Outside the list the target and item are also reset, so no old direction is checked.
            targetX = 0;
            targetY = 0;
            startTime = -1;
            endTime = -1;
            itemId = "";
        }
    }

    /**
     * Both eyes look with angle -90 and near scale 1.1; the director at index 1 also moves its eye
     * and look X by -2.
     */
    private static class DirectorFactory extends MD360DirectorFactory {
        @Override
        public MD360Director createDirector(int index) {
            MD360Director director = null;
            switch (index) {
                case 1:
                    director = MD360Director.builder().setAngle(-90)
                            .setNearScale(1.1f)
                            .setEyeX(-2)
                            .setLookX(-2)
                            .build();
                    break;
                default:
                    director = MD360Director.builder().setAngle(-90)
                            .setNearScale(1.1f)
                            .build();
            }
            return director;
        }
    }

    /**
     * Releases the player and then stops the timer, whose task would otherwise keep querying the
     * released player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mMediaPlayerWrapper != null) {
            mMediaPlayerWrapper.onDestroy();
        }

        progressbar.disableHardware();
        stopValidateScene();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMediaPlayerWrapper != null) {
            mMediaPlayerWrapper.onStop();
        }
    }

    /**
     * Every branch ends in the base class's handling; the guide and OK checks only split out key
     * groups that it receives unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown;
        if (!hasActivation && ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) ||
                (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyCode == KeyEvent.KEYCODE_DPAD_UP))) {
            onKeyDown = super.onKeyDown(keyCode, event);
            return onKeyDown;
        }

        if (hasActivation && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            if (getPlayerControl() && !hasProduct && !playFinish && (mMediaPlayerWrapper != null) && (mMediaPlayerWrapper.getPlayer() != null)
                    && mMediaPlayerWrapper.isPlaying()) {
            }

            onKeyDown = super.onKeyDown(keyCode, event);
            return onKeyDown;
        }

        onKeyDown = super.onKeyDown(keyCode, event);
        return onKeyDown;
    }

    /**
     * Returns true without calling the base class while the guide is shown; otherwise product keys
     * and the OK logic run before the base class gets the key.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!hasActivation) {
            if (((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_UP) ||
                    (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN))
                    && !hasGuideAnimControlled) {
                hasGuideAnimControlled = true;

                // The first direction key swaps the guide image for the OK picture, and one second
                // later the guide fades, playback resumes and the flag is stored.
                View view = findViewById(R.id.user_guide);
                ImageView iv = (ImageView) view.findViewById(R.id.guide);
                iv.setImageResource(R.drawable.ok);

                mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        guideAlphaOut(guideView);
                        mMediaPlayerWrapper.start();
                        hasActivation = true;
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("has_activation", hasActivation);
                        editor.commit();
                    }
                }, 1000);

            }


        } else {
            // While a cover or product page is active, BACK closes it and every other key is
            // translated by KeyActionUtils into a URL the page loads.
            if (isProductControl) {
                KeyActionUtils keyActionUtils = KeyActionUtils.getInstance();
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (schedule.getControllType() == 0) {
                        if (productWebView != null && productWebView.getVisibility() == View.VISIBLE) {
                            // A page whose URL contains back_url handles BACK itself; any other
                            // page is closed with finishShopping.
                            if (productWebView.getUrl().contains("back_url")) {
                                int key = keyActionUtils.getKeyCode(event.getKeyCode());
                                productWebView.loadUrl(keyActionUtils.keyEvent(key));
                            } else {
                                finishShopping();
                            }
                        }

                        return true;
                    }

                    finishShopping();
                    return true;
                }
                // After forwarding, non-BACK keys still fall through to the OK handling below.
                int key = keyActionUtils.getKeyCode(event.getKeyCode());
                productWebView.loadUrl(keyActionUtils.keyEvent(key));

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Once playback has finished, OK does nothing until the replay dialog restarts
                    // the video.
                    if (playFinish) {
                        return true;
                    }

                    if (getPlayerControl()) {
                        // A claim needs both hasProduct and the visible corner, so OK during a
                        // countdown only shows a hint.
                        if (hasProduct) {
                            if (productWebView.getVisibility() == View.VISIBLE) {
                                synchronized (this) {
                                    hasProduct = false;
                                    hasBeenChanged = true;
                                    // Control type 0 opens the product page without advancing;
                                    // other types close the corner, request their reward and move
                                    // to the next schedule entry, with hasBeenChanged keeping the
                                    // timer from advancing again.
                                    if (schedule.getControllType() == 0) {
                                        showCover();
                                    } else {
                                        hideCorner();
                                        showCover();
                                        currentPointIndex++;
                                        updateCurrentPoints(currentPointIndex);
                                    }
                                }
                            }
                        } else {
                            // hasSomething is true while the timer is inside a window, so the hint
                            // tells whether there is something to look for right now.
                            if (hasSomething) {
                                showControllHint(getResources().getString(R.string.controll_hint_has_product));
                            } else {
                                showControllHint(getResources().getString(R.string.controll_hint_has_not_product));
                            }
                        }
                    }

                    break;
                default:
                    break;
            }

            // The base class gets every key that reaches this point, OK included.
            return super.onKeyUp(keyCode, event);
        }

        return true;
    }

    /**
     * Sends one request chosen by the event type, or opens the product page for control type 0.
     * isProductControl is set first so that keys route to the cover until finishShopping.
     */
    private void showCover() {
        isProductControl = true;
        String type = schedule.getEventType();
        Log.d(TAG, "show cover type " + type);
        // A missing event type is treated as a favorite request before the control type is
        // checked.
        if (type == null) {
            String url = TvMallConstant.PIONT_SERVICE_HOST + "/api/v1/favorite/add" + String.format("?id=%s&user_credentials=%s", schedule.getItemId(), userCredential);
            HttpRequest httpRequest = new HttpRequest(url, "post", REQUEST_TYPE_COLLECTION, this);
            httpRequest.doAction();
            return;
        }

        // Player control is turned off while the product page has focus; canShowCorner lets
        // hideCover restore the corner later.
        if (schedule.getControllType() == 0) {
            canShowCorner = true;
            setPlayerControl(false);
            setProductShow(schedule.getId());
            return;
        }

        // Both coupon and lottery use the same endpoint, and the reply goes to
        // handleRedPacketResponse.
        if (type.equals("coupon") || type.equals("lottery")) {
            String url = TvMallConstant.PIONT_SERVICE_HOST + "/api/v2/tvbuy_welfare/select_coupon_lottery" + String.format("?id=%s&lottery_id=%s&event_type=%s&user_credentials=%s", schedule.getId(), schedule.getEventId(), type, userCredential);
            Log.d(TAG, "show cover type url " + url);
            HttpRequest httpRequest = new HttpRequest(url, "get", REQUEST_TYPE_RED_PACKET, this);
            httpRequest.doAction();
            return;
        }

        // The spinner shows only for the last two branches; onResponse and onFailure always hide
        // it.
        coverLoading.setVisibility(View.VISIBLE);
        if (type.equals("promotion_gather")) {
            String url = TvMallConstant.PIONT_SERVICE_HOST + "/api/v2/tvbuy_welfare/draw_promotion_gather" + String.format("?id=%s&template_id=%s&user_credentials=%s", schedule.getId(), schedule.getEventId(), userCredential);
            HttpRequest httpRequest = new HttpRequest(url, "get", REQUEST_TYPE_COUPON, this);
            httpRequest.doAction();
            return;
        }

        // Any other event type falls back to adding the item to favorites.
        String url = TvMallConstant.PIONT_SERVICE_HOST + "/api/v1/favorite/add" + String.format("?id=%s&user_credentials=%s", schedule.getItemId(), userCredential);
        HttpRequest httpRequest = new HttpRequest(url, "post", REQUEST_TYPE_COLLECTION, this);
        httpRequest.doAction();
    }

    /**
     * hasProduct is cleared before hideCover, which may set it again when a control type 0 window
     * is still open.
     */
    void finishShopping() {
        setPlayerControl(true);
        isProductControl = false;
        hasProduct = false;

        hideCover();
    }


    /**
     * Runs the handler that matches the tag passed when the request was made; unknown tags are
     * ignored apart from hiding the spinner.
     */
    @Override
    public void onResponse(Response response, String result, int type) {
        coverLoading.setVisibility(View.GONE);
        switch (type) {
            case REQUEST_TYPE_SCHEDULE:
                handlePointsRespond(result);
                break;
            case REQUEST_TYPE_RED_PACKET:
                handleRedPacketResponse(result);
                break;
            case REQUEST_TYPE_COUPON://发放优惠券
                handleCouponResponse(result);
                break;
            case REQUEST_TYPE_COLLECTION://收藏
                handleCollectionResponse(result);
                break;
        }
    }

    @Override
    public void onFailure(Request request, int type, IOException e) {
        coverLoading.setVisibility(View.GONE);
        switch (type) {
            case REQUEST_TYPE_SCHEDULE:
                Toast.makeText(this, "服务器连接失败！", Toast.LENGTH_LONG).show();
                finish();
                break;
            case REQUEST_TYPE_RED_PACKET:
            case REQUEST_TYPE_COUPON://发放优惠券
                coverLoading.setVisibility(View.GONE);
                setErrorCover(getResources().getString(R.string.get_error));
                break;
            case REQUEST_TYPE_COLLECTION://收藏
                coverLoading.setVisibility(View.GONE);
                setErrorCover(getResources().getString(R.string.collect_error));
                break;
        }
    }

    /**
     * Hides all eight countdown views so that at most one shows after each scene message.
     */
    void hideArrow() {
        countDown1.setVisibility(View.GONE);
        countDown2.setVisibility(View.GONE);
        countDown10.setVisibility(View.GONE);
        countDown11.setVisibility(View.GONE);
        countDown12.setVisibility(View.GONE);
        countDown20.setVisibility(View.GONE);
        countDown21.setVisibility(View.GONE);
        countDown22.setVisibility(View.GONE);
    }

    /**
     * Created on the main thread with the activity, so the timer's scene codes are handled on the
     * UI thread. Codes 1, 2, 10-12 and 20-22 each show their own countdown view, 0 offers the
     * product, and -1 ends the window.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (!playFinish) {
                hideArrow();
                // Each countdown code clears hasProduct, so turning away from the target takes
                // back an earlier offer.
                switch (msg.arg1) {
                    case 1:
                        hasProduct = false;
                        countDown1.setVisibility(View.VISIBLE);
                        countDownText1.setText("" + (int) countdown);
                        break;
                    case 2:
                        hasProduct = false;
                        countDown2.setVisibility(View.VISIBLE);
                        countDownText2.setText("" + (int) countdown);
                        break;
                    case 10:
                        hasProduct = false;
                        countDown10.setVisibility(View.VISIBLE);
                        countDownText10.setText("" + (int) countdown);
                        break;
                    case 11:
                        hasProduct = false;
                        countDown11.setVisibility(View.VISIBLE);
                        countDownText11.setText("" + (int) countdown);
                        break;
                    case 12:
                        hasProduct = false;
                        countDown12.setVisibility(View.VISIBLE);
                        countDownText12.setText("" + (int) countdown);
                        break;
                    case 20:
                        hasProduct = false;
                        countDown20.setVisibility(View.VISIBLE);
                        countDownText20.setText("" + (int) countdown);
                        break;
                    case 21:
                        hasProduct = false;
                        countDown21.setVisibility(View.VISIBLE);
                        countDownText21.setText("" + (int) countdown);
                        break;
                    case 22:
                        hasProduct = false;
                        countDown22.setVisibility(View.VISIBLE);
                        countDownText22.setText("" + (int) countdown);
                        break;
                    // The corner is shown only while the player has control and the last tick is
                    // still inside the window.
                    case 0:
                        hasProduct = true;
                        if (getPlayerControl() && time > startTime && time < endTime) {
                            currentItemId = itemId;
                            showCorner(schedule.getId(), "2");
                        }
                        break;
                    // Sent once when a window's end passes; with player control it closes the
                    // corner and marks the schedule changed.
                    case -1:
                        hasProduct = false;
                        coverLoading.setVisibility(View.GONE);
                        Log.d(TAG, "validate scene -1");
                        if (getPlayerControl()) {
                            currentItemId = itemId;
                            hasBeenChanged = true;
                            hideCorner();
                        }
                        break;
                }

                // Redraws the arrow overlay only when the code changes, even though the timer
                // sends a code on every tick that is inside a window.
                if (currentArrow != msg.arg1) {
                    preArrow = currentArrow;
                    currentArrow = msg.arg1;
                    arrowCover.showArrow(currentArrow);
                }
            }
        }
    };

    /**
     * Runs on the main thread for each tick and shows the position as mm:ss; 125000 ms gives 2 and
     * 5, which display as 02:05.
     */
    Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            long currentTime = mMediaPlayerWrapper.getCurrentPosition();
            playProgressBar.setProgress((int) currentTime);
            int min = (int) (currentTime / 1000 / 60);
            int sec = (int) (currentTime / 1000 % 60);

            // Pads single digits with a leading zero; minutes above 99 simply show three digits.
            String minStr = min / 10 == 0 ? "0" + min : min + "";
            String secStr = sec / 10 == 0 ? "0" + sec : sec + "";
            playTime.setText(minStr + ":" + secStr);
        }
    };

    /**
     * Whole seconds of playback, written by the timer thread and read by the handlers and
     * hideCover.
     */
    private int time = 0;
    /**
     * True while the current second is inside the window.
     */
    private boolean hasSomething = false;
    /**
     * Set once code 0 is sent, which stops further scene messages until the window is left.
     */
    private boolean hasBeenSeen = false;
    private boolean isgoBackFromJs = false;

    /**
     * Starts a Timer whose task runs every 100 ms on its own thread. It must be called once per
     * activity, because stopValidateScene only cancels the latest timer.
     */
    private void validateScene() {

        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {

                // The time label stops updating once playback has finished.
                if (!playFinish) {
                    playHandler.sendEmptyMessage(0);
                }

                currentPlayerTime = mMediaPlayerWrapper.getCurrentPosition();
                time = (int) mMediaPlayerWrapper.getCurrentPosition() / 1000;
                Log.d(TAG, "current point " + time + ", " + startTime + ", " + endTime + ", " + targetX + ", " + targetY);
                // Example: end 30 at second 25 gives 5. When the values are equal it shows 1,
                // though the strict window test stops sending messages at that second.
                countdown = endTime == time ? 1 : endTime - time;
                // Inside the window, the direction check picks a countdown code, or 0 when
                // validateTargetDirect returns 0 or the schedule has no point.
                if (time > startTime && time < endTime) {
                    if (!hasBeenSeen) {
                        hasSomething = true;
                        if (hasBeenChanged) {
                            hasBeenChanged = false;
                        }
                        Message msg = Message.obtain();
                        if (point != null) {

                            int exist = validateTargetDirect(targetX, targetY);

                            msg.arg1 = exist;

                        } else {
                            msg.arg1 = 0;
                        }

                        // Code 0 is sent only once per window visit; countdown codes keep being
                        // sent on every tick.
                        if (msg.arg1 == 0) {
                            hasBeenSeen = true;
                        }
                        handler.sendMessage(msg);

                    }
                } else {
                    hasSomething = false;
                    hasBeenSeen = false;
                    // The advance runs under the activity's lock and checks again inside it, so
                    // the completion handler or an OK press that runs in between cannot cause a
                    // double advance.
                    if (time > endTime) {
                        synchronized (PanoramaPlayerActivity.this) {
                            // Skips the advance while hasBeenChanged is set, which means an OK
                            // press already moved the index, except for control type 0 schedules.
                            if (time > endTime && !playFinish && (!hasBeenChanged || (schedule != null && schedule.getControllType() == 0))) {
                                canShowCorner = false;
                                Message msg = Message.obtain();
                                msg.arg1 = -1;
                                handler.sendMessage(msg);

                                currentPointIndex++;
                                updateCurrentPoints(currentPointIndex);
                                hasBeenChanged = true;
                            }
                        }
                    }
                }

            }
        };

        // No initial delay and a 100 ms period, so the first check runs as soon as the video is
        // prepared.
        mTimer.schedule(mTimerTask, 0, 100);
    }

    /**
     * Back from the product detail screen, playback resumes if it is paused, and a visible product
     * page is closed through finishShopping.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mMediaPlayerWrapper != null && !mMediaPlayerWrapper.isPlaying()) {
            mMediaPlayerWrapper.start();
        }

        if (productWebView.getVisibility() == View.VISIBLE) {
            productWebView.setVisibility(View.GONE);
            finishShopping();
        }
    }

    /**
     * Cancels both the timer and the task and nulls them, so a second call does nothing.
     */
    private void stopValidateScene() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private PPAlertDialog alertDialog;

    /**
     * Shown on completion. Cancelling or the negative button leaves the activity, while the
     * positive button restarts playback from where the player now stands.
     */
    private void showReplayDialog(String title, String content) {
        alertDialog = new PPAlertDialog.Builder(this).create();
        alertDialog.show();

        dialogBg.setVisibility(View.VISIBLE);
        alertDialog.setTitle(title)
                .setContentText(content)
                .setNegativeButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                            alertDialog = null;
                        }
                        PanoramaPlayerActivity.this.finish();
                    }
                })
                .setPositiveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The null check makes a second click after dismissal do nothing; the
                        // progress bar is hidden until the player reports preparation or the end
                        // of buffering again.
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                            alertDialog = null;

                            if (mMediaPlayerWrapper != null && mMediaPlayerWrapper.getPlayer() != null) {
                                playProgressBar.setVisibility(View.GONE);
                                mMediaPlayerWrapper.start();
                                showHint = true;
                            }
                        }
                    }
                })
                .setCancelable(true);
        // Back or an outside touch cancels the dialog, which leaves the player just like the
        // negative button.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                PanoramaPlayerActivity.this.finish();
            }
        });

        // The dimmed background is hidden however the dialog closes.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogBg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Makes the view visible before the slide-in so the animation can be seen.
     */
    private void coverSlideIn(final View view) {
        view.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        view.startAnimation(animation);
    }

    /**
     * The view stays visible until the slide-out ends, and the arrow overlay is then redrawn with
     * the current code.
     */
    private void coverSlideOut(final View view) {

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                arrowCover.showArrow(currentArrow);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * The guide and its hint text appear together; guideAnimation starts when the slide-up ends.
     */
    private void guideSlideIn(final View view) {
        view.setVisibility(View.VISIBLE);
        guideHintTextView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                guideAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animation);

        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_full);
        guideHintTextView.startAnimation(alphaAnimation);
    }

    /**
     * One animation object drives both the guide and its hint; its end hides both and redraws the
     * arrow.
     */
    private void guideSlideOut(final View view) {

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                guideHintTextView.setVisibility(View.GONE);
                arrowCover.showArrow(currentArrow);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);

        guideHintTextView.startAnimation(animation);
    }

    /**
     * Shows the OK image, then after 500 ms fades the guide and its hint out and hides them.
     */
    private void guideAlphaOut(final View view) {
        View rView = findViewById(R.id.user_guide);
        ImageView iv = (ImageView) rView.findViewById(R.id.guide);
        iv.setImageResource(R.drawable.ok);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(PanoramaPlayerActivity.this, R.anim.alpha_none);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.GONE);
                        guideHintTextView.setVisibility(View.GONE);
                        arrowCover.showArrow(currentArrow);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(animation);

                guideHintTextView.startAnimation(animation);
            }
        }, 500);
    }

    /**
     * Records the show time and closes the cover after 6 s. If another cover was shown in the
     * meantime, less than 5900 ms has passed since it and only the newer timeout closes anything:
     * covers at 0 and 3000 ms close at 9000 ms.
     */
    private void setCompleteCover(final View view) {
        coverSlideIn(view);
        currentTime = new Date().getTime();//获取当前时间
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                long now = new Date().getTime();
                long seconds = now - currentTime;
                // A cover that was already closed is left alone.
                if (view.getVisibility() == View.VISIBLE && seconds >= 5900) {
                    hideCover();
                    finishShopping();
                }
            }
        }, 6000);
    }

    /**
     * Uses the same shared timestamp as setCompleteCover, so whichever cover came last decides
     * when the closing happens.
     */
    private void setErrorCover(String text) {
        final TextView errorText = (TextView) errorCover.findViewById(R.id.error_text);
        errorText.setText(text);
        coverSlideIn(errorCover);
        currentTime = new Date().getTime();//获取当前时间
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                long now = new Date().getTime();
                long seconds = now - currentTime;
                if (errorCover.getVisibility() == View.VISIBLE && seconds >= 5900) {
                    hideCover();
                    finishShopping();
                }
            }
        }, 6000);
    }

    /**
     * Plays the direction animation and dismisses the guide after 7.9 s unless a direction key
     * already did. This path does not store has_activation, so the guide appears again on the next
     * launch.
     */
    private void guideAnimation() {
        View rView = findViewById(R.id.user_guide);
        ImageView iv = (ImageView) rView.findViewById(R.id.guide);
        iv.setImageResource(R.drawable.user_guide_direct);
        AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
        ad.start();

        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // When a direction key answered the guide, its own delayed runnable has already
                // resumed playback.
                if (!hasGuideAnimControlled) {
                    guideSlideOut(guideView);
                    if (mMediaPlayerWrapper != null && mMediaPlayerWrapper.getPlayer() != null) {
                        mMediaPlayerWrapper.start();
                    }

                    hasActivation = true;
                }
            }
        }, 7900);
    }

    /**
     * Guards showControllHint so that OK presses during a visible hint are ignored.
     */
    private boolean hasHintShow = false;

    /**
     * Fades the hint in, holds it for two seconds, then fades it out and clears the guard so the
     * next OK press can show it again.
     */
    private void showControllHint(String text) {
        if (!hasHintShow) {
            hasHintShow = true;
            TextView textView = (TextView) controllHintView.findViewById(R.id.controll_hint);
            textView.setText(text);
            controllHintView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_full);
            final Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.alpha_none);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            controllHintView.startAnimation(animation2);
                        }
                    }, 2000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            animation2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    controllHintView.setVisibility(View.GONE);
                    hasHintShow = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            controllHintView.startAnimation(animation);
        }
    }
}
