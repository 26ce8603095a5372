/*
 * Shows a points widget for shop videos. It runs a timed cycle of server checks and renders each
 * response as a title, an animated score, tips, and either a QR code or a claim button.
 * becomingInit must run first to inflate the layout. setVideoStyle and setCrtVideoInfo then fill
 * the shared requestMap that every request sends. start begins the loop: the preCheckBenefit
 * response starts the circular countdown, its finish calls checkBenefit, a success plays the
 * Lottie animation and a sound, and the animation end calls preCheckBenefit again. checkFlag (0
 * idle, 1 running, 2 stopping) gates each step, and renderView drops any response with a lower
 * timestamp than the one already shown.
 */
package com.zalriria.android.tvshop_full.shopvideo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.fetch.TVFetchCallback;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmedia.sound.MediaPlayUtil;
import com.zalriria.android.tvshop_full.shopvideo.bean.VideoActivityBean;
import com.zalriria.android.tvshop_full.shopvideo.bean.VideoStyle;
import com.zalriria.android.tvshop_full.shopvideo.util.ShopVideoTracker;
import com.zalriria.android.tvviews.comp.TVQRCodeView;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVCircleProgressBar;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.lottie.TVLottieView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.view.Utils;
import com.zalriria.android.venuewares.VMUtil;
import com.yunos.voice.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoScoreView extends FrameLayout {
    private ImageView ivQrcodeBg;
    private TVQRCodeView shopScoreTvQrcode;
    private TVCircleProgressBar progressBar;
    private TVLottieView lottieView;
    private TextView tvTitle;
    private TVTextView tvScore;
    private TextView tvTopTip;
    private View vLine;
    private TextView tvScoreTip;
    private TextView tvScoreDraw;

    /**
     * Supplies useQrcode, the QR background, the fallback QR URL and the report string used for
     * tracking. setQrcodeInfo and the claim click dereference it, so it must be set through
     * setVideoStyle before any response renders.
     */
    private VideoActivityBean videoActivityBean;
    private boolean hasInit = false;
    /**
     * Last response accepted by renderView. Its timeStamp is the bar that newer responses must
     * meet, and preCheckBenefit compares its success flag to decide whether to retime the
     * countdown.
     */
    private Data currentData;
    private VideoStyle videoStyle;
    /**
     * Parameters shared by all three requests. preCheckBenefit and checkBenefit copy them and add
     * source "2", while getBenefit sends the map as is. start and preCheckBenefit do nothing while
     * it is empty.
     */
    private Map<String, Serializable> requestMap = new HashMap<>();

    public VideoScoreView(Context context) {
        super(context);
    }

    public VideoScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoScoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private View archToastView;

    public void setArchToastView(View archToastView) {
        this.archToastView = archToastView;
    }

    /**
     * Must follow becomingInit, because progressBar and lottieView are used without null checks,
     * and videoActivityBean must be non-null. The ids and the QR flag go into requestMap, the
     * countdown length is bound to the progress bar, and the Lottie end listener closes each cycle
     * by calling preCheckBenefit.
     */
    public void setVideoStyle(VideoStyle videoStyle, String activityId, String lotteryId, String shopId, VideoActivityBean videoActivityBean) {
        this.videoStyle = videoStyle;
        this.videoActivityBean = videoActivityBean;
        requestMap.put("activityId", activityId);
        requestMap.put("lotteryId", lotteryId);
        requestMap.put("shopId", shopId);
        requestMap.put("useQrcode", videoActivityBean.isUseQrcode());

        //progressBar
        int pointCountDown = videoStyle.getPointCountDown() * 1000;
        if (pointCountDown < 1000) {
            pointCountDown = 10000;
        }
        progressBar.onBindData(new TVCircleProgressBar.Data()
                .setProgressWidth(ViewsUtil.getDimen(R.dimen.values_dp_5))
                .setProgressColor(Color.WHITE)
                .setAnimDuration(pointCountDown));

        lottieView.onBindData(new TVLottieView.Data()
                .setAnimUrl(videoStyle.getPointcard_lottie())
                .setAutoPlay(false)
                .setAnimatorListenerAdapter(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        lottieView.cancelAnimation();
                        if (checkFlag == 2) { //stop状态
                            checkFlag = 0;
                        }//else reStart
                        preCheckBenefit(true);
                    }
                })
        );
    }

    /**
     * Adds the current video to requestMap. Later calls overwrite the same keys, so each request
     * carries the latest video.
     */
    public void setCrtVideoInfo(String videoId, String videoType) {
        requestMap.put("videoId", videoId);
        requestMap.put("videoType", videoType);
    }

    /**
     * Only an idle view starts. After stop, checkFlag stays 2 until a pending response, a progress
     * finish or an animation end sees it and resets it to 0, so start has no effect until then.
     */
    public void start() {
        if (requestMap.isEmpty()) {
            return;
        }
        if (checkFlag == 0) {
            checkFlag = 1; //start
            // Resumes the fetch loop under the same key that stop pauses and preCheckBenefit
            // joins; the three key strings must match exactly.
            TVANet.resumeFetch("mtop.taobao.garvotra.TvLive.activity.preCheckBenefit_SHOP");
            preCheckBenefit(true);
        }
    }

    /**
     * Acts only while running. It marks state 2 rather than 0 so that callbacks still in flight
     * can see the stop, skip starting the next step and reset the state themselves.
     */
    public void stop() {
        if (checkFlag != 1) {
            return;
        }
        checkFlag = 2; //stop
        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
        if (progressBar != null) {
            progressBar.resetAnim();
        }
        TVANet.pauseFetch("mtop.taobao.garvotra.TvLive.activity.preCheckBenefit_SHOP");
    }

    /**
     * Asks the server for the current points state and, while running, starts the countdown that
     * leads to checkBenefit. With refreshOnly true, as every caller here passes, the countdown is
     * only retimed when the success flag differs from currentData's.
     */
    private void preCheckBenefit(final boolean refreshOnly) {
        if (requestMap.isEmpty()) {
            return;
        }
        if (checkFlag != 1) { //not start
            return;
        }
        Map<String, Serializable> preCheckBenefitRequestMap = new HashMap<>();
        if (this.requestMap != null) {
            preCheckBenefitRequestMap.putAll(this.requestMap);
        }
        preCheckBenefitRequestMap.put("source", "2");
        TVANet.getInstance()
                .request(TVANet.getRequest()
                        .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.preCheckBenefit", "3.0", preCheckBenefitRequestMap))
                        .joinFetchLoop("mtop.taobao.garvotra.TvLive.activity.preCheckBenefit_SHOP", preCheckBenefitCallback)
                        .setNetCallback(new ANetCallback<Data>() {
                            @Override
                            public void onResult(AResponse<Data> response) {
                                Data res = response.getData();
                                if (res != null) {
                                    // A response older than the one shown is treated like no data.
                                    // That case also ends the cycle by setting the state to idle
                                    // below.
                                    if ((currentData != null && currentData.timeStamp > res.timeStamp)) {
                                        res = null;
                                    }
                                }
                                if (res != null) {
                                    // Compares against the previously rendered response; with no
                                    // previous response this is false.
                                    boolean successChange = currentData != null && currentData.success != res.success;
                                    // The server countdown is in seconds, so a pointCountdown of 8
                                    // sets an 8000 ms animation. The update is skipped when the
                                    // value is 0 or negative, or when the bar has no bound data.
                                    if ((!refreshOnly | successChange) && res.pointCountdown > 0 && progressBar != null && progressBar.getData() != null) {
                                        //setAnimDuration
                                        progressBar.getData().setAnimDuration(res.pointCountdown * 1000);
                                    }
                                    renderView(res, true);
                                    // A failed precheck idles the loop, so the progress bar is not
                                    // started below. Later fetch-loop ticks return early until
                                    // start is called again.
                                    if (!res.success) {
                                        checkFlag = 0;
                                    }
                                } else {
                                    checkFlag = 0;
                                }
                                // Only a view that is still running starts the countdown; the
                                // finish callback set in becomingInit then calls checkBenefit.
                                if (checkFlag == 2) { //stop了
                                    checkFlag = 0;
                                } else if (checkFlag == 1) {
                                    if (progressBar != null) {
                                        progressBar.startAnim();
                                    }
                                }
                            }
                        })
        );
    }

    /**
     * Each fetch-loop tick re-runs the precheck, which returns early unless the view is running.
     */
    private TVFetchCallback preCheckBenefitCallback = new TVFetchCallback() {
        @Override
        public boolean onUpdate() {
            preCheckBenefit(true);
            return false;
        }
    };

    /**
     * Called when the countdown finishes. It renders the result, then, if still running, a success
     * plays the card animation and the sound, whose end restarts the precheck, and a failure idles
     * the loop. Success or failure tracking fires whatever the state.
     */
    private void checkBenefit() {
        if (checkFlag != 1) {
            return;
        }
        Map<String, Serializable> checkBenefitRequestPrms = new HashMap<>();
        if (this.requestMap != null) {
            checkBenefitRequestPrms.putAll(this.requestMap);
        }
        checkBenefitRequestPrms.put("source", "2");
        TVANet.getInstance()
                .request(TVANet.getRequest()
                        .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.checkBenefit", "3.0", checkBenefitRequestPrms))
                        .setNetCallback(new ANetCallback<Data>() {
                            @Override
                            public void onResult(AResponse<Data> response) {
                                Data res = response.getData();
                                if (res != null) {
                                    renderView(res, true);
                                    // A stop during the request resets the state to idle here; the
                                    // render above has still been applied.
                                    if (checkFlag == 2) { //stop状态
                                        checkFlag = 0;
                                    } else if (checkFlag == 1) {
                                        if (!res.success) {
                                            checkFlag = 0;
                                        } else { //success时
                                            if (lottieView != null) {
                                                lottieView.playLottie();
                                            }
                                            // 播放音效
                                            if (videoStyle != null) {
                                                MediaPlayUtil.getInstance().play(
                                                        getContext(), new MediaPlayUtil.PlayInfo(videoStyle.getPointcard_sound())
                                                                .setVolume(1.0f)
                                                                .setAlphaVolumeIn(false)
                                                                .setLooping(false)
                                                );
                                            }
                                        }
                                    }
                                    if (res.success) {
                                        ShopVideoTracker.expose_awardsalsucceed(getContext(), res.report);
                                    } else {
                                        ShopVideoTracker.expose_awardalfaild(getContext(), res.report);
                                    }
                                }
                            }
                        })
        );
    }


    /**
     * Runs when the claim button is clicked. It requires a logged-in user, sends requestMap
     * without the source key and renders with isRefresh false, so its tips ignore earlier show
     * counts. It never changes checkFlag.
     */
    public void getBenefit() {
        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.getBenefit", "2.0", requestMap))
                        .needLogin(true)
                        .setNetCallback(new ANetCallback<Data>() {
                            @Override
                            public void onResult(AResponse<Data> response) {
                                Data res = response.getData();
                                if (res != null) {
                                    renderView(res, false);
                                    if (res.success) {
                                        ShopVideoTracker.expose_integral_recive_succeed(getContext(), res.report);
                                    } else {
                                        ShopVideoTracker.expose_integral_recive_failed(getContext(), res.report);
                                    }
                                }
                            }
                        })
        );
    }

    /**
     * Applies a response to the widget. Only strictly older timestamps are dropped, so equal ones
     * are accepted. A null videoStyle blocks rendering, so setVideoStyle must come before any
     * response.
     */
    private void renderView(Data data, boolean isRefresh) {
        if (data == null || videoStyle == null) {
            return;
        }
        //预防老数据刷新到新的回包之后
        if (currentData != null && currentData.getTimeStamp() > data.getTimeStamp()) {
            return;
        }
        currentData = data;

        String qrcodeUrl = data.getQrcodeUrl();
        // Runs on every accepted response, so the QR image follows the latest qrcodeUrl and falls
        // back to the bean's URL when that is empty.
        setQrcodeInfo(qrcodeUrl);

        if (TextUtils.isEmpty(data.topText)) {
            tvTitle.setVisibility(GONE);
        } else {
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(data.topText);
        }
        if (TextUtils.isEmpty(data.middleText)) {
            tvScore.setVisibility(GONE);
        } else {
            tvScore.setVisibility(VISIBLE);
            try {
                tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_28));
                // A decimal point asks for two decimals: "12.5" scrolls to 12.5 with 2 digits, and
                // "30" scrolls to 30 with none. Text that is not a number, such as "abc", makes
                // parseFloat throw, and the catch shows it through autoSize instead.
                int kFloat = data.middleText.contains(".") ? 2 : 0;
                float value = Float.parseFloat(data.middleText);
                tvScore.setScrollNumberF(value, kFloat);
            } catch (Exception e) {
                tvScore.autoSize(data.middleText,
                        ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_16),
                        ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_20),
                        ViewsUtil.getDimen(R.dimen.values_dp_2)
                );
            }
        }
        setFocusable(false);

        if (data.btnStatus == -2) {
            tvTopTip.setVisibility(GONE);
            tvTopTip.setText(data.rightTxt);
        } else {
            tvTopTip.setVisibility(GONE);
        }

        // Tips are joined with <br> so that Html.fromHtml puts each on its own line; a single tip
        // gets no break.
        if (data.tips != null && data.tips.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < data.tips.size(); i++) {
                sb.append(data.tips.get(i));
                if (i != data.tips.size() - 1) {
                    sb.append("<br>");
                }
            }
            long delay = 3000;
            // This code gets a negative delay, so showTip leaves the tip visible with no
            // auto-hide. Every other tip hides after 3 seconds.
            if ("LIMIT_ACCUMULATION".equalsIgnoreCase(data.msgCode)) {
                delay = -1;
            }
            // The per-msgCode counter limits repeats on refresh. The first response with a code
            // shows (count 0, stored 1), the second shows (1, stored 2), and the third is
            // suppressed (2, stored 3). A non-refresh render counts from 0, so it always shows and
            // resets the stored count to 1. Tips with an empty msgCode are never counted and
            // always show.
            int showTimes = 0;
            if (!TextUtils.isEmpty(data.msgCode)) {
                Integer cachedShowTimes = msgCodeLitmitMap.get(data.msgCode);
                if (cachedShowTimes != null && isRefresh) {
                    showTimes = cachedShowTimes;
                }
                msgCodeLitmitMap.put(data.msgCode, showTimes + 1);
            }
            if (showTimes < 2) {
                showTip(sb.toString(), delay);
            }
        }
    }

    /**
     * Counts how many times each msgCode's tips were rendered. Entries are only added or updated
     * and are never removed, so counts last as long as the view.
     */
    private Map<String, Integer> msgCodeLitmitMap = new HashMap<>();

    /**
     * Shows the tip as HTML and, for a delay of 0 or more, posts a task on the tip view that hides
     * it and the divider after that many milliseconds.
     */
    private void showTip(String msg, long delay) {
        tvScoreTip.setVisibility(VISIBLE);
        tvScoreTip.setText(Html.fromHtml(msg));
        if (delay < 0) {
            return;
        }
        tvScoreTip.postDelayed(new Runnable() {
            @Override
            public void run() {
                vLine.setVisibility(GONE);
                tvScoreTip.setVisibility(GONE);
            }
        }, delay);
    }

    /**
     * Inflates and wires the widget once; the hasInit guard makes repeat calls do nothing. Every
     * other method that touches child views assumes this has run.
     */
    public void becomingInit() {
        if (hasInit) {
            return;
        }
        hasInit = true;
        LayoutInflater.from(getContext()).inflate(rca.rc.zalriria.R.layout.tvshop_full_view_video_score, this);
        ivQrcodeBg = findViewById(R.id.iv_qrcode_bg);
        shopScoreTvQrcode = findViewById(rca.rc.zalriria.R.id.shop_score_tv_qrcode);
        progressBar = findViewById(rca.rc.zalriria.R.id.score_progress);
        lottieView = findViewById(rca.rc.zalriria.R.id.score_lottie);
        tvTitle = findViewById(rca.rc.zalriria.R.id.score_tv_await_title);
        tvScore = findViewById(rca.rc.zalriria.R.id.score_tv_await);
        tvTopTip = findViewById(rca.rc.zalriria.R.id.score_tv_tip_top);
        tvScore.getPaint().setFakeBoldText(true);
        vLine = findViewById(rca.rc.zalriria.R.id.score_v_line);
        tvScoreTip = findViewById(rca.rc.zalriria.R.id.score_tv_tip);
        tvScoreDraw = findViewById(rca.rc.zalriria.R.id.tv_score_draw);
        // Focus scales the claim button up to 1.14 and back down to 1.0.
        tvScoreDraw.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    VMUtil.startScale(tvScoreDraw, 1.14f);
                } else {
                    VMUtil.startScale(tvScoreDraw, 1.0f);
                }
            }
        });
        tvScoreDraw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.isFastClick filters rapid repeats, so one press sends one claim request
                // and one click event.
                if (!Utils.isFastClick()) {
                    ShopVideoTracker.click_award_recive(getContext(), videoActivityBean.getReport());
                    getBenefit();
                }
            }
        });

        progressBar.onAttach();
        lottieView.onAttach();
        // The end of the countdown drives the cycle: a running view moves on to checkBenefit, and
        // a stopping view resets to idle.
        progressBar.setOnProgressCallback(new TVCircleProgressBar.OnProgressCallback() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onProgressFinish() {
                if (checkFlag == 2) { //stop了
                    checkFlag = 0;
                } else if (checkFlag == 1) {
                    checkBenefit();
                }
            }
        });
    }

    /**
     * Chooses QR-code mode or claim-button mode from videoActivityBean. Exposure tracking fires
     * only when a view changes from not visible to visible, so repeated renders log once per
     * appearance. INVISIBLE keeps the hidden QR area's space in the layout. tvScoreDraw is used
     * without a null check, so becomingInit must have run.
     */
    public void setQrcodeInfo(String qrcodeUrl) {
        if (videoActivityBean.isUseQrcode()) {
            if (ivQrcodeBg != null) {
                ivQrcodeBg.setVisibility(VISIBLE);
                TVImage.show(
                        TVImage.Builder.withString(getContext(), videoActivityBean.getQrcodeBg())
                                .roundedCorners(getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8)),
                        ivQrcodeBg
                );
            }
            if (shopScoreTvQrcode != null) {
                if (shopScoreTvQrcode.getVisibility() != VISIBLE) {
                    // 二维码曝光埋点
                    ShopVideoTracker.expose_code(getContext(), videoActivityBean.getReport());
                    shopScoreTvQrcode.setVisibility(VISIBLE);
                }
                shopScoreTvQrcode.onBindData(buildQRCodeData(getContext(), qrcodeUrl));
            }
        } else {
            if (ivQrcodeBg != null) {
                ivQrcodeBg.setVisibility(INVISIBLE);
            }
            if (shopScoreTvQrcode != null) {
                shopScoreTvQrcode.setVisibility(INVISIBLE);
            }
            if (tvScoreDraw.getVisibility() != VISIBLE) {
                // 领取奖励按钮曝光埋点
                ShopVideoTracker.expose_award_recive(getContext(), videoActivityBean.getReport());
                tvScoreDraw.setVisibility(VISIBLE);
            }

        }
    }

    /**
     * 获取二维码数据
     */
    private ViewsData buildQRCodeData(Context context, String qrcodeUrl) {
        // Sets the scan-line start and end colors, height and speed. The picture is the response's
        // qrcodeUrl, or the bean's URL when that is null or empty.
        TVQRCodeView.Data data = new TVQRCodeView.Data()
                .setScanLineStartColor(Color.parseColor("#000070FF"))
                .setScanLineEndColor(Color.parseColor("#FF1F93FF"))
                .setScanHeight(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12))
                .setScanSpeed(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2));
        if (!TextUtils.isEmpty(qrcodeUrl)) {
            data.setPicUrl(qrcodeUrl);
        } else
            data.setPicUrl(videoActivityBean.getQrcodeUrl());
        return data;
    }

    /**
     * 检测状态
     * 0-null
     * 1-start
     * 2-stop
     */
    private int checkFlag = 0;

    private int lastAutoCashStatus = -1;

    /**
     * Response model shared by the three requests. renderView reads topText, middleText, tips,
     * msgCode, btnStatus, rightTxt, qrcodeUrl and timeStamp, and the callbacks read success,
     * pointCountdown and report. btnStatus and autoCashStatus stay at -1 when not set.
     */
    public static class Data {
        private int pointCountdown;
        private boolean success;
        private int btnStatus = -1;
        private int autoCashStatus = -1;
        private boolean forCash;
        private int owned;
        private String msgCode;
        private List<String> tips;
        private String topText;
        private String middleText;
        private String bottomText;
        private String report;
        private String tagImg;
        private String extraTips;
        private String rightTxt;

        public String getQrcodeUrl() {
            return qrcodeUrl;
        }

        public void setQrcodeUrl(String qrcodeUrl) {
            this.qrcodeUrl = qrcodeUrl;
        }

        private String qrcodeUrl;
        /**
         * Orders responses: the precheck callback and renderView both drop any response whose
         * timeStamp is lower than currentData's.
         */
        private long timeStamp;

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

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public long getTimeStamp() {
            return timeStamp;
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
