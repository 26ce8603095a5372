/*
 * Runs the benefit area at the top of a vertical layout: one FrameLayout container holds up to
 * three cards (a cash card, a scan variant of the cash card built from the same adapter type, and
 * a goods display card) and cross-fades between them. startRender clears other children and calls
 * checkBenefitType, which sends a pre-check request; its result picks a card, and may schedule a
 * goods fetch or a timed switch back through posted Runnables. The code paths share currentInfo
 * (newest result by timestamp), currentView (the card on screen), hasContainerShow (page
 * visibility) and typeCheckFlag (one pre-check at a time). bindInfo must supply the adapter and
 * parameter before any card is built, and onPageDestroy destroys the cards and removes the pending
 * Runnables.
 */
package com.zalriria.android.tvvideokit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvvideokit.adapter.TVMarketAdapter;
import com.zalriria.android.tvvideokit.model.TVActivityInfo;
import com.zalriria.android.tvvideokit.model.TVCashCardInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.utils.TVAbility;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.page.IPageLifecycleCallback;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

import java.io.Serializable;
import java.util.Map;

public class TVCashCardGroupView extends LinearLayout implements IPageLifecycleCallback, TVCashCardView.OnDisplayModeChangeCallback, TVGoodsDisplayCard.DisplayCompleteCallback {

    /**
     * Handed to each card as its container view; while it is null the cards get this group
     * instead.
     */
    private ViewGroup tipRootView;
    private TVActivityInfo activityInfo;
    private TVMarketAdapter adapter;
    private TVParameter parameter;

    private OnCashCardCallback onCashCardCallback;

    /**
     * True between onPageShow and onPageHide; it gates refreshes, goods fetches and progress
     * views, and decides whether a switch fades or swaps at once.
     */
    private boolean hasContainerShow = false;
    /**
     * The only child kept by startRender; cards stack inside it so the outgoing card can fade out
     * over the incoming one.
     */
    private FrameLayout benefitCardContainer;
    /**
     * Left padding of the container in px, applied at once by setBenefitCardLeftMargin.
     */
    private int benefitLeftMarginPx = 0;

    /**
     * requestParam from the last completed goods display, sent with the next goods-list fetch;
     * while null the key is left out of the request.
     */
    private String requestParams = null;

    /**
     * Both cash cards come from adapter type -100; the scan one differs only by the cash type set
     * on its data in showScanCashCard.
     */
    private TVCashCardView cashCardView;
    private TVCashCardView scanCashCardView;

    private TVGoodsDisplayCard goodsCardView;

    /**
     * Latest accepted pre-check result; a result with an older timestamp is dropped, e.g. with 200
     * stored, an incoming 150 is ignored and 250 replaces it.
     */
    private TVCashCardInfo currentInfo;
    /**
     * Set while a pre-check request is outstanding, so further checkBenefitType calls return early
     * until onResult clears it.
     */
    private volatile boolean typeCheckFlag = false;

    /**
     * Card shown or fading in; animate treats it as the card to hide on the next switch.
     */
    private View currentView;
    /**
     * Running cross-fade, kept so a new switch can cancel it before starting its own.
     */
    private AnimatorSet switchAnimator;

    /**
     * Every constructor ends in initView, so the container exists as the first child before
     * anything else is added.
     */
    public TVCashCardGroupView(Context context) {
        super(context);
        initView();
    }

    public TVCashCardGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVCashCardGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVCashCardGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void setTipRootView(ViewGroup tipRootView) {
        this.tipRootView = tipRootView;
    }

    /**
     * The adapter builds card views and their data; the parameter gives the request map and
     * activity id, and checkBenefitType does nothing until a parameter with an activity id is
     * bound.
     */
    public void bindInfo(TVMarketAdapter adapter, TVParameter parameter){
        this.adapter = adapter;
        this.parameter = parameter;
    }

    public void setCallback(OnCashCardCallback onCashCardCallback){
        this.onCashCardCallback = onCashCardCallback;
    }

    /**
     * Reports exposure when a report map exists, drops every child except the card container, then
     * starts the pre-check that picks the card.
     */
    public void startRender(TVActivityInfo activityInfo){
        this.activityInfo = activityInfo;

        if((null != activityInfo) && (null != activityInfo.getReportMap())){
            TVMarkerTracker.get(getContext());
            TVMarkerTracker.expose_equityareas(getContext(), activityInfo.getReportMap().getCASH_ZONE_EXPOSURE());
        }

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if(childView == benefitCardContainer){
                continue;
            }
            removeView(childView);
        }
        checkBenefitType();
    }

    /**
     * Checks cash, goods, then scan card and returns the first visible one, or null when none is
     * visible; focusNow instead tries currentView first.
     */
    public View getFocusableView() {
        if(cashCardView != null && cashCardView.getVisibility() == View.VISIBLE) {
            return cashCardView;
        }
        if(goodsCardView != null && goodsCardView.getVisibility() == View.VISIBLE){
            return goodsCardView;
        }
        if(scanCashCardView != null && scanCashCardView.getVisibility() == View.VISIBLE){
            return scanCashCardView;
        }
        return null;
    }

    /**
     * Screen position of the top-left corner plus half the size, e.g. a card at (100, 200) sized
     * 400x120 gives (300, 260); computed even when the card is hidden, null only before it is
     * created.
     */
    public int[] getCashCardCenterPoint() {
        if(cashCardView != null) {
            int[] location = new int[2];
            cashCardView.getLocationOnScreen(location);
            location[0] += cashCardView.getWidth() / 2;
            location[1] += cashCardView.getHeight() / 2;
            return location;
        }
        return null;
    }

    public boolean needShowProgress() {
        return cashCardView != null && cashCardView.needShowProgress();
    }

    /**
     * Re-runs the pre-check only while the page is showing; hidden pages wait for onPageShow,
     * which calls this.
     */
    public void refreshCardInfo() {
        if(hasContainerShow){
            checkBenefitType();
        }
    }

    public void hideProgressView() {
        if(cashCardView != null){
            cashCardView.hideProgressView();
        }
    }

    public void getBenefit(){
        if(cashCardView != null){
            cashCardView.getBenefit();
        }
    }

    /**
     * Pulses the visible cash or scan card (cash first) to 105% about its center; goods cards are
     * never pulsed.
     */
    public void cashCardAnimate() {
        View animateView = null;
        if(cashCardView != null && cashCardView.getVisibility() == View.VISIBLE){
            animateView = cashCardView;
        }else if(scanCashCardView != null && scanCashCardView.getVisibility() == View.VISIBLE){
            animateView = scanCashCardView;
        }
        final View finalAnimateView = animateView;
        if(finalAnimateView != null){
            final ScaleAnimation animation = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setDuration(200);
            animation.setFillAfter(false);
            // Repeat count 1 plays the 200 ms scale twice, and fillAfter false lets the card snap
            // back to normal size afterwards.
            animation.setRepeatCount(1);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After a 400 ms pause the same animation plays once more; the listener is
                    // cleared first so that second run does not schedule a third.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animation.setAnimationListener(null);
                            finalAnimateView.startAnimation(animation);
                        }
                    }, 400);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animateView.startAnimation(animation);
        }
    }

    public int getSkeletonOffsetY(){
        if(cashCardView != null){
            return cashCardView.getSkeletonOffsetY();
        }
        return 0;
    }

    /**
     * Focus goes to currentView if visible, otherwise to the first visible card in cash, goods,
     * scan order; any error is logged and swallowed so focus handling cannot break the page.
     */
    public void focusNow() {
        try {
            if (currentView != null && currentView.getVisibility() == VISIBLE){
                currentView.requestFocus();
                return;
            }
            if (cashCardView != null && cashCardView.getVisibility() == VISIBLE){
                cashCardView.requestFocus();
                return;
            }
            if (goodsCardView != null && goodsCardView.getVisibility() == VISIBLE){
                goodsCardView.requestFocus();
                return;
            }
            if (scanCashCardView != null && scanCashCardView.getVisibility() == VISIBLE){
                scanCashCardView.requestFocus();
                return;
            }
        }catch (Throwable e){
            TVLog.d("TVCashCardGroupView", "focusNow error");
        }
    }

    public void hideCrashTipView() {
        if(cashCardView != null){
            cashCardView.hideCrashTipView();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up and unhandled keys fall through to normal
        // dispatch.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Up never moves focus inside this view: in a market context it posts a focus-lost
                // event for the page, otherwise it shakes the visible card, and either way the key
                // is consumed.
                if(TVAbility.isMarket(this)){
                    OceanEventBus.get().post(new OceanEvent("onFocusNeedLostMarket", getContext().getClass().getName(), event.getKeyCode()));
                } else {
                    if (cashCardView != null && cashCardView.getVisibility() == View.VISIBLE) {
                        ViewsUtil.shakeAnimator(cashCardView, View.FOCUS_UP);
                    } else if (goodsCardView != null && goodsCardView.getVisibility() == View.VISIBLE) {
                        ViewsUtil.shakeAnimator(goodsCardView, View.FOCUS_UP);
                    } else if (scanCashCardView != null && scanCashCardView.getVisibility() == View.VISIBLE) {
                        ViewsUtil.shakeAnimator(scanCashCardView, View.FOCUS_UP);
                    }
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down is consumed only when a callback is set; without one it falls through to
                // default focus search.
                if (onCashCardCallback != null) {
                    onCashCardCallback.onScrollToTop(true);
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right is consumed and only shakes the visible card, so focus cannot leave
                // sideways; left is not intercepted.
                if (cashCardView != null && cashCardView.getVisibility() == View.VISIBLE) {
                    ViewsUtil.shakeAnimator(cashCardView, View.FOCUS_LEFT);
                } else if (goodsCardView != null && goodsCardView.getVisibility() == View.VISIBLE) {
                    ViewsUtil.shakeAnimator(goodsCardView, View.FOCUS_LEFT);
                } else if (scanCashCardView != null && scanCashCardView.getVisibility() == View.VISIBLE) {
                    ViewsUtil.shakeAnimator(scanCashCardView, View.FOCUS_LEFT);
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back and Escape post both a back event and a focus-lost event and are
                    // consumed, so the activity does not see them through this view.
                    OceanEventBus.get().post(new OceanEvent("onActionBackMarket", getContext().getClass().getName(), true));
                    OceanEventBus.get().post(new OceanEvent("onFocusNeedLostMarket", getContext().getClass().getName(), event.getKeyCode()));
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Flips once resetWrapLP has switched the container from its fixed starting height to wrap
     * content, so that change happens only once.
     */
    boolean hasWrap = false;

    /**
     * The container starts at a fixed dimen height until the first card is built; clipping is off
     * so scale and shake animations can draw past its bounds, and FOCUS_AFTER_DESCENDANTS lets a
     * card take focus before the container itself.
     */
    private void initView(){
        setOrientation(VERTICAL);

        benefitCardContainer = new FrameLayout(getContext());
        benefitCardContainer.setClipChildren(false);
        benefitCardContainer.setClipToPadding(false);
        benefitCardContainer.setPadding(benefitLeftMarginPx, 0, 0, 0);
        benefitCardContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        benefitCardContainer.setFocusable(true);

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewsUtil.getDimen(R.dimen.values_dp_134));
        addView(benefitCardContainer, ll);
    }

    /**
     * Stores the margin and applies it to the container right away as left padding.
     */
    public void setBenefitCardLeftMargin(int leftMargin){
        this.benefitLeftMarginPx = leftMargin;
        if(benefitCardContainer != null){
            benefitCardContainer.setPadding(this.benefitLeftMarginPx, 0, 0, 0);
        }
    }

    /**
     * A goods card that finished its display hands back a requestParam for the next fetch, and the
     * pre-check then decides which card comes next.
     */
    @Override
    public void onGoodsDisplayComplete(TVGoodsDisplayCard.Data data) {
        requestParams = data.requestParam;
        checkBenefitType();
    }

    @Override
    public void onPageShow() {
        hasContainerShow = true;
        refreshCardInfo();
    }

    @Override
    public void onPageHide() {
        hasContainerShow = false;
        hideProgressView();
        hideCrashTipView();
    }

    @Override
    public void onPageDestroy() {
        if(cashCardView != null){
            cashCardView.destroy();
        }
        if(goodsCardView != null){
            goodsCardView.destroy();
        }
        if(scanCashCardView != null){
            scanCashCardView.destroy();
        }
        try {
            removeCallbacks(getGoodsRunnable);
            removeCallbacks(preSwitchToCashCardRunnable);
            removeCallbacks(checkBenefitTypeRunnable);
        }catch (Throwable e){

        }
    }

    @Override
    public void onPageCreated() {

    }

    /**
     * Sends the pre-check request once activity info and an activity id exist, at most one at a
     * time; the result picks goods, scan or cash card, or falls back to the default cash card when
     * no data comes back.
     */
    private void checkBenefitType() {
        if(activityInfo == null){
            return;
        }
        if(parameter == null || parameter.getActivityId() == null){
            return;
        }

        Map<String, Serializable> params = parameter.getRequestVideoParams();

        if(typeCheckFlag){
            return;
        }
        typeCheckFlag = true;
        // Marks this request's source in the parameter map before it is sent.
        params.put("source", "1");
        TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.preCheckBenefit", "3.0", params)).setNetCallback(new ANetCallback<TVCashCardInfo>() {

            @Override
            public void onResult(AResponse<TVCashCardInfo> response) {
                // Cleared first, so a call made from inside this callback, such as the fallback
                // cash card's delayed recheck, can send again.
                typeCheckFlag = false;
                TVCashCardInfo info = response.getData();
                try {
                    // A pending timed switch back to the cash card is dropped because this newer
                    // result decides the card instead.
                    removeCallbacks(preSwitchToCashCardRunnable);
                }catch (Exception e){

                }
                // With no data a card is forced only when none exists yet; an existing card stays
                // as it is.
                if(info == null){
                    // no card shown yet: fall back to the default cash card
                    if(cashCardView == null && goodsCardView == null && scanCashCardView == null) {
                        showCashCard(null);
                    }
                    return;
                }
                if(currentInfo != null && currentInfo.getTimeStamp() > info.getTimeStamp()){
                    return;
                }
                currentInfo = info;

                // Goods wanted: with no tips the goods are fetched and faded in directly; if the
                // goods card is already visible it is refreshed; otherwise a scan or cash card
                // shows first and the goods fetch runs 6000 ms later.
                if(info.isNeedsGoodsShow()) {
                    if(parameter != null){
                        parameter.setDisplayGoodsStatus(info.getDisplayItemStatus());
                    }
                    if(info.getTips() == null || info.getTips().isEmpty()) {
                        getGoodsData(requestParams, showGoodsRunnable);
                    }else{
                        if(goodsCardView != null && goodsCardView.getVisibility() == View.VISIBLE){
                            getGoodsData(requestParams, showGoodsRunnable);
                        }else{
                            if(info.isShowScanCashCard()){
                                showScanCashCard(info);
                                scanCashCardView.setShow(hasContainerShow);
                            }else{
                                showCashCard(info);
                                cashCardView.setShow(hasContainerShow);
                            }
                            postDelayed(getGoodsRunnable, 6000);
                        }
                    }
                }else if(info.isShowScanCashCard()){
                    // preSwitch variants, unlike showing directly, also resume or start the card's
                    // progress view while the page is visible.
                    preSwitchToScanCashCard(info);
                }else {
                    preSwitchToCashCard(info);
                }
            }
        }));
    }

    /**
     * Posted 500 ms after a fallback card is forced visible, to retry the pre-check.
     */
    private Runnable checkBenefitTypeRunnable = new Runnable() {
        @Override
        public void run() {
            checkBenefitType();
        }
    };

    /**
     * Reads currentInfo when it runs, not when it was posted, so it switches using the newest
     * accepted result.
     */
    private Runnable preSwitchToCashCardRunnable = new Runnable() {
        @Override
        public void run() {
            preSwitchToCashCard(currentInfo);
        }
    };

    /**
     * hadData is read before switching because the switch may create the card; a visible page then
     * resumes progress on a card with data or starts progress on a new one.
     */
    public void preSwitchToCashCard(TVCashCardInfo info){
        boolean hadData = cashCardView != null && cashCardView.isDataInit();
        switchToCashCard(info);
        if(hasContainerShow){
            if(hadData) {
                cashCardView.resumeProgressView();
            }else{
                cashCardView.showProgressView();
            }
        }
    }

    /**
     * Same as preSwitchToCashCard for the scan card, which also schedules its own timed switch
     * back inside switchToScanCashCard.
     */
    public void preSwitchToScanCashCard(TVCashCardInfo info){
        boolean hadData = scanCashCardView != null && scanCashCardView.isDataInit();
        switchToScanCashCard(info);
        if(hasContainerShow){
            if(hadData) {
                scanCashCardView.resumeProgressView();
            }else{
                scanCashCardView.showProgressView();
            }
        }
    }

    /**
     * Posted 6000 ms after a cash card shows in front of pending goods, to fetch and fade in the
     * goods card.
     */
    private Runnable getGoodsRunnable = new Runnable() {
        @Override
        public void run() {
            getGoodsData(requestParams, showGoodsRunnable);
        }
    };

    /**
     * Runs after goods data is bound, fading the goods card in over the current card.
     */
    private Runnable showGoodsRunnable = new Runnable() {
        @Override
        public void run() {
            animate(goodsCardView);
        }
    };

    /**
     * Returns early while the page is hidden; a visible goods card with data is resumed, a hidden
     * one with data is faded in again via the callback without a new request, and only otherwise
     * is the goods list requested.
     */
    private void getGoodsData(final String requestParam, final Runnable callback){
        if(!hasContainerShow){
            return;
        }
        if(goodsCardView != null && goodsCardView.getVisibility() == View.VISIBLE && goodsCardView.hasData()){
            // goods card already showing with data: continue playing it
            goodsCardView.resume();
            return;
        }
        if(goodsCardView != null && goodsCardView.hasData()){
            if(callback != null){
                post(callback);
            }
            return;
        }
        // The last display's requestParam is added when present so the server can continue from
        // it.
        Map<String, Serializable> params = parameter.getRequestVideoParams();
        if(requestParam != null){
            params.put("requestParam", requestParam);
        }

        TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.activityCardList", "1.0", params)).setNetCallback(new ANetCallback<TVGoodsDisplayCard.Data>() {

            @Override
            public void onResult(AResponse<TVGoodsDisplayCard.Data> response) {
                TVGoodsDisplayCard.Data data = response.getData();
                if(data == null){
                    return;
                }
                // Results are dropped if the page was hidden or the latest pre-check no longer
                // wants goods while the request was in flight.
                if(!hasContainerShow){
                    return;
                }

                if(null != currentInfo && !currentInfo.isNeedsGoodsShow()) {
                    return;
                }

                showGoodsCard(data);
                if(callback != null){
                    // Posted rather than run directly so the fade starts after onBindData has been
                    // handled.
                    post(callback);
                }
            }
        }));
    }

    /**
     * Switches the container to wrap content the first time any card is shown, so it sizes to the
     * card it holds.
     */
    private void resetWrapLP() {
        if (!hasWrap) {
            ViewGroup.LayoutParams lp = benefitCardContainer.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            benefitCardContainer.setLayoutParams(lp);
            hasWrap = true;
        }
    }

    /**
     * Default data from adapter type -105 supplies the report to the fetched data, or becomes the
     * bound data itself when the fetch gave none.
     */
    private void showGoodsCard(TVGoodsDisplayCard.Data data){
        ViewsData bindData = data;
        resetWrapLP();
        ViewsData defaultData = adapter.buildView(-105, activityInfo);
        if(data != null) {
            data.setParameter(parameter);
            data.setReport(defaultData.getReport());
        }else{
            if(defaultData instanceof TVGoodsDisplayCard.Data){
                ((TVGoodsDisplayCard.Data) defaultData).setParameter(parameter);
            }
            bindData = defaultData;
        }

        if(goodsCardView == null){
            // Created once, hidden and at alpha 0 so the first animate fades it in instead of
            // popping it up.
            goodsCardView = (TVGoodsDisplayCard) adapter.onCreateView(getContext(), -105);
            goodsCardView.setVisibility(View.GONE);
            goodsCardView.setAlpha(0f);
            goodsCardView.setCardGroupView(this);
            goodsCardView.setDisplayCompleteCallback(this);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.topMargin = ViewsUtil.getDimen(R.dimen.values_dp_f2);
            benefitCardContainer.addView(goodsCardView, ll);
            goodsCardView.setContainerView(tipRootView == null ? this : tipRootView);
            goodsCardView.onAttach();
        }
        // The display status comes from the parameter, set from the pre-check result before any
        // goods fetch.
        goodsCardView.setDisplayStatus(parameter.getDisplayGoodsStatus());
        goodsCardView.onBindData(bindData);
    }

    /**
     * Creates the cash card on first use, then either forces it visible when no info exists or
     * passes the info on and switches to it.
     */
    private void showCashCard(TVCashCardInfo info){
        resetWrapLP();
        // Read before creation so setData learns whether this card was just built.
        boolean isNew = cashCardView == null;
        ViewsData data = adapter.buildView(-100, activityInfo);
        if(data instanceof TVCashCardView.Data){
            ((TVCashCardView.Data) data).setParameter(parameter);
        }

        if(cashCardView == null){
            cashCardView = (TVCashCardView) adapter.onCreateView(getContext(), -100);
            cashCardView.setOnDisplayModeChangeCallback(this);
            cashCardView.setVisibility(View.GONE);
            cashCardView.setAlpha(0f);
            cashCardView.setCardGroupView(this);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            benefitCardContainer.addView(cashCardView, ll);
            cashCardView.setContainerView(tipRootView == null ? this : tipRootView);
            cashCardView.onAttach();
        }
        cashCardView.setShow(hasContainerShow);
        cashCardView.onBindData(data);

        // Forced visible without fading and made current, then the pre-check is retried after 500
        // ms.
        if(info == null){
            //防止接口失败，强制设置。
            cashCardView.setVisibility(View.VISIBLE);
            cashCardView.setAlpha(1f);
            currentView = cashCardView;
            postDelayed(checkBenefitTypeRunnable, 500);
        }else {
            cashCardView.setData(info, isNew);
            // If switchToCashCard created the card through this method, its inner call finds the
            // card present, so the recursion stops after one level.
            switchToCashCard(info);
        }
    }

    /**
     * Same as showCashCard but the data carries the scan cash type, and its switch hides the plain
     * card's progress.
     */
    private void showScanCashCard(TVCashCardInfo info){
        resetWrapLP();
        boolean isNew = scanCashCardView == null;
        ViewsData data = adapter.buildView(-100, activityInfo);
        if(data instanceof TVCashCardView.Data){
            ((TVCashCardView.Data) data).setParameter(parameter);
            ((TVCashCardView.Data) data).setCashType("CASH_CARD_QRCODE_SCAN");
        }

        if(scanCashCardView == null){
            scanCashCardView = (TVCashCardView) adapter.onCreateView(getContext(), -100);
            scanCashCardView.setOnDisplayModeChangeCallback(this);
            scanCashCardView.setVisibility(View.GONE);
            scanCashCardView.setAlpha(0f);
            scanCashCardView.setCardGroupView(this);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            benefitCardContainer.addView(scanCashCardView, ll);
            scanCashCardView.setContainerView(tipRootView == null ? this : tipRootView);
            scanCashCardView.onAttach();
        }
        scanCashCardView.setShow(hasContainerShow);
        scanCashCardView.onBindData(data);

        if(info == null){
            //防止接口失败，强制设置。
            scanCashCardView.setVisibility(View.VISIBLE);
            scanCashCardView.setAlpha(1f);
            currentView = scanCashCardView;
            postDelayed(checkBenefitTypeRunnable, 500);
        }else {
            scanCashCardView.setData(info, isNew);
            switchToScanCashCard(info);
        }
    }

    /**
     * Called by a cash card when its mode changes; goods take priority over the scan card, and the
     * plain cash card is the default.
     */
    @Override
    public void onDisplayModeChange(TVCashCardInfo info) {
        if((null != activityInfo) && (null != activityInfo.getReportMap())){
            TVMarkerTracker.get(getContext());
            TVMarkerTracker.expose_equityareas(getContext(), activityInfo.getReportMap().getCASH_ZONE_EXPOSURE());
        }
        if(info.isNeedsGoodsShow()) {
            switchToGoodsCard(info);
        }else if(info.isShowScanCashCard()){
            switchToScanCashCard(info);
        } else {
            switchToCashCard(info);
        }
    }

    /**
     * Builds the card on first use, otherwise updates it in place; it fades in only when not
     * already visible, and unlike switchToGoodsCard it applies no timestamp check.
     */
    private void switchToCashCard(TVCashCardInfo info){
        if(cashCardView == null){
            showCashCard(info);
        }else {
            cashCardView.setData(info, false);
        }
        if(cashCardView.getVisibility() != View.VISIBLE) {
            animate(cashCardView);
        }
    }

    private void switchToScanCashCard(TVCashCardInfo info){
        if(scanCashCardView == null){
            showScanCashCard(info);
        }else {
            scanCashCardView.setData(info, false);
        }
        // The plain cash card's progress stops because the scan card replaces it.
        if(cashCardView != null){
            cashCardView.hideProgressView();
        }
        if(scanCashCardView.getVisibility() != View.VISIBLE) {
            // Exposure is reported only when the scan card is about to become visible, not on each
            // update of a visible one.
            if(null != info.getReportMap()){
                TVMarkerTracker.get(getContext());
                TVMarkerTracker.expose_waitwithdrawal(getContext(), info.getReportMap().getPENDING_RIGHTS_PROMPT_EXPOSURE());
            }
            animate(scanCashCardView);
        }
        // A successful result with a positive time and no goods schedules the switch back, e.g. a
        // time of 5 posts it after 5000 ms.
        if(info.isSuccess() && info.getShowScanCashCardTime() > 0 && !info.isNeedsGoodsShow()){
            postDelayed(preSwitchToCashCardRunnable, info.getShowScanCashCardTime() * 1000);
        }
    }

    /**
     * The parameter shadows the field, hence the explicit this; an older result than the stored
     * one is ignored, otherwise it becomes current and the goods fetch fades the goods card in.
     */
    private void switchToGoodsCard(TVCashCardInfo currentInfo){
        if(null != this.currentInfo && this.currentInfo.getTimeStamp() > currentInfo.getTimeStamp()) {
            return;
        }
        this.currentInfo = currentInfo;
        if(cashCardView != null){
            cashCardView.hideProgressView();
        }
        if(parameter != null){
            parameter.setDisplayGoodsStatus(currentInfo.getDisplayItemStatus());
        }
        getGoodsData(requestParams, showGoodsRunnable);
    }

    /**
     * Makes show the current card; a fully visible target only restarts the goods countdown, a
     * target with nothing to hide appears at once, and otherwise the old card fades out while the
     * new one fades in.
     */
    private void animate(final View show) {
        final View hide = currentView;
        if(show == null) {
            return;
        }
        if(switchAnimator != null){
            // Cancelling an AnimatorSet also fires its end listener, so the old fade still hides
            // its outgoing card and leaves its incoming card fully opaque.
            switchAnimator.cancel();
            switchAnimator = null;
        }
        // Set before the early returns so even a no-op switch records which card is current.
        currentView = show;
        if(show.getVisibility() == View.VISIBLE && show.getAlpha() == 1.0){
            if(show == goodsCardView){
                goodsCardView.startCountDown();
            }
            return;
        }

        final boolean showing = hasContainerShow;
        if(hide == null || hide == show) {
            show.setVisibility(View.VISIBLE);
            show.setAlpha(1f);
            // Focus moves to the new card only if this group already holds it, so a switch never
            // steals focus from elsewhere.
            if(hasFocus()){
                show.requestFocus();
            }
            if(show == goodsCardView){
                goodsCardView.startCountDown();
            }
        }else{
            // Both cards stay visible during the fade, stacked in the FrameLayout, with the new
            // one starting transparent.
            hide.setVisibility(View.VISIBLE);
            show.setVisibility(VISIBLE);
            show.setAlpha(0f);
            hide.setAlpha(1f);
            if(hasFocus()){
                show.requestFocus();
            }
            // Fades only while the page is showing; a hidden page swaps at once so nothing is left
            // half-faded.
            if(showing) {
                ObjectAnimator animatorIn = ObjectAnimator.ofFloat(show, "alpha", 0f, 1f);
                ObjectAnimator animatorOut = ObjectAnimator.ofFloat(hide, "alpha", 1f, 0f);
                AnimatorSet set = (new AnimatorSet()).setDuration(500);
                switchAnimator = set;
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The outgoing card goes GONE only after the 500 ms fade so both stay
                        // drawn throughout.
                        hide.setVisibility(View.GONE);
                        show.setAlpha(1f);
                        if(show == goodsCardView){
                            goodsCardView.showFirstTipView();
                            goodsCardView.startCountDown();
                        }
                    }
                });
                set.playTogether(animatorIn, animatorOut);
                set.start();
            }else{

                // Hidden page: same end state as the fade, applied at once.
                hide.setVisibility(View.GONE);
                show.setAlpha(1f);
                if(show == goodsCardView){
                    goodsCardView.showFirstTipView();
                    goodsCardView.startCountDown();
                }
            }

        }
    }

    /**
     * Implemented by the host; DPAD down calls it with true.
     */
    public interface OnCashCardCallback {
        void onScrollToTop(boolean upTop);
    }

}
