/*
 * Hosts a full-screen live player with a channel list, a video list, a buy panel and an icon, all
 * wired into one FullLiveSdkView whose LiveViewState is the shared state every handler reads.
 * onCreate needs a non-empty "scene" extra; it binds the views, passes all String extras to the
 * live SDK's init, and installs a focus-search override. Remote-key moves are routed by the focus
 * level of the focused view (20001 to 20005) into state notifications or video/channel switches.
 * Vertical switches slide the real container, a mock container and the background together by one
 * screen height, and only perform the switch when the mock slide ends. Touch devices use a scroll
 * interceptor instead, and lifecycle callbacks forward to the live SDK when it exists.
 */
package com.zalriria.tvshortvideo.activity;

import android.animation.Animator;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvalibaselib.util.SecurityUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.DeviceJudge;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.widget.TvRecyclerView;
import com.zalriria.tvshortvideo.TvShortVideoWrapper;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.live.GarvoTraLive;
import com.zalriria.tvshortvideo.live.view.CustomConstraint;
import com.zalriria.tvshortvideo.live.view.FullLiveSdkView;
import com.zalriria.tvshortvideo.live.view.ScrollHolder;
import com.zalriria.tvshortvideo.live.view.TvLiveDarenIcon;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.zalriria.tvshortvideo.views.LiveHeaderView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rca.rc.zalriria.R;

public class LiveSdkActivity extends BaseActivity {


    /**
     * Posted by blockFocus 5000 ms after a blocked switch; clearing lastDirect means the next
     * press in that direction is blocked again instead of passing.
     */
    private Runnable clearDirectRunnable = new Runnable() {
        @Override
        public void run() {
            lastDirect = 0;
        }
    };

    /**
     * Window in milliseconds during which a second press in the same direction lets a channel
     * switch through after the first press was blocked.
     */
    private final int BLOCK_FOCUS_DURATION = 5000;

    /**
     * Created only after the scene check in onCreate passes, so it stays null when the activity
     * finishes early; onPause, onResume and onBackPressed check for that.
     */
    GarvoTraLive livesdk;
    FullLiveSdkView sdkView;
    CustomConstraint root;
    TvRecyclerView channels;
    ImageView channelsBg;
    ConstraintLayout channelsHint;

    TvRecyclerView videos;

    FrameLayout buyHolder;
    FrameLayout player;

    private LiveHeaderView liveHeaderView;

    TvLiveDarenIcon tvDarenIcon;

    ImageView totalBg;
    ImageView overBg;
    ImageView playerFocus;
    ImageView playerShadow;
    ImageView playerImageBg;

    Instrumentation ins;

    private LinearLayout llLiveControlFail;
    private TextView tvExitApp;
    TextView playEndTip;
    TextView playTitle;
    TextView playState;
    TextView playPeople;
    private Handler handler;
    private ExecutorService executors;

    /**
     * Paints the given view red when focused and white otherwise.
     */
    private void updateFocus(View focusView, boolean focus) {

        if (focus) {
            focusView.setBackgroundColor(Color.RED);
        } else {
            focusView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * At perform level 1 the shadow is made transparent and no scaling is done. Otherwise the
     * shadow is stretched vertically by twice the values_dp_37 size relative to the screen height:
     * with 37 px and a 1080 px high screen, scale = 1 + 74/1080 ≈ 1.0685.
     */
    private void setupShadow() {
        playerShadow = findViewById(R.id.player_shadow_bg);

        if (SdkDelegateConfig.getPerformLevel() == 1) {
            playerShadow.setImageResource(R.color.tvshortvideo_live_transparent);
            return;
        } else {
            playerShadow.setImageResource(R.drawable.tvshortvideo_shadow_5);
        }


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int sh = dm.heightPixels;

        int shadowSize = getResources().getDimensionPixelSize(R.dimen.values_dp_37);

        shadowSize = 2 * shadowSize;

        // Adding 0F forces float division; with int division 74/1080 would give 0 and the scale
        // would stay 1.
        float dtScale = (shadowSize + 0F) / (sh + 0F);
        dtScale = 1 + dtScale;


        playerShadow.setScaleY(dtScale);


    }

    /**
     * Kept so the trigger given to the scroll interceptor on touch devices stays reachable from
     * the activity.
     */
    ScrollHolder.Trigger touchScrollTrigger;
    /**
     * Direction of the last channel-switch press that blockFocus held back, or 0 when none is
     * pending; compared against View focus directions such as FOCUS_UP (33) and FOCUS_DOWN (130).
     */
    private int lastDirect = 0;
    /**
     * Target of the vertical shake shown when no switch is possible; on touch devices its left
     * margin is moved in onCreate.
     */
    private View playerAnimView;
    /**
     * Copy of the player area that slides in from above or below during a switch animation, so the
     * incoming content appears while the real container slides out.
     */
    private View mockContainer;
    /**
     * Real content area moved by the switch animations and reset to translation 0 afterwards by
     * resetPlayViews.
     */
    private View container;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // This static flag is cleared before anything else, so it is already false while the views
        // below are built and bound.
        TvShortVideoWrapper.HIDE_BTN_ON_VIEW_SHOWN = false;

        // For SDK type 112 the device class sets the perform level before super.onCreate runs. If
        // a device counts as both low and normal, the later check wins and the level becomes 3.
        // setupShadow and the switch animations read this level later.
        if(SdkDelegateConfig.getType() == 112) {

            DeviceJudge.getInstance(this);
            SecurityUtil.getInstance().init(getApplicationContext());
            if (DeviceJudge.isLowDevice()) {
                SdkDelegateConfig.setPerformLevel(1);
            }
            if (DeviceJudge.isNormalDevice()) {
                SdkDelegateConfig.setPerformLevel(3);
            }
        }

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String scene = intent.getStringExtra("scene");
        String channelId = intent.getStringExtra("channel");
        String videoId = intent.getStringExtra("video");
        String desktop_type = intent.getStringExtra("desktop_type");

        // Without a scene nothing is set up: the activity finishes and every field stays null,
        // which the lifecycle methods allow for.
        if (TextUtils.isEmpty(scene)) {
            finish();
            return; // 退出
        }

        String desktopType = desktop_type;
        // A missing desktop_type is stored as an empty string so the analytics map never gets null
        // for this key here.
        if (TextUtils.isEmpty(desktop_type)) {
            desktopType = "";
        }
        UTAnalyUtils.getLiveUtParams().put("desktop_type", desktopType);

        setContentView(R.layout.tvshortvideo_activity_live_sdk);
        View garvotraIcon = findViewById(R.id.img_garvotra_icon);
        garvotraIcon.setAlpha(0.9f);
        root = findViewById(R.id.costum_root);



        // The logo is replaced only when the delegate config supplies a "liveLogo" resource; any
        // failure while setting it is logged and the default image stays.
        if (SdkDelegateConfig.getResourceId("liveLogo", Integer.class) != null) {
            try {
                ImageView liveLogo = findViewById(R.id.live_sdk_logo);
                liveLogo.setImageResource(SdkDelegateConfig.getResourceId("liveLogo", Integer.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SdkDelegateConfig.getResourceId("validId", Boolean.class);

        handler = new Handler();


        // On touch devices a hidden dummy view takes focus once the layout has run, so no list or
        // player item starts out focused.
        if (isTouch()) {
            View dummyFocus = findViewById(R.id.dummy_focus);
            dummyFocus.post(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.dummy_focus).requestFocus();
                }
            });
        }

        channels = findViewById(R.id.channels);
        channels.setFocusable(true);
        channels.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Drops repeated up/down long-press events on the channel list that arrive within 400 ms
        // of the last accepted one; returning true means the event is intercepted. lastT starts at
        // construction time, so a press in the first 400 ms is also dropped. With events every 100
        // ms, at most one in five gets through.
        channels.setLongPressCallback(new TvRecyclerView.LongPressKeyCallback() {
            long lastT = System.currentTimeMillis();

            @Override
            public boolean interceptLongPress(int event) {
                if (event == KeyEvent.KEYCODE_DPAD_DOWN || event == KeyEvent.KEYCODE_DPAD_UP) {

                    long cur = System.currentTimeMillis();
                    if (cur - lastT > 400) {
                        lastT = cur;
                        return false;
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });
        channelsBg = findViewById(R.id.channels_bg);
        channelsHint = findViewById(R.id.channel_list_hint);


        videos = findViewById(R.id.videos);
        videos.setFocusable(true);
        videos.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Same throttle as the channel list with a 100 ms window, so held keys scroll the video
        // list about four times faster than the channel list.
        videos.setLongPressCallback(new TvRecyclerView.LongPressKeyCallback() {
            long lastT = System.currentTimeMillis();

            @Override
            public boolean interceptLongPress(int event) {
                if (event == KeyEvent.KEYCODE_DPAD_DOWN || event == KeyEvent.KEYCODE_DPAD_UP) {

                    long cur = System.currentTimeMillis();
                    if (cur - lastT > 100) {
                        lastT = cur;
                        return false;
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });


        buyHolder = findViewById(R.id.buy_holder);

        mockContainer = findViewById(R.id.fake_container);

        liveHeaderView = findViewById(R.id.live_header);

        container = findViewById(com.yunos.voice.R.id.container);
        player = findViewById(R.id.player_holder);
        playEndTip = findViewById(R.id.tv_live_end_tip);
        playTitle = findViewById(R.id.play_title);
        playState = findViewById(R.id.play_state);
        playPeople = findViewById(R.id.play_people);
        playerImageBg = findViewById(R.id.stale_img);
        playerFocus = findViewById(R.id.player_focus);
        playerAnimView = findViewById(R.id.player_anim);

        // An empty listener still makes the holder clickable, so clicks on the player are consumed
        // here and do nothing.
        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvDarenIcon = findViewById(R.id.daren_icon);

        totalBg = findViewById(R.id.live_bg);
        overBg = findViewById(R.id.overbg);

        setupShadow();


        // The view state must hold the SDK type and the initial channel and video ids before the
        // views are bound and before livesdk.init receives sdkView.
        sdkView = new FullLiveSdkView();

        sdkView.getViewState().setSdkType(LiveViewState.SDK_TYPE_LIVE);
        sdkView.getViewState().setInitChannelID(channelId);
        sdkView.getViewState().setInitVideoID(videoId);

        sdkView.setChannelListView(channels, channelsBg, channelsHint, true);

        sdkView.setVideoListView(videos);

        sdkView.setBuyView(buyHolder);

        sdkView.setPlayer(player, playEndTip, playTitle, playState, playPeople, playerImageBg, playerFocus, playerShadow);

        sdkView.setDaren(tvDarenIcon);
        tvDarenIcon.setHeader(DarenHeader.DEFAULT_HEADER);

        sdkView.setBackGround(totalBg, this);

        // Reacts to state changes raised by the SDK views; each check is independent, so a single
        // change code can match at most one of them.
        sdkView.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {

            @Override
            public void onViewStateChange(int change, LiveViewState viewState) {

                // When the buy panel opens, the mock header is hidden at once and the mock
                // container 500 ms later.
                if (change == LiveViewState.BUY_VIEW_SHOW) {
                    resetMockHeader();
                    root.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetMockViews();
                        }
                    }, 500);
                }

                // On non-touch devices, a change to the "TAOBAO_WEBCAST" video type shows the mock
                // container and refreshes the header. 999 matches neither direction in
                // prepareMockViews, so the mock keeps its current offset. Any other video type
                // hides the mock.
                if (change == LiveViewState.VIDEO_CHANGE) {
                    if (DeviceUtil.isTouch(LiveSdkActivity.this)) {
                        return;
                    }
                    String videoType = viewState.getCurrentVideo().videoType;
                    if ("TAOBAO_WEBCAST".equals(videoType)) {
                        prepareMockViews(999);
                    } else {
                        resetMockViews();
                    }
                }

                // For change code 65, a data validity of -1 shows the failure panel, which moves
                // focus to its exit button.
                if (change == 65) {
                    if (sdkView.getData().getValidity() == -1) {
                        showBroadcastControlFail();
                    }
                }


            }
        });
        llLiveControlFail = findViewById(R.id.ll_live_control_fail);
        tvExitApp = findViewById(R.id.tv_exit_app);

        livesdk = new GarvoTraLive(this);

        Map<String, String> initParams = new HashMap<>();

        // Copies every String extra, including scene, channel and video, into the SDK's init
        // parameters. Extras of other types are skipped, and a failure while reading them leaves
        // the map as filled so far.
        try {
            Bundle paraBundles = getIntent().getExtras();
            if (paraBundles != null) {
                Set<String> keys = paraBundles.keySet();
                for (String key : keys) {
                    Object value = paraBundles.get(key);
                    if (value instanceof String) {
                        initParams.put(key, (String) value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        livesdk.init(scene, initParams, sdkView, true, DeviceUtil.isTouch(LiveSdkActivity.this));


        // customize the focus search behavior
        root.setFocusSearchOverider(new CustomConstraint.FocusSearchOverider() {
            @Override
            public boolean shouldStopFocusSearch(int focuLevel, int direct) {

                TvBuyLog.d("curf", "focusViewLevel:" + focuLevel + "  direct:" + direct);

                // A press in a new direction cancels any pending channel-switch hold. The hold
                // then restarts from that direction, so alternating up and down never lets a
                // channel switch through.
                if (lastDirect != direct) {
                    lastDirect = 0;
                    handler.removeCallbacks(clearDirectRunnable);
                }

                // Right from level 20001 restores the video list's remembered focus position, then
                // announces focus entering the video list and leaving the channel list. Default
                // search is stopped because focus has been placed directly.
                if (focuLevel == 20001 && direct == View.FOCUS_RIGHT) {
                    if (videos.getTag(LiveView.VIEW_STATE_KEY) != null) {
                        LiveViewState vs = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
                        int position = vs.getVideoListFocus();
                        videos.resetFocusItem(position, true);
                        vs.notifyChange(LiveViewState.FOCUS_ON_VIDEO_LIST);
                        vs.notifyChange(LiveViewState.FOCUS_LEAVE_CHANNEL_LIST);
                    }


                    return true;
                }

                // Left from level 20001 has nowhere to go, so the focused item is nudged 10 px
                // left and back three times at 50 ms each. There is no return, so this case
                // reaches the final default and returns false.
                if (focuLevel == 20001 && direct == View.FOCUS_LEFT) {
                    View focusView = channels.findFocus();
                    if (focusView != null) {
                        TranslateAnimation animation = new TranslateAnimation(0, -10, 0, 0);
                        animation.setDuration(50);
                        animation.setRepeatCount(2);
                        animation.setRepeatMode(Animation.REVERSE);
                        focusView.startAnimation(animation);
                    }
                }

                // Left from level 20002 is swallowed while the channel list is hidden. Otherwise
                // the list is expanded, the visit count is raised, and the move is announced;
                // false then lets default search carry focus into the list.
                if (focuLevel == 20002 && direct == View.FOCUS_LEFT) {
                    if (videos.getTag(LiveView.VIEW_STATE_KEY) != null) {
                        LiveViewState ls = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
                        if (ls.getChannelListExpandState() == LiveViewState.CHANNEL_LIST_HIDE) {
                            return true;
                        }
                        ls.resetChannalListExpansion(LiveViewState.CHANNEL_LIST_EXPANDED);
                        ls.incrementVideoListVisitedCount();
                        ls.notifyChange(LiveViewState.TO_FOCUS_ON_CHANNEL_LIST);
                        ls.notifyChange(LiveViewState.FOCUS_LEAVE_VIDEO_LIST);
                    }
                    return false;
                }

                // Right from level 20002 leaves the video list, contracts the channel list and
                // sends focus to the player; it returns true even when no view state is attached
                // yet.
                if (focuLevel == 20002 && direct == View.FOCUS_RIGHT) {
                    if (videos.getTag(LiveView.VIEW_STATE_KEY) != null) {
                        LiveViewState vs = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
                        vs.notifyChange(LiveViewState.FOCUS_LEAVE_VIDEO_LIST);
                        vs.resetChannalListExpansion(LiveViewState.CHANNEL_LIST_CONTRACTED);
                        vs.notifyChange(LiveViewState.TO_FOCUS_ON_PLAYER);
                    }
                    return true;
                }


                boolean l1 = (focuLevel == 20003 || focuLevel == 20004);
                boolean l2 = (direct == View.FOCUS_UP || direct == View.FOCUS_DOWN);
                boolean l3 = l1 && l2;

                // Up/down on levels 20003 or 20004 always stops default search. A video switch
                // within the channel runs at once. A channel switch runs only on the second press
                // in that direction within 5 s, because blockFocus holds the first press back.
                // Everything else gets the shake. Example: at the last video, a down press shakes,
                // and a second down press within 5 s animates to the next channel.
                if (l3) {

                    if (videos.getTag(LiveView.VIEW_STATE_KEY) == null) {
                        return true;
                    }
                    LiveViewState ls = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);

                    if (direct == View.FOCUS_UP) {
                        if (ls.canSwitchVideoBy(-1)) {
                            animatePrev();
                        } else if (ls.canSwitchPlayingChannel(-1) && !blockFocus(direct)) {
                            animatePrev();
                        } else {
                            animateBlockVideoSwitch(direct);
                        }
                    }

                    if (direct == View.FOCUS_DOWN) {
                        if (ls.canSwitchVideoBy(1)) {
                            animateNext();
                        } else if (ls.canSwitchPlayingChannel(1) && !blockFocus(direct)) {
                            animateNext();
                        } else {
                            animateBlockVideoSwitch(direct);
                        }
                    }

                    return true;
                }

                // While a switch animation is running, every other key on level 20003 is
                // swallowed. Left then moves focus to the video list, with the channel list half
                // contracted.
                if (focuLevel == 20003) {

                    if (animating) {
                        return true;
                    }

                    if (direct == View.FOCUS_LEFT) {
                        if (videos.getTag(LiveView.VIEW_STATE_KEY) != null) {
                            LiveViewState vs = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
                            vs.notifyChange(LiveViewState.FOCUS_ON_VIDEO_LIST_FROM_DAREN_ICON_EVENT);
                            vs.notifyChange(LiveViewState.FOCUS_ON_VIDEO_LIST);
                            vs.resetChannalListExpansion(LiveViewState.CHANNEL_LIST_CONTRACTED_HALF);
                        }
                        return false;
                    }
                }

                // Level 20005 stops every direction and sends focus back to the icon and the
                // player.
                if (focuLevel == 20005) {

                    if (videos.getTag(LiveView.VIEW_STATE_KEY) != null) {
                        LiveViewState ls = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
                        ls.notifyChange(LiveViewState.TO_FOCUS_ON_DAREN_ICON);
                        ls.notifyChange(LiveViewState.TO_FOCUS_ON_PLAYER);
                    }
                    return true;
                }

                LiveViewState viewState = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
                if (viewState == null) {
                    return false;
                }
                // Right from 20004, or from 20003 when the icon isn't showing its fav state, only
                // announces a buy-panel focus event; false still lets default search move focus.
                if (((focuLevel == 20004 && direct == View.FOCUS_RIGHT)
                        || (focuLevel == 20003 && !viewState.darenIconShowingFav() && direct == View.FOCUS_RIGHT))) {

                    if (videos.getTag(LiveView.VIEW_STATE_KEY) != null) {
                        LiveViewState vs = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
                        vs.notifyChange(LiveViewState.FOCUS_ON_TVBUY_EVENT);
                    }

                }
                TvBuyLog.d("curf", "focusViewLevel:" + focuLevel + "  direct:" + direct + "  default ret false");
                return false;
            }
        });

        if (isTouch()) {
            {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) playerAnimView.getLayoutParams();
                lp.leftMargin = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_378);
                playerAnimView.setLayoutParams(lp);

                View fakePlayerFocus = mockContainer.findViewById(R.id.fake_playerfocus);
                lp = (ConstraintLayout.LayoutParams) fakePlayerFocus.getLayoutParams();
                lp.leftMargin = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_378);
                fakePlayerFocus.setLayoutParams(lp);


                View fakePlayHolder = findViewById(R.id.fake_playerholder);
                lp = (ConstraintLayout.LayoutParams) fakePlayHolder.getLayoutParams();
                lp.leftMargin = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_378);
                fakePlayHolder.setLayoutParams(lp);

                View fakeBuyHolder = findViewById(R.id.fake_buyHolder);
                lp = (ConstraintLayout.LayoutParams) fakeBuyHolder.getLayoutParams();
                lp.width = Resources.getSystem().getDisplayMetrics().widthPixels / 3;
                fakeBuyHolder.setLayoutParams(lp);

            }
        }

        setupTouchScroll();


    }

    /**
     * Returns true, meaning hold back, for the first press in a direction. It records that
     * direction and restarts the 5 s timer that clears it. A repeat press in the same direction
     * returns false while lastDirect still matches, so until the timer fires or another direction
     * arrives every such press passes.
     */
    private boolean blockFocus(int direct) {
        if (direct == lastDirect) {
            return false;
        }
        lastDirect = direct;
        handler.removeCallbacks(clearDirectRunnable);
        handler.postDelayed(clearDirectRunnable, BLOCK_FOCUS_DURATION);
        return true;
    }

    /**
     * Shakes the player area by values_dp_10 up or down: 50 ms out, back, then out again, 150 ms
     * in total. The animation does not fill after, so the view ends where it started.
     */
    private void animateBlockVideoSwitch(int direct) {
        int sp = getResources().getDimensionPixelSize(R.dimen.values_dp_10);
        TranslateAnimation blockAnim = new TranslateAnimation(0, 0, 0, direct == View.FOCUS_UP ? -sp : sp);
        blockAnim.setRepeatMode(Animation.REVERSE);
        blockAnim.setRepeatCount(2);
        blockAnim.setDuration(50);
        playerAnimView.startAnimation(blockAnim);
    }

    @Override
    protected void onDestroy() {
        // The executor exists only if onBackPressed used it, so shutdown is skipped otherwise.
        if (executors != null) {
            executors.shutdown();
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        if (livesdk != null) {
            livesdk.onPause();
        }
        // SDK resources are released in onPause when the activity is finishing, before
        // super.onPause, rather than waiting for onDestroy.
        if (isFinishing()) {
            destroyVideo();
        }
        super.onPause();
    }

    private void destroyVideo() {
        if (livesdk != null) {
            livesdk.cleanOnDestroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // onCreate leaves early without a scene, so nothing is set up
        if (livesdk == null) {
            return;
        }
        livesdk.onResume();
        TvLiveUt.addParams(UTAnalyUtils.getLiveUtParams(), sdkView.getViewState());

        // Unlike onCreate, the raw extra is written here without the empty-string default.
        String desktopType = getIntent().getStringExtra("desktop_type");
        UTAnalyUtils.getLiveUtParams().put("desktop_type", desktopType);
        /*updateProperties*/
        Map<String, String> properties = new HashMap<>();
        // Page properties carry the scene code from the SDK's data center, which the early return
        // above guarantees exists.
        properties.put("scene_id", livesdk.getDataCenter().getGarvoTraVideosCollection().getSceneCode());
        properties.put("spm-cnt", "a2o0j.20230869");
        try {
            UTAnalyUtils.utUpdatePageProperties("Page_VideoPlay", properties);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Created lazily and reused for the key injections sent from onBackPressed.
     */
    Instrumentation getInstrument() {
        if (ins == null) {
            ins = new Instrumentation();
        }
        return ins;
    }

    /**
     * A single-thread executor keeps injected key events in the order they were requested; it is
     * created on first use and shut down in onDestroy.
     */
    public ExecutorService getExecutors() {
        if (executors == null) {
            executors = Executors.newSingleThreadExecutor();
        }
        return executors;
    }

    /**
     * Back on level 20001 or 20002 is turned into a synthetic right key. That key passes through
     * the focus override, so from the channel list focus returns to the video list, and from the
     * video list it goes to the player. Instrumentation's synchronous key sending may not run on
     * the main thread, hence the executor.
     */
    @Override
    public void onBackPressed() {
        View focus = getCurrentFocus();
        int level = CustomConstraint.getLevel(focus);
        if (level > 0) {
            if (level == 20001) {
                getExecutors().execute(new Runnable() {
                    @Override
                    public void run() {
                        getInstrument().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_RIGHT);
                    }
                });
                return;
            }
            if (level == 20002) {
                getExecutors().execute(new Runnable() {
                    @Override
                    public void run() {
                        getInstrument().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_RIGHT);
                    }
                });
                return;
            }
        }

        // On any other level, or with no focused view, the live SDK gets first chance to consume
        // back before the default handling closes the activity.
        if (livesdk != null && livesdk.handleBack()) {
            return;
        }

        super.onBackPressed();
    }


    /**
     * Set while a switch animation is in progress and cleared 88 ms after it ends or is cancelled;
     * animatePrev, animateNext and the level-20003 focus branch check it.
     */
    private boolean animating = false;

    /**
     * Records each switch start. It is consulted only while the icon header hasn't loaded, and may
     * then reject a switch.
     */
    ShortVideoSdkActivity.AnimatorGuard animatorGuard = new ShortVideoSdkActivity.AnimatorGuard();

    /**
     * Moves to the previous video, or to the previous channel when there is no previous video. At
     * perform level 3 the mock container starts one height above and slides down together with the
     * container and background over 500 ms. The state switch happens only when the mock slide
     * ends, and a cancel releases the flag without switching. Lower levels switch immediately with
     * no animation.
     */
    private void animatePrev() {

        if (!tvDarenIcon.darenHeaderLoaded()) {
            if (animatorGuard.notOkForNextAnimate()) {
                TvBuyLog.d("switch_anim", "animate p block");
                return;
            }
        }

        if (animating) {
            return;
        }
        animating = true;
        animatorGuard.setAnimateTime();

        TvBuyLog.d("switch_anim", "animate p pass");

        if (SdkDelegateConfig.getPerformLevel() == 3) {

            prepareMockViews(View.FOCUS_UP);
            ViewPropertyAnimator tAnim = container.animate();
            // Example: with a 1080 px container, the container goes from 0 to 1080 while the mock,
            // placed at -1080 by prepareMockViews, arrives at 0, so the mock fully covers the
            // visible area when the slide ends.
            tAnim.translationYBy(container.getHeight());

            ViewPropertyAnimator mockAnim = mockContainer.animate();
            mockAnim.translationYBy(container.getHeight());

            ViewPropertyAnimator bAnim = totalBg.animate();
            bAnim.translationYBy(totalBg.getHeight());

            tAnim.setDuration(500);
            mockAnim.setDuration(500);
            bAnim.setDuration(500);

            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetDarenIconOnAnimationFinish();
                }
            }, (long) 400);

            // The listener is attached only to the mock animator, which has the same duration and
            // interpolator as the other two, so it stands for the whole slide.
            mockAnim.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Views are reset before the state switch so the container is back at 0 when
                    // the new content binds into it.
                    resetPlayViews();
                    LiveViewState ls = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
                    if (ls.canSwitchVideoBy(-1)) {
                        ls.switchVideoBy(-1);
                    } else if (ls.canSwitchPlayingChannel(-1)) {
                        ls.switchPlayingChannelBy(-1);
                    }

                    resetAnimationFlag();

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                    resetAnimationFlag();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
            tAnim.setInterpolator(interpolator);
            mockAnim.setInterpolator(interpolator);
            bAnim.setInterpolator(interpolator);

            // All three animators start in the same UI-thread pass so they run in step.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tAnim.start();
                    mockAnim.start();
                    bAnim.start();
                }
            });

        } else {
            LiveViewState ls = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
            if (ls.canSwitchVideoBy(-1)) {
                ls.switchVideoBy(-1);
            } else if (ls.canSwitchPlayingChannel(-1)) {
                ls.switchPlayingChannelBy(-1);
            }
            resetAnimationFlag();

        }

    }

    /**
     * Clears the animating flag 88 ms later rather than at once, so a key repeat arriving right
     * after a switch does not start another.
     */
    private void resetAnimationFlag() {
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
            }
        }, 88);
    }

    /**
     * Mirror of animatePrev toward the next video or channel: the mock starts one height below,
     * and everything slides up by one height.
     */
    private void animateNext() {
        // 没有达人头像数据
        if (!tvDarenIcon.darenHeaderLoaded()) {
            if (animatorGuard.notOkForNextAnimate()) {
                TvBuyLog.d("switch_anim", "animate n block");
                return;
            }
        }

        if (animating) {
            return;
        }
        animating = true;
        animatorGuard.setAnimateTime();
        TvBuyLog.d("switch_anim", "animate n pass");
        if (SdkDelegateConfig.getPerformLevel() == 3) {

            prepareMockViews(View.FOCUS_DOWN);
            ViewPropertyAnimator tAnim = container.animate();
            tAnim.translationYBy(-container.getHeight());

            ViewPropertyAnimator mockAnim = mockContainer.animate();
            mockAnim.translationYBy(-mockContainer.getHeight());

            ViewPropertyAnimator bAnim = totalBg.animate();
            bAnim.translationYBy(-totalBg.getHeight());

            tAnim.setDuration(500);
            mockAnim.setDuration(500);
            bAnim.setDuration(500);

            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetDarenIconOnAnimationFinish();
                }
            }, (long) 400);

            mockAnim.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    resetPlayViews();
                    LiveViewState ls = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
                    if (ls.canSwitchVideoBy(1)) {
                        ls.switchVideoBy(1);
                    } else if (ls.canSwitchPlayingChannel(1)) {
                        ls.switchPlayingChannelBy(1);
                    }
                    resetAnimationFlag();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                    resetAnimationFlag();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
            tAnim.setInterpolator(interpolator);
            mockAnim.setInterpolator(interpolator);
            bAnim.setInterpolator(interpolator);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tAnim.start();
                    mockAnim.start();
                    bAnim.start();
                }
            });

        } else {
            LiveViewState ls = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
            if (ls.canSwitchVideoBy(1)) {
                ls.switchVideoBy(1);
            } else if (ls.canSwitchPlayingChannel(1)) {
                ls.switchPlayingChannelBy(1);
            }
            resetAnimationFlag();

        }
    }


    /**
     * Places the mock container just below the screen for a down move or just above it for an up
     * move. Any other value, such as the 999 used on video changes, keeps its current offset. It
     * then shows the mock and its header and refreshes the header.
     */
    private void prepareMockViews(int direct) {

        if (direct == View.FOCUS_DOWN) {
            mockContainer.setTranslationY(container.getHeight());
        } else if (direct == View.FOCUS_UP) {
            mockContainer.setTranslationY(-container.getHeight());
        }

        mockContainer.setVisibility(View.VISIBLE);

        liveHeaderView.setVisibility(View.VISIBLE);
        liveHeaderView.refreshUI();

    }

    /**
     * Hiding runs on the UI thread because callers include delayed and listener callbacks.
     */
    private void resetMockViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mockContainer.setVisibility(View.GONE);
            }
        });
    }

    private void resetMockHeader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                liveHeaderView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Public hook that hides the mock container 100 ms after being called.
     */
    public void resetMockViewsOnLiveUpdate() {
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetMockViews();
            }
        }, 100);
    }

    /**
     * Clears the background image and returns the background and container to translation 0,
     * undoing the slide so the next animation starts from the resting position.
     */
    private void resetPlayViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                totalBg.setImageBitmap(null);
                totalBg.setTranslationY(0);
                container.setTranslationY(0);
            }
        });

    }

    /**
     * Shows the failure panel and makes its exit button finish the activity. The button is tagged
     * with level 20007, which none of the focus override's branches match, so moves from it fall
     * through to the override's default false.
     */
    private void showBroadcastControlFail() {
        llLiveControlFail.setVisibility(View.VISIBLE);
        tvExitApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvExitApp.setTag(LiveView.LEVEL_KEY, 20007);
        tvExitApp.requestFocus();
    }


    private boolean isTouch() {
        return DeviceUtil.isTouch(this);
    }

    /**
     * On touch devices the scroll interceptor drives the container and mock directly. Its trigger
     * switches only videos by one in either direction and never changes channel. Non-touch devices
     * hide the interceptor.
     */
    private void setupTouchScroll() {
        if (isTouch()) {
            ScrollHolder sroller = findViewById(R.id.scroll_intercept);
            sroller.setContainer(container);
            sroller.setMockContainer(mockContainer);
            sroller.setTrigger(touchScrollTrigger = new ScrollHolder.Trigger() {
                @Override
                public boolean hasNext(int dir) {
                    return sdkView.getViewState().canSwitchVideoBy(dir);
                }

                @Override
                public void onNext() {
                    sdkView.getViewState().switchVideoBy(1);
                }

                @Override
                public void onPre() {
                    sdkView.getViewState().switchVideoBy(-1);

                }

                // Reports true only when child 10089 exists, is a BuyView, and says it is showing.
                @Override
                public boolean showBuying() {
                    if (sdkView.getChild(10089) == null) {
                        return false;
                    } else if (!(sdkView.getChild(10089) instanceof LiveView.BuyView)) {
                        return false;
                    } else {
                        boolean showing = ((LiveView.BuyView) sdkView.getChild(10089)).isShowingAndHandleBackPress();
                        Log.d("ffff", "showing:"+ showing);
                        return showing;
                    }
                }
            });
        } else {
            findViewById(R.id.scroll_intercept).setVisibility(View.GONE);
        }
    }

    private void resetDarenIconOnAnimationFinish() {
    }

    /**
     * Same page name that onResume passes when updating page properties.
     */
    @Override
    public String getPageName() {
        return "Page_VideoPlay";
    }

}
