/*
 * Shows a pending-points counter with a countdown ring and a claim button, and drives three server
 * calls for a video-watching reward activity. A pre-check asks whether points can be earned. On
 * success it starts the countdown; the countdown's end triggers a check call, and that call's gain
 * animation loops back to another pre-check, so points keep accruing while the view runs. Pressing
 * the view claims the accumulated points, after a login if needed. The flags isGetting,
 * isGetBenefiting and isStop keep these calls from overlapping and pause the loop between onStop
 * and onResume.
 */
package com.zalriria.tvvideofun.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvviews.comb.TVScoreCountDownView;
import com.zalriria.android.tvviews.each.TVCircleProgressBar;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.lottie.TVLottieView;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.beans.net.BenefitBean;
import com.zalriria.tvvideofun.component.base.BaseItemBean;
import com.zalriria.tvvideofun.component.base.BaseTvComponentLayout;
import com.zalriria.tvvideofun.util.ResHelper;
import com.zalriria.tvvideofun.util.VideoFunTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvScoreDetailView extends BaseTvComponentLayout implements View.OnClickListener {

    private Context mContext;

    private TextView tvScoreAwaitTitle;
    private TVTextView tvScoreValue;
    private TVScoreCountDownView scoreCountDownView;

    private View archToastView;
    private TextView tvTips;

    private ImageView scoreReceiveBtn;
    private ImageView ivOverTip;
    private TVLottieView tvLottieOver;

    private int awaitScore = 0;

    /**
     * Last total reported by any of the three server calls. checkGetBenefit refuses to claim while
     * it is zero or less, and doCheckBenefit subtracts it from the new total to size the gain
     * animation.
     */
    private int accumulation = 0;
    /**
     * Set from the start of a pre-check until the earn loop ends through stop, limit, failure or
     * an empty response. While it is set, preCheckBenefit does nothing, so a second loop is not
     * started on top of a running one.
     */
    private boolean isGetting = false;
    /**
     * Guards the claim request. It is cleared once its response arrives, whatever the outcome.
     */
    private boolean isGetBenefiting = false;

    //用户是否完成了所有的观看
    private boolean needShowBtnOver = false;

    /**
     * Set by onStop and cleared by onResume. Callbacks that see it end the loop instead of
     * continuing, and showTips stays silent while it is set.
     */
    private boolean isStop = false;
    private boolean canShowPopupTip = true;

    private String configId;
    private String activityId;
    private String lotteryId;
    private String videoId;

    private String videoType;
    private String shopId;
    private Data data;
    /**
     * msgCodes already toasted by this view instance. A tip with a code shows at most once; tips
     * without a code always show.
     */
    private List<String> hasTipList = new ArrayList<>();

    public TvScoreDetailView(Context context) {
        super(context);
    }

    public TvScoreDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvScoreDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * May stay null; every use checks it first.
     */
    private OnCallback onCallback;

    /**
     * Must be a ViewGroup, because showTips casts it to build the toast. While it is null, no tips
     * are shown.
     */
    public void setArchToastView(View archToastView) {
        this.archToastView = archToastView;
    }

    /**
     * These ids fill the parameters of every request, so they must be set before preCheckBenefit
     * or a click runs.
     */
    public void setActivityData(String configId, String activityId, String lotteryId) {
        this.configId = configId;
        this.activityId = activityId;
        this.lotteryId = lotteryId;
    }

    /**
     * Only the pre-check and check calls send these; the claim call sends only the activity ids.
     */
    public void setCrtVideo(String videoId, String videoType, String shopId) {
        this.videoId = videoId;
        this.videoType = videoType;
        this.shopId = shopId;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.tvvideofun_view_score_detail;
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs) {

    }

    @Override
    protected void initView(Context context) {
        mContext = context;
        layoutContainer = layoutView.findViewById(R.id.ui3_tv_score_detail_container);
        scoreCountDownView = layoutView.findViewById(R.id.score_count_down_view);
        scoreReceiveBtn = layoutView.findViewById(R.id.ui3_score_receive_btn);
        tvScoreAwaitTitle = layoutView.findViewById(R.id.ui3_tv_score_await_title);
        tvScoreValue = layoutView.findViewById(R.id.ui3_tv_score_await);
        tvLottieOver = layoutView.findViewById(R.id.tvvideofun_id_lottie_over);
        tvTips = layoutView.findViewById(R.id.ui3_tv_score_tips);

        // The whole component takes clicks and focus; the receive button itself has no listener.
        setOnClickListener(this);

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateBtnFocusShow(hasFocus);
            }
        });
        // Called once here, so the countdown view is ready before bindData configures it.
        scoreCountDownView.onAttach();

        setTag(R.id.tvviews_shake_view, scoreReceiveBtn.getId());
    }

    @Override
    public void bindData(BaseItemBean baseItemBean) {

        // Any BaseItemBean other than Data makes this cast throw ClassCastException.
        data = (Data) baseItemBean;

        tvScoreAwaitTitle.setText("待领积分");

        // The ring's animation length is countDownTime cast to int, which defaults to 10000 unless
        // Data overrides it.
        scoreCountDownView.onBindData(new TVScoreCountDownView.Data()
                .setContentSize(getResources().getDimensionPixelSize(R.dimen.values_dp_76))
                .setLottieData(new TVLottieView.Data()
                        .setAnimUrl(data.animUrl)
                        .setRepeatCount(0)
                )
                .setAddScoreTextSizePX(getResources().getDimensionPixelSize(R.dimen.values_dp_24))
                .setAddScoreSubTextSizePX(getResources().getDimensionPixelSize(R.dimen.values_dp_24))
                .setAddScoreTextColor(Color.parseColor("#6D3516"))
                .setAddScoreSubTextColor(Color.parseColor("#6D3516"))
                .setCircleProgressBarData(new TVCircleProgressBar.Data()
                        .setProgressWidth(getResources().getDimensionPixelSize(R.dimen.values_dp_6))
                        .setAnimDuration((int) data.countDownTime))
                .setGoldBgUrl(data.goldBgUrl)
                .setOnCallback(new TVScoreCountDownView.OnCallback() {
                    @Override
                    public void onCountDownEnd() {
                        // Once stopped, the countdown's end skips the server call and clears
                        // isGetting, so onResume can start a fresh loop.
                        if (isStop) {
                            isGetting = false;
                            return;
                        }
                        doCheckBenefit();
                    }

                    @Override
                    public void onGetScoreAnimEnd() {
                        if (isStop) {
                            isGetting = false;
                            return;
                        }
                        // Shows the total stored by doCheckBenefit, then pre-checks again at once;
                        // this closes the earn loop.
                        tvScoreValue.setScrollNumber(accumulation);
                        doPreCheckBenefit();
                    }
                }));

        // Binds the unfocused images. The over animation appears only if needShowBtnOver was
        // already set.
        updateBtnFocusShow(false);

        tvLottieOver.setVisibility(View.INVISIBLE);
        // A repeat count of -1 keeps the animation playing until hideOverView cancels it.
        tvLottieOver.onBindData(new TVLottieView.Data()
                .setAnimUrl(data.animOverUrl)
                // loop forever
                .setRepeatCount(-1)
                .setAnimatorListenerAdapter(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                }));
        MImageLoader.getInstance().displayImage(getContext(), data.overBtnUrl, scoreReceiveBtn);
        // Falls back to the given color when the configured value can't be parsed.
        tvScoreValue.setTextColor(ResHelper.tryParseColor(data.valueTxtColor, "#631908"));
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastClick()) {
            return;
        }
        // Shrinks the button to 80% about its centre over 150 ms. With no fill-after set, it
        // springs back to full size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(150);
        scoreReceiveBtn.startAnimation(scaleAnimation);

        checkGetBenefit();
        VideoFunTracker.clickIntegralRecive(getContext());
    }

    public void updateBtnFocusShow(boolean hasFocus) {
        // An activity without a style binds no data, so focus has no images to show.
        if (data == null) {
            return;
        }
        // For example, gaining focus swaps in overBtnFocusUrl and stops the over animation, so the
        // focused image is not hidden behind it.
        String scoreBtnUrl = hasFocus ? data.overBtnFocusUrl : data.overBtnUrl;
        MImageLoader.getInstance().displayImage(getContext(), scoreBtnUrl, scoreReceiveBtn);

        if (hasFocus) {
            hideOverView();
        } else {
            showOverView();
        }
    }

    public void updateAwaitValue(int awaitValue) {
        tvScoreValue.setScrollNumber(awaitValue);
    }

    public int getAwaitScore() {
        return awaitScore;
    }

    /**
     * Turning the tip off also hides a popup already on screen. ivOverTip stays null until
     * showOverTipPopup first finds it.
     */
    public void togglePopupTip(boolean canShowPopupTip) {
        this.canShowPopupTip = canShowPopupTip;
        if (!canShowPopupTip && ivOverTip != null) {
            hideOverTipPopup();
        }
    }

    /**
     * Requests still in flight finish later, but they see isStop and end the loop instead of
     * restarting the countdown.
     */
    public void onStop() {
        isStop = true;
        isGetting = false;
        scoreCountDownView.reset();
    }

    /**
     * onStop cleared isGetting, so this always starts a new pre-check.
     */
    public void onResume() {
        isStop = false;
        preCheckBenefit();
    }

    public void preCheckBenefit() {
        if (isGetting) {
            return;
        }
        isGetting = true;
        doPreCheckBenefit();
    }

    private void doPreCheckBenefit() {
        Map<String, Serializable> map = new HashMap<>(8);
        map.put("configId", configId);
        map.put("activityId", activityId);
        map.put("videoId", videoId);
        map.put("videoType", videoType);
        map.put("lotteryId", lotteryId);

        ARequestParams params = new ARequestParams("mtop.taobao.garvotra.TvLive.activity.preCheckBenefit", "1.0", map);

        // Any non-null body refreshes accumulation and the displayed value before the outcome is
        // examined.
        TVANet.getInstance().request(TVANet.getRequest().setParams(params).setNetCallback(new ANetCallback<BenefitBean>() {
            @Override
            public void onResult(AResponse<BenefitBean> response) {
                BenefitBean benefitBean = response.getData();
                if (benefitBean != null) {
                    accumulation = benefitBean.getAccumulation();
                    tvScoreValue.setScrollNumber(accumulation);
                    if (benefitBean.isSuccess()) {
                        //可以领取积分
                        if (isStop) {
                            //停止了，不在执行
                            isGetting = false;
                        } else {
                            // Only the countdown start is skipped when stopped;
                            // canGetBenefit(true) below is still reported.
                            scoreCountDownView.startCountDown();
                        }
                        if (onCallback != null) {
                            onCallback.canGetBenefit(true);
                        }
                    } else if ("FAIL_BIZ_VIDEO_LIMIT".equals(benefitBean.getMsgCode()) || "FAIL_BIZ_VIDEO_THRESHOLD".equals(benefitBean.getMsgCode())) {
                        //视频得分限制
                        if (onCallback != null) {
                            onCallback.canGetBenefit(false);
                        }
                        // A video limit ends the loop without a toast. The next start is left to
                        // resume or a successful claim.
                        isGetting = false;
                    } else {
                        // Neither success nor a limit. If nothing is left to earn but points are
                        // waiting, the user has finished watching, so the over animation and tip
                        // popup invite a claim. Otherwise, for example when leftover is true, the
                        // server's tips are toasted.
                        if (!benefitBean.isLeftover() && benefitBean.getAccumulation() > 0) {
                            needShowBtnOver = true;
                            showOverView();
                            showOverTipPopup();
                            isGetting = false;
                        } else {
                            isGetting = false;
                            showTips(benefitBean.getTips(), benefitBean.getMsgCode());
                        }
                    }
                } else {
                    // An empty body ends the loop silently.
                    isGetting = false;
                }
            }
        }));
    }

    private void doCheckBenefit() {
        Map<String, Serializable> map = new HashMap<>(8);
        map.put("configId", configId);
        map.put("activityId", activityId);
        map.put("videoId", videoId);
        map.put("videoType", videoType);
        map.put("lotteryId", lotteryId);

        ARequestParams params = new ARequestParams("mtop.taobao.garvotra.TvLive.activity.checkBenefit", "1.0", map);
        TVANet.getInstance().request(TVANet.getRequest().setParams(params).setNetCallback(new ANetCallback<BenefitBean>() {
            @Override
            public void onResult(AResponse<BenefitBean> response) {
                BenefitBean benefitBean = response.getData();
                if (benefitBean != null && benefitBean.isSuccess()) {
                    // For example, an accumulation of 30 and a new total of 45 animate a gain of
                    // 15. When that animation ends, the loop continues.
                    int addAccumulation = benefitBean.getAccumulation() - accumulation;
                    scoreCountDownView.startGetAnim(addAccumulation);

                    SoundPoolUtil.get().play("video_audio_gold_get");
                    VideoFunTracker.exposeIntegralSucceed(getContext(), benefitBean.getReport());
                } else {
                    List<String> receiveTips = new ArrayList<>();
                    String receiveMsgCode = null;
                    if (benefitBean == null) {
                        String errorMsg = response.getErrorMsg();
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "领取积分失败";
                        }
                        // A one-element list toasts the error as the title with an empty message.
                        receiveTips = Arrays.asList(errorMsg);
                    } else if (!benefitBean.isSuccess()) {
                        receiveTips = benefitBean.getTips();
                        receiveMsgCode = benefitBean.getMsgCode();
                        VideoFunTracker.exposeIntegralFailed(getContext(), benefitBean.getReport());
                    }
                    showTips(receiveTips, receiveMsgCode);
                    // Resets the ring and ends the loop; only preCheckBenefit or onResume restarts
                    // it.
                    scoreCountDownView.reset();
                    isGetting = false;
                }
                // Runs after the delta above, because updating first would make the gain always
                // zero.
                if (benefitBean != null) {
                    accumulation = benefitBean.getAccumulation();
                }
            }
        }));
    }

    public void checkGetBenefit() {
        // With nothing pending, it only toasts; no login or request happens.
        if (accumulation <= 0) {
            showTips(Arrays.asList("没有积分可领", "快去看视频得积分吧"), null);
            return;
        }
        UserManagerHelper userManagerHelper = LegoHelperBinder.getAbility().getUserManagerHelper();
        // Without a user helper, the click does nothing.
        if (userManagerHelper == null) {
            return;
        }
        if (!userManagerHelper.isLogin()) {
            // Posts true before the login flow and false after it, whether login succeeds or
            // fails. The claim runs only on success.
            OceanEventBus.get().post(new OceanEvent("onNeedPlayLoopVideo", true));

            userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                @Override
                public void onSuccess() {
                    doGetBenefit();
                    OceanEventBus.get().post(new OceanEvent("onNeedPlayLoopVideo", false));
                }

                @Override
                public void onError(int i, String s) {
                    OceanEventBus.get().post(new OceanEvent("onNeedPlayLoopVideo", false));
                }
            });
        } else {
            doGetBenefit();
        }
    }

    private void doGetBenefit() {
        // A second click while a claim is pending is dropped.
        if (isGetBenefiting) {
            return;
        }
        isGetBenefiting = true;
        Map<String, Serializable> map = new HashMap<>(4);
        map.put("configId", configId);
        map.put("activityId", activityId);
        map.put("lotteryId", lotteryId);

        //mtop.taobao.garvotra.TvLive.activity.getBenefit 视频领积分
        ARequestParams params = new ARequestParams("mtop.taobao.garvotra.TvLive.activity.getBenefit", "1.0", map);
        TVANet.getInstance().request(TVANet.getRequest().setParams(params).setNetCallback(new ANetCallback<BenefitBean>() {
            @Override
            public void onResult(AResponse response) {
                // The raw AResponse here needs a cast; a body of another type would throw.
                BenefitBean benefitBean = (BenefitBean) response.getData();
                if (benefitBean != null) {
                    accumulation = benefitBean.getAccumulation();
                    tvScoreValue.setScrollNumber(accumulation);
                    if (benefitBean.isSuccess()) {
                        //可以领取积分
                        SoundPoolUtil.get().play("video_audio_gold_get");
                        if (onCallback != null) {
                            onCallback.onGetBenefitScoreSuc(benefitBean);
                        }
                        // After a claim, the over state is cleared. The pre-check restarts the
                        // earn loop unless isGetting shows one is already running.
                        needShowBtnOver = false;
                        hideOverView();
                        hideOverTipPopup();
                        preCheckBenefit();
                        VideoFunTracker.exposeIntegralReciveSucceed(getContext(), benefitBean.getReport());
                    } else {
                        // On failure, needShowBtnOver keeps its value, so the over animation stays
                        // available for a retry.
                        VideoFunTracker.exposeIntegralReciveFailed(getContext(), benefitBean.getReport());
                        showTips(benefitBean.getTips(), benefitBean.getMsgCode());
                    }
                } else {
                    String errorMsg = response.getErrorMsg();
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "领取积分失败";
                    }
                    showTips(Arrays.asList(errorMsg), null);
                }
                // Cleared in every branch, so the next click can try again.
                isGetBenefiting = false;
            }
        }));
    }

    /**
     * Plays only when a claim is pending, the animation is not already shown or running, its
     * content is ready, and the view is unfocused; a focused view shows the focused button
     * instead. The button is hidden while the animation plays.
     */
    public void showOverView() {
        if (!needShowBtnOver
                || tvLottieOver.getVisibility() == VISIBLE
                || tvLottieOver.isAnimating()) {
            return;
        }
        if (!tvLottieOver.isReady()) {
            return;
        }
        if (isFocused()) {
            return;
        }

        tvLottieOver.setVisibility(View.VISIBLE);
        scoreReceiveBtn.setVisibility(View.INVISIBLE);
        tvLottieOver.playLottie();
    }

    private void showOverTipPopup() {
        // Looks the popup up once in the hosting activity's window. Outside an Activity context,
        // it stays null and no popup is shown.
        if (ivOverTip == null && getContext() instanceof Activity) {
            ivOverTip = ((Activity) getContext()).findViewById(R.id.iv_over_tip);
        }
        if (canShowPopupTip && ivOverTip != null) {
            MImageLoader.getInstance().displayImage(getContext(), data.overTipUrl, ivOverTip);
            ivOverTip.setVisibility(VISIBLE);
        }
    }

    public void hideOverTipPopup() {
        if (ivOverTip != null) {
            ivOverTip.setImageDrawable(null);
            ivOverTip.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(null);
        super.onDetachedFromWindow();
    }

    public void hideOverView() {
        // Cancels only a visible, running animation. The button is made visible in every case, so
        // losing the animation never leaves an empty spot.
        if (tvLottieOver.getVisibility() == VISIBLE && tvLottieOver.isAnimating()) {
            tvLottieOver.cancelAnimation();
            tvLottieOver.setVisibility(View.INVISIBLE);
        }
        scoreReceiveBtn.setVisibility(View.VISIBLE);
    }


    private void showTips(List<String> tips, String msgCode) {
        if (archToastView == null || tips == null || isStop) {
            return;
        }
        // Dedupes by msgCode. For example, a second FAIL_BIZ_VIDEO_LIMIT tip is logged and
        // dropped.
        if (!TextUtils.isEmpty(msgCode)) {
            if (hasTipList.contains(msgCode)) {
                TvBuyLog.e("VideoScore", "have tips");
                return;
            } else {
                hasTipList.add(msgCode);
            }
        }
        // The first entry becomes the title and the second the message. An empty list gives a
        // toast with both blank, and entries past the second are ignored.
        String title = tips.size() > 0 ? tips.get(0) : "";
        String des = tips.size() > 1 ? tips.get(1) : "";
        TVToast.buildToast((ViewGroup) archToastView).archView(archToastView).title(title).message(des).build().show();
    }

    /**
     * Style bundle for bindData: image and animation URLs, the value text color and the countdown
     * length. The setters return this, so they can be chained.
     */
    public static class Data extends BaseItemBean {
        private String animUrl;
        private String goldBgUrl;
        private String animOverUrl;
        private String overBtnUrl;
        private String overBtnFocusUrl;
        private String overTipUrl;
        private String valueTxtColor;
        /**
         * Default countdown length, cast to int as the ring's animation duration.
         */
        private long countDownTime = 10000L;

        public Data() {
            super(4);
        }

        public Data setAnimUrl(String animUrl) {
            this.animUrl = animUrl;
            return this;
        }

        public Data setGoldBgUrl(String goldBgUrl) {
            this.goldBgUrl = goldBgUrl;
            return this;
        }

        public Data setAnimOverUrl(String animOverUrl) {
            this.animOverUrl = animOverUrl;
            return this;
        }

        public Data setOverBtnUrl(String overBtnUrl) {
            this.overBtnUrl = overBtnUrl;
            return this;
        }

        public Data setOverBtnFocusUrl(String overBtnFocusUrl) {
            this.overBtnFocusUrl = overBtnFocusUrl;
            return this;
        }

        public Data setCountDownTime(long countDownTime) {
            this.countDownTime = countDownTime;
            return this;
        }

        public Data setOverTipUrl(String overTipUrl) {
            this.overTipUrl = overTipUrl;
            return this;
        }

        public Data setValueTxtColor(String valueTxtColor) {
            this.valueTxtColor = valueTxtColor;
            return this;
        }
    }


    /**
     * canGetBenefit is reported by the pre-check: true on success, false on a video limit.
     * onGetBenefitScoreSuc follows each successful claim.
     */
    public interface OnCallback {
        void canGetBenefit(boolean canGet);

        void onGetBenefitScoreSuc(BenefitBean benefitBean);
    }

}
