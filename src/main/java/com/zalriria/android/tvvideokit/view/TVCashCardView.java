/*
 * Drives a focusable TV reward card that runs a circular countdown ring, asks a server whether a
 * reward was earned, and shows the answer as score text, a claim button, a QR code or a
 * scan-to-claim layout. A Data object is bound once and fixes the card type, which decides the
 * layout, the background height and whether a progress ring exists at all. showProgressView,
 * hideProgressView and resumeProgressView start, pause and cancel a cycle tracked by the shared
 * checkFlag. The cycle is: pre-check request, ring animation, benefit check, Lottie animation,
 * then a new pre-check. Each network result passes through a timestamp guard before it is
 * rendered. Server data that needs a different card type is passed out through
 * OnDisplayModeChangeCallback instead of being rendered.
 */
package com.zalriria.android.tvvideokit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.fetch.TVFetchCallback;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvvideokit.core.PersistentHelper;
import com.zalriria.android.tvvideokit.model.TVActivityInfo;
import com.zalriria.android.tvvideokit.model.TVCashCardInfo;
import com.zalriria.android.tvvideokit.model.TVCashTips;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.scene.equity.TVEquitySceneView;
import com.zalriria.android.tvvideokit.utils.TVAbility;
import com.zalriria.android.tvvideokit.utils.TVAudioCompat;
import com.zalriria.android.tvvideokit.utils.TVEquityToastLife;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvviews.comp.TVQRCodeView;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVCircleProgressBar;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.focus.FocusShadowLayout;
import com.zalriria.android.tvviews.lottie.TVLottieView;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * 福利免费领奖
 */
public class TVCashCardView extends FocusShadowLayout implements IViewsLife {
    /**
     * Values compared against Data.cashType. The normal type shows the claim button. The QR type
     * shows a QR code above the ring. The scan type hides the ring and the Lottie view and is
     * excluded from all progress handling.
     */
    public static final String TYPE_NORMAL = "CASH_CARD_NORMAL";
    public static final String TYPE_QRCODE = "CASH_CARD_QRCODE";
    public static final String TYPE_QRCODE_SCAN = "CASH_CARD_QRCODE_SCAN";

    private final String TAG = "TVMarketCardView";

    private TVCircleProgressBar progressBar;

   //動圖使用
    private TVLottieView lottieView;
    private TVImageView ivTime;
    private LinearLayout scrollLinearLayout;
    private TVTextView tvScore;
    private TextView tvScoreUnit;
    private TextView tvTitle;
    private TextView tvRightTip;
    private TVCashCardGroupView cardGroupView;
    private TextView tvTip;
    private TVImageView ivBg;
    private TVImageView ivTag;
    private TVQRCodeView qrCodeView;
    private TVCashTipView cashTipView;
    private TVCashCardInfo cashCardInfo ;
    private Data data;
    private TVParameter parameter;

    protected TextView tvQrText; //二维码文案

    private TVImageView btnScore;
    private ViewGroup archView;
    private ConstraintLayout llScoreAwait;

    /**
     * Status rendered last time. While it stays at 1, the claim-button exposure is not tracked
     * again.
     */
    private int lastBtnStatus = 0;
    /**
     * Starts at -1. A move from 0 to -1 in a cash result schedules the delayed tip in
     * showAfterAutoPay.
     */
    private int lastAutoCashStatus = -1;
    /**
     * Non-null only while the QR popup is open. It is cleared on dismiss, on reopen and in
     * hideProgressView.
     */
    private TVCashCardScanFloatView qrCodeFloatView;

    //轮询回调：重新进入检查状态并刷新卡片数据
    private TVFetchCallback preCheckBenefit = new TVFetchCallback() {
        // Run by the fetch loop joined in preCheckBenefit. It forces checkFlag to 1 so the
        // pre-check passes its guard, then asks for a refresh-mode pre-check.
        @Override
        public boolean onUpdate() {
            checkFlag = 1;
            preCheckBenefit(true);
            return false;
        }
    };

    /**
     * Each constructor inflates the layout and wires listeners at once, so child views exist
     * before any data is bound.
     */
    public TVCashCardView(Context context) {
        super(context);
        initView();
    }

    public TVCashCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVCashCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Registers with the event bus and PersistentHelper, then re-attaches the ring and QR views.
     * It also creates the tip view if data and the container were already supplied.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        OceanEventBus.get().register(TVCashCardView.class, this);
        PersistentHelper.getIns().attach(this);
        onAttach();
    }

    /**
     * Only unregisters from the bus. onDetach is empty, so child views are detached only by
     * destroy.
     */
    @Override
    protected void onDetachedFromWindow() {
        OceanEventBus.get().unRegister(TVCashCardView.class, this);
        onDetach();
        super.onDetachedFromWindow();
    }

    //标记是否是空数据
    public boolean isEmptyData() {
        // Stays true until a render or mode check stores a TVCashCardInfo; showCardBaseView resets
        // it to null.
        return cashCardInfo == null;
    }

    /**
     * Container that receives the tip view and hosts error toasts and the QR popup. Tips can only
     * be created once this is set.
     */
    public void setContainerView(ViewGroup view) {
        archView = view;
    }

    public void setCardGroupView(TVCashCardGroupView view) {
        cardGroupView = view;
    }

    /**
     * Builder-style settings for the card. The outer class reads the fields directly, so setters
     * only record values and render nothing.
     */
    public static class Data extends ViewsData {
        private String cashType;
        private int countDown;
        private String qrcodeUrl;
        private TVParameter parameter;
        private String reportByLongClick;
        private int vipCheckCountdown = 0;

        public Data() {
            super(-100);
        }

        public Data setCashType(String cashType) {
            this.cashType = cashType;
            return this;
        }

        public String getCashType() {
            return cashType;
        }

        /**
         * In seconds. showCardBaseView multiplies it by 1000 to get the ring duration.
         */
        public Data setCountDown(int countDown) {
            this.countDown = countDown;
            return this;
        }

        public Data setVipCheckCountdown(int vipCheckCountdown) {
            this.vipCheckCountdown = vipCheckCountdown;
            return this;
        }

        public Data setQRCode(String url) {
            qrcodeUrl = url;
            return this;
        }

        public Data setParameter(TVParameter parameter) {
            this.parameter = parameter;
            return this;
        }

        public Data setReportByLongClick(String report) {
            this.reportByLongClick = report;
            return this;
        }
    }

    /**
     * Ignores anything that is not a Data, and ignores every bind after the first, because
     * isDataInit stays true once set.
     */
    @Override
    public void onBindData(ViewsData data) {
        if (!(data instanceof Data) || isDataInit)
            return;
        TVLog.i(TAG,"onBindData : " + this);
        this.data = (Data) data;
        showCardBaseView();
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    public boolean isDataInit() {
        return isDataInit;
    }

    /**
     * Re-attaches child views that destroy detaches. attachCashTipView is a no-op when the tip
     * view already exists.
     */
    @Override
    public void onAttach() {
        if (progressBar != null) {
            progressBar.onAttach();
        }
        if (qrCodeView != null) {
            qrCodeView.onAttach();
        }
        attachCashTipView();
    }

    @Override
    public void onDetach() {
    }

    /**
     * Ignores the status value and only redraws the button from the last stored card info.
     */
    @Override
    public void onStatus(int status) {
        if (cashCardInfo != null){
            renderBtn(cashCardInfo);
        }
    }

    /**
     * Tears down in order: it detaches the children and releases Lottie, then hideProgressView
     * pauses the fetch loop and closes the popup. After that the loop is cancelled by key and
     * every runnable on checkHandler is dropped, including the delayed tip and the mode-change
     * notice.
     */
    public void destroy() {
        if (progressBar != null){
            progressBar.onDetach();
        }
        if (qrCodeView != null){
            qrCodeView.onDetach();
        }
        if (lottieView!=null){
            lottieView.release();
        }
        hideProgressView();
        TVANet.cancelFetch(API_PRE_BENEFIT_CHECK);
        checkRunnableMap.clear();
        checkHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Key for the pre-check fetch loop. show, hide and destroy pause, resume and cancel polling by
     * this key.
     */
    private final static String API_PRE_BENEFIT_CHECK = "mtop.taobao.garvotra.TvLive.activity.preCheckBenefit";
    /**
     * 不核算当前是否真的显示,只处理数据，调用这个函数之后，
     * 请及时调用 showProgressView() 进行进度显示，调用 hideProgressView() 进行进度隐藏
     */
    public void setData(TVCashCardInfo mCashCardInfo, boolean dataChange) {
        // A null info is ignored entirely: no tips are cleared and no state changes.
        if (mCashCardInfo == null)
            return;
        // On a data change showCardBaseView only acts on the first call. A positive countdown then
        // replaces the ring duration, e.g. 15 becomes 15000 ms, and a refresh pre-check runs 2 s
        // later if the cycle is active.
        if (dataChange) {
            showCardBaseView();
            if (mCashCardInfo.getPointCountdown() > 0) {
                if (progressBar != null && progressBar.getData() != null)
                    progressBar.getData().setAnimDuration(mCashCardInfo.getPointCountdown() * 1000);
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    preCheckBenefit(true);
                }
            }, 2000);
        }
        // With no tips in the new info, only a tip for this threshold message code is cleared and
        // paused; tips for other codes stay up.
        if (mCashCardInfo.getTips() == null || mCashCardInfo.getTips().isEmpty()) {
            if (cashTipView != null && "FAIL_BIZ_VIDEO_THRESHOLD".equalsIgnoreCase(cashTipView.getMsgCode())) {
                cashTipView.clearTip();
                hideCrashTipView();
            }
        }

        //扫一扫 版本，更新逻辑不同
        if (TYPE_QRCODE_SCAN.equals(data.cashType)) {
            // The scan type has no ring, so only the view is re-rendered. Data must have been
            // bound before this call.
            renderScanView(mCashCardInfo);

        } else {
            // renderView may drop the info if an earlier result carried a newer timestamp.
            renderView(mCashCardInfo, true);
            // A failed result ends the current cycle.
            if (!mCashCardInfo.isSuccess()) {
                checkFlag = 0;
            }
            // While the card is hidden, an active cycle is dropped to idle so the next show starts
            // it again.
            if (!isCardShow) {
                if (checkFlag == 1) {
                    checkFlag = 0;
                }
                return;
            }
            // A pending stop (2) completes here. An active cycle (1) resumes the ring if it is
            // visible, and clears the paused mark.
            if (checkFlag == 2) {
                checkFlag = 0;
            } else if (checkFlag == 1) {
                isProgressPause = false;
                if (progressBar != null && progressBar.getVisibility() == VISIBLE) {
                    progressBar.resumeAnim();
                }
            }
        }
    }

    /**
     * QR types use a different dimension resource for the vertical offset than the normal type.
     */
    public int getSkeletonOffsetY(){
        if (TYPE_QRCODE.equals(data.cashType) || TYPE_QRCODE_SCAN.equals(data.cashType)) {
            return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f32);
        }
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_0);
    }

    /**
     * Focus frame drawn with an extra outward offset taken from a dimension resource.
     */
    @Override
    protected Drawable strokeDrawable() {
        return new TVSDKFocusDrawable().setExtraOffset(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f2));
    }

    @Override
    protected int rightOffset() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f33);
    }

    @Override
    protected int topOffset() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f10);
    }

    /**
     * Called from initView during construction, so an override runs before the subclass's own
     * field initialisers.
     */
    public int layoutId() {
        return R.layout.tvvideokit_view_card;
    }

    /**
     * Set only once, in showCardBaseView, and never reset, so the first bound Data fixes the card
     * for its lifetime.
     */
    private boolean isDataInit = false;
    /**
     * True between show/resume and hide. Tip display and benefit-check results are skipped while
     * it is false.
     */
    private boolean isCardShow = false;

    /**
     * Runs once per card. It applies the type layout, resets cycle state, and binds the ring and
     * the Lottie view.
     */
    private void showCardBaseView() {
        if (data == null || isDataInit)
            return;
        isDataInit = true;
        // Runs first because it sets the background height and visibility that the images loaded
        // below depend on.
        changeCashType();
        // Clears stored info so the timestamp guard accepts the first response whatever its
        // timestamp.
        cashCardInfo = null;
        checkFlag = 0;
        isProgressPause = false;
        parameter = data.parameter;
        // Ring duration is countDown seconds in ms, e.g. 20 gives 20000 ms, starting 500 ms after
        // being triggered.
        progressBar.onBindData(new TVCircleProgressBar.Data()
                .setProgressWidth(ViewsUtil.getDimen(R.dimen.values_dp_8))
                .setProgressColor(Color.WHITE)
                .setAnimDuration(data.countDown * 1000)
                .setDelayStartTime(500));
        // Without a style no images or Lottie data are bound. checkBenefit then finds Lottie not
        // ready and goes straight back to a pre-check.
        if (parameter != null && parameter.getStyle() != null) {

            String url = getBgImg(data.cashType,parameter.getStyle());
            TVImage.show(TVImage.Builder
                    .withString(getContext(), url)
                    .placeholder(-2), ivBg);

            TVImage.show(TVImage.Builder
                    .withString(getContext(), parameter.getStyle().getPointcard_time_bg())
                    .placeholder(-2), ivTime);

            // Only the QR type moves the time badge and the score block, to fit the taller QR
            // background.
            if (TYPE_QRCODE.equals(data.cashType)){
                adjustIVTimeLayoutParams();//vip页面ui不同设定
                adjustLLAwaitLayoutParams();
            }


            // Not autoplayed. checkBenefit plays it after a successful check, and its end starts
            // the next pre-check unless a stop is pending.
            lottieView.onBindData(new TVLottieView.Data()
                    .setAnimUrl(parameter.getStyle().getPointcard_lottie())
                    .setAutoPlay(false)
                    .setAnimatorListenerAdapter(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            lottieView.cancelAnimation();
                            if (checkFlag == 2) {
                                checkFlag = 0;
                            } else {
                                preCheckBenefit(false);
                            }
                        }
                    }));
        }

    }

    /**
     * Pins the time badge to the top of the background and releases its bottom constraint (-1 is
     * the unset constraint). The left and top margins are each the difference of two dimension
     * resources.
     */
    protected void adjustIVTimeLayoutParams() {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) ivTime.getLayoutParams();
        lp.topToTop = ivBg.getId();
        lp.bottomToBottom = -1;
        lp.setMargins(
                ViewsUtil.getDimen(R.dimen.values_dp_16) - ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_0_7),
                ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_26) - ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_0_7),
                0,
                0);
        ivTime.setLayoutParams(lp);
    }

    /**
     * Centres the score row vertically on the time badge. Used when the QR code is hidden but the
     * badge shows.
     */
    protected void adjustNoQRLLScoreLp(){
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) scrollLinearLayout.getLayoutParams();
        lp.topToTop = ivTime.getId();
        lp.bottomToBottom = ivTime.getId();
        this.scrollLinearLayout.setLayoutParams(lp);
    }

    /**
     * Anchors the score row to the background top. The scan and QR types use different margins;
     * goneLeftMargin applies only while the row's start anchor is gone.
     */
    protected void adjustQRLLScoreLp(){
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) scrollLinearLayout.getLayoutParams();
        lp.topToTop = ivBg.getId();
        lp.bottomToBottom = -1;
        if (TYPE_QRCODE_SCAN.equals(data.cashType)){
            lp.goneLeftMargin = ViewsUtil.getDimen(R.dimen.values_dp_32);
            lp.topMargin = ViewsUtil.getDimen(R.dimen.values_dp_36);
        }else{
            lp.goneLeftMargin = ViewsUtil.getDimen(R.dimen.values_dp_16);
            lp.topMargin = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_33) + ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_0_7);
            lp.leftMargin = ViewsUtil.getDimen(R.dimen.values_dp_4);

        }
        this.scrollLinearLayout.setLayoutParams(lp);
    }

    /**
     * Shifts the await block by a dimension-resource top margin; used only for the QR type.
     */
    protected void adjustLLAwaitLayoutParams() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) llScoreAwait.getLayoutParams();
        lp.setMargins(0,ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f2),0,0);
        llScoreAwait.setLayoutParams(lp);
    }

    /**
     * QR types hide the claim button, show and start the QR view, and record a QR exposure. The
     * normal type hides the QR view. The background height then follows the type, and the owner is
     * told the type.
     */
    private void changeCashType() {

        if (TYPE_QRCODE.equals(data.cashType) || TYPE_QRCODE_SCAN.equals(data.cashType)) {
            if (btnScore != null) {
                btnScore.setVisibility(GONE);
            }
            renderQR(qrCodeView);
            TVMarkerTracker.expose_code(getContext(), data.getReport());


        } else {
            qrCodeView.setVisibility(GONE);

        }
        int viewHeight = getViewHeight(TYPE_QRCODE.equals(data.cashType) || TYPE_QRCODE_SCAN.equals(data.cashType));
        ViewGroup.LayoutParams lp = ivBg.getLayoutParams();
        lp.height = viewHeight;
        ivBg.setLayoutParams(lp);

        //改变类型回调给外部
        if (onTypeModeCallback != null) {
            onTypeModeCallback.onTypeMode(data.cashType);
        }
    }

    /**
     * QR-bearing types use the taller dimension resource, the normal type the shorter one.
     */
    public int getViewHeight(boolean hasQR) {
        if (hasQR)
            return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_136);

        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_104);
    }

    /**
     * Marks the card shown and starts a cycle from idle. A ring paused by hide resumes with a data
     * refresh; otherwise a full pre-check starts it.
     */
    public void showProgressView() {
        // Polling resumes even when the method then returns early.
        TVANet.resumeFetch(API_PRE_BENEFIT_CHECK);
        isCardShow = true;
        // Before binding, and for the scan type, only the shown flag and polling change.
        if (!isDataInit || isNotShowProgress())
            return;

        TVLog.i(TAG,"showProgressView " + " flag:" + checkFlag + " progress:" + isProgressPause + " " + this);
        // Starts only from idle and only with parameters, so repeated show calls during an active
        // cycle do nothing.
        if (parameter != null && checkFlag == 0) {
            checkFlag = 1;
            if (isProgressPause) {
                progressBar.resumeAnim();
                refreshCardInfo();
                isProgressPause = false;
            } else {
                preCheckBenefit(false);
            }

        } else if (checkFlag == 2) {
            // A stop was requested while a request or the Lottie animation was in flight.
            // Returning to 1 lets that pending callback continue the cycle instead of ending it.
            checkFlag = 1;
        }
    }

    //不支持进度和倒计时的类型，不支持resume和pause逻辑
    public boolean isNotShowProgress() {
        // Unbound cards count as showing progress; only the scan type returns true.
        if (data == null)
            return false;
        return TYPE_QRCODE_SCAN.equals(data.cashType);
    }


    /**
     * True only when hideProgressView paused a running ring, so the next show resumes it instead
     * of restarting from zero.
     */
    private boolean isProgressPause = false;

    /**
     * Marks the card hidden and stops an active cycle. A running ring is paused; otherwise a stop
     * is requested for the pending callback.
     */
    public void hideProgressView() {
        isCardShow = false;
        TVLog.i(TAG,"hideProgressView " + "  flag:" + checkFlag + " " + this);
        // When no cycle is active, it returns after clearing the shown flag, without pausing
        // polling or closing the QR popup.
        if (checkFlag != 1) {
            return;
        }
        // The scan type has no ring, so its flag stays 1.
        if (isNotShowProgress()){
            //不支持进度和倒计时的类型，不处理进度
        }else if (progressBar != null && progressBar.isRunning()) {
            // The ring keeps its position and the cycle returns to idle, so show resumes it
            // instead of starting a new pre-check.
            progressBar.pauseAnim();
            isProgressPause = true;
            checkFlag = 0;
        } else {
            // Here checkFlag is 1, so it becomes 2. The pending pre-check, check or Lottie
            // callback then sees the stop and resets to 0.
            if (checkFlag != 0) {
                checkFlag = 2;
            }
            isProgressPause = false;
        }
        //关闭二维码打开扫一扫后 退出或切换页签
        if (qrCodeFloatView!=null){
            // Closes the QR popup if it is open when the card is hidden.
            qrCodeFloatView.dismiss();
            qrCodeFloatView = null;
        }

        // Pauses the pre-check loop until show or resume resumes it.
        TVANet.pauseFetch(API_PRE_BENEFIT_CHECK);
    }

    /**
     * Same as showProgressView, except a paused ring resumes without an extra data refresh.
     */
    public void resumeProgressView() {
        TVANet.resumeFetch(API_PRE_BENEFIT_CHECK);
        isCardShow = true;
        if (!isDataInit || isNotShowProgress())
            return;

        TVLog.i(TAG,"showProgressView " + " flag:" + checkFlag + " progress:" + isProgressPause + " " + this);
        if (parameter != null && checkFlag == 0) {
            checkFlag = 1;
            if (isProgressPause) {
                progressBar.resumeAnim();
                isProgressPause = false;
            } else {
                preCheckBenefit(false);
            }

        } else if (checkFlag == 2) {
            checkFlag = 1;
        }
    }
    /**
     * Runs delayed tips and mode-change notices on the main thread; destroy clears it.
     */
    private Handler checkHandler = new Handler(Looper.getMainLooper());
    /**
     * At most one pending runnable per key, so rescheduling with a key replaces the earlier one.
     */
    private Map<String, Runnable> checkRunnableMap = new HashMap<>();

    /**
     * Counts how often each message code's tip was offered. It is never cleared, so the counts
     * last for the view's lifetime.
     */
    private Map<String, Integer> msgCodeLitmitMap = new HashMap<>();

    /**
     * Removes the keyed runnable and cancels it on the handler; an unknown key does nothing.
     */
    private void stopRunnable(String key) {
        Runnable runnable = checkRunnableMap.remove(key);
        if (runnable != null) {
            checkHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Renders normal and QR cards from server info: badge, title, score, unit, bottom tip and QR
     * caption. It then updates the button and background and shows any tips.
     */
    private void renderView(TVCashCardInfo info, boolean showTip) {
        if (info == null) {
            return;
        }
        // An older response is dropped, e.g. a stored timestamp of 200 rejects an incoming 150.
        // Equal timestamps are accepted.
        if (cashCardInfo != null && cashCardInfo.getTimeStamp() > info.getTimeStamp()) {
            //数据消重判断，有些异步请求返回时间会相反
            return;
        }
        // Stored before any view work, so click handling and later guards see this info.
        cashCardInfo = info;

        //角标
        if (TextUtils.isEmpty(info.getTagImg())) {
            ivTag.setVisibility(GONE);
        } else {
            ivTag.setVisibility(VISIBLE);
            TVImage.show(TVImage.Builder
                    .withString(getContext(), info.getTagImg()), ivTag);
        }
        // Both title branches render the score the same way for numbers. They differ only in the
        // text size used for text that is not a number.
        boolean hasTitle=false;
        //标题
        if (TextUtils.isEmpty(info.getTopText())) {
            //default
            tvTitle.setVisibility(GONE);
        } else {
            hasTitle=true;
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(info.getTopText());
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewsUtil.getDimen(R.dimen.values_dp_16));
            if (parameter.getStyle()!=null){
                tvTitle.setTextColor(ViewsUtil.parseColor(parameter.getStyle().getPointcard_await_txt_color()));
            }

        }

        //中间数值
        if (TextUtils.isEmpty(info.getMiddleText())) {
            //default
            tvScore.setVisibility(GONE);
        } else {
            tvScore.setVisibility(VISIBLE);
            // 36 dp resource from getMiddleTextSizePx, whose flag is ignored here. Used for text
            // that is not a number when a title is shown.
            int defaultSize = getMiddleTextSizePx(!TextUtils.isEmpty(info.getBottomText()));
            if (hasTitle) {
                // Numeric text such as "12.5" gets an auto-fitted size and a scrolling number with
                // 2 decimals. Text like "done" throws when parsed and falls back to plain text.
                try {
                    float textFloat = Float.parseFloat(info.getMiddleText());
                    float textSize = tvScore.getAutoSize(info.getMiddleText(),
                            getAwaitTextMinSize(TYPE_QRCODE.equals(data.cashType)),
                            getAwaitTextMaxSize(TYPE_QRCODE.equals(data.cashType)),
                            ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2));
                    tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    tvScore.setScrollNumberF(textFloat, 2, false);
                } catch (Throwable e) {
                    // Plain text at the default size when the middle text is not a number.
                    tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                    tvScore.setText(info.getMiddleText());
                }
            }  else {
                try {
                    float textFloat = Float.parseFloat(info.getMiddleText());
                    float textSize = tvScore.getAutoSize(info.getMiddleText(),
                            getAwaitTextMinSize(TYPE_QRCODE.equals(data.cashType)),
                            getAwaitTextMaxSize(TYPE_QRCODE.equals(data.cashType)),
                            ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2));
                    tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    tvScore.setScrollNumberF(textFloat, 2,false);
                } catch (Throwable e) {
                    // Without a title, text that is not a number uses the smaller single-line
                    // size.
                    tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSingleLineTextSize());
                    tvScore.setText(info.getMiddleText());
                }

            }
            // Falls back to a fixed dark colour when the style colour cannot be parsed.
            if (parameter.getStyle()!=null) {
                tvScore.setTextColor(ViewsUtil.parseColor(parameter.getStyle().getPointcard_await_txt_color(),Color.parseColor("#45120E")));
            }
        }

        //中间数值单位，现金卡有
        renderTvScoreUnit(info);

        //底部文案
        if (TextUtils.isEmpty(info.getBottomText())) {
            //default
            tvTip.setVisibility(GONE);
        } else {
            tvTip.setVisibility(VISIBLE);
            tvTip.setText(info.getBottomText());
            if (parameter.getStyle()!=null){
                tvTip.setTextColor(ViewsUtil.parseColor(parameter.getStyle().getPointcard_total_txt_color()));
            }

            tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScoreTipTextSize(TYPE_QRCODE.equals(data.cashType)));
        }
        //底部二维码文案
        if (TYPE_QRCODE.equals(data.cashType)){
            // The QR caption shows only for the QR type and only with text; every other type hides
            // it.
            TVLog.i(TAG,"renderView: "+info.getQrText());
            if (tvQrText!=null){
                if (!TextUtils.isEmpty(info.getQrText())){
                    this.tvQrText.setText(info.getQrText());
                    this.tvQrText.setVisibility(VISIBLE);
                }else{
                    this.tvQrText.setVisibility(GONE);
                }
            }
        }else{
            if (tvQrText!=null){
                tvQrText.setVisibility(GONE);
            }
        }


        //按钮状态
        renderBtn(info);

        // Shows the info's tips; the per-code limit is enforced in showCashTips.
        showCashTips(info, showTip);


    }
    /**
     * Renders the scan card. The title and unit come from the style rather than the info, and the
     * badge, bottom tip and QR caption are always hidden.
     */
    private void renderScanView(TVCashCardInfo info) {
        if (info == null) {
            return;
        }
        if (cashCardInfo != null && cashCardInfo.getTimeStamp() > info.getTimeStamp()) {
            //数据消重判断，有些异步请求返回时间会相反
            return;
        }
        cashCardInfo = info;

        //扫一扫 支付宝余额 版本没有角标
        if (ivTag != null) {
            // The scan layout never shows a corner badge.
            ivTag.setVisibility(GONE);
        }
        //扫一扫 支付宝余额 标题文案
        boolean hasTitle = false;
        // The title is taken from the style; with no style or empty text it is hidden.
        if (parameter.getStyle() == null || TextUtils.isEmpty(parameter.getStyle().getPointcard_scan_alipay_tips())) {
            //default
            this.tvTitle.setVisibility(GONE);
        } else {
            hasTitle =true;
            this.tvTitle.setVisibility(VISIBLE);
            this.tvTitle.setText(parameter.getStyle().getPointcard_scan_alipay_tips());
            this.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_21));
            if ( parameter.getStyle() != null && !TextUtils.isEmpty(parameter.getStyle().getPointcard_scan_txt_color()))
                this.tvTitle.setTextColor(ViewsUtil.parseColor(parameter.getStyle().getPointcard_scan_txt_color()));

        }

        //中间数值
        if (TextUtils.isEmpty(info.getMiddleText())) {
            //default
            tvScore.setVisibility(GONE);
        } else {
            tvScore.setVisibility(VISIBLE);
            // 30 dp resource used as both the starting size and the auto-size ceiling.
            int defaultSize = ViewsUtil.getDimen(R.dimen.values_dp_30);
            // Set before parsing, so when parsing fails with a title present the plain text simply
            // stays.
            tvScore.setText(info.getMiddleText());
            if (hasTitle) {
                try {
                    float textFloat = Float.parseFloat(info.getMiddleText());
                    tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                    tvScore.setScrollNumberF(textFloat, 2);
                    // Shrinks the text between the minimum and 30 dp so the number fits after the
                    // scroll value is set.
                    tvScore.autoSize(info.getMiddleText(),
                            getAwaitTextMinSize(TYPE_QRCODE.equals(data.cashType)),
                            defaultSize,
                            ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2));
                } catch (Throwable e) {
                }
            }  else {
                try {
                    float textFloat = Float.parseFloat(info.getMiddleText());
                    tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                    tvScore.setScrollNumberF(textFloat, 2);
                    tvScore.autoSize(info.getMiddleText(),
                            getAwaitTextMinSize(TYPE_QRCODE.equals(data.cashType)),
                            defaultSize,
                            ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2));
                } catch (Throwable e) {
                    tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSingleLineTextSize());
                    tvScore.setText(info.getMiddleText());
                }
            }
            // Price colour from the style, with the same fixed fallback colour as the normal card.
            if (parameter.getStyle()!=null) {
                tvScore.setTextColor(ViewsUtil.parseColor(parameter.getStyle().getPointcard_scan_price_txt_color(),Color.parseColor("#45120E")));
            }
        }
        //中间数值 单位文案 扫一扫 支付宝余额 元
        renderTvScoreUnit(info);

        //扫一扫 支付宝余额 无底部文案描述
        if (tvTip!=null) tvTip.setVisibility(GONE);

        //扫一扫 支付宝余额 无底部二维码文案描述
        if (tvQrText!=null) tvQrText.setVisibility(GONE);

        //按钮状态 扫一扫 支付宝余额 无左侧操作按钮
        renderBtn(info);
    }

    /**
     * 扫一扫 支付宝余额 元
     * @param info
     */
    public void renderTvScoreUnit(TVCashCardInfo info) {
        // Layouts without a unit view skip unit rendering entirely.
        if (tvScoreUnit == null) {
            return;
        }
        // The unit is hidden when there is no style or its unit text is empty. Colour and size
        // are changed only for the two QR types; the normal type keeps its layout values.
        if (parameter.getStyle()==null||TextUtils.isEmpty(parameter.getStyle().getPointcard_scan_alipay_unit())){
            //扫一扫 支付宝余额 没有 元文案描述 ，那就默认是没有这个组件
            tvScoreUnit.setVisibility(GONE);
        }else{
            tvScoreUnit.setText(parameter.getStyle().getPointcard_scan_alipay_unit());
            if (TYPE_QRCODE_SCAN.equals(data.cashType) && !TextUtils.isEmpty(parameter.getStyle().getPointcard_scan_price_txt_color())){
                tvScoreUnit.setTextColor(ViewsUtil.parseColor(parameter.getStyle().getPointcard_scan_price_txt_color()));
                tvScoreUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_21));
            } else if (TYPE_QRCODE.equals(data.cashType) && !TextUtils.isEmpty(parameter.getStyle().getPointcard_await_txt_color())){
                tvScoreUnit.setTextColor(ViewsUtil.parseColor(parameter.getStyle().getPointcard_await_txt_color()));
                tvScoreUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewsUtil.getDimen(R.dimen.values_dp_16));
            }
            tvScoreUnit.setVisibility(VISIBLE);
        }
    }


    /**
     * 中间大数字字体大小
     * @param hasTipText
     * @return
     */
    protected int getMiddleTextSizePx(boolean hasTipText) {
        // Returns the same size either way; subclasses can use the flag.
        return ViewsUtil.getDimen(R.dimen.values_dp_36);
    }

    /**
     * Only changes the shown flag; the ring and polling are not touched.
     */
    public void setShow(boolean isShow) {
        isCardShow = isShow;
    }

    /**
     * Joins the tips and shows them for 3 s, or 5 s for the accumulation-limit code while the
     * button is claimable. A tip with a message code is offered at most twice on refresh.
     */
    private void showCashTips(TVCashCardInfo mCashCardInfo, boolean isrefresh) {
        if (mCashCardInfo.getTips() == null || mCashCardInfo.getTips().isEmpty())
            return;
        // Tips are joined with a line-break tag, e.g. ["a","b"] gives "a<br>b".
        StringBuilder tips = new StringBuilder();
        for (int index = 0; index < mCashCardInfo.getTips().size(); index++) {
            tips.append(mCashCardInfo.getTips().get(index));
            if (index != mCashCardInfo.getTips().size() - 1)
                tips.append("<br>");
        }
        int showCount = 0;
        boolean isLongShow = "LIMIT_ACCUMULATION".equalsIgnoreCase(mCashCardInfo.getMsgCode()) && mCashCardInfo.getBtnStatus() == 1;
        // For a code seen before on refresh: first pass null gives 0 (stored 1, shown), second
        // gives 1 (stored 2, shown), third gives 2 (stored 3, skipped). Tips without a code are
        // never counted.
        if (!TextUtils.isEmpty(mCashCardInfo.getMsgCode())) {
            Integer lCount = msgCodeLitmitMap.get(mCashCardInfo.getMsgCode());
            if (lCount != null && isrefresh) {
                showCount = lCount;
            }
            msgCodeLitmitMap.put(mCashCardInfo.getMsgCode(), showCount + 1);
        }

        if (showCount<2){
            showCashTipView(1, tips.toString(), mCashCardInfo.getMsgCode(),isLongShow ? 5000 : 3000);
        }



    }

    private float getSingleLineTextSize() {
        return ViewsUtil.getDimen(R.dimen.values_dp_20);
    }

    /**
     * Without info or a style nothing changes. QR types show or hide the ring and Lottie by type.
     * The normal type picks the button image from btnStatus, then the background is re-fitted.
     */
    protected void renderBtn(TVCashCardInfo info) {
        if (info == null || parameter.getStyle() == null){
            return;
        }

        //二维码
        if (data != null && TYPE_QRCODE.equals(data.cashType)){
            //二维码要求的：最上方动态样式
            ivTime.setVisibility(VISIBLE);
            lottieView.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            // Hook for subclasses; the base implementation does nothing.
            handleQrStatus(qrCodeView, parameter.getStyle());
        }else if (data != null && TYPE_QRCODE_SCAN.equals(data.cashType)){
            //扫一扫要求的：动态样式没有、进度条没有
            ivTime.setVisibility(GONE);
            lottieView.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            handleQrStatus(qrCodeView, parameter.getStyle());
        } else{
            //普通黄金机态
            if (info.getBtnStatus() == -2) {
                // Status -2 replaces the claim button with the server's right-side text.
                if (btnScore != null){
                    btnScore.setVisibility(GONE);
                }
                tvRightTip.setVisibility(VISIBLE);
                tvRightTip.setText(info.getRightTxt());
                if (parameter.getStyle()!=null){
                    tvRightTip.setTextColor(ViewsUtil.parseColor(parameter.getStyle().getPointcard_btn_txt_color()));
                }
            } else {
                //普通黄金机态
                tvRightTip.setVisibility(GONE);
                // Status 1 uses the normal button image and 0 the draw image. Any other status
                // leaves the URL empty, which hides the button.
                String btnUrl = "";
                if (info.getBtnStatus() == 1) {
                    //立即领取
                    btnUrl = parameter.getStyle().getPointcard_btn_normal_url();
                } else if (info.getBtnStatus() == 0) {
                    btnUrl = parameter.getStyle().getPointcard_btn_draw_url();
                }

                if (TextUtils.isEmpty(btnUrl)) {
                    if (btnScore != null){
                        btnScore.setVisibility(GONE);
                    }
                }else{
                    // Exposure is skipped only when the previous status was 1. So 0 then 1 is
                    // tracked, but 1 then 1 is not.
                    if (lastBtnStatus != 1){
                        TVMarkerTracker.expose_award_recive(getContext(), this.data.getReport());
                    }
                    if (btnScore != null) {
                        btnScore.setVisibility(VISIBLE);
                        TVImage.show(TVImage.Builder
                                .withString(getContext(), btnUrl)
                                .placeholder(-2), btnScore);
                    }
                }

            }
        }
        // Recorded even when the button ends up hidden, so the exposure check always compares with
        // the last render.
        lastBtnStatus = info.getBtnStatus();
        //会根据btnStatus改变，需要重置bg和高度
        updateBgAndHeight();
    }

    /**
     * Resizes and reloads the background only when the height changes, then anchors the score row
     * to the visible QR code or time badge. Layout errors are logged, not thrown.
     */
    private void updateBgAndHeight() {
        //根据btn高度变化来决定bg变化
        int viewHeight = getViewHeight(TYPE_QRCODE.equals(data.cashType)
                || TYPE_QRCODE_SCAN.equals(data.cashType));
        ViewGroup.LayoutParams lp = ivBg.getLayoutParams();
        // Skips reloading the background image when the height already matches.
        if (viewHeight != lp.height) {
            lp.height = viewHeight;
            ivBg.setLayoutParams(lp);
            if (parameter != null) {
                String url = getBgImg(data.cashType,parameter.getStyle());

                TVImage.show(TVImage.Builder
                        .withString(getContext(), url)
                        .placeholder(-2), ivBg);
            }

        }
        // The QR anchor takes priority; with neither the QR view nor the badge visible, the score
        // row keeps its layout.
        try{
            if (qrCodeView != null && qrCodeView.getVisibility()==VISIBLE) {
                adjustQRLLScoreLp();
            }else if (ivTime != null && ivTime.getVisibility()==VISIBLE){
                adjustNoQRLLScoreLp();
            }
        }catch (Throwable e){
            TVLog.i(TAG,"updateBgAndHeight error",e);
        }
    }

    /**
     * True only after a successful result has been stored.
     */
    public boolean needShowProgress() {
        return cashCardInfo != null && cashCardInfo.isSuccess();
    }

    /**
     * -1 means no info has been stored yet.
     */
    protected int getBtnStatus() {
        return cashCardInfo == null ? -1 : cashCardInfo.getBtnStatus();
    }

    /**
     * Picks the background URL by card type. The style must be non-null.
     */
    protected String getBgImg(String qrCodeType, TVActivityInfo.Style style) {
        if (TYPE_QRCODE.equals(qrCodeType)){
            return style.getTop_cash_qrc_close_bg();
        }else if(TYPE_QRCODE_SCAN.equals(qrCodeType)){
            return style.getPointcard_scan_alipay_bg();
        }
        return style.getPointcard_card_bg();
    }

    /**
     * Shows the QR view, starts its scan line after a 2 s delay with a 6 s sweep, and loads the QR
     * image from the bound Data.
     */
    protected void renderQR(TVQRCodeView qrView) {
        qrView.setVisibility(VISIBLE);
        qrView.setScan(needScanQR());
        qrView.onAttach();
        qrView.onBindData(new TVQRCodeView.Data()
                .setPicUrl(data.qrcodeUrl)
                .setScanLineStartColor(Color.parseColor("#000070FF"))
                .setScanLineEndColor(Color.parseColor("#FF1F93FF"))
                .setScanHeight(ViewsUtil.getDimen(R.dimen.values_dp_12))
                .setScanSpeed(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2))
                .setPicRound(ViewsUtil.getDimen(R.dimen.values_dp_8))
                .setScanDuration(6000)
                .setStartDelay(2000)
        );

    }

    //需要扫描二维码的类型
    protected boolean needScanQR() {
        // Hook for subclasses; the base type always animates the scan line.
        return true;
    }

    /**
     * Cycle state shared by every callback: 0 idle, 1 cycle active, 2 stop requested while a
     * request or animation is pending. Pending callbacks reset 2 to 0 instead of continuing.
     */
    private int checkFlag = 0;

    /**
     * Has an effect only while a cycle is active, because preCheckBenefit requires checkFlag 1.
     */
    public void refreshCardInfo() {
        if (parameter == null)
            return;
        preCheckBenefit(true);

    }

    /**
     * 类型发生变化，就会触发显示显示类型
     */
    public interface OnDisplayModeChangeCallback {
        /**
         * Called with the server info when the card must switch type, goods display or show a
         * display item.
         */
        void onDisplayModeChange(TVCashCardInfo info);
    }

    /**
     * 类型发生变化，就会触发显示显示类型
     */
    public interface OnTypeModeCallback {
        /**
         * Called from changeCashType with the bound card type.
         */
        void onTypeMode(String cashType);
    }

    /**
     * Optional; every call site checks it for null.
     */
    private OnDisplayModeChangeCallback modeChangeCallback;
    private OnTypeModeCallback onTypeModeCallback;

    public void setOnDisplayModeChangeCallback(OnDisplayModeChangeCallback callback) {
        this.modeChangeCallback = callback;
    }

    public void setOnTypeModeCallback(OnTypeModeCallback callback) {
        this.onTypeModeCallback = callback;
    }

    //进度前预检查，快速显示效果
    private void preCheckBenefit(boolean isrefresh) {
        // Sends the quick pre-check. Without parameters or an active cycle it sends nothing, which
        // also stops the polling callback from continuing.
        if (parameter == null)
            return;
        //或者疯狂的进度轮训中断
        if (checkFlag != 1) {
            // Ends the loop once hide, a failure or a mode change has moved the flag away from 1.
            return;
        }
        TVLog.i(TAG,"preCheckBenefit");


        // Adds source=1 to the map returned by getRequestVideoParams before sending.
        Map<String, Serializable> params = parameter.getRequestVideoParams();
        //快速校验
        params.put("source", "1");
        // Joins the keyed fetch loop so the field callback can re-run this check, and the loop can
        // be paused, resumed or cancelled by the key.
        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.preCheckBenefit", "3.0", params))
                        .joinFetchLoop(API_PRE_BENEFIT_CHECK, preCheckBenefit)
                        .setNetCallback(new ANetCallback<TVCashCardInfo>() {
                            @Override
                            public void onResult(AResponse<TVCashCardInfo> aResponse) {

                                // A response without data is ignored and leaves the flag
                                // unchanged.
                                TVCashCardInfo data = aResponse.getData();
                                TVLog.i(TAG,"preCheckBenefit" + " data:" + (data != null));
                                if (data == null)
                                    return;
                                // A needed type change ends the cycle and hands the data to the
                                // owner instead of rendering it.
                                if (checkModeChange(data)) {
                                    checkFlag = 0;
                                    Log.d("test","callback:"+modeChangeCallback);
                                    if (modeChangeCallback != null) {
                                        modeChangeCallback.onDisplayModeChange(data);
                                    }
                                    return;
                                }
                                // The scan type only re-renders; its timestamp guard decides
                                // whether anything changes.
                                if (isNotShowProgress()){
                                    //renderScanView方法 保护了时间戳是否有效
                                    renderScanView(cashCardInfo);
                                }else{
                                    //真正开启进度条，可以支持多图模式变更
                                    if (isrefresh) {
                                        // Refresh mode re-renders without restarting the ring. A
                                        // failure resets a running ring and ends the cycle.
                                        renderView(data, true);
                                        if (!data.isSuccess()) {
                                            if (progressBar != null && progressBar.isRunning()) {
                                                progressBar.resetAnim();
                                            }
                                            checkFlag = 0;

                                        }
                                    } else {
                                        // Start mode makes sure the base view exists, applies any
                                        // server countdown, renders, and starts the ring from zero
                                        // if the cycle is still active.
                                        showCardBaseView();

                                        //动态载入后台可调节的时间
                                        int countDown = data.getPointCountdown();
                                        // A positive server value replaces the ring duration, e.g.
                                        // 25 becomes 25000 ms; 0 or less keeps the bound value.
                                        if (countDown > 0) {
                                            if (progressBar != null && progressBar.getData() != null) {
                                                progressBar.getData().setAnimDuration(countDown * 1000);
                                            }
                                        }
                                        renderView(data, true);
                                        if (!data.isSuccess()) {
                                            checkFlag = 0;
                                        }
                                        // If the card was hidden meanwhile, the cycle drops to
                                        // idle without starting the ring.
                                        if (!isCardShow) {
                                            if (checkFlag == 1) {
                                                checkFlag = 0;
                                            }

                                            return;
                                        }
                                        if (checkFlag == 2) {
                                            checkFlag = 0;
                                        } else if (checkFlag == 1) {
                                            isProgressPause = false;
                                            if (progressBar != null && progressBar.getVisibility() == VISIBLE) {
                                                // startAnim restarts from zero, unlike the resume
                                                // used for paused rings.
                                                progressBar.startAnim();
                                            }
                                        }
                                    }
                                }


                            }
                        }));
    }
    /**
     * 图片数据改变需要重置类型
     *
     * @param data
     * @return
     */
    private boolean checkModeChange(TVCashCardInfo data) {
        // Decides whether the server data needs a different card. Older data is ignored and
        // returns false.
        if (data == null)
            return false;
        Log.d("test","checkModeChange"+data.getDisplayItemStatus());

        //数据消重判断，有些异步请求返回时间会相反
        if (cashCardInfo != null && cashCardInfo.getTimeStamp() > data.getTimeStamp())
            return false;
        // Stored before the type check, so later renders of older data are dropped even when the
        // owner rebuilds the card.
        cashCardInfo = data;
        // Goods display always counts as a type change.
        if (data.isNeedsGoodsShow())
            return true;

        // The scan flag must match the bound type; a mismatch in either direction counts as a
        // change.
        if (this.data != null){
            //普通領取變扫一扫
            if (data.isShowScanCashCard() && !TYPE_QRCODE_SCAN.equals(this.data.cashType)){
                return true;
            }
            //扫一扫变普通領取
            if (!data.isShowScanCashCard() && TYPE_QRCODE_SCAN.equals(this.data.cashType)){
                return true;
            }
        }

        return false;
    }

    /**
     * Runs when the ring finishes. It asks the server whether the reward was earned; success plays
     * Lottie and a sound, and the Lottie end starts the next pre-check.
     */
    private void checkBenefit() {
        if (checkFlag != 1) {
            return;
        }
        TVLog.i(TAG,"checkBenefit");

        Map<String, Serializable> params = parameter.getRequestVideoParams();
        params.put("source", "1");
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.checkBenefit", "3.0", params))
                .setNetCallback(new ANetCallback<TVCashCardInfo>() {
                    @Override
                    public void onResult(AResponse<TVCashCardInfo> aResponse) {
                        // A hidden card skips all rendering. A pending stop is completed, and an
                        // active cycle stays at 1.
                        if (!isCardShow) {
                            //   取消显示相关内容
                            if (checkFlag == 2) {
                                checkFlag = 0;
                            }
                            return;
                        }
                        TVCashCardInfo data = aResponse.getData();
                        if (data != null) {
                            renderView(data, true);
                            // A stop requested while this request was in flight makes the result
                            // count for display only; the cycle ends.
                            if (checkFlag == 2) {
                                //    进度开始的时候同时刷新数据，这个次数据需要作废
                                checkFlag = 0;
                            } else if (checkFlag == 1) {
                                if (!data.isSuccess()) {
                                    checkFlag = 0;
                                } else {
                                    // Without a ready Lottie, the animation step is skipped and
                                    // the next pre-check starts at once.
                                    if (lottieView == null || !lottieView.isReady()) {
                                        preCheckBenefit(false);
                                    } else {
                                        lottieView.playLottie();
                                    }

                                    playScoreSound(data);
                                }
                            }
                            // Success or failure is tracked for every response with data, whatever
                            // the flag.
                            if (data.isSuccess()) {
                                TVMarkerTracker.expose_awardsalsucceed(getContext(), data.getReport());
                            } else {
                                TVMarkerTracker.expose_awardalfaild(getContext(), data.getReport());
                            }


                            // A positive display-item status ends the cycle and notifies the owner
                            // 3 s later, unless a new cycle has started by then.
                            if (data.getDisplayItemStatus() > 0) {
                                checkFlag = 0;
                                checkHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (checkFlag != 1) {
                                            Log.d("test","callback:"+modeChangeCallback);

                                            if (modeChangeCallback != null) {
                                                modeChangeCallback.onDisplayModeChange(data);
                                            }
                                        }
                                    }
                                }, 3000);
                            }
                        } else {
                            // No data: the response's default error message is shown as a toast.
                            showNetErrorTip(aResponse.getErrorMsgDefault());
                        }
                    }
                }));
    }

    /**
     * Shows one of two fixed messages for 5 s, chosen by whether the card is the QR type. Nothing
     * happens without data or a style.
     */
    private void showLongPressOKTip() {
        if (data == null || parameter.getStyle() == null)
            return;
        showCashTipView(1, TYPE_QRCODE.equals(data.cashType)
                ? "\u81ea\u52a8\u63d0\u73b0\u91d1\u798f\u5229\u5df2\u7ed3\u675f<br\\>\u626b\u4e8c\u7ef4\u7801\u53ef\u7ee7\u7eed\u63d0\u73b0\u91d1"
                : "\u63d0\u73b0\u540e\u53ef\u7ee7\u7eed\u5f97\u73b0\u91d1", 5000L);
    }


    /**
     * Plays the base reward sound, then a second sound. Cash rewards with auto-cash status 0 or 1
     * get the pay sound; everything else gets the gold sound.
     */
    private void playScoreSound(TVCashCardInfo data) {
        if (parameter.getStyle() == null)
            return;

        playSoundEffect(parameter.getStyle().getPointcard_sound());
        if (data.isForCash()) {
            //现金领取逻辑
            if (lastAutoCashStatus == 0 && data.getAutoCashStatus() == -1){
                // Auto-cash moving from 0 to -1 schedules the delayed follow-up tip.
                showAfterAutoPay();
            }
            // Non-cash rewards reset this to -1, so a later cash result cannot see a stale 0.
            lastAutoCashStatus = data.getAutoCashStatus();

            if ((data.getAutoCashStatus()) == 1
                    || (data.getAutoCashStatus() == 0)){
                //播放自动打款音频
                playSoundEffect(parameter.getStyle().getHave_pay_sound());
            }else{
                //播放有黄金音频
                playSoundEffect(parameter.getStyle().getHave_gold_sound());
            }
        } else {
            lastAutoCashStatus = -1;
            //播放有黄金音频
            playSoundEffect(parameter.getStyle().getHave_gold_sound());
        }

    }

    /**
     * Skipped when the card is a market card and the market view is not showing.
     */
    private void playSoundEffect(String url) {
        if (TVAbility.isMarket(this) && !TVAbility.isMarketShow())
            return;
        TVAudioCompat.play(getContext(), url);
    }

    //收到自动打款,变为倒计时之后 延迟弹出提示
    private void showAfterAutoPay(){
        // Cancels any earlier pending tip first, so repeated calls leave one 7.5 s timer.
        stopRunnable("SHOW_AFTER_AUTO_PAY");
        Runnable afterAuto = new Runnable() {
            @Override
            public void run() {
                showLongPressOKTip();
            }
        };
        checkRunnableMap.put("SHOW_AFTER_AUTO_PAY", afterAuto);
        checkHandler.postDelayed(afterAuto, 7500);
    }


    /**
     * Claims the reward after making sure the user is logged in. It needs parameters and stored
     * info, and for the normal type the claim button must be visible.
     */
    public void getBenefit() {
        if (parameter == null || cashCardInfo == null) {
            return;
        }
        // A hidden button on the normal type means there is nothing to claim.
        if (TYPE_NORMAL.equals(data.cashType) && btnScore != null && btnScore.getVisibility()!=VISIBLE)
            return;

        if (UserManager.get().isLogin()) {
            getBenefitRequest();
        } else {
            // Sends onToastShow true before opening login and false when login returns, whatever
            // the result.
            OceanEventBus.get().post(new OceanEvent("onToastShow", true));
            UserManager.get().toLogin(getContext(), 0, new ILoginCallback() {
                @Override
                public void onResult(int i, int i1, String s) {
                    OceanEventBus.get().post(new OceanEvent("onToastShow", false));
                    // Only result code 100 sends the claim; other codes end silently.
                    if (i1 == 100) {
                        //登入成功
                        getBenefitRequest();
                    }
                }
            });
        }

    }

    /**
     * Sends the claim, renders the returned info, and on success restarts an idle cycle so the
     * card shows fresh data. Parameters must be non-null.
     */
    public void getBenefitRequest() {
        Map<String, Serializable> params = parameter.getRequestVideoParams();
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.getBenefit", "2.0", params))
                .setNetCallback(new ANetCallback<TVCashCardInfo>() {
                    @Override
                    public void onResult(AResponse<TVCashCardInfo> aResponse) {
                        TVCashCardInfo data = aResponse.getData();
                        if (data != null) {
                            // Existing tips are cleared so the claim result's own tips replace
                            // them.
                            if (cashTipView != null) {
                                cashTipView.clearTip();
                            }
                            //获取领取打底数据
                            renderView(data, true);

                            if (data.isSuccess()) {
                                //领取成功
                                TVMarkerTracker.expose_awardsal_recive_succeed(getContext(), data.getReport());
                                if (parameter.getStyle() != null) {
                                    TVAudioCompat.play(getContext(), parameter.getStyle().getPointcard_sound());
                                }

                                //领取之后，同步刷新最新数据
                                if (checkFlag == 0) {
                                    // Only an idle card starts a new cycle; an active cycle
                                    // already refreshes on its own.
                                    checkFlag = 1;
                                    preCheckBenefit(false);
                                }
                            } else {
                                //领取失败 埋点
                                TVMarkerTracker.expose_awardsal_recive_failed(getContext(), data.getReport());
                            }

                        } else {
                            showNetErrorTip(aResponse.getErrorMsgDefault());
                        }
                    }
                }));
    }


    /**
     * Uses the kit's toast first. If it reports not shown, a TVToast is built on the equity
     * scene's root or on the container. Without a container nothing is shown.
     */
    private void showNetErrorTip(String error) {
        if (archView == null) {
            return;
        }
        // The return value tells whether the kit displayed the message itself.
        boolean isShowType = TVAbility.kitBuilder(TVCashCardView.this).toast(getRootView().getContext(), error);
        if (!isShowType) {
            if (archView instanceof TVEquitySceneView) {
                TVToast.buildToast(((TVEquitySceneView) archView).getRoot())
                        .title(error)
                        .build()
                        .show();
            } else {
                TVToast.buildToast(archView)
                        .title(error)
                        .build()
                        .show();

            }
        }
    }

    /**
     * Same as the full form with no message code, so the tip is excluded from per-code handling.
     */
    public void showCashTipView(int type, String content, long duration) {
        showCashTipView(type, content, null, duration);
    }

    /**
     * Queues a tip and resumes tip display. It needs the card shown and bound; the tip view is
     * created on first use.
     */
    public void showCashTipView(int type, String content, String code, long duration) {
        if (!isCardShow)
            return;
        if (data == null)
            return;
        // Created lazily and added to the container, which must be set by then.
        if (cashTipView == null) {
            cashTipView = TVAbility.kitBuilder(TVCashCardView.this).buildCashTipView(getContext());
            cashTipView.setCashType(data.cashType);
            archView.addView(cashTipView, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // The tip view is told whether the card has focus.
        cashTipView.setRootFocus(hasFocus());

        cashTipView.setMsgCode(code);
        cashTipView.addShowMsg(new TVCashTips(content, type, duration));
        cashTipView.resumeTipShow();

    }

    /**
     * Pauses display without clearing queued tips; clearTip is called separately where needed.
     */
    public void hideCrashTipView() {
        if (cashTipView == null)
            return;
        cashTipView.pauseTipShow();
    }

    /**
     * Sizing hooks for subclasses; the base versions ignore the flag.
     */
    protected int getAwaitTextMaxSize(boolean isSpecial) {
        return ViewsUtil.getDimen(R.dimen.values_dp_36);
    }

    protected int getAwaitTextMinSize(boolean isSpecial) {
        return ViewsUtil.getDimen(R.dimen.values_dp_22);
    }

    protected int getScoreTipTextSize(boolean isSpecial) {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_14);
    }



    /**
     * Inflates the layout, finds child views, and wires the ring-finished, click and focus
     * handlers that drive the cycle.
     */
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(layoutId(), this);
        progressBar = findViewById(R.id.score_progress);
        lottieView = findViewById(R.id.score_lottie);
        tvTitle = findViewById(R.id.score_tv_await_title);
        ivTime = findViewById(R.id.score_iv_time);
        tvScore = findViewById(R.id.score_tv_await);
        tvScore.getPaint().setFakeBoldText(true);
        tvScoreUnit = findViewById(R.id.score_tv_await_unit);
        tvTip = findViewById(R.id.score_tv_tips);
        ivTag = findViewById(R.id.score_iv_tag);
        tvRightTip = findViewById(R.id.score_tv_right_tip);
        tvRightTip.getPaint().setFakeBoldText(true);

        btnScore = findViewById(R.id.score_btn);
        ivBg = findViewById(R.id.score_bg);
        qrCodeView = findViewById(R.id.score_tv_qrcode);
        scrollLinearLayout = findViewById(R.id.score_ll_score);
        llScoreAwait = findViewById(R.id.score_cl_await);


        lottieView.onAttach();

        // Progress ticks are ignored; only completion matters.
        progressBar.setOnProgressCallback(new TVCircleProgressBar.OnProgressCallback() {
            @Override
            public void onProgress(float progress) {
                return;
            }

            @Override
            public void onProgressFinish() {
                // When the ring ends, a pending stop becomes idle and an active cycle moves on to
                // the benefit check.
                if (checkFlag == 2) {
                    checkFlag = 0;
                } else if (checkFlag == 1) {
                    checkBenefit();
                }
            }
        });


        // Focusable so a remote can select the card and fire the click handler.
        setFocusable(true);
        // QR types open the QR popup. The normal type claims when btnStatus is 1, otherwise shows
        // the first available explanation tip.
        setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View view) {
                if (data == null)
                    return;
                //点击按钮领积分
                if (TYPE_QRCODE.equals(data.cashType) || TYPE_QRCODE_SCAN.equals(data.cashType)) {
                    // Both QR types open the same popup, whatever the status.
                    showCashCardQRCodeFloat();
                } else {
                    if (cashCardInfo != null) {
                        TVLog.i(TAG,"onClick " + cashCardInfo.getBtnStatus() + " " + cashCardInfo.getAutoCashStatus() + " clickMsg:" + cashCardInfo.getClickTips());
                        // Claimable: the button shrinks while the claim is sent, and the click is
                        // tracked.
                        if (cashCardInfo.getBtnStatus() == 1) {
                            showButtonClickAnim();

                            getBenefit();
                            TVMarkerTracker.click_award_recive(getContext(), TVCashCardView.this.data.getReport());
                        } else if (!TextUtils.isEmpty(cashCardInfo.getClickTips())) {
                            // Server-supplied click text takes priority over the status-based tips
                            // below.
                            showCashTipView(1, cashCardInfo.getClickTips(), 3000L);
                        } else if (cashCardInfo.getBtnStatus() == -2 && !TextUtils.isEmpty(cashCardInfo.getRightTxt())) {
                            //tip
                            showCashTipView(1, cashCardInfo.getRightTxt(), 3000L);
                        }else if (cashCardInfo.getBtnStatus() == 0 && cashCardInfo.getAutoCashStatus() == 1){
                            // Fixed tip for a status of 0 while auto-cash status is 1.
                            showCashTipView(1, "\u81ea\u52a8\u63d0\u73b0\u4e2d", 3000L);
                        } else {
                            // Last resort joins the title and middle text, e.g. "Pending" and "5"
                            // give "Pending5". Nothing shows if both are empty.
                            StringBuilder builder = new StringBuilder();
                            if (!TextUtils.isEmpty(cashCardInfo.getTopText())){
                             builder.append(cashCardInfo.getTopText());
                            }
                            if (!TextUtils.isEmpty(cashCardInfo.getMiddleText())) {
                                builder.append(cashCardInfo.getMiddleText());
                            }
                            String awaitStr = builder.toString();
                            if (!TextUtils.isEmpty(awaitStr)) {
                                showCashTipView(1, awaitStr, 3000L);
                            }
                        }
                    }

                }

            }
        });


        // Sets up the focus frame drawn by the parent layout.
        attachFrame();
        // Forwards focus to the bound Data's listener and the frame, then to the tip view on the
        // next loop pass.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {

                if (data != null && data.getOnFocusListener() != null) {
                    data.getOnFocusListener().onFocus(v, hasFocus);
                }
                onFrameFocus(hasFocus);
                // Posted so the tip view sees the focus state after the change has settled.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (cashTipView != null) {
                            cashTipView.setRootFocus(hasFocus);
                        }
                    }
                });
            }
        });

    }



    /**
     * Creates the tip view only when data and the container are known and no tip view exists yet.
     */
    private void attachCashTipView() {
        if (data == null || archView == null || cashTipView != null)
            return;
        cashTipView = TVAbility.kitBuilder(TVCashCardView.this).buildCashTipView(getContext());
        cashTipView.setCashType(this.data.cashType);
        archView.addView(cashTipView, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The claim request is sent right after this starts, without waiting for the 200 ms shrink.
     * Without a button nothing animates.
     */
    private void showButtonClickAnim() {
        //参数为起始大小和结束大小，pivotXType和pivotYType意味着缩放中心点用自生的宽或高作为基准来定
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.85f, 1, 0.85f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        //设置减速插值器（对应官方文档的DecelerateInterpolator）
        scaleAnimation.setInterpolator(new DecelerateInterpolator());

        //设置动画从开始到结束消耗的时间
        scaleAnimation.setDuration(200);

        if (btnScore!=null){
            btnScore.startAnimation(scaleAnimation);
        }

    }

    /**
     * Opens the full QR popup, replacing any open one. It needs parameters, a style and bound
     * data.
     */
    private void showCashCardQRCodeFloat() {
        if (parameter == null || parameter.getStyle() == null || data == null)
            return;

        if (qrCodeFloatView!=null){
            //避免重复多次打开
            qrCodeFloatView.dismiss();
            qrCodeFloatView = null;
        }
        // A fresh popup view is built each time.
        qrCodeFloatView = TVAbility.kitBuilder(TVCashCardView.this).buildCashCardScanFloatView(getContext());

        // Hosted in the equity scene's toast root when there is one, otherwise in the container.
        // It takes focus and stays until dismissed (duration -1).
        TVToast toast = TVToast.buildCustom(archView instanceof  TVEquitySceneView && ((TVEquitySceneView)archView).getToastRoot() != null ?((TVEquitySceneView)archView).getToastRoot() : archView, qrCodeFloatView)
                .gravity(0, 0)
                .offset(qrCodeFloatView.offsetLeft(), qrCodeFloatView.offsetTop())
                .focusIntercept(true)
                .duration(-1)
                .animationFade()
                .toastLife(new TVEquityToastLife())
                .build();
        qrCodeFloatView.onBindData(toast,new TVCashCardScanFloatView.Data()
                .setBgUrl(parameter.getStyle().getTop_cash_qrc_open_bg())
                .setQrcodeUrl(data.qrcodeUrl)
                .setReport(data.getReport())
        );
        // On dismiss the field is cleared, and focus returns to the card group if the popup held
        // focus.
        qrCodeFloatView.setOnCallback(new TVCashCardScanFloatView.OnCallback() {
            @Override
            public void onDismiss(boolean focused) {
                if (focused) {
                    if (cardGroupView != null) {
                        cardGroupView.focusNow();
                    }

                }

                qrCodeFloatView = null;
            }
        });
        toast.show();
        return;
    }

    /**
     * Hook for subclasses to update the QR view from the style; the base does nothing.
     */
    protected void handleQrStatus(TVQRCodeView qrView, TVActivityInfo.Style style) {

    }

    /**
     * True while the QR popup is open.
     */
    public boolean isQRCodeFloatViewShow() {
        return null != qrCodeFloatView;
    }
}
