/*
 * Shows a focusable reward card that repeatedly polls a benefit service and renders the returned
 * tag, title, score, total and claim button. start() sets checkFlag to running and calls
 * preCheckBenefit, whose response sets the circular progress bar's duration and starts it. When
 * the bar finishes, checkBenefit runs; on success it plays the lottie animation, and that
 * animation's end calls preCheckBenefit again, closing the loop. stop() moves checkFlag to paused,
 * and the next callback to see that value sets it to stopped instead of continuing. Separately, a
 * handler-delayed request per video id can post a one-off VIP tip, and getBenefit claims the
 * reward after login.
 */
package com.zalriria.tvvideofun.livegift.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvimage_loader.TVImageLoader;
import com.zalriria.android.tvmedia.sound.MediaPlayUtil;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.each.TVCircleProgressBar;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.lottie.TVLottieView;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.livegift.model.LiveGiftParameter;
import com.zalriria.tvvideofun.livegift.model.LiveGiftScoreTips;
import com.zalriria.android.tvvideofun.util.TVLiveGiftTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVLiveGiftCardView extends FrameLayout {
    /**
     * Its finish callback drives checkBenefit; destroy sets it to null, which is why later uses
     * check for null.
     */
    private TVCircleProgressBar progressBar;
    private TextView tvTip;
    private TextView tvTitle;
    private TVTextView tvScore;
    private ImageView ivTag;
    private ImageView btnScore;
    private TVLottieView lottieView;
    private TextView tvRightTip;
    /**
     * Set by init; start and the request methods read it for request parameters and style, and
     * start does nothing while it is null.
     */
    private LiveGiftParameter parameter;
    private ViewGroup archView;

    /**
     * Last response passed to renderView; renderBtn and the click listener read it, so it must be
     * stored before renderBtn runs.
     */
    private Data data;
    private String report;
    private String longClickReport;
    /**
     * autoCashStatus from the previous successful checkBenefit; a change from 0 to -1 between two
     * such responses triggers showAfterAutoPay.
     */
    private int lastAutoCashStatus = -1;
    /**
     * Paused means stop was called while a request or animation may still be pending; the next
     * callback that sees 2 sets it to 0 rather than continuing. start only acts from 0, so after
     * stop the loop can restart only once some callback has cleared the 2.
     */
    private int checkFlag = 0;//0停止 1进行 2暂停
    /**
     * Counts renders per msgCode to limit repeated tips: poll responses increase the count, while
     * a claim response resets it to 1.
     */
    private Map<String, Integer> msgCodeLitmitMap = new HashMap<>();
    /**
     * Delay in milliseconds before the VIP request; zero or less disables startCheckVIPScore.
     */
    private int vipCheckCountdown = 0;
    /**
     * Video whose VIP check is pending or in flight; set back to empty once a tip has been shown
     * for it.
     */
    private String lastVipCheckVideoId = "";
    /**
     * Videos that already produced a VIP tip; startCheckVIPScore skips them for the rest of this
     * view's life.
     */
    private List<String> vipCheckVideoIdList = new ArrayList<>();
    /**
     * Also carries the delayed runnables of showAfterAutoPay, so destroy's
     * removeCallbacksAndMessages drops those too.
     */
    private Handler vipCheckHandler = new Handler();
    private Runnable vipCheckRunnable;
    /**
     * Consumed by the first preCheckBenefit response, successful or not, which shows the
     * long-press guide once.
     */
    private boolean isFirstGuide = false;

    public TVLiveGiftCardView(Context context) {
        super(context);
        // Each constructor inflates the layout and binds the child views, so they exist before
        // init is called.
        initView();
    }

    public TVLiveGiftCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVLiveGiftCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVLiveGiftCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * interval is in seconds and becomes the bar's duration in milliseconds, for example 30 gives
     * 30000. The lottie view is bound only when a style exists.
     */
    public void init(LiveGiftParameter parameter, int interval) {
        this.parameter = parameter;
        progressBar.onBindData(new TVCircleProgressBar.Data()
                .setProgressWidth(ViewsUtil.getDimen(R.dimen.values_dp_8))
                .setProgressColor(Color.WHITE)
                .setAnimDuration(interval * 1000));

        if (parameter.getStyle() != null) {
            lottieView.onBindData(new TVLottieView.Data()
                    .setAnimUrl(parameter.getStyle().getPointcard_lottie())
                    .setAutoPlay(false)
                    .setAnimatorListenerAdapter(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Ending the success animation starts the next poll round, since
                            // preCheckBenefit returns at once unless checkFlag is 1.
                            super.onAnimationEnd(animation);
                            lottieView.cancelAnimation();
                            // A stop that arrived during the animation is completed here, and the
                            // preCheckBenefit call below then returns without a request.
                            if (checkFlag == 2) {
                                checkFlag = 0;
                            }
                            preCheckBenefit();
                        }
                    }));
        }
    }

    /**
     * report is used for exposure and normal click tracking, longClickReport only for long-press
     * click tracking.
     */
    public void setReport(String report, String longClickReport) {
        this.report = report;
        this.longClickReport = longClickReport;
    }
    /**
     * Host for error toasts; while it is null, showNetErrorTip shows nothing.
     */
    public void setArchView(ViewGroup view) {
        this.archView = view;
    }

    public void setFirstGuide(boolean firstGuide) {
        isFirstGuide = firstGuide;
    }

    /**
     * Does nothing unless init has run and the loop is stopped (0); a running or paused card
     * ignores the call.
     */
    public void start() {
        if (parameter == null) {
            return;
        }
        if (checkFlag != 0) {
            return;
        }
        checkFlag = 1;
        preCheckBenefit();
    }

    /**
     * Acts only while running. Requests already in flight are not cancelled; their callbacks see
     * the paused value and finish the stop.
     */
    public void stop() {
        if (checkFlag != 1) {
            return;
        }
        checkFlag = 2;
        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
        if (progressBar != null) {
            progressBar.resetAnim();
        }
        stopCheckVIPScore();
    }

    public void setVipCheckCountdown(int countdown) {
        this.vipCheckCountdown = countdown;
    }
    /**
     * Debounced per video: a new id replaces the pending runnable, so with a countdown of 3000,
     * switching from video A to video B within 3 s drops A and only B is requested 3 s after the
     * switch.
     */
    public void startCheckVIPScore(String videoId) {
        if (videoId==null || TextUtils.isEmpty(videoId) || videoId.equals(lastVipCheckVideoId) || vipCheckVideoIdList.contains(videoId)) {
            return;
        }
        if (vipCheckCountdown <= 0) {
            return;
        }
        lastVipCheckVideoId = videoId;
        if (vipCheckRunnable != null) {
            vipCheckHandler.removeCallbacks(vipCheckRunnable);
        }
        vipCheckRunnable = new Runnable() {
            @Override
            public void run() {
                // The id may have been replaced since posting; only the still-current video is
                // requested.
                if (videoId.equals(lastVipCheckVideoId)) {
                    requestVIPScore(videoId);
                    // Clears the runnable reference once it has fired, so a later stop has nothing
                    // left to remove.
                    stopCheckVIPScore();
                }
            }
        };
        vipCheckHandler.postDelayed(vipCheckRunnable, vipCheckCountdown);
    }

    /**
     * lastVipCheckVideoId is kept, so a later start with the same id is still ignored until a
     * different id arrives.
     */
    public void stopCheckVIPScore() {
        if (vipCheckRunnable != null) {
            vipCheckHandler.removeCallbacks(vipCheckRunnable);
            vipCheckRunnable = null;
        }
    }

    private void requestVIPScore(String videoId) {
        if (parameter == null) {
            return;
        }
        Map<String, Serializable> videoRequestParams = parameter.getRequestVideoParams();
        TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.getShopCashBenefit", "1.0", videoRequestParams))
                .setNetCallback(new ANetCallback<Data>() {
                    @Override
                    public void onResult(AResponse<Data> response) {
                        // A late response is used only if its video is still the awaited one and
                        // has not yet produced a tip; otherwise it is dropped.
                        if (!TextUtils.isEmpty(lastVipCheckVideoId) && videoId.equals(lastVipCheckVideoId) && !vipCheckVideoIdList.contains(videoId)) {
                            Data responseData = response.getData();
                            if (responseData != null && responseData.success && responseData.tips != null && responseData.tips.size() > 0) {
                                // Posted with type 2 and shown for 5000 ms.
                                OceanEventBus.get().post(new OceanEvent("onShowScoreTip", new LiveGiftScoreTips(joinTips(responseData.tips), 2, 5000L)));
                                // Recording the id and clearing the pending one ensures this video
                                // produces no second tip.
                                vipCheckVideoIdList.add(lastVipCheckVideoId);
                                lastVipCheckVideoId = "";
                            }
                        }
                    }
                }));
    }

    /**
     * Shows each section only when its text is non-empty. isPreCheck is true for both poll
     * requests and false for a claim, which changes how the per-msgCode tip count is kept.
     */
    private void renderView(Data responseData, boolean isPreCheck) {
        if (responseData == null) {
            return;
        }
        this.data = responseData;
        //标签
        if (TextUtils.isEmpty(responseData.tagImg)) {
            ivTag.setVisibility(View.GONE);
        } else {
            ivTag.setVisibility(View.VISIBLE);
            TVImageLoader.show(TVImageLoader.Builder.withString(getContext(), responseData.tagImg).build(), ivTag);
        }
        //标题
        if (TextUtils.isEmpty(responseData.topText)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(responseData.topText);
            if (parameter.getStyle() != null) {
                tvTitle.setTextColor(ViewsUtil.parseColor(parameter.getStyle().getPointcard_await_txt_color()));
            }
        }
        //积分显示
        if (TextUtils.isEmpty(responseData.middleText)) {
            tvScore.setVisibility(View.GONE);
        } else {
            tvScore.setVisibility(View.VISIBLE);
            try {
                tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewsUtil.getDimen(R.dimen.values_dp_36));
                // Two decimals when the text has a dot, so "12.5" scrolls with 2 places and "120"
                // with none; text that Float.parseFloat rejects, such as "abc", falls to the catch
                // and is auto-sized between 16 and 24 dp in 2 dp steps.
                int decimal = responseData.middleText.contains(".") ? 2 : 0;
                float targetNumber = Float.parseFloat(responseData.middleText);
                tvScore.setScrollNumberF(targetNumber, decimal);
            } catch (Exception e) {
                tvScore.autoSize(responseData.middleText, ViewsUtil.getDimen(R.dimen.values_dp_16), ViewsUtil.getDimen(R.dimen.values_dp_24), ViewsUtil.getDimen(R.dimen.values_dp_2));
            }
            if (parameter.getStyle() != null) {
                tvScore.setTextColor(ViewsUtil.parseColor(parameter.getStyle().getPointcard_await_txt_color()));
            }
        }
        //积分总额
        if (TextUtils.isEmpty(responseData.bottomText)) {
            tvTip.setVisibility(View.GONE);
        } else {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(responseData.bottomText);
            if (parameter.getStyle() != null) {
                tvTip.setTextColor(ViewsUtil.parseColor(parameter.getStyle().getPointcard_total_txt_color()));
            }
        }
        //按钮
        if (responseData.btnStatus == 1) {
            setFocusable(true);
        } else {
            setFocusable(false);
        }
        renderBtn();

        //提示
        if (responseData.tips != null && responseData.tips.size() > 0) {
            // Tips stay 3000 ms by default; in the accumulation-limit case the period is -1.
            long showPeriod = 3000;
            if ("LIMIT_ACCUMULATION".equalsIgnoreCase(responseData.msgCode) && responseData.btnStatus == 1) {
                //累计上限且可领取
                showPeriod = -1;
            }
            // Trace for one msgCode across polls: the first render shows with times 0 and stores
            // 1, the second shows with times 1 and stores 2, and the third has times 2 and is not
            // shown. A claim render ignores the stored count, shows, and stores 1. Tips without a
            // msgCode are shown every time.
            int times = 0;
            if (!TextUtils.isEmpty(responseData.msgCode)) {
                Integer lastTimes = msgCodeLitmitMap.get(responseData.msgCode);
                if (lastTimes != null && isPreCheck) {
                    times = lastTimes;
                }
                msgCodeLitmitMap.put(responseData.msgCode, times + 1);
            }
            if (times < 2) {
                OceanEventBus.get().post(new OceanEvent("onShowScoreTip", new LiveGiftScoreTips(joinTips(responseData.tips), 1, showPeriod)));
            }
        }
    }

    /**
     * The tips joined with <br>, with no separator after the last. For example, ["a","b"] gives
     * "a<br>b".
     */
    private static String joinTips(List<String> tips) {
        return TextUtils.join("<br>", tips);
    }

    /**
     * Picks the button image from btnStatus: -2 replaces the button with the right-side text, 1
     * uses the focus or normal image according to current focus, 0 uses the draw image, and any
     * other value, such as the default -1, leaves the URL empty and hides the button. The focus
     * listener calls this, so the image swaps as focus moves.
     */
    private void renderBtn() {
        if (data == null) {
            return;
        }
        if (parameter.getStyle() == null) {
            return;
        }
        if (data.btnStatus == -2) {
            //隐藏按钮，改为右侧文字提示
            btnScore.setVisibility(View.GONE);
            tvRightTip.setVisibility(View.VISIBLE);
            tvRightTip.setText(data.rightTxt);
            if (parameter.getStyle() != null) {
                tvRightTip.setTextColor(ViewsUtil.parseColor(parameter.getStyle().getPointcard_btn_txt_color()));
            }
            return;
        }
        tvRightTip.setVisibility(View.GONE);
        String btnUrl = "";
        if (data.btnStatus == 1) {
            if (hasFocus()) {
                btnUrl = parameter.getStyle().getPointcard_btn_focus_url();
            } else {
                btnUrl = parameter.getStyle().getPointcard_btn_normal_url();
            }
        } else if (data.btnStatus == 0){
            btnUrl = parameter.getStyle().getPointcard_btn_draw_url();
        }
        if (TextUtils.isEmpty(btnUrl)) {
            btnScore.setVisibility(View.GONE);
        } else {
            // Exposure is tracked on every render that shows the button, including each focus
            // change.
            TVLiveGiftTracker.expose_award_recive(getContext(), report);
            btnScore.setVisibility(View.VISIBLE);
            TVImageLoader.show(TVImageLoader.Builder.withString(getContext(), btnUrl).build(), btnScore);
        }
    }

    /**
     * First step of each poll round; it returns unless the loop is running, so a paused or stopped
     * card sends nothing.
     */
    private void preCheckBenefit() {
        if (parameter == null) {
            return;
        }
        if (checkFlag != 1) {
            return;
        }
        Map<String, Serializable> videoRequestParams = parameter.getRequestVideoParams();
        TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.preCheckBenefit", "2.0", videoRequestParams))
                .setNetCallback(new ANetCallback<TVLiveGiftCardView.Data>() {
                    @Override
                    public void onResult(AResponse<TVLiveGiftCardView.Data> response) {
                        TVLiveGiftCardView.Data responseData = response.getData();
                        if (responseData != null) {
                            // A positive pointCountdown overrides the bar duration in seconds, for
                            // example 20 gives 20000 ms; zero keeps the earlier duration.
                            if (responseData.pointCountdown > 0
                                    && progressBar != null
                                    && progressBar.getData() != null) {
                                progressBar.getData().setAnimDuration(responseData.pointCountdown* 1000);
                            }
                            notifyScoreUpdate(responseData.owned);
                            renderView(responseData, true);
                            // A failed check ends the loop by leaving the flag at 0, so the bar
                            // below is not started.
                            if (!responseData.success) {
                                checkFlag = 0;
                            }
                        } else {
                            checkFlag = 0;
                            showNetErrorTip(response.getErrorMsgDefault());
                        }
                        // Completes a stop that arrived while this request was in flight; only a
                        // still-running card restarts the bar.
                        if (checkFlag == 2) {
                            checkFlag = 0;
                        } else if (checkFlag == 1) {
                            if (progressBar != null) {
                                progressBar.startAnim();
                            }
                        }
                        if (isFirstGuide) {
                            showLongPressOKTip();
                            isFirstGuide = false;
                        }
                    }
                }));
    }
    /**
     * Runs when the bar finishes. On success while running, it plays the lottie animation, whose
     * end starts the next preCheckBenefit; a failure or missing data stops the loop.
     */
    private void checkBenefit() {
        if (checkFlag != 1) {
            return;
        }
        Map<String, Serializable> videoRequestParams = parameter.getRequestVideoParams();
        TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.checkBenefit", "2.0", videoRequestParams))
                .setNetCallback(new ANetCallback<TVLiveGiftCardView.Data>() {
                    @Override
                    public void onResult(AResponse<TVLiveGiftCardView.Data> response) {
                        TVLiveGiftCardView.Data responseData = response.getData();
                        if (responseData != null) {
                            renderView(responseData, true);
                            notifyScoreUpdate(responseData.owned);
                            // A stop during the request is completed here, and then neither the
                            // animation nor the sound plays.
                            if (checkFlag == 2) {
                                checkFlag = 0;
                            } else if (checkFlag == 1) {
                                if (!responseData.success) {
                                    checkFlag = 0;
                                } else {
                                    if (lottieView != null) {
                                        lottieView.playLottie();
                                    }
                                    playScoreSound(responseData);
                                }
                            }
                            // Success and failure are tracked in any flag state, including after a
                            // stop.
                            if (responseData.success) {
                                TVLiveGiftTracker.expose_awardsalsucceed(getContext(), responseData.report);
                            } else {
                                TVLiveGiftTracker.expose_awardalfaild(getContext(), responseData.report);
                            }
                        } else {
                            checkFlag = 0;
                            showNetErrorTip(response.getErrorMsgDefault());
                        }
                    }
                }));
    }
    /**
     * Needs both a style and a user manager helper; it posts a 2000 ms tip of type 1 and plays the
     * guide sound.
     */
    private void showLongPressOKTip() {
        if (this.parameter.getStyle() == null) {
            return;
        }
        if (LegoHelperBinder.getAbility().getUserManagerHelper() == null) {
            return;
        }
        //长按ok提现提示
        OceanEventBus.get().post(new OceanEvent("onShowScoreTip", new LiveGiftScoreTips("长按<font color='#FFE900'>【OK键】</font>可快速提现", 1, 2000L)));
        MediaPlayUtil.getInstance().play(getContext(), new MediaPlayUtil.PlayInfo(parameter.getStyle().getGuide_unlogin_ok_sound()).setVolume(1.0f).setAlphaVolumeIn(false).setLooping(false));
    }
    /**
     * Cash rewards play the pay sound when autoCashStatus is 0 or 1 and the gold sound otherwise;
     * non-cash rewards always play the gold sound and reset the tracked status to -1.
     */
    private void playScoreSound(Data responseData) {
        if (this.parameter.getStyle() == null) {
            return;
        }
        if (responseData.forCash) {
            // Example: a previous response with status 0 followed by one with -1 triggers the
            // after-pay sequence once, since the stored status becomes -1.
            if (lastAutoCashStatus == 0 && responseData.autoCashStatus == -1) {
                //刚刚自动领取完
                showAfterAutoPay();
            }
            lastAutoCashStatus = responseData.autoCashStatus;
            if (responseData.autoCashStatus == 1 || responseData.autoCashStatus == 0) {
                MediaPlayUtil.getInstance().play(getContext(), new MediaPlayUtil.PlayInfo(parameter.getStyle().getHave_pay_sound()).setVolume(1.0f).setAlphaVolumeIn(false).setLooping(false));
            } else {
                MediaPlayUtil.getInstance().play(getContext(), new MediaPlayUtil.PlayInfo(parameter.getStyle().getHave_gold_sound()).setVolume(1.0f).setAlphaVolumeIn(false).setLooping(false));
            }
        } else {
            lastAutoCashStatus = -1;
            MediaPlayUtil.getInstance().play(getContext(), new MediaPlayUtil.PlayInfo(parameter.getStyle().getHave_gold_sound()).setVolume(1.0f).setAlphaVolumeIn(false).setLooping(false));
        }
    }
    /**
     * Schedules the finished event after 2000 ms and the long-press guide after 7500 ms, so the
     * guide follows the finished event by 5.5 s; destroy removes both if still pending.
     */
    private void showAfterAutoPay() {
        if (vipCheckHandler == null) {
            return;
        }
        //自动领取完提示
        vipCheckHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OceanEventBus.get().post(new OceanEvent("onShowAutoPayFinished", true));
            }
        }, 2000);

        vipCheckHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //长按ok提现提示
                showLongPressOKTip();
            }
        }, 7500);
    }
    /**
     * Sends the owned score to listeners on the event bus; every response that carries data
     * triggers it.
     */
    private void notifyScoreUpdate(int owned) {
        OceanEventBus.get().post(new OceanEvent("onOwnedScoreChanged", owned));
    }
    /**
     * Works only while the claim button is visible, that is btnStatus 1 or 0 with an image URL. A
     * logged-out user is sent to login, and the claim is sent only when the login result code is
     * 100.
     */
    public void getBenefit(boolean isLongClick) {
        if (btnScore.getVisibility() != View.VISIBLE) {
            return;
        }
        if (isLongClick) {
            TVLiveGiftTracker.click_awardl_longclick_recive(getContext(), longClickReport);
        } else {
            TVLiveGiftTracker.click_award_recive(getContext(), report);
        }
        if (UserManager.get().isLogin()) {
            getBenefitRequest();
        } else {
            UserManager.get().toLogin(getContext(), 0, new ILoginCallback() {
                @Override
                public void onResult(int type, int code, String msg) {
                    if (code == 100) {
                        getBenefitRequest();
                    }
                }
            });
        }
    }
    /**
     * The empty tip event with type -1 is posted before the request, so it goes out even when the
     * claim fails. This request does not read or change checkFlag, so the poll loop keeps its own
     * state.
     */
    public void getBenefitRequest() {
        OceanEventBus.get().post(new OceanEvent("onShowScoreTip", new LiveGiftScoreTips(null, -1, 0L)));
        Map<String, Serializable> videoRequestParams = parameter.getRequestVideoParams();
        TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.getBenefit", "2.0", videoRequestParams))
                .needLogin(false)
                .setNetCallback(new ANetCallback<Data>() {
                    @Override
                    public void onResult(AResponse<Data> response) {
                        TVLiveGiftCardView.Data responseData = response.getData();
                        if (responseData != null) {
                            // Rendered with isPreCheck false, which resets this msgCode's tip
                            // count to 1 and shows its tip.
                            renderView(responseData, false);
                            notifyScoreUpdate(responseData.owned);
                            if (responseData.success) {
                                TVLiveGiftTracker.expose_integral_recive_succeed(getContext(), responseData.report);
                                if (parameter.getStyle() != null) {
                                    MediaPlayUtil.getInstance().play(getContext(), new MediaPlayUtil.PlayInfo(parameter.getStyle().getPointcard_sound()).setVolume(1.0f).setAlphaVolumeIn(false).setLooping(false));
                                }
                            } else {
                                TVLiveGiftTracker.expose_integral_recive_failed(getContext(), responseData.report);
                            }
                        } else {
                            showNetErrorTip(response.getErrorMsgDefault());
                        }
                    }
                }));
    }

    private void showButtonClickAnim() {
        // Shrinks the button to 85% around its centre over 200 ms; with no fill-after set, it
        // returns to full size when the animation ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.85f, 1f, 0.85f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        btnScore.startAnimation(scaleAnimation);
    }
    /**
     * Shows the server's error message, or its default, as a toast on archView.
     */
    private void showNetErrorTip(String msg) {
        if (archView == null) {
            return;
        }
        TVToast.buildToast(archView).title(msg).build().show();
    }

    private void initView() {
        // Attaching to this view adds the layout's children to this frame, so findViewById below
        // searches them.
        LayoutInflater.from(getContext()).inflate(R.layout.tvvideofun_view_live_gift_card, this, true);
        progressBar = findViewById(R.id.score_progress);
        lottieView = findViewById(R.id.score_lottie);
        tvTitle = findViewById(R.id.score_tv_await_title);
        tvScore = findViewById(R.id.score_tv_await);
        tvScore.getPaint().setFakeBoldText(true);
        tvTip = findViewById(R.id.score_tv_tips);
        ivTag = findViewById(R.id.score_iv_tag);
        tvRightTip = findViewById(R.id.score_tv_right_tip);
        tvRightTip.getPaint().setFakeBoldText(true);
        btnScore = findViewById(R.id.score_btn);

        // These attach calls are paired with the detach calls in destroy.
        progressBar.onAttach();
        lottieView.onAttach();

        progressBar.setOnProgressCallback(new TVCircleProgressBar.OnProgressCallback() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onProgressFinish() {
                // Skips the next round once the host activity is finishing.
                if (getContext() instanceof Activity
                        && ((Activity) getContext()).isFinishing()) {
                    return;
                }
                // A bar finishing while paused ends the loop; while running it starts
                // checkBenefit.
                if (checkFlag == 2) {
                    checkFlag = 0;
                } else if (checkFlag == 1) {
                    checkBenefit();
                }
            }
        });

        setTag(R.id.tvviews_shake_view, R.id.score_btn);
        // Re-renders the button so its normal or focus image follows the focus state.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                renderBtn();
            }
        });
        // Only a claimable card (btnStatus 1) reacts to a click; the draw state 0 shows a button
        // image but ignores clicks here.
        setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                if (data != null && data.btnStatus == 1) {
                    showButtonClickAnim();
                    getBenefit(false);
                }
            }
        });
    }

    /**
     * Drops every pending runnable on the handler, then releases the handler, the lottie view and
     * the progress bar; the view is not meant to be restarted after this.
     */
    public void destroy() {
        if (vipCheckHandler != null) {
            vipCheckHandler.removeCallbacksAndMessages(null);
            vipCheckHandler = null;
            vipCheckRunnable = null;
        }
        if (lottieView != null) {
            lottieView.onDetach();
        }
        if (progressBar != null) {
            progressBar.onDetach();
            progressBar = null;
        }
    }

    /**
     * Response model shared by all four requests; the outer view reads its private fields
     * directly, and only the setters are public.
     */
    public static class Data {
        private boolean success;
        private int owned;
        private String msgCode;
        private List<String> tips;
        private String tagImg;
        private String topText;
        private String middleText;
        private String bottomText;
        private String report;
        /**
         * Default -1 matches no button state, so renderBtn hides the button when the response
         * omits it.
         */
        private int btnStatus = -1;
        private String extraTips;
        /**
         * Seconds for the next progress-bar run; zero or less leaves the current duration.
         */
        private int pointCountdown;
        /**
         * Default -1 matters for the 0 to -1 transition that triggers the after-pay sequence.
         */
        private int autoCashStatus = -1;
        private boolean forCash;
        private String rightTxt;


        public void setPointCountdown(int pointCountdown) {
            this.pointCountdown = pointCountdown;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setOwned(int owned) {
            this.owned = owned;
        }

        public void setMsgCode(String msgCode) {
            this.msgCode = msgCode;
        }

        public void setTips(List<String> tips) {
            this.tips = tips;
        }

        public void setTagImg(String tagImg) {
            this.tagImg = tagImg;
        }

        public void setTopText(String topText) {
            this.topText = topText;
        }

        public void setMiddleText(String middleText) {
            this.middleText = middleText;
        }

        public void setBottomText(String bottomText) {
            this.bottomText = bottomText;
        }

        public void setReport(String report) {
            this.report = report;
        }
        public void setExtraTips(String extraTips) {
            this.extraTips = extraTips;
        }

        public void setBtnStatus(int btnStatus) {
            this.btnStatus = btnStatus;
        }

        public void setAutoCashStatus(int autoCashStatus) {
            this.autoCashStatus = autoCashStatus;
        }

        public void setForCash(boolean forCash) {
            this.forCash = forCash;
        }

        public void setRightTxt(String rightTxt) {
            this.rightTxt = rightTxt;
        }
    }
}
