/*
 * Drives one TVMediaView inside a holder view group in one of two modes, fixed by the constructor
 * used through liveSdk: live playback with title, state, viewer-count and focus overlays, or
 * short-video playback with a play-next hint. Both constructors register a listener on the
 * parent's LiveViewState that maps clear, pause and resume events to onDestroyPlayer, playerPause
 * and playerRestart. Both also create the media view, which must exist before playVideo runs. A
 * switch runs playVideo, then playRunnable on reconnectHandler, then the media callbacks:
 * onPrepare sets videoStarted, and onError goes to displayError, which retries through tryReplay
 * at most five times per item. For live items, playVideo asks for the live state, and the reply
 * through setData sets liveOn; the cover comes off only once the needed flags are set.
 */
package com.zalriria.tvshortvideo.live.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.NetworkManager;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.GarvoTraSDkOptions;
import com.zalriria.android.tvmedia.TVMediaConfig;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.live.model.DataCenter;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.utils.LiveUtil;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.zalriria.tvshortvideo.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * Serves as the player for LiveView: setData reacts to numbered collection messages, playVideo
 * starts an item, and both lead to playRunnable being posted on reconnectHandler.
 */
public class PlayerView1 implements LiveView.LivePLayer {
    private static final String TAG = "PlayerView1";
    private TVMediaView tvMediaView;
    private GetVideoContentResult.VideoItem videoItem;
    /**
     * Left margins for the holder's parent in full-screen and half-screen mode. resetPlayerSize
     * leaves the layout alone while a value is negative, and only the live constructor replaces
     * these defaults.
     */
    private int marginLeftHalfScreen = -11;
    private int marginLeftFullScreen = -11;
    /**
     * Applied to all four sides of playerLp in initTaoLiveVideoView; at 0 the media view fills the
     * holder.
     */
    private int payerMargins = 0;
    private FrameLayout.LayoutParams playerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    /**
     * Live-mode constructor: keeps the overlay views from the caller, loads the screen-mode
     * margins, sets up player focus and the bottom hint row, and registers the view-state
     * listener. It then creates the media view and hides the live overlays.
     */
    public PlayerView1(LiveView.LiveParentView parent, ViewGroup holder, TextView playEndTip, TextView title, TextView state, TextView people, ImageView imgBg, ImageView focusBg, ImageView playerShadow) {
        liveSdk = true;
        this.parent = parent;
        this.holder = holder;
        // Looked up from the root view, so it can be null; showVideoInfo checks for that before
        // using it.
        certIdTxt = holder.getRootView().findViewById(rca.rc.zalriria.R.id.validate_id);
        setPlayEndTip(playEndTip);
        this.title = title;
        this.state = state;
        setPeople(people);
        setImgBg(imgBg);


        this.focusBg = focusBg;
        this.playerShadow = playerShadow;

        // Replaces the negative defaults with the configured pixel sizes, which resetPlayerSize
        // applies when the screen mode changes.
        marginLeftHalfScreen = holder.getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.tvshortvideo_player_margin_left_half_screen);
        marginLeftFullScreen = holder.getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.tvshortvideo_player_margin_left_full_screen);


        if (isFocusOnPlayer()) {
            botomHintHolder = ((View) holder.getParent()).findViewById(rca.rc.zalriria.R.id.bottom_hint_holder);
            // Starts transparent; bottomToast fades it in and bottomHintHandler hides it again.
            botomHintHolder.setAlpha(0);
            bHint1 = (TextView) botomHintHolder.findViewById(rca.rc.zalriria.R.id.hint1);
            bHint21 = (TextView) botomHintHolder.findViewById(rca.rc.zalriria.R.id.hint2_1);
            bHint22 = (TextView) botomHintHolder.findViewById(rca.rc.zalriria.R.id.hint2_2);

            holder.setFocusable(true);
            // Shows the focus frame and shadow while the holder has focus, and passes the focus
            // state on through setPlayerFocusStateAndNotify.
            holder.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        PlayerView1.this.focusBg.setVisibility(View.VISIBLE);
                        PlayerView1.this.playerShadow.setVisibility(View.VISIBLE);
                    } else {
                        PlayerView1.this.focusBg.setVisibility(View.INVISIBLE);
                        PlayerView1.this.playerShadow.setVisibility(View.INVISIBLE);
                    }
                    PlayerView1.this.parent.getViewState().setPlayerFocusStateAndNotify(hasFocus);
                }
            });
            holder.setTag(LiveView.LEVEL_KEY, 20003);
            // Posted, so the focus request runs after the constructor returns and the current
            // main-thread work has finished.
            holder.post(new Runnable() {
                @Override
                public void run() {
                    holder.requestFocus();
                }
            });
        }

        parent.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int state, LiveViewState page) {
                // Runs for every state change before the checks below, so tracking parameters
                // follow the view state even for events this player ignores.
                TvLiveUt.addParams(UTAnalyUtils.getLiveUtParams(), page);
                // On touch devices, this keeps the focus frame and shadow hidden after each
                // change.
                updatePlayerFocus();
                if (state == LiveViewState.VIDEO_CHANGE) {
                    if (isFocusOnPlayer()) {
                        // Focus is requested again only for the first video, when there is no
                        // previous one, after a 40 ms delay on the holder's queue.
                        if (page.getPreVideo() == null) {
                            holder.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.requestFocus();
                                }
                            }, 40);
                        }
                    }
                }

                if (isFocusOnPlayer()) {
                    if (state == LiveViewState.TO_FOCUS_ON_PLAYER
                    ) {
                        holder.requestFocus();
                    }
                } else {
                    // When the player does not take focus itself, the daren icon's focus drives
                    // the frame instead. The early returns leave the whole listener, so the checks
                    // below are skipped for that event.
                    if (state == LiveViewState.DAREN_FOCUSED_CHANGE) {
                        if (isShortVSdk())
                            return;
                        if (DeviceUtil.isTouch(holder.getContext()))
                            return;
                        if (page.isDarenIconFocused()) {
                            focusBg.setVisibility(View.VISIBLE);
                            playerShadow.setVisibility(View.VISIBLE);
                        } else {
                            focusBg.setVisibility(View.INVISIBLE);
                            playerShadow.setVisibility(View.INVISIBLE);
                        }
                    }
                }


                //---------------------双屏变化--------------------//
                if (state == LiveViewState.SCREEN_MODE_CHANGE) {
                    if (isShortVSdk())
                        return;
                    // Only the left margin of the holder's parent changes; see resetPlayerSize.
                    resetPlayerSize(page.getScreenMode());

                }
                //---------------------Activity生命周期变化--------------------//
                if (state == LiveViewState.LIVE_VIEW_CLEAR) {
                    // Clearing the view destroys the player. Pause stops playback, and resume
                    // replays the current item from the start through playVideo.
                    onDestroyPlayer();
                }
                if (state == LiveViewState.HOST_ACTIVITY_PAUSE) {
                    playerPause();
                }
                if (state == LiveViewState.HOST_ACTIVITY_RESUME) {
                    playerRestart();
                }
            }
        });

        // Must run before any playVideo call: it creates tvMediaView and playRunnable, which
        // playVideo uses without null checks.
        initTaoLiveVideoView();

        // Title, state and people start hidden in live mode.
        hideLiveDisplay();
    }

    /**
     * Sets the left margin of the holder's parent for full or half screen; any other mode value
     * changes nothing. The parent must carry ConstraintLayout.LayoutParams, or the cast throws.
     * Setting the params back makes the view take the new margin.
     */
    private void resetPlayerSize(int screenMode) {
        if (screenMode == LiveViewState.FULL_SCREEN) {
            if (marginLeftFullScreen < 0) return;
            ConstraintLayout.LayoutParams lphFull = (ConstraintLayout.LayoutParams) ((ViewGroup) holder.getParent()).getLayoutParams();
            lphFull.leftMargin = marginLeftFullScreen;
            ((ViewGroup) holder.getParent()).setLayoutParams(lphFull);
        }
        if (screenMode == LiveViewState.HALF_SCREEN) {
            if (marginLeftHalfScreen < 0) return;
            ConstraintLayout.LayoutParams lphHalf = (ConstraintLayout.LayoutParams) ((ViewGroup) holder.getParent()).getLayoutParams();
            lphHalf.leftMargin = marginLeftHalfScreen;

            ((ViewGroup) holder.getParent()).setLayoutParams(lphHalf);
        }
    }

    private ViewGroup holder;

    /**
     * A marker, not a URL: loadBgImg maps it to the built-in not-ready drawable for the current
     * mode.
     */
    String IMG_BG = "IMG_BG";

    /**
     * Empty input hides the cover, which happens once the video is shown. The IMG_BG marker shows
     * a local drawable, and any other string is loaded as an image URL into the same view.
     */
    private void loadBgImg(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            getImgBg().setVisibility(View.INVISIBLE);
        } else {
            getImgBg().setVisibility(View.VISIBLE);
            if (IMG_BG.equals(imgUrl)) {
                if (isLiveSdk())
                    getImgBg().setImageResource(R.drawable.tvshortvideo_live_player_not_ready_bg);
                else
                    getImgBg().setImageResource(R.drawable.tvshortvideo_shortv_player_not_ready_bg);
            } else
                MImageLoader.getInstance().displayImage(holder.getContext(), imgUrl, getImgBg());
        }
    }

    /**
     * Set by the constructor: true for the live one, false for the short-video one. isLiveSdk and
     * isShortVSdk always return opposite values.
     */
    private boolean liveSdk = false;

    public boolean isLiveSdk() {
        return liveSdk;
    }

    public boolean isShortVSdk() {
        return !liveSdk;
    }

    private TextView playEndTip;
    TextView title;
    private TextView people;
    private TextView certIdTxt;
    TextView state;
    private ImageView focusBg;
    ImageView playerShadow;

    private LiveView.LiveParentView parent;

    /**
     * Read by the live constructor and its listener to decide whether the holder takes focus
     * itself and reacts to focus requests.
     */
    private boolean focusOnPlayer = true;

    /**
     * Short-video constructor: finds the play-next hint and the cover in the holder's parent,
     * shows the short-video not-ready cover, and handles replay and hint events. It then creates
     * the media view and starts progress polling. It gets no state, people or end-tip views, so
     * the lazy getters supply detached ones.
     */
    public PlayerView1(LiveView.LiveParentView parent, ViewGroup holder, TextView textView) {
        liveSdk = false;
        this.parent = parent;
        this.holder = holder;
        this.playHint = (TextView) ((View) holder.getParent()).findViewById(R.id.play_hint);
        this.setImgBg((ImageView) ((View) holder.getParent()).findViewById(R.id.img_cover));
        this.loadBgImg(IMG_BG);
        if (playHint != null)
            playHint.setText("即将播放下一个");
        // Hidden with no animation, so the hint starts invisible.
        togglePlayHint(false, false);
        this.title = textView;
        parent.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int state, LiveViewState page) {
                TvLiveUt.addParams(UTAnalyUtils.getLiveUtParams(), page);

                if (state == LiveViewState.LIVE_VIEW_CLEAR) {
                    onDestroyPlayer();
                }
                if (state == LiveViewState.HOST_ACTIVITY_PAUSE) {
                    playerPause();
                }
                if (state == LiveViewState.HOST_ACTIVITY_RESUME) {
                    playerRestart();
                }

                // Replays the current item through playRunnable after 1 s, without resetting the
                // retry count or the flags the way playVideo does.
                if (state == LiveViewState.SHORT_VIDEO_REPLAY_CURRENT) {
                    togglePlayHint(false, false);
                    tryReplay("normal replay");

                }

                // Hides the hint when the channel list hides or the buy view appears; the progress
                // poll also holds the hint back while either of those is shown.
                if (state == LiveViewState.SHORT_VIDEO_CHANNELS_HIDE
                        || state == LiveViewState.BUY_VIEW_SHOW) {
                    togglePlayHint(false, false);
                }

            }
        });
        initTaoLiveVideoView();

        // Starts the playProgressHandler loop; only this constructor starts it, and
        // onDestroyPlayer stops it.
        playProgressHandler.sendEmptyMessageDelayed(1, 300);
    }


    @Override
    public void setData(int messageType, GarvoTraVideosCollection contentCollection) {

        // Plays whatever item the collection marks as the current display item.
        if (messageType == 6) {
            playVideo(contentCollection.getCurrentDisplayVideoItem());
            return;
        }

        if (messageType == 4) {
            // Live mode only. When the current author's header asks for the follow animation and
            // reports following, the follow-success toast is shown. Items with no user id are
            // skipped.
            if (isLiveSdk()) {
                String userId = getParent().getViewState().getCurrentVideo().getUserId();
                if(TextUtils.isEmpty(userId)) {
                    return;
                }
                DarenHeader darenHeader = contentCollection.getHeader(userId);
                if (darenHeader != null) {
                    if (darenHeader.isShowAddFavAnim() && "true".equalsIgnoreCase(darenHeader.getFollowing())) {
                        bottomToast(BOTTOM_TOAST_2);
                    }
                }
            }
            return;
        }

        if (messageType == 7) {
            // Captured before switchVideoBy, so the id queued for removal is the one isLiveBan
            // checked.
            String currentVideoId = getParent().getViewState().getCurrentVideo().getId();
            boolean liveOver = contentCollection.isLiveBan(currentVideoId);
            boolean sceneBan = contentCollection.isSceneBanned();

            // A banned scene only pauses, and it takes precedence over the live-over check.
            if (sceneBan) {
                this.playerPause();
                return;
            }
            if (liveOver) {
                // Moves one item forward. On success, a toast announces it, the banned item is
                // queued for removal and focus goes back to the player. If there was no switch,
                // the item stays and shows the ended state over its cover, but only when the
                // context is a BaseActivity.
                boolean switched = getParent().getViewState().switchVideoBy(1);
                if (switched) {
                    UI3Toast toast = UI3Toast.makeToast(holder.getContext(), "该直播开小差了\n即将为您播放下一个", 2000);
                    toast.getTextView().setGravity(Gravity.CENTER);
                    toast.show();
                } else {
                    if (holder.getContext() instanceof BaseActivity) {
                        this.setState("已结束");
                        this.getPlayEndTip().setText("该直播开小差了");
                        this.getPlayEndTip().setVisibility(View.VISIBLE);
                        loadBgImg(getParent().getViewState().getCurrentVideo().coverImg);
                    }
                }
                if (switched) {
                    getParent().getViewState().setPendingRemoveVideoId(currentVideoId);
                    getParent().getViewState().notifyChange(LiveViewState.REMOVE_VIDEO);
                    getParent().getViewState().notifyChange(LiveViewState.TO_FOCUS_ON_PLAYER);
                }
            }
            return;
        }
        // Reply to the LIVE_STATE_REQUEST that playVideo sends for live items.
        if (messageType == DataCenter.LIVE_STATE_RETURN) {
            String state = contentCollection.getLiveState(getParent().getViewState().getCurrentVideo().getId());

            // Live: sets liveOn and reveals the video if onPrepare has already fired. Not started:
            // preview state over the cover. Any other value, empty included, is recorded as ended;
            // setState pauses playback, and the end tip and cover are shown. The last two branches
            // end the host's loading state.
            if (!TextUtils.isEmpty(state) && state.equals(GarvoTraVideosCollection.LIVE_ON)) {
                liveOn = true;
                showVideoAfterVideoIsReadyAndStateCheck();
            } else if (!TextUtils.isEmpty(state) && state.equals(GarvoTraVideosCollection.LIVE_NOT_STARTED)) {
                this.setState("预告");
                loadBgImg(getParent().getViewState().getCurrentVideo().coverImg);
                getParent().getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_LOADING_END);
            }else {
                reconnectHandler.videoEnded();
                this.setState("已结束");
                this.getPlayEndTip().setText("本场已结束");
                this.getPlayEndTip().setVisibility(View.VISIBLE);
                loadBgImg(getParent().getViewState().getCurrentVideo().coverImg);
                getParent().getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_LOADING_END);
            }
            return;
        }

    }

    private boolean isFocusOnPlayer() {
        return focusOnPlayer;
    }

    TextView playHint;

    /**
     * bottomToast compares its argument with these strings to choose which hint rows to fill.
     */
    private String BOTTOM_TOAST_1 = "已经关注过啦 长按【确定键】还可进入达人主页";
    private String BOTTOM_TOAST_2 = "关注成功";
    private String BOTTOM_TOAST_3 = "长按【确定键】进达人主页";
    private String BOTTOM_TOAST_4 = "";
    /**
     * Found only by the live constructor when the player takes focus; bottomToast needs all four.
     */
    View botomHintHolder;
    TextView bHint1;
    TextView bHint21;
    TextView bHint22;

    /**
     * Any message hides the bottom hint at once; bottomToast posts one 3 s after it fades in.
     */
    Handler bottomHintHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (botomHintHolder != null)
                botomHintHolder.setAlpha(0);
        }
    };

    /**
     * Shows the long-press hint only in live mode, on a live item whose displayed author header
     * reports not following. A missing header counts as followed.
     */
    private void onVideoPlayFor20secs() {
        DarenHeader darenHeader = getParent().getViewState().getCurrentDisplayDarenHeader();
        boolean notFollowed = darenHeader != null && "false".equalsIgnoreCase(darenHeader.getFollowing());

        if (isLiveSdk() && currentVideoLive() && notFollowed) {
            bottomToast(BOTTOM_TOAST_3);
        }
    }

    /**
     * Needs the hint views that only the live constructor finds. BOTTOM_TOAST_3 is rate-limited:
     * within a day of the stored time it is skipped. Otherwise the static TODAY_COUNT goes up, and
     * once it reaches 3 the time is stored for withInOneDayFromLastFavHintTime to check. Example:
     * counts 0, 1 and 2 become 1, 2 and 3, and the third call still shows the hint while storing
     * the time.
     */
    private void bottomToast(String state) {
        if (BOTTOM_TOAST_3.equals(state)) {
            if (PreferenceHelper.getInstance(holder.getContext()).withInOneDayFromLastFavHintTime()) {
                return;
            } else {
                TODAY_COUNT++;
                if (TODAY_COUNT >= 3)
                    PreferenceHelper.getInstance(holder.getContext()).setLastFavHintTime();

            }
        }

        // Cancels a pending hide from an earlier toast and restarts from transparent, so a new
        // toast always gets its full 3 s.
        bottomHintHandler.removeCallbacksAndMessages(null);
        botomHintHolder.setAlpha(0);

        if (BOTTOM_TOAST_1.equals(state)) {
            this.clearBottomHint();
            bHint21.setText("已经关注过啦");
            bHint22.setText("长按【确定键】还可进入达人主页");
        } else if (BOTTOM_TOAST_4.equals(state)) {
            this.clearBottomHint();
            bHint21.setText("");
            bHint22.setText("长按【确定键】还可进入达人主页");
        } else {
            this.clearBottomHint();
            bHint1.setText(state);
        }

        // Fades in over 300 ms; the delayed message then hides it without animation.
        ViewPropertyAnimator animator = botomHintHolder.animate();
        animator.alpha(1);
        animator.setDuration(300);
        animator.start();

        bottomHintHandler.sendEmptyMessageDelayed(1, 3000);
    }

    private void clearBottomHint() {
        bHint1.setText("");
        bHint21.setText("");
        bHint22.setText("");
    }

    /**
     * Acts only on touch devices, hiding the focus frame and shadow; the null checks cover
     * short-video mode, which has neither view.
     */
    private void updatePlayerFocus() {
        if (DeviceUtil.isTouch(holder.getContext())) {
            if (focusBg != null)
                focusBg.setVisibility(View.INVISIBLE);
            if (playerShadow != null)
                playerShadow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Animates playHint's alpha to 1 or 0; with animate false the duration is 0, so the change is
     * immediate. Example: show true and animate true fade in over 300 ms. The start is posted to
     * the view's queue, and with no hint view the method does nothing.
     */
    private void togglePlayHint(final boolean show, final boolean animate) {
        TvBuyLog.d(TAG, "togglePlayHint     show:" + show + "  animate:" + animate);
        if (playHint == null)
            return;

        final long duration = animate ? 300 : 0;
        final float alpha = show ? 1 : 0;

        final ViewPropertyAnimator animator = playHint.animate();
        animator.alpha(alpha);
        animator.setDuration(duration);
        playHint.post(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
    }

    /**
     * Live mode only. It is called at the end of setState and at the start of showVideoInfo, so in
     * live mode these three views are GONE after every update.
     */
    private void hideLiveDisplay() {
        if (isLiveSdk()) {
            title.setVisibility(View.GONE);
            state.setVisibility(View.GONE);
            people.setVisibility(View.GONE);
        }
    }

    @Override
    public View findFocus() {
        // Returns null, so this player reports no focused child through the interface.
        return null;
    }

    private String getState() {
        // Empty when there is no state view, as in short-video mode.
        if (state == null)
            return "";
        return state.getText().toString();
    }

    /**
     * Sets the label and picks a background by exact text: the ended and error texts share one
     * background, while playing and preview each have their own. The ended text also pauses
     * playback, which empties reconnectHandler's queue. In short-video mode the state view is
     * null, so only hideLiveDisplay runs.
     */
    private void setState(String stateTxt) {
        if (state != null) {
            state.setText(stateTxt);
            if (stateTxt.equals("已结束")) {
                state.setBackgroundResource(R.drawable.tvshortvideo_live_state_bg1);
                this.playerPause();
            }
            if (stateTxt.equals("网络中断") || stateTxt.equals("解码错误") || stateTxt.equals("未知错误")) {
                state.setBackgroundResource(R.drawable.tvshortvideo_live_state_bg1);
            }
            if (stateTxt.equals("播出中")) {
                state.setBackgroundResource(R.drawable.tvshortvideo_live_state_bg2);
            }
            if (stateTxt.equals("预告")) {
                state.setBackgroundResource(R.drawable.tvshortvideo_live_state_bg3);
            }

            // For any type other than the webcast type, including a null type before the first
            // playVideo, the label is cleared again, so only that type keeps a state text.
            if (!"TAOBAO_WEBCAST".equals(curVideoType)) {
                state.setText("");
                state.setBackgroundResource(R.color.tvshortvideo_live_transparent);
            }
        }
        hideLiveDisplay();
    }

    /**
     * Fills the overlay for the item being started; playRunnable calls it. Live items show the
     * viewer count and author nick, other items the title and no count. The certificate line shows
     * only when the item has a certificationNum and the view exists.
     */
    private void showVideoInfo(GetVideoContentResult.VideoItem item) {
        hideLiveDisplay();
        if (item == null)
            return;
        if (currentVideoLive()) { //直播
            setState("播出中");

            // The prefixed wording is used when SdkDelegateConfig returns a value for that key.
            if (SdkDelegateConfig.getResourceId("totalkey", String.class) != null)
                getPeople().setText("累计" + getPeople(item.getPlayTimes()) + "观看");
            else
                getPeople().setText(getPeople(item.getPlayTimes()) + "观看");
            title.setText(item.getUserNick());
        } else { //短视频
            setState("播出中");
            getPeople().setText("");
            title.setText(item.getTitle());
        }

        if (TextUtils.isEmpty(item.certificationNum) || certIdTxt == null) {
            if (certIdTxt != null)
                certIdTxt.setVisibility(View.INVISIBLE);
        } else {
            certIdTxt.setVisibility(View.VISIBLE);
            certIdTxt.setText("主播认证\n" + item.certificationNum);
        }
    }

    /**
     * Formats a view count. Empty gives "0", and values under 10000 return the input unchanged.
     * Larger values are divided by 10000 with integer division and get the 万 suffix, so "123456"
     * gives "12万". Text that does not parse leaves iv at 0, so it is returned as is.
     */
    private String getPeople(String people) {
        if (TextUtils.isEmpty(people))
            return "0";
        int iv = 0;
        try {
            iv = Integer.parseInt(people);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (iv < 10000)
            return people;
        else {
            return (iv / 10000 + "万");
        }
    }

    /**
     * Retry count for player errors. displayError stops retrying at 5, and only playVideo resets
     * it, so retries through tryReplay keep counting for the same item.
     */
    private int timeOutCount = 0;
    /**
     * videoStarted comes from onPrepare and liveOn from the live state reply. Both reset on each
     * playVideo, and the cover comes off only once the flags the item needs are set.
     */
    private boolean videoStarted = false;
    private boolean liveOn = false;


    /**
     * Removes any pending playRunnable before posting it again 1 s later, so a burst of errors
     * leads to a single restart.
     */
    private void tryReplay(String reason) {
        TvBuyLog.d(TAG, "PlayerView1.tryReplay" +
                "  reason:" + reason);
        reconnectHandler.removeCallbacks(playRunnable);
        reconnectHandler.postDelayed(playRunnable, 1000);
    }

    private void clearTimeOutCount() {
        timeOutCount = 0;
    }

    /**
     * Runs playRunnable and the delayed retries. The no-argument Handler constructor binds it to
     * the looper of the thread that builds this object. playerPause and onDestroyPlayer empty its
     * queue.
     */
    ReconnectHandler reconnectHandler = new ReconnectHandler();
    /**
     * Set by onDestroyPlayer and cleared by playVideo and initTaoLiveVideoView; onPrepare and
     * playRunnable do nothing while it is set.
     */
    private boolean isDestroy = false;

    /**
     * Requires the view state to have a current video.
     */
    private String getCurrentVideoId() {
        return getParent().getViewState().getCurrentVideo().getId();
    }

    /**
     * Keeps per-video records in loadFinishMap and playStartMap, keyed by the current video id at
     * the time of each call.
     */
    private class ReconnectHandler extends Handler {

        HashMap<String, String> loadFinishMap = new HashMap<>();
        HashMap<String, VideoPlayInfo> playStartMap = new HashMap<>();

        /**
         * On prepare, marks the id as loaded and stores a new VideoPlayInfo holding the start
         * time.
         */
        private void videoStarted() {
            TvBuyLog.d(TAG, "ReconnectHandler  --- videoStarted:");
            loadFinishMap.put(PlayerView1.this.getCurrentVideoId(), "true");
            VideoPlayInfo vpi = new VideoPlayInfo();
            playStartMap.put(PlayerView1.this.getCurrentVideoId(), vpi);
        }

        /**
         * Records the same entries as videoStarted; used when the live state reply says the show
         * is over.
         */
        private void videoEnded() {
            TvBuyLog.d(TAG, "ReconnectHandler  --- videoEnded:");
            loadFinishMap.put(PlayerView1.this.getCurrentVideoId(), "true");
            VideoPlayInfo vpi = new VideoPlayInfo();
            playStartMap.put(PlayerView1.this.getCurrentVideoId(), vpi);
        }

        /**
         * Called after each start attempt: drops pending MESSAGE_NORMAL messages, queues
         * MESSAGE_START_VIDEO for 3.5 s later, and marks the id as not loaded until videoStarted
         * overwrites the entry.
         */
        private void videoLoaded() {
            TvBuyLog.d(TAG, "ReconnectHandler  --- videoLoaded:");
            removeMessages(ReconnectHandler.MESSAGE_NORMAL);
            sendEmptyMessageDelayed(ReconnectHandler.MESSAGE_START_VIDEO, 3500);
            loadFinishMap.put(PlayerView1.this.getCurrentVideoId(), "false");
        }

        static final int MESSAGE_START_VIDEO = 11;
        static final int MESSAGE_NORMAL = 12;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }


    }

    static class VideoPlayInfo {

        boolean above20s = false;
        /**
         * Taken when the info object is built, which is when playback was prepared or ended.
         */
        long startTime = System.currentTimeMillis();

        public VideoPlayInfo() {
            above20s = false;
        }
    }

    // Polls short-video progress and shows the "play next" hint once the remaining time drops below playThreash.
    Handler playProgressHandler = new Handler(Looper.getMainLooper()) {

        // Remaining time at the previous poll, starting at -1. Requiring it to be above
        // playThreash makes the hint fire only when the remaining time crosses the threshold.
        // Example: polls with 4600 and then 4100 left show the hint on the second; the next poll
        // with 3600 does not, since preLeft is 4100. The -1 start keeps the very first poll from
        // firing.
        int preLeft = -1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Works only in short-video mode on a non-live item; every other case just
            // reschedules.
            if (isShortVSdk() && !currentVideoLive()) {

                if (tvMediaView == null) {
                    nextCheck();
                    return;
                }

                int curr = tvMediaView.getCurrentPosition();
                int total = tvMediaView.getDuration();

                int left = total - curr;
                boolean buyViewShowing = getParent().getViewState().isBuyViewShowing();

                // Shows the hint only with no channel list or buy view showing, a known duration,
                // playback under way, and between 1 and playThreash left.
                if (!getParent().getViewState().isChannelsShowing()
                        && !buyViewShowing
                        && total > 0
                        && curr > 0
                        && left > 0
                        && left <= playThreash
                        && preLeft > playThreash
                ) {
                    togglePlayHint(true, true);
                }


                // Updated on every short-video poll, even when the hint is not shown.
                preLeft = left;
            }

            nextCheck();
        }

        private void nextCheck() {
            // Polls every 500 ms until onDestroyPlayer empties this handler's queue.
            sendEmptyMessageDelayed(1, 500);
        }
    };

    /**
     * Remaining-time threshold for the play-next hint, in the units of getDuration and
     * getCurrentPosition.
     */
    int playThreash = 4350;

    /**
     * Built in initTaoLiveVideoView and null before that.
     */
    private Runnable playRunnable;

    /**
     * 返回当前视频是否为直播
     */
    private boolean currentVideoLive() {
        // A null type, which means no playVideo has run yet, counts as live; after that, only the
        // webcast type does.
        if (curVideoType == null)
            return true;
        return "TAOBAO_WEBCAST".equals(curVideoType);
    }

    /**
     * Set from the item in playVideo. Null means nothing has been played, and playerPause and
     * playerRestart then return without doing anything.
     */
    private String curVideoType = null;

    @Override
    public void playVideo(GetVideoContentResult.VideoItem videoItem) {

        // Order matters. The type is stored before currentVideoLive reads it, the flags and retry
        // count are reset, and any pending restart is removed before playRunnable is posted with
        // no delay. isDestroy is cleared so the runnable still runs after onDestroyPlayer.
        // Playback itself starts in playRunnable, and the cover stays until onPrepare and, for
        // live items, the live state reply.
        this.videoItem = videoItem;
        curVideoType = videoItem.getVideoType();

        clearTimeOutCount();

        resetVideoFlagsOnSwitch();

        togglePlayHint(false, false);
        this.reconnectHandler.removeCallbacks(playRunnable);
        isDestroy = false;
        getPlayEndTip().setVisibility(View.GONE);
        // playRunnable reads this path when it runs.
        currentShortVideoPath = videoItem.playUrl;

        // This per-item live flag replaces the mode-wide value set in initTaoLiveVideoView.
        tvMediaView.getConfig().setLive(currentVideoLive());
        reconnectHandler.post(playRunnable);


        if (currentVideoLive()) {
            UTAnalyUtils.Type = "Live";
            GarvoTraSDkOptions.setTvOptionChannel(GarvoTraSDkOptions.TvOptionsChannel.LIVE);
        } else {
            UTAnalyUtils.Type = "ShortVideo";
            GarvoTraSDkOptions.setTvOptionChannel(GarvoTraSDkOptions.TvOptionsChannel.SHORT_VIDEO);
        }

        // When there is a previous item, its tracking is closed and the new one is reported. For
        // an isCBS previous item with report data, its exposure is sent first and its parameters
        // go into the play report.
        if (getParent().getViewState().getPreVideo() != null) {
            Map<String, String> utParams = new HashMap<>();
            JSONObject cbs_extInfo_prev = getParent().getViewState().getPreVideo().reportData;
            if (getParent().getViewState().getPreVideo().isCBS() && cbs_extInfo_prev != null) {
                UTAnalyUtils.handleExpose(cbs_extInfo_prev.toString(), holder.getContext());
                utParams = UTAnalyUtils.collectParams(cbs_extInfo_prev.toString(), holder.getContext(), "2201");
            }
            TvLiveUt.utVideoEnd(getParent().getViewState(), getParent().getViewState().getPreVideo());
            TvLiveUt.utVideoPlay(getParent().getViewState().getCurrentVideo(), getParent().getViewState(), true, utParams);
        }
        if (currentVideoLive()) {
            // Asks for the live state; the answer comes back through setData with
            // DataCenter.LIVE_STATE_RETURN.
            getParent().getViewState().notifyChange(DataCenter.LIVE_STATE_REQUEST);
        }
        // Shows the not-ready cover until showVideoAfterVideoIsReadyAndStateCheck removes it.
        loadBgImg(IMG_BG);
    }

    /**
     * Static, so the count is shared across instances; bottomToast uses it to limit the long-press
     * hint.
     */
    public static int TODAY_COUNT;

    private String currentShortVideoPath = "";


    private void resetVideoFlagsOnSwitch() {
        videoStarted = false;
        liveOn = false;
    }

    private void showVideoAfterVideoIsReadyAndStateCheck() {
        // Called from both onPrepare and the live state reply, since either can arrive first. In
        // live mode, a live item needs videoStarted and liveOn, and a short item needs only
        // videoStarted. Example: LIVE_ON arrives first and sets liveOn while videoStarted is
        // false, so nothing happens; onPrepare later sets videoStarted, and that second call shows
        // the playing state and removes the cover.
        if (isLiveSdk()) {
            boolean shortVideo = !currentVideoLive();
            if (videoStarted && (shortVideo || liveOn)) {
                setState("播出中");
                getPlayEndTip().setVisibility(View.GONE);
                loadBgImg("");
            }
        }
        if (isShortVSdk()) {
            if (videoStarted) {
                loadBgImg("");
            }
        }
    }

    @Override
    public LiveView.LiveParentView getParent() {
        return parent;
    }

    public void onDestroyPlayer() {
        // Marks the object destroyed so later callbacks skip their work, empties all three handler
        // queues, then releases and detaches the media view. The tvMediaView reference is kept,
        // and exceptions here are only printed.
        Log.i(TAG, "onDestroyPlayer");
        isDestroy = true;
        try {
            if (playProgressHandler != null)
                playProgressHandler.removeCallbacksAndMessages(null);
            if (reconnectHandler != null)
                reconnectHandler.removeCallbacksAndMessages(null);
            if (bottomHintHandler != null)
                bottomHintHandler.removeCallbacksAndMessages(null);
            if (tvMediaView != null) {
                tvMediaView.releasePlay();
                holder.removeView(tvMediaView);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void playerRestart() {
        Log.i(TAG, "playerRestart");
        // Does nothing before the first playVideo. Otherwise the current item is played from
        // scratch through playVideo, which also resets the retry count.
        if (curVideoType == null || holder.getContext() == null)
            return;

        GetVideoContentResult.VideoItem curVideoItem = getParent().getViewState().getCurrentVideo();
        if (curVideoItem != null)
            playVideo(curVideoItem);
    }

    public void playerPause() {
        Log.i(TAG, "playerPause");
        // Same guard as playerRestart. Emptying reconnectHandler first cancels a queued start or
        // retry that would otherwise resume playback after the stop.
        if (curVideoType == null || holder.getContext() == null)
            return;

        if (reconnectHandler != null)
            reconnectHandler.removeCallbacksAndMessages(null);
        try {
            tvMediaView.stopPlay();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closes tracking for the current item and reports its play as ended; isCBS items with
        // report data send exposure first. The current video must not be null.
        Map<String, String> utParams = new HashMap<>();
        JSONObject cbs_extInfo_last = getParent().getViewState().getCurrentVideo().reportData;
        if (getParent().getViewState().getCurrentVideo().isCBS() && cbs_extInfo_last != null) {
            UTAnalyUtils.handleExpose(cbs_extInfo_last.toString(), holder.getContext());
            utParams = UTAnalyUtils.collectParams(cbs_extInfo_last.toString(), holder.getContext(), "2201");
        }

        TvLiveUt.utVideoEnd(getParent().getViewState(), getParent().getViewState().getCurrentVideo());
        TvLiveUt.utVideoPlay(getParent().getViewState().getCurrentVideo(), getParent().getViewState(), false, utParams);
    }

    private TextView getPlayEndTip() {
        // If the constructor gave no view, a detached one is created, so callers can set text and
        // visibility without null checks; nothing appears on screen.
        if (playEndTip == null) {
            playEndTip = new TextView(holder.getContext());
        }
        return playEndTip;
    }

    private void setPlayEndTip(TextView textTip) {
        this.playEndTip = textTip;
    }

    private TextView getPeople() {
        if (people == null) {
            people = new TextView(holder.getContext());
        }
        return people;
    }

    private void setPeople(TextView textTip) {
        this.people = textTip;
    }

    private ImageView getImgBg() {
        if (imgBg == null) {
            imgBg = new ImageView(holder.getContext());
        }
        return imgBg;
    }

    private void setImgBg(ImageView imgBg) {
        this.imgBg = imgBg;
    }

    private ImageView imgBg;

    private void initTaoLiveVideoView() {
        // Creates the media view and its config, adds it to the holder, and builds playRunnable.
        // The scale type depends on the mode: fit-center for short video, center-crop for live.
        isDestroy = false;
        tvMediaView = new TVMediaView(holder.getContext());
        playerLp.topMargin = payerMargins;
        playerLp.leftMargin = payerMargins;
        playerLp.bottomMargin = payerMargins;
        playerLp.rightMargin = payerMargins;
        playerLp.gravity = Gravity.CENTER;
        TVMediaConfig config = new TVMediaConfig();
        if (isShortVSdk())
            config.setScaleType(TVMediaConfig.SCALE_TYPE_FIT_CENTER);
        else
            config.setScaleType(TVMediaConfig.SCALE_TYPE_CENTER_CROP);
        config.setTransparentBg(true);

        // The config's live flag starts at the mode value; playVideo updates it for each item.
        config.setLive(isLiveSdk()).canResumePlay(true).setLoopPlay(false).showCover(true).setCallback(new MediaCallback() {

            @Override
            public void onPrepare() {
                super.onPrepare();
                // Ignored after onDestroyPlayer. Otherwise it marks the video started, tries to
                // reveal it, records the start and ends the host's loading state.
                if (!isDestroy && tvMediaView != null) {
                    videoStarted = true;
                    showVideoAfterVideoIsReadyAndStateCheck();
                    if (reconnectHandler != null) {
                        reconnectHandler.videoStarted();
                    }
                    getParent().getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_LOADING_END);
                }
            }

            @Override
            public void onStop(boolean stop) {
                super.onStop(stop);
                // A real stop of a non-live item asks the view state to move on to the next short
                // video.
                if (stop && !currentVideoLive())
                    parent.getViewState().notifyChange(LiveViewState.SHORT_VIDEO_END_PLAY_NEXT);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                displayError(errorCode);
            }
        });


        tvMediaView.initConfig(config);
        holder.addView(tvMediaView, playerLp);
        updatePlayerFocus();

        // Stops and then restarts the player. With a stored path and LiveUtil.isKangka553() false,
        // new media data is set first; otherwise startPlay reuses whatever the view already holds.
        // It then reports the begin, fills the overlays from videoItem and tells reconnectHandler
        // a load was started. Skipped when the view is missing or the object is destroyed.
        playRunnable = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "playRunnable:" + PlayerView1.this.isDestroy);
                if (tvMediaView != null && !isDestroy) {
                    tvMediaView.stopPlay();
                    if (!TextUtils.isEmpty(currentShortVideoPath) && !LiveUtil.isKangka553()) {
                        MediaData mediaData = new MediaData();
                        mediaData.setMediaPath(currentShortVideoPath);
                        mediaData.setLive(currentVideoLive());
                        tvMediaView.setMediaData(mediaData, new Bundle());
                        Log.i(TAG, "onPrepared");
                        tvMediaView.startPlay();
                    } else {
                        Log.i(TAG, "switchVideoPath");
                        tvMediaView.startPlay();
                    }

                    TvLiveUt.utVideoBegin(getParent().getViewState());
                    showVideoInfo(videoItem);

                    if (reconnectHandler != null) {
                        reconnectHandler.videoLoaded();
                    }

                }
            }
        };
    }

    private void displayError(int errorCode) {
        // Sets the error display and retries through tryReplay while timeOutCount is below 5; at 5
        // it ends the host's loading state instead. The count is shared by all error codes.
        // Example: six errors on one item retry with counts 0 to 4 and do not retry on the sixth.
        TvBuyLog.d(TAG, "PlayerView1.videoListener onError " + errorCode
                + "   videoID:" + getParent().getViewState().getCurrentVideo().getId());

        TvBuyLog.d(TAG, "PlayerView1.videoListener onError code:" + errorCode
                + "    b:" + (errorCode == -110));

        // -110 is the code logged as a timeout. With network, the ended state and cover show and a
        // retry is queued. setState runs before tryReplay because its pause, when a state view
        // exists, empties reconnectHandler and would drop a retry posted earlier. Without network,
        // no retry is queued.
        if (errorCode == -110) {
            boolean localNetWorkOk = NetworkManager.isNetworkAvailable(holder.getContext());

            TvBuyLog.d(TAG, "PlayerView1------ videoListener onError " + errorCode
                    + "   videoID:" + getParent().getViewState().getCurrentVideo().getId()
                    + "    localNetWorkOk:" + localNetWorkOk);
            if (localNetWorkOk) {
                PlayerView1.this.setState("已结束");
                PlayerView1.this.getPlayEndTip().setText("本场已结束");
                PlayerView1.this.getPlayEndTip().setVisibility(View.VISIBLE);
                loadBgImg(getParent().getViewState().getCurrentVideo().coverImg);
                if (timeOutCount < 5) {
                    tryReplay("MEDIA_ERROR_TIMED_OUT");
                    timeOutCount++;
                } else {
                    getParent().getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_LOADING_END);
                }
            } else {
                PlayerView1.this.setState("网络中断");
                PlayerView1.this.getPlayEndTip().setVisibility(View.GONE);
                getParent().getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_LOADING_END);
                loadBgImg(getParent().getViewState().getCurrentVideo().coverImg);
            }

        } else {
            // -111 shows the decode-error state; only the ended text pauses, so calling setState
            // after tryReplay keeps the retry queued.
            if (errorCode == -111) {

                if (timeOutCount < 5) {
                    tryReplay("error code:" + errorCode);
                    timeOutCount++;
                } else {
                    getParent().getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_LOADING_END);
                }
                PlayerView1.this.setState("解码错误");
                PlayerView1.this.getPlayEndTip().setVisibility(View.GONE);
                loadBgImg(getParent().getViewState().getCurrentVideo().coverImg);
            } else {
                // Other codes show the attempt number: the first error sets timeOutCount to 1 and
                // shows (1/5). Once the count is 5, the text asks the user to play again later.
                if (timeOutCount < 5) {
                    tryReplay("error code:" + errorCode);
                    timeOutCount++;
                    getPlayEndTip().setText("未知错误,重试中(" + timeOutCount + "/5)");
                } else {
                    getParent().getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_LOADING_END);
                    getPlayEndTip().setText("未知错误,请稍后重新播放");
                }
                PlayerView1.this.setState("未知错误");
                PlayerView1.this.getPlayEndTip().setVisibility(View.VISIBLE);
                loadBgImg(getParent().getViewState().getCurrentVideo().coverImg);
            }
        }
    }

}
