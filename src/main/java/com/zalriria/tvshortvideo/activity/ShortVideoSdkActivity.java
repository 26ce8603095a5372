/*
 * Runs a full-screen short-video player that a FullLiveSdkView and a GarvoTraLive instance drive.
 * onCreate wires the channel list, video list, player, daren icon, buy holder and background views
 * into the sdk view, then starts the live SDK with the intent's String extras. Remote keys reach
 * the root layout's focus-search override, which reads the focused view's LEVEL_KEY tag and the
 * direction to slide the channel panel, move focus, or switch videos through
 * animatePrev/animateNext. At perform level 3 a switch slides the real container and a mock copy
 * together and commits the change when the mock's animation ends; other levels switch at once. On
 * touch devices a ScrollHolder handles swipe switching.
 */
package com.zalriria.tvshortvideo.activity;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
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
import com.zalriria.tvshortvideo.live.view.TvDarenIcon;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.zalriria.tvshortvideo.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rca.rc.zalriria.R;

public class ShortVideoSdkActivity extends BaseActivity {
    FullLiveSdkView sdkView;
    GarvoTraLive livesdk;

    CustomConstraint root;

    TvRecyclerView channels;

    /**
     * Set to the requested state before the slide starts, so it already reads true while the panel
     * is still sliding in.
     */
    boolean channelsShow;
    /**
     * True from a panel animation's start callback to its end callback; toggleChannelsView ignores
     * every request while it is set.
     */
    boolean channelsAniamting;

    ConstraintLayout channelsHint;

    TvRecyclerView videos;
    FrameLayout player;
    TextView playTitle;
    TvDarenIcon tvDarenIcon;
    FrameLayout buyHolder;
    private View container;
    private View mockContainer;
    /**
     * Milliseconds that blockFocus keeps the last direction before clearDirectRunnable resets it
     * to 0.
     */
    private final int BLOCK_FOCUS_DURATION = 5000;
    private Handler handler = new Handler();
    /**
     * Stops animatePrev/animateNext from overlapping. It is cleared when the slide ends or is
     * cancelled, or straight away on the path that does not animate.
     */
    private boolean animating = false;
    /**
     * Only consulted while the daren header has not loaded. It then blocks a new switch within
     * 1600 ms of the previous one.
     */
    AnimatorGuard animatorGuard = new AnimatorGuard();
    /**
     * 0 means no remembered direction. Otherwise it holds the View.FOCUS_ constant from the last
     * press that blockFocus held back.
     */
    private int lastDirect = 0;
    /**
     * The view that animateBlockVideoSwitch shakes. The focus override picks it for each up/down
     * press according to the focused level.
     */
    private View animateTarget;
    private Runnable clearDirectRunnable = new Runnable() {
        @Override
        public void run() {
            lastDirect = 0;
        }
    };
    private LinearLayout hint;
    private TextView hintText;
    private ImageView hintIcon;
    ImageView totalBg;
    private LinearLayout llLiveControlFail;
    private TextView tvExitApp;
    /**
     * Pending hint task from showPlayHintAfter, kept so the next video change can cancel it before
     * it fires.
     */
    Runnable runnable;
    /**
     * Both hint strings also act as keys: toggleHint compares the displayed text with them to
     * decide whether hiding is allowed and which PreferenceHelper time to record.
     */
    private String HINT_MENU = "\u3010\u83dc\u5355\u952e\u3011\u770b\u66f4\u591a\u5185\u5bb9";
    private String HINT_SWITCH = "\u3010\u4e0a\u4e0b\u952e\u3011\u5207\u6362\u89c6\u9891";
    View channelsVideosHolder;
    /**
     * Only assigned on touch devices, in setupTouchScroll.
     */
    ScrollHolder.Trigger touchScrollTrigger;

    /**
     * Example: setAnimateTime at t=10000 ms; a check at 11000 gives 1000 < 1600, so it returns
     * true and blocks; a check at 11700 returns false.
     */
    public static class AnimatorGuard {
        long preAnimatorTime;

        public void setAnimateTime() {
            this.preAnimatorTime = System.currentTimeMillis();
        }

        public boolean notOkForNextAnimate() {
            return (System.currentTimeMillis() - this.preAnimatorTime) < 1600;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset before super.onCreate so that the base class and the SDK see the flag already
        // cleared.
        TvShortVideoWrapper.HIDE_BTN_ON_VIEW_SHOWN = false;
        // Only for SDK type 112, the device is classified before super.onCreate. Low devices get
        // perform level 1 and normal ones level 3. If both checks pass, 3 wins because it is set
        // last. Level 3 is the only level that selects the sliding switch animation.
        if (SdkDelegateConfig.getType() == 112){
            DeviceJudge.getInstance(this);
            SecurityUtil.getInstance().init(this.getApplicationContext());
            if (DeviceJudge.isLowDevice()) {
                SdkDelegateConfig.setPerformLevel(1);
            }
            if (DeviceJudge.isNormalDevice()) {
                SdkDelegateConfig.setPerformLevel(3);
            }
        }
        super.onCreate(savedInstanceState);
        String initScene = getIntent().getStringExtra("scene");
        String data = getIntent().getStringExtra("desktop_type");
        String initChannel = getIntent().getStringExtra("channel");
        String initVideo = getIntent().getStringExtra("video");
        // Also written again in onResume, because TvLiveUt.addParams runs there first.
        UTAnalyUtils.getLiveUtParams().put("desktop_type", data);
        setContentView(R.layout.tvshortvideo_activity_shortvideo_sdk);
        // Focus sitting on dummy_focus is then treated as level 20000 by the focus override.
        findViewById(R.id.dummy_focus).setTag(LiveView.LEVEL_KEY, 20000);

        // Both logos use the same configured resource. Any failure while setting it is printed and
        // does not stop onCreate.
        if(SdkDelegateConfig.getResourceId("liveLogo", Integer.class)!=null) {
            try {
                ((ImageView)findViewById(R.id.live_sdk_logo_mock)).setImageResource(SdkDelegateConfig.getResourceId("liveLogo", Integer.class));
                ((ImageView)findViewById(R.id.live_sdk_logo)).setImageResource(SdkDelegateConfig.getResourceId("liveLogo", Integer.class));
            }catch (Exception e){
                e.printStackTrace();
            }
        }


        channels = findViewById(R.id.channels);
        root = findViewById(R.id.costum_root);
        channels.setFocusable(true);
        channels.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Key codes 19 and 20 are Android's D-pad up and down. A repeated press is passed through
        // only when more than 400 ms have gone by since the last one passed. With repeats every
        // 100 ms, the press at 400 is held back (400 is not greater than 400) and the one at 500
        // passes, so one in five gets through.
        channels.setLongPressCallback(new TvRecyclerView.LongPressKeyCallback() {
            long lastT = System.currentTimeMillis();
            @Override
            public boolean interceptLongPress(int keyCode) {
                if (keyCode == 20 || keyCode == 19) {
                    long t = System.currentTimeMillis();
                    if (t - lastT > 400) {
                        lastT = t;
                        return false;
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });
        channelsHint = findViewById(R.id.channel_list_hint);
        videos = findViewById(R.id.videos);
        videos.setFocusable(true);
        videos.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Same throttle with a 100 ms window. With repeats every 100 ms, 100 is not greater than
        // 100, so every second repeat passes.
        videos.setLongPressCallback(new TvRecyclerView.LongPressKeyCallback() {
            long lastT = System.currentTimeMillis();
            @Override
            public boolean interceptLongPress(int keyCode) {
                if (keyCode == 20 || keyCode == 19) {
                    long t = System.currentTimeMillis();
                    if (t - lastT > 100) {
                        lastT = t;
                        return false;
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });
        player = findViewById(R.id.player_holder);
        playTitle = findViewById(com.yunos.voice.R.id.video_title);
        tvDarenIcon = findViewById(R.id.daren_icon);
        tvDarenIcon.setHeader(DarenHeader.DEFAULT_HEADER);
        buyHolder = findViewById(R.id.buy_holder);
        totalBg = findViewById(R.id.live_bg);
        mockContainer = findViewById(R.id.fake_container);
        container = findViewById(com.yunos.voice.R.id.container);
        channelsVideosHolder = findViewById(R.id.channels_videos_holder);
        // The panel starts hidden, off-screen and without animation; channelsAniamting is still
        // false here, so the call is not ignored.
        toggleChannelsView(false, false);
        hint = findViewById(com.yunos.voice.R.id.hint);
        hintIcon = findViewById(R.id.hinticon);
        hintText = findViewById(R.id.hinttext);
        hintText.setText("");
        // This hides the hint at once: the text was just set to "", which matches the allowClear
        // argument.
        toggleHint(false, false, "");

        sdkView = new FullLiveSdkView();
        sdkView.getViewState().setSdkType(LiveViewState.SDK_TYPE_SHORT_VIDEO);
        sdkView.getViewState().setInitChannelID(initChannel);
        sdkView.getViewState().setInitVideoID(initVideo);
        sdkView.setChannelListView(channels, null, channelsHint, false);
        sdkView.setVideoListView(videos);
        sdkView.setPlayer(player, playTitle);
        sdkView.setDaren(tvDarenIcon, false);
        sdkView.setBuyView4ShortVideo(buyHolder);
        sdkView.setBackGround(totalBg, this);
        // Three state codes are handled: a video change, the end of a short video, and code 65,
        // which shows the failure panel when the data validity is -1.
        sdkView.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int code, LiveViewState state) {
                if (code == LiveViewState.VIDEO_CHANGE) {
                    // For this one video type the mock container is not hidden here. On touch
                    // devices the ScrollHolder owns the mock instead.
                    if (!"TAOBAO_WEBCAST".equals(state.getCurrentVideo().videoType)) {
                        if (!isTouch()) {
                            resetMockViews();
                        }
                    }
                    // 8 * 1000 = 8000 ms after each video change, the switch or menu hint may
                    // appear.
                    showPlayHintAfter(8*1000);
                }
                if (code == LiveViewState.SHORT_VIDEO_END_PLAY_NEXT) {
                    boolean buyViewShowing = state.isBuyViewShowing();
                    boolean channelsShowing = state.isChannelsShowing();
                    // At the end of a video it advances automatically with videoComplete=true,
                    // which never shakes or waits for a second press. If the buy view or the
                    // channel panel is open, the current video replays instead.
                    if (!buyViewShowing && !channelsShowing) {
                        toNextVideo(View.FOCUS_DOWN, state,true);
                    } else {
                        state.notifyChange(LiveViewState.SHORT_VIDEO_REPLAY_CURRENT);
                    }
                }
                if (code == 65) {
                    if(sdkView.getData().getValidity()==-1){
                        showBroadcastControlFail();
                    }
                }
            }
        });
        sdkView.getViewState().resetChannalListExpansion(LiveViewState.CHANNEL_LIST_EXPANDED);
        llLiveControlFail = findViewById(R.id.ll_live_control_fail);
        tvExitApp = findViewById(R.id.tv_exit_app);
        livesdk = new GarvoTraLive(this);
        // Only String-valued extras are copied; other types are skipped. An exception while
        // reading the bundle is printed, and the extras copied so far are kept.
        Map<String, String> extraInfos = new HashMap<>();
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    Object t = bundle.get(key);
                    if (t instanceof String) {
                        extraInfos.put(key, (String) t);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        livesdk.init(initScene, extraInfos, sdkView, false, DeviceUtil.isTouch(this));

        // Called with the focused view's level id and the direction. Returning true consumes the
        // key; returning false lets the normal focus search go on.
        root.setFocusSearchOverider(new CustomConstraint.FocusSearchOverider() {

            @Override
            public boolean shouldStopFocusSearch(int id, int direct) {
                // A new direction drops the remembered one, so blockFocus starts over and its
                // pending reset is cancelled.
                if (lastDirect != direct) {
                    lastDirect = 0;
                    handler.removeCallbacks(clearDirectRunnable);
                }
                // From level 20001, right moves focus to the remembered video-list item. The key
                // is consumed even when videos has no state tag yet.
                if (id == 20001 && direct == View.FOCUS_RIGHT) {
                    if (videos.getTag(LiveView.VIEW_STATE_KEY) != null) {
                        LiveViewState state = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
                        int index = state.getVideoListFocus();
                        videos.resetFocusItem(index, true);
                        state.notifyChange(LiveViewState.FOCUS_ON_VIDEO_LIST);
                    }
                    return true;
                }
                // There is no return here. After the shake, no later branch matches 20001 with
                // left, so the method returns false and the normal search still runs.
                if (id == 20001 && direct == View.FOCUS_LEFT) {
                    View f = channels.findFocus();
                    if (f != null) {
                        // Horizontal shake: 0 to -10 px in 50 ms, repeated twice in reverse, so
                        // there are three 50 ms legs (150 ms). The view then returns to its place
                        // because fillAfter is not set.
                        TranslateAnimation translateAnimation = new TranslateAnimation(0, -10, 0, 0);
                        translateAnimation.setDuration(50);
                        translateAnimation.setRepeatCount(2);
                        translateAnimation.setRepeatMode(TranslateAnimation.REVERSE);
                        f.startAnimation(translateAnimation);
                    }
                }
                // From level 20003, left opens the panel with isByHand=true. If the panel is
                // already shown, the key goes to the normal search.
                if (id == 20003 && direct == View.FOCUS_LEFT) {
                    if(isChannelsShow()){
                        return false;
                    }
                    toggleChannelsView(true, true, true);
                    return true;
                }

                // Level 20006 opens the panel only when no daren header is displayed. Otherwise
                // left falls through and, with no other match, returns false.
                if (id == 20006 && direct == View.FOCUS_LEFT) {
                    if (sdkView.getViewState().getCurrentDisplayDarenHeader() == null) {
                        if(isChannelsShow()){
                            return false;
                        }
                        toggleChannelsView(true, true, true);
                        return true;
                    }
                }
                // From level 20000, left always opens the panel and consumes the key, even when
                // the panel is already shown.
                if (id == 20000 && direct == View.FOCUS_LEFT) {
                    toggleChannelsView(true, true, true);
                    return true;
                }
                // Hides the panel but returns false, so focus still moves right in the same key
                // press.
                if (id == 20002 && direct == View.FOCUS_RIGHT) {
                    toggleChannelsView(false, true);
                    return false;
                }
                // At level 20006, right only shakes the focused view and consumes the key.
                if (id == 20006 && direct == View.FOCUS_RIGHT) {
                    View f = getCurrentFocus();
                    if (f != null) {
                        TranslateAnimation translateAnimation = new TranslateAnimation(0, -10, 0, 0);
                        translateAnimation.setDuration(50);
                        translateAnimation.setRepeatCount(2);
                        translateAnimation.setRepeatMode(TranslateAnimation.REVERSE);
                        f.startAnimation(translateAnimation);
                    }

                    return true;
                }
                // Up/down on these focus levels switches the playing video
                boolean isChannel = id == 20003 || id == 20004;
                boolean isDaren = id == 20006;
                boolean isVideo = id == 20000;
                if ((isChannel || isDaren ||isVideo) && (direct == View.FOCUS_UP || direct == View.FOCUS_DOWN)) {
                    // Until tvDarenIcon carries a view state, up/down is consumed and nothing
                    // switches.
                    if(tvDarenIcon.getTag(LiveView.VIEW_STATE_KEY)==null){
                        return true;
                    }
                    if (isChannel) {
                        animateTarget = tvDarenIcon;
                    }
                    if (isDaren) {
                        animateTarget = getCurrentFocus();
                    }
                    if (isVideo) {
                        animateTarget = findViewById(R.id.dummy_focus);
                    }
                    LiveViewState state = (LiveViewState) tvDarenIcon.getTag(LiveView.VIEW_STATE_KEY);

                    if (direct == View.FOCUS_UP) {
                        // The hint is hidden only if it currently shows HINT_SWITCH, which also
                        // records the last switch time.
                        toggleHint(false, false, HINT_SWITCH);
                        // A switch inside the channel goes first. Crossing into the previous
                        // channel needs a second up press within 5000 ms. Example: the first up at
                        // the channel top finds lastDirect 0, so blockFocus stores FOCUS_UP and
                        // returns true and the target shakes; a second up finds the same
                        // direction, blockFocus returns false, and animatePrev runs.
                        if(state.canSwitchVideoBy(-1)){
                            animatePrev();
                        }else if (state.canSwitchPlayingChannel(-1) && !blockFocus(direct)){
                            animatePrev();
                        }else{
                            animateBlockVideoSwitch(direct);
                        }
                    }
                    if (direct == View.FOCUS_DOWN) {
                        toggleHint(false, false, HINT_SWITCH);
                        toNextVideo(direct, state,false);
                    }

                    return true;
                }
                return false;
            }
        });
        setupTouchScroll();
    }

    /**
     * Same priority as the up path. When videoComplete is true, the channel crossing skips
     * blockFocus. If there is no next channel, nothing happens and there is no shake.
     */
    private void toNextVideo(int direct, LiveViewState state,boolean videoComplete) {
            if(state.canSwitchVideoBy(1)){
                animateNext();
            }else if(videoComplete){
                if (state.canSwitchPlayingChannel(1)){
                    animateNext();
                }
            }else {
                if (state.canSwitchPlayingChannel(1)&& !blockFocus(direct)) {
                    animateNext();
                } else {
                    animateBlockVideoSwitch(direct);
                }
            }
    }

    /**
     * The mock is placed one container height below (down) or above (up). The slide then moves
     * both views by one height, so the mock ends where the container began. Example: height 1080
     * and down puts the mock at +1080; after -1080 the container sits at -1080 and the mock at 0.
     */
    private void prepareMockViews(int direct) {
        if (direct == View.FOCUS_DOWN) {
            mockContainer.setTranslationY(container.getHeight());
        } else {
            mockContainer.setTranslationY(-container.getHeight());
        }
        mockContainer.setVisibility(View.VISIBLE);
    }

    private void resetMockViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mockContainer.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Two gates: the time guard applies only while the daren header is unloaded, and the animating
     * flag always applies.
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
        if (SdkDelegateConfig.getPerformLevel() == 3) {
            prepareMockViews(View.FOCUS_UP);
            ViewPropertyAnimator ani1 = container.animate();
            ani1.translationYBy(container.getHeight());
            ViewPropertyAnimator ani2 = mockContainer.animate();
            ani2.translationYBy(container.getHeight());

            ViewPropertyAnimator ani3 = totalBg.animate();
            ani3.translationYBy(totalBg.getHeight());

            // Only the mock's animator carries the listener. At its end the translations are
            // restored, the mock is hidden, and the switch is committed. The state is read again
            // at that moment with the same priority as the key path: first within the channel,
            // then across channels.
            ani2.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    resetPlayViews();
                    resetMockViews();
                    LiveViewState state = (LiveViewState) tvDarenIcon.getTag(LiveView.VIEW_STATE_KEY);
                    if(state.canSwitchVideoBy(-1)){
                        state.switchVideoBy(-1);
                    }else if (state.canSwitchPlayingChannel(-1)){
                        state.switchPlayingChannelBy(-1);
                    }
                    animating = false;

                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // Posted at 400 ms, so the daren icon is reset shortly before the 500 ms slide ends.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetDarenIconOnAnimationFinish();
                }
            }, 400);
            ani1.setDuration(500);
            ani2.setDuration(500);
            ani3.setDuration(500);
            // All three animators are started in one posted task, so they begin together.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ani1.start();
                    ani2.start();
                    ani3.start();
                }
            });
        } else {
            // Without the slide, the switch and the icon reset happen at once and animating is
            // cleared in the same call.
            LiveViewState state = (LiveViewState) tvDarenIcon.getTag(LiveView.VIEW_STATE_KEY);
            if(state.canSwitchVideoBy(-1)){
                state.switchVideoBy(-1);
                resetDarenIconOnAnimationFinish();
            }else if (state.canSwitchPlayingChannel(-1)) {
                state.switchPlayingChannelBy(-1);
                resetDarenIconOnAnimationFinish();
            }
            animating = false;
        }
    }

    /**
     * Clears the background bitmap and puts the container and the background back at translation 0
     * for the next video's content.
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

    private void resetDarenIconOnAnimationFinish() {
        tvDarenIcon.expand();
        tvDarenIcon.setHeader(DarenHeader.DEFAULT_HEADER);
        tvDarenIcon.updateFocusDisplay();
    }

    /**
     * Mirror of animatePrev with negative offsets: the views slide up by one height and the step
     * is +1.
     */
    private void animateNext() {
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
        if (SdkDelegateConfig.getPerformLevel() == 3) {
            prepareMockViews(View.FOCUS_DOWN);
            ViewPropertyAnimator ani1 = container.animate();
            ani1.translationYBy(-container.getHeight());
            ViewPropertyAnimator ani2 = mockContainer.animate();
            ani2.translationYBy(-mockContainer.getHeight());

            ViewPropertyAnimator ani3 = totalBg.animate();
            ani3.translationYBy(-totalBg.getHeight());

            ani1.setDuration(500);
            ani2.setDuration(500);
            ani3.setDuration(500);
            ani2.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    resetPlayViews();
                    resetMockViews();
                    LiveViewState state = (LiveViewState) tvDarenIcon.getTag(LiveView.VIEW_STATE_KEY);
                    if(state.canSwitchVideoBy(1)){
                        state.switchVideoBy(1);
                    }else if (state.canSwitchPlayingChannel(1)){
                        state.switchPlayingChannelBy(1);
                    }
                    animating = false;


                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetDarenIconOnAnimationFinish();
                }
            }, 400);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ani1.start();
                    ani2.start();
                    ani3.start();
                }
            });
        } else {
            LiveViewState state = (LiveViewState) tvDarenIcon.getTag(LiveView.VIEW_STATE_KEY);
            if(state.canSwitchVideoBy(1)){
                state.switchVideoBy(1);
                resetDarenIconOnAnimationFinish();
            }else if (state.canSwitchPlayingChannel(1)) {
                state.switchPlayingChannelBy(1);
                resetDarenIconOnAnimationFinish();
            }
            animating = false;
        }
    }

    /**
     * Returns false when the direction matches the remembered one; that is the second press.
     * Otherwise it stores the direction, restarts the 5000 ms reset and returns true. The
     * override's direction-change check clears lastDirect first, so alternating presses never
     * pass.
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
     * Vertical shake by the values_dp_10 dimension: upward for FOCUS_UP, downward otherwise, in
     * three 50 ms legs. It only runs while the target is visible.
     */
    private void animateBlockVideoSwitch(int direct) {
        if (animateTarget != null && animateTarget.getVisibility() == View.VISIBLE) {
            int amp = getResources().getDimensionPixelSize(R.dimen.values_dp_10);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, direct == View.FOCUS_UP ? -amp : amp);
            translateAnimation.setRepeatMode(TranslateAnimation.REVERSE);
            translateAnimation.setRepeatCount(2);
            translateAnimation.setDuration(50);
            if (animateTarget != null) {
                animateTarget.startAnimation(translateAnimation);
            }

        }
    }


    /**
     * Cancels any pending hint task and schedules a new one that tries the switch hint first and
     * falls back to the menu hint. The text is cleared before the hide, so hiding here never
     * records a last-shown time.
     */
    private void showPlayHintAfter(int delay) {
        if(runnable!=null){
            handler.removeCallbacks(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!showHintSwitch()) {
                    showHintMenu();
                }
            }
        };
        handler.postDelayed(runnable,delay);
        hintText.setText("");
        toggleHint(false, false, "");
    }

    /**
     * Returns false, showing nothing, on touch devices or when PreferenceHelper reports the last
     * menu-hint time within one day. Returns true after fading the hint in.
     */
    private boolean showHintMenu() {
        if (isTouch()) {
            return false;
        }
        if(PreferenceHelper.getInstance(this).withInOneDayFromLastMenuTime()){
            return false;
        }
        hintIcon.setImageResource(R.drawable.tvshortvideo_hinticon_menu);
        hintText.setText(HINT_MENU);
        toggleHint(true, true, "");
        return true;
    }

    private boolean showHintSwitch() {
        if (isTouch()) {
            return false;
        }
        if(PreferenceHelper.getInstance(this).withInOneDayFromLastSwitchTime()){
            return false;
        }
        hintIcon.setImageResource(R.drawable.tvshortvideo_hinticon_updown);
        hintText.setText(HINT_SWITCH);
        toggleHint(true, true, "");
        return true;
    }

    /**
     * A failure while checking the device is treated as a non-touch device.
     */
    private boolean isTouch() {
        try {
            return DeviceUtil.isTouch(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Show fades the hint to alpha 1 and ignores allowClear. Hide goes ahead only when the
     * displayed text equals allowClear, and records the time for the matching hint. Example: with
     * HINT_SWITCH shown, an up key matches and hides it with 0 ms; opening the panel passes
     * HINT_MENU, which does not match, so the switch hint stays. Animated changes take 300 ms.
     */
    private void toggleHint(boolean show, boolean animate, String allowClear) {
        long dur = 0;
        if (animate) {
            dur = 300;
        }
        float alpha = 0;
        if (show) {
            alpha = 1;
        }
        boolean ok = false;
        if (!show) {
            if(hintText.getText().toString().equals(allowClear)){
                ok = true;
                if(HINT_MENU.equals(allowClear)){
                    PreferenceHelper.getInstance(this).setLastMenuTime();
                }
                if(HINT_SWITCH.equals(allowClear)){
                    PreferenceHelper.getInstance(this).setLastSwitchTime();
                }
            }
           if(!ok){
               return;
           }
        }
        ViewPropertyAnimator propertyAnimator = hint.animate();
        propertyAnimator.alpha(alpha);
        propertyAnimator.setDuration(dur);
        ViewPropertyAnimator finalPropertyAnimator = propertyAnimator;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finalPropertyAnimator.start();
            }
        });
    }

    public boolean isChannelsShow() {
        return channelsShow;
    }

    private void toggleChannelsView(boolean show, boolean animate) {
        toggleChannelsView(show, animate, false);
    }

    /**
     * Ignored while a panel slide is running. When hiding with focus on level 20001 or 20002,
     * focus moves to the daren view first so that it does not stay inside the panel as it slides
     * away.
     */
    private void toggleChannelsView(boolean show, boolean animate, boolean isByHand) {
        if (channelsAniamting) {
            return;
        }
        channelsShow = show;
        if(show) {
            toggleHint(false,false,HINT_MENU);
        }
        if (!show) {
            View focus = getCurrentFocus();
            boolean focusOnChannels = false;
            if (focus != null && focus.getTag(LiveView.LEVEL_KEY) != null && focus.getTag(LiveView.LEVEL_KEY) instanceof Integer) {
                int id = (Integer) focus.getTag(LiveView.LEVEL_KEY);
                if (id == 20001 || id == 20002) {
                    focusOnChannels = true;
                }
            }
            if (focusOnChannels) {
                if(tvDarenIcon!=null&&tvDarenIcon.getDaren()!=null){
                    tvDarenIcon.getDaren().requestFocus();
                }
            }
        }

        // Hidden means shifted left by the full list width. Example: a 400 px width gives
        // translationX -400; shown gives 0. The slide takes 200 ms when animated, else 0.
        float targetValue = -getResources().getDimensionPixelSize(R.dimen.tvshortvideo_top_left_lists_width);
        long dur = 0;
        if (animate) {
            dur = 200;
        }
        if (show) {
            targetValue = 0;
        }

        ViewPropertyAnimator propertyAnimator = channelsVideosHolder.animate();
        propertyAnimator.translationX(targetValue);
        propertyAnimator.setDuration(dur);
        propertyAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                channelsAniamting = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                channelsAniamting = false;
                // Only openings by key pass isByHand=true; focus then goes back to the last
                // focused video item once the slide ends.
                if(isByHand) {
                    videos.requestLastFocusItem();
                }
                // Listeners learn the panel state only after the slide finishes, not when it is
                // requested.
                if(show){
                    sdkView.getViewState().notifyChange(LiveViewState.SHORT_VIDEO_CHANNELS_SHOW);
                }else{
                    sdkView.getViewState().notifyChange(LiveViewState.SHORT_VIDEO_CHANNELS_HIDE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                propertyAnimator.start();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        // Only ACTION_DOWN of the menu key toggles the panel and is consumed; the matching
        // ACTION_UP still goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && action == KeyEvent.ACTION_DOWN) {
            if (!isChannelsShow()) {
                toggleChannelsView(true, true, true);
            } else {
                if (isChannelsShow()) {
                    toggleChannelsView(false, true);
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // When finishing, SDK cleanup runs here in onPause. Removing every handler callback
        // cancels the pending hint task and the scheduled lastDirect reset.
        if (livesdk != null) {
            livesdk.onPause();
            if (isFinishing()) {
                livesdk.cleanOnDestroy();
            }
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        livesdk.onStop();
        super.onStop();
    }

    @Override
    public String getPageName() {
        return "Page_ShortVideoPlay";
    }

    @Override
    protected void onResume() {
        super.onResume();
        livesdk.onResume();
        // Live UT params are refreshed from the current view state on each resume. The scene_id
        // page property comes from the SDK data center's scene code.
        TvLiveUt.addParams(UTAnalyUtils.getLiveUtParams(), sdkView.getViewState());
        String data = getIntent().getStringExtra("desktop_type");
        UTAnalyUtils.getLiveUtParams().put("desktop_type",data);
        Map<String, String> utPageProperties = new HashMap<String, String>();
        utPageProperties.put("scene_id", livesdk.getDataCenter().getGarvoTraVideosCollection().getSceneCode());
        utPageProperties.put("spm-cnt", "a2o0j.13523040");
        UTAnalyUtils.utUpdatePageProperties("Page_ShortVideoPlay", utPageProperties);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the channel panel, then lets the SDK consume it, and only then uses
        // the default behaviour.
        if (isChannelsShow()) {
            toggleChannelsView(false, true);
            return;
        }
        if (livesdk.handleBack()) {
            return;
        }
        super.onBackPressed();
    }

     /**
      * Level 20007 matches no branch in the focus override, so focus search from the exit button
      * uses the normal search.
      */
     private void showBroadcastControlFail(){
         llLiveControlFail.setVisibility(View.VISIBLE);
         tvExitApp.setOnClickListener(new View.OnClickListener(){
             @Override
             public void onClick(View view) {
                 finish();
             }
         });
         tvExitApp.setTag(LiveView.LEVEL_KEY, 20007);
         tvExitApp.requestFocus();
     }

     /**
      * On touch devices, an ACTION_DOWN on the channels icon toggles the panel. The touch listener
      * returns false so the event carries on to the empty click listener. Other devices hide the
      * scroll interceptor.
      */
     private void setupTouchScroll(){
        if(isTouch()){
           findViewById(R.id.dummy_focus).setFocusableInTouchMode(true);
           View channelsIcon = findViewById(R.id.channels_icon);
           channelsIcon.setVisibility(View.VISIBLE);
           channelsIcon.setOnTouchListener(new View.OnTouchListener() {
               @Override
               public boolean onTouch(View view, MotionEvent motionEvent) {
                 if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                     if(isChannelsShow()){
                         toggleChannelsView(false, true);
                     }else{
                         toggleChannelsView(true, true);
                     }
                 }
                 return false;
               }
           });
           channelsIcon.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
               }
           });
           ScrollHolder holder = findViewById(R.id.scroll_intercept);
           holder.setContainer(container);
           holder.setMockContainer(mockContainer);
           holder.setTrigger(touchScrollTrigger = new ScrollHolder.Trigger() {
               // The swipe direction is passed straight in as the step, and only switches within
               // the channel are used; unlike the key path, swipes never cross channels.
               @Override
               public boolean hasNext(int direct) {
                   return sdkView.getViewState().canSwitchVideoBy(direct);
               }

               @Override
               public void onNext() {
                   sdkView.getViewState().switchVideoBy(1);
               }

               @Override
               public void onPre() {
                   sdkView.getViewState().switchVideoBy(-1);
               }

               @Override
               public boolean showBuying() {
                   if (sdkView.getChild(10089) == null) {
                       return false;
                   }
                   if (!(sdkView.getChild(10089) instanceof LiveView.BuyView)) {
                       return false;
                   }
                   if (isChannelsShow()){
                       toggleChannelsView(false,true);
                       return true;
                   }
                   LiveView.BuyView buyView = (LiveView.BuyView) sdkView.getChild(10089);
                   if(buyView.isShowingAndHandleBackPress()){
                       return true;
                   }
                   return false;
               }
           });
       }else{
           findViewById(R.id.scroll_intercept).setVisibility(View.GONE);
       }
     }

}
