/*
 * Drives a TV side panel next to video playback that shows either an auto-scrolling list of
 * benefit cards or a scrollable product detail picture, above a group of cash cards. Bus events,
 * dispatched through the generated TVEquitySceneView$$OceanEvent, arrive between registration in
 * onPageCreated and removal in onPageDestroy; they trigger view model requests whose results come
 * back through handleBenefitData, handleDetailPic, renderActivityView and renderCashRed.
 * lastDetailItemId, currentGoodInfo and needUpdateGoodInfo tie requests to the item on screen, and
 * a main-looper handler debounces refreshes and delays detail auto-scroll. setAdapter,
 * setCashCardGroupView and init must run before page creation, because initView uses their values
 * without null checks.
 */
package com.zalriria.android.tvvideokit.scene.equity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvmeson.device.TVDevice;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvvideokit.adapter.TVMarketAdapter;
import com.zalriria.android.tvvideokit.adapter.TVRecyclerHolderPool;
import com.zalriria.android.tvvideokit.core.BaseDynamicLayout;
import com.zalriria.android.tvvideokit.model.TVActivityInfo;
import com.zalriria.android.tvvideokit.model.TVBenefitInfo;
import com.zalriria.android.tvvideokit.model.TVCashRedInfo;
import com.zalriria.android.tvvideokit.model.TVCouponsData;
import com.zalriria.android.tvvideokit.model.TVDetailInfo;
import com.zalriria.android.tvvideokit.model.TVGoodInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.utils.DateUtils;
import com.zalriria.android.tvvideokit.utils.TVAbility;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvvideokit.view.TVCashCardGroupView;
import com.zalriria.android.tvvideokit.view.TVCashRedCardView;
import com.zalriria.android.tvvideokit.view.TVCouponView;
import com.zalriria.android.tvvideokit.view.TVEquityRView;
import com.zalriria.android.tvvideokit.view.TVEquityTitleView;
import com.zalriria.android.tvvideokit.view.TVGuideView;
import com.zalriria.android.tvvideokit.view.TVLowPriceCouponView;
import com.zalriria.android.tvvideokit.view.TVMarketConstraintLayout;
import com.zalriria.android.tvvideokit.view.TVSDKFocusDrawable;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.OnItemClickListener;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.rv.OnViewStatusCallbackImpl;
import com.zalriria.android.tvviews.rv.TVRView;
import com.zalriria.android.tvviews.rv.lm.CenterLayoutManager;
import com.zalriria.android.tvviews.surface.image.TVUltraImageView;
import com.zalriria.android.tvviews.surface.image.TVUltraSurfaceView;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.zalriria.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class TVEquitySceneView extends BaseDynamicLayout<TVEquityViewModel, TVEquityContract.View> implements TVEquityContract.View{

    /**
     * Root container inflated from the layout; it is used as the fallback for rootView and
     * receives clip-path toggles.
     */
    private TVMarketConstraintLayout rootGiftView;
    private TVGuideView guideToast;
    protected LinearLayoutManager layoutManager;
    private TVMarketAdapter adapter;
    private TVEquityRView recyclerView;
    protected TVUltraImageView detailImageView;
    protected TVParameter parameter;
    private ViewGroup rootView;
    /**
     * Container for the cash red card toast; getRoot falls back to this view when it is unset.
     */
    private ViewGroup toastRoot;
    /**
     * Recycled view pool shared with other lists; the default pool is used when it is not set
     * before page creation.
     */
    private TVRecyclerHolderPool cachePool;
    /**
     * Main-looper handler for the benefit refresh debounce and the delayed detail auto-scroll; all
     * its callbacks are dropped in onPageDestroy.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper());
    /**
     * Last pending refresh; it is replaced on each refreshBenefitData call, so only the newest
     * request within the delay runs.
     */
    private Runnable refreshRunnable;
    /**
     * Pending start of detail auto-scroll; it is cancelled whenever a new detail is loaded, a new
     * video is selected or benefit data is cleared.
     */
    private Runnable detailScrollRunnable;
    protected ConstraintLayout clFocusPicDetail;
    protected View vPicScrollTip;
    protected TVGoodInfo currentGoodInfo;
    private TVEquityTitleView tVDetailTitle;
    private TVEquityTitleView tvBenefitTitle;
    /**
     * Good info held back while the detail area has focus; it is applied when that area loses
     * focus.
     */
    private TVGoodInfo needUpdateGoodInfo;
    /**
     * Item id whose detail is shown or awaited. updateRight skips repeats of it, and
     * handleDetailPic drops results for any other id.
     */
    private String lastDetailItemId;
    private TVCashCardGroupView cashCardGroupView;
    /**
     * The first clearBenefitData call after page creation only sets this flag; clearing starts
     * with the second call.
     */
    private boolean shouldClearBenefitData = false;
    /**
     * Set when a countdown reload moves focus from the list to the benefit title, so that the
     * delayed restart can give focus back to the list.
     */
    private boolean isFirstRVChildFocus = false;
    /**
     * Horizontal margins read from XML attributes, defaulting to 0; when both are 0, the benefit
     * layout parameters are left unchanged.
     */
    private int leftMargin;
    private int rightMargin;
    /**
     * Gives the last benefit card its bottom spacing; it is created and attached only once.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    public TVEquitySceneView(Context context) {
        this(context, null);
    }

    public TVEquitySceneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVEquitySceneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The styled attributes must be recycled after reading, as the following lines do.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TVEquitySceneView);
        leftMargin = arr.getDimensionPixelSize(R.styleable.TVEquitySceneView_tvvideokit_leftMargin, 0);
        rightMargin = arr.getDimensionPixelSize(R.styleable.TVEquitySceneView_tvvideokit_rightMargin, 0);
        arr.recycle();
    }

    /**
     * Must be called before onPageCreated: initView attaches the adapter and sets its click
     * listener without null checks.
     */
    public void setAdapter(TVMarketAdapter adapter, TVRecyclerHolderPool cachePool) {
        this.adapter = adapter;
        this.cachePool = cachePool;
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    /**
     * Must be set before onPageCreated, since initView calls bindInfo and setCallback on it
     * directly.
     */
    public void setCashCardGroupView(TVCashCardGroupView cashCardGroupView) {
        this.cashCardGroupView = cashCardGroupView;
    }

    /**
     * Returns rootView, which initView sets to the inflated root when none was supplied.
     */
    public ViewGroup getMarketView() {
        return rootView;
    }

    @Override
    protected void onPageCreated() {
        super.onPageCreated();
        // Registered under the class key before the view is built; the same key is used to
        // unregister in onPageDestroy.
        OceanEventBus.get().register(TVEquitySceneView.class, this);
        initView();

        if (cashCardGroupView != null) {
            cashCardGroupView.onPageCreated();
        }

        // Re-arms the skip in clearBenefitData for this page instance.
        shouldClearBenefitData = false;
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Playback resumes only when this view is visible, so a hidden panel keeps its list and
        // picture paused.
        if (getVisibility() == View.VISIBLE) {
            if (recyclerView != null) {
                recyclerView.startAutoScroll();
            }

            // The picture resumes only when it holds data.
            if (detailImageView != null && !detailImageView.isEmptyData()) {
                detailImageView.togglePageStatus(true);
            }

            if (cashCardGroupView != null) {
                cashCardGroupView.onPageShow();
            }

            // The benefit countdown is paused and resumed only in market context.
            if (tvBenefitTitle != null && TVAbility.isMarket(this)) {
                tvBenefitTitle.onTimeResume();
            }
        }
    }

    @Override
    protected void onPageHide() {
        // Pausing runs regardless of visibility, so whatever onPageShow started is stopped.
        super.onPageHide();
        if (recyclerView != null) {
            recyclerView.stopAutoScroll();
        }

        if (detailImageView != null) {
            detailImageView.togglePageStatus(false);
        }

        if (cashCardGroupView != null) {
            cashCardGroupView.onPageHide();
        }

        if (tvBenefitTitle != null && TVAbility.isMarket(this)) {
            tvBenefitTitle.onTimePause();
        }
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        OceanEventBus.get().unRegister(TVEquitySceneView.class, this);
        if (this.recyclerView != null) {
            // Only currently attached children are notified; holders sitting in the recycled pool
            // are not reached here.
            for(int i = 0; i < this.recyclerView.getChildCount(); ++i) {
                View child = this.recyclerView.getChildAt(i);
                if (child instanceof IViewsLife) {
                    ((IViewsLife)child).onDetach();
                }
            }
        }

        if (adapter != null) {
            adapter.destroy();
        }
        // Runs after the adapter is destroyed; clearBenefitData clears data only when it has
        // already been called once since creation.
        clearRight();
        if (cashCardGroupView != null) {
            cashCardGroupView.onPageDestroy();
        }
        if (tvBenefitTitle != null) {
            tvBenefitTitle.onDetach();
        }
        // Drops the pending refresh and detail-scroll runnables so they cannot fire after
        // destruction.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    public void stopAutoPlay() {
        if (recyclerView != null) {
            recyclerView.stopAutoScroll();
        }
    }

    /**
     * Keeps focus where it is when the search result is not a direct child of this view and
     * direction is 130; indexOfChild checks direct children only, so deeper descendants also count
     * as outside.
     */
    public View focusSearch(View focused, int direction) {
        View nextView = super.focusSearch(focused, direction);
        if (nextView != null && this.indexOfChild(nextView) == -1 && direction == 130) {
            return focused;
        }
        return nextView;
    }

    /**
     * Looks for the visible child whose coupon data equals couponsData and updates its price only
     * if it is a low-price coupon view. The search stops at the first equal coupon even when that
     * view is not low-price, and items that are scrolled off screen are never updated.
     */
    public void updateCouponPrice(TVCouponsData couponsData, String disCountPrice, String financialPrice) {
        if (layoutManager == null) {
            return;
        }
        View childView;
        if (couponsData != null) {
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                childView = layoutManager.getChildAt(i);
                if (childView instanceof TVCouponView) {
                    TVCouponsData couponsData1 = ((TVCouponView) childView).getCouponsData();
                    if (couponsData1 != null && couponsData1.equals(couponsData)) {
                        if (childView instanceof TVLowPriceCouponView) {
                            ((TVLowPriceCouponView) childView).updateDiscountPrice(disCountPrice, financialPrice);
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void renderActivityView(TVActivityInfo info) {
        // info must not be null. A missing style ends the call before the QR-code flag is copied
        // into parameter.
        if (info.getStyle() == null){
            return;
        }

        // parameter must already have been set through init, or this line throws.
        parameter.setUseQrcode(info.isUseQrcode());

        if (this.cashCardGroupView != null) {
            this.cashCardGroupView.startRender(info);
        }

          // After 2000 ms the guide is shown only if the view is still on screen and needShowGuide
          // allows it; subclasses can override that check.
          postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isViewShow()) {
                    if (needShowGuide()) {
                        showGuideFloat();
                    }
                }
            }
        }, 2000);
    }

    /**
     * Switches the panel to benefit-list mode: it clears old cards, hides the detail area and its
     * title, rebuilds the benefit title and cards, then restarts auto-scroll after a delay.
     */
    @Override
    public void handleBenefitData(TVBenefitInfo info) {
        if (null == info) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (adapter.getDataList() == null) {
            return;
        }
        if (recyclerView  == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        // resetDetail goes through clearRight, which clears the previous cards and scrolls the
        // list to the top before the new list is added.
        resetDetail();
        if (clFocusPicDetail != null) {
            clFocusPicDetail.setVisibility(View.GONE);
        }

        if (cashCardGroupView != null && tVDetailTitle != null) {
            cashCardGroupView.removeView(tVDetailTitle);
            // Set to null so that the next detail response builds a fresh title.
            tVDetailTitle = null;
        }
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.stopAutoScroll();
        // The interval from the response replaces the 100 set in initView.
        recyclerView.setIntervalTime(info.getIntervalTime());
        recyclerView.setItemAnimator(null);

        List<ViewsData> lst = new ArrayList<>();

        final List<TVBenefitInfo.TVBenefitItemInfo> dataList = info.getList();
        if (dataList != null && !dataList.isEmpty()) {
            // The cast assumes the adapter returns TVEquityTitleView.Data for view type -101.
            TVEquityTitleView.Data data = (TVEquityTitleView.Data) adapter.buildView(-101, info);
            // When the countdown ends and no pictures are queried, the list is reloaded with
            // requestBenefitData(true). If the list held focus, focus is parked on the title while
            // the list is refilled, and isFirstRVChildFocus tells the delayed runnable below to
            // return it.
            data.setOnTimerFinishListener(new TVEquityTitleView.OnTimerFinishListener() {
                @Override
                public void finish(boolean isFinish) {
                    if (parameter != null && !parameter.isNeedQueryPic()) {
                        resetDetail();
                        showHalfSkeleton(true);
                        boolean hasFocus = recyclerView.hasChildFocus();
                        if (hasFocus) {
                            isFirstRVChildFocus = true;
                            tvBenefitTitle.setFocusable(true);
                            tvBenefitTitle.requestFocus();
                            setClipRect(false);
                        }
                        if (viewModel != null) {
                            viewModel.requestBenefitData(true);
                        }
                    }
                }
            });
            // The title is created only once. Later responses update the header only when it is
            // non-empty and changed, and the countdown is updated only inside the non-empty header
            // branch.
            if (tvBenefitTitle == null) {
                this.tvBenefitTitle = (TVEquityTitleView) adapter.onCreateView(getContext(), -101);
                data.setTitleBottomMargin(getBenefitTitleBottomMargin());
                this.tvBenefitTitle.onBindData(data);
            } else {
                if (!TextUtils.isEmpty(info.getHeader())){
                    if (!info.getHeader().equals(tvBenefitTitle.getTitle())) {
                        tvBenefitTitle.updateTitle(info.getHeader());
                    }
                    tvBenefitTitle.updateCountDown(info.getCountdown());
                }
            }

            // Attached only when detached; handleDetailPic and onVideoSelected remove it again.
            if (cashCardGroupView != null && tvBenefitTitle != null && tvBenefitTitle.getParent() == null){
                cashCardGroupView.addView(tvBenefitTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Each item's type string selects its card view. Items for which buildView returns
            // null are skipped; every other item is passed to the view model before being listed.
            for (TVBenefitInfo.TVBenefitItemInfo itemInfo : dataList) {
                String type = itemInfo.getType();
                ViewsData event = adapter.buildView(type, itemInfo);
                if (event != null) {
                    viewModel.onViewsDataAction(event, type, itemInfo);
                    lst.add(event);
                }
            }
        }
        // With a null or empty item list, no title is built and an empty list is added.
        adapter.addDataList(lst);
        recyclerView.setFirstEquityPosition(0);
        recyclerView.setAutoScrollEnable(true);

        // After 500 ms, if still on screen, auto-scroll restarts. If focus was parked on the
        // title, scrolling stops again and focus returns to the list, and the title is made
        // unfocusable again.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isViewShow()) {
                    recyclerView.startAutoScroll();

                    if (isFirstRVChildFocus) {
                        recyclerView.stopAutoScroll();
                        recyclerView.requestFocus();
                        tvBenefitTitle.setFocusable(false);
                        isFirstRVChildFocus = false;
                    }
                }
            }
        }, 500);

        // Hides the half skeleton right away; it does not wait for the delayed restart.
        showHalfSkeleton(false);
    }

    @Override
    public void handleDetailPic(TVDetailInfo detailInfo) {
        if (null == detailInfo) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (adapter.getDataList() == null) {
            return;
        }
        if (recyclerView == null || detailImageView == null) {
            return;
        }
        // Drops stale responses. For example, if a request for item A is in flight when the user
        // moves to B, lastDetailItemId is "B", so A's result is ignored. Objects.equals also
        // matches when both ids are null.
        if (!Objects.equals(detailInfo.getmId(), lastDetailItemId)) {
            TVLog.d("TVEquitySceneView","handleDetailPic: mId = " + detailInfo.getmId() + " ,lastDetailItemId = " + lastDetailItemId + " ,不相等");
            return;
        }

        // The benefit title, list and cards give way to the detail area.
        if (cashCardGroupView != null && tvBenefitTitle != null && tvBenefitTitle.getParent() != null){
            cashCardGroupView.removeView(tvBenefitTitle);
        }

        adapter.clearDataList();
        recyclerView.setVisibility(View.GONE);
        if (clFocusPicDetail != null) {
            clFocusPicDetail.setVisibility(View.VISIBLE);
        }

        // The detail title is created once; after that only a changed, non-empty header is pushed
        // to it.
        if (tVDetailTitle == null) {
            TVEquityTitleView.Data data = (TVEquityTitleView.Data) adapter.buildView(-101, detailInfo);
            data.setTitleBottomMargin(getDetailTitleBottomMargin());

            tVDetailTitle = (TVEquityTitleView) adapter.onCreateView(getContext(), -101);
            tVDetailTitle.onBindData(data);
        } else {
            if (!TextUtils.isEmpty(detailInfo.getHeader()) && !detailInfo.getHeader().equals(tVDetailTitle.getTitle())){
                tVDetailTitle.updateTitle(detailInfo.getHeader());
            }
        }
        if (tVDetailTitle != null && tVDetailTitle.getParent() == null){
            cashCardGroupView.addView(tVDetailTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The focusable detail frame is looked up and wired on the first detail response only,
        // because clFocusPicDetail stays non-null afterwards.
        if (clFocusPicDetail == null){
            initBtnAction();
        }

        List<String> urlList = detailInfo.getDetailPicList();
        // With no picture URLs the method stops here, after the titles and containers have already
        // been switched.
        if (null == urlList || urlList.isEmpty()) {
            return;
        }
        if (null == detailImageView) {
            return;
        }
        // Cancels a pending auto-scroll that belongs to the previous detail.
        if (detailScrollRunnable != null) {
            refreshHandler.removeCallbacks(detailScrollRunnable);
        }
        detailImageView.removeCallbacks(null);

        // Clears the previous picture before new data is registered.
        detailImageView.reset();
        detailImageView.safeAdd();

        if (null != detailImageView) {
            detailImageView.setOnCallback(new TVUltraSurfaceView.OnCallback() {
                @Override
                public List<String> getDefaultImage() {
                    if (null != currentGoodInfo) {
                        List<String> tmpList = currentGoodInfo.getCommonImageList();
                        if (null != tmpList && !tmpList.isEmpty()) {
                            return tmpList;
                        } else {
                            return Arrays.asList(new String[]{currentGoodInfo.getPictureUrl()});
                        }
                    }
                    return null;
                }

                @Override
                public void loadMore() {
                }

                @Override
                public void onViewHeight(int height) {
                }

                // Hides the skeleton and reports exposure when the good's report map has
                // "right_detail". It then schedules auto-scroll after rightScrollInterval ms; for
                // example, with 3000 scrolling starts 3 s later unless the detail frame has focus
                // at that moment. An interval of 0 or less disables auto-scroll.
                @Override
                public void onReady(int realPicSize) {
                    showHalfSkeleton(false);
                    //上报详情曝光埋点
                    if (currentGoodInfo != null) {
                        JSONObject jsonObject = currentGoodInfo.getReportMap();
                        if (jsonObject != null && jsonObject.containsKey("right_detail")) {
                            TVMarkerTracker.expose_itemdetail(getContext(), jsonObject.getString("right_detail"));
                        }
                    }

                    int interval = detailInfo.getRightScrollInterval();
                    TVLog.d("TVEquitySceneView","onReady rightScrollInterval = " + interval);
                    if (interval <= 0) {
                        return;
                    }

                    if (detailScrollRunnable != null) {
                        refreshHandler.removeCallbacks(detailScrollRunnable);
                    }
                    detailScrollRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (clFocusPicDetail != null && !clFocusPicDetail.isFocused()) {
                                detailImageView.startScroll();
                            }
                        }
                    };
                    refreshHandler.postDelayed(detailScrollRunnable, interval);
                }
            });
        }
        // Sets sizes and margins before loading; this also collapses the focus frame until the
        // picture reports its height.
        setPicDetailViewInfo();

        String id = String.valueOf(detailInfo.getmId());
        detailImageView.getPicDetailData(getDetailViewWidth(), 500, id, urlList);
    }

    /**
     * Falls back to this view when no toast root is set.
     */
    public ViewGroup getRoot() {
        return toastRoot == null ? this : toastRoot;
    }

    /**
     * Clears the right-hand data and pauses the detail picture without changing visibility.
     */
    public void resetDetail(){
        clearRight();
        if (detailImageView != null) {
            detailImageView.togglePageStatus(false);
        }
    }

    public void setToastRoot(ViewGroup toastRoot) {
        this.toastRoot = toastRoot;
    }

    public ViewGroup getToastRoot() {
        return toastRoot;
    }

    /**
     * The first call after onPageCreated only sets the flag. For example, onPageCreated sets it
     * false, the next clearRight sets it true and returns, and later calls do the clearing.
     * Clearing resets the picture and focus frame, cancels the detail scroll, empties the list,
     * stops auto-scroll and cancels view model requests.
     */
    public void clearBenefitData() {
        TVLog.d("TVEquitySceneView clearBenefitData = " + shouldClearBenefitData);
        if (!shouldClearBenefitData) {
            shouldClearBenefitData = true;
            return;
        }

        if (detailImageView != null) {
            detailImageView.reset();
        }
        resetDetailFocus();

        if (detailScrollRunnable != null) {
            refreshHandler.removeCallbacks(detailScrollRunnable);
        }
        adapter.clearDataList();
        recyclerView.stopAutoScroll();
        viewModel.clearRequest();
    }

    /**
     * Ignores events from another environment and events arriving while hidden.
     * canScrollVertically(-1) is true only when the list is not at its top; in that case it jumps
     * to the first item and drops the remembered focus.
     */
    public void onActionBack(OceanEvent<String> event) {
        if (event.getData()==null){
            return;
        }
        if (!TVAbility.isSameEnv(event.getFromClassName(),getContext())){
            return;
        }
        if (!isViewShow()){
            return;
        }
        if (recyclerView != null && recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager().getChildCount() > 0 && recyclerView.canScrollVertically(-1)) {
            recyclerView.scrollToPosition(0);
            recyclerView.clearFocusView();
        }
    }

    /**
     * Asks the view model for the next shop detail at the picture size used by the detail view.
     */
    public void onVideoSelectStart(OceanEvent<TVVideoItem> event) {
        if (event.getData()==null){
            return;
        }
        if (!TVAbility.isSameEnv(event.getFromClassName(),getContext())){
            return;
        }
        TVVideoItem item = event.getData();
        if (item == null) {
            return;
        }

        if (null != viewModel) {
            viewModel.requestNextShopDetail(item.getId(), getDetailViewWidth(), getDetailViewHeight());
        }

    }

    /**
     * The scroll to position 0 is posted so that it runs after the focus change and any pending
     * layout.
     */
    public void clearRight() {
        clearBenefitData();
        if (recyclerView != null) {
            recyclerView.clearFocusView();
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                }
            });
        }
    }

    /**
     * While the detail frame has focus and the picture is ready or absent, the good is stored
     * instead of shown; a later good overwrites an earlier one. Focus loss applies it through
     * updateRight with isShowRedDetail false.
     */
    public void onGoodUpdate(OceanEvent<TVGoodInfo> event) {
        if (event.getData()==null){
            return;
        }
        if (!TVAbility.isSameEnv(event.getFromClassName(),getContext())){
            return;
        }
        if (clFocusPicDetail != null && clFocusPicDetail.hasFocus()) {
            if (detailImageView == null || detailImageView.isReady()) {
                needUpdateGoodInfo = event.getData();
                return;
            }
        }

        updateRight(event.getData(), true);
    }

    public void updateRight(TVGoodInfo info, boolean isShowRedDetail) {
        updateRight(info, isShowRedDetail, false);
    }

    /**
     * info must not be null. Landscape videos are ignored entirely, so currentGoodInfo is not
     * updated for them. Ids are compared ignoring case: "A1" followed by "a1" is skipped, while an
     * empty id is never skipped. In picture mode, lastDetailItemId is set before any detail is
     * handled, so the matching handleDetailPic check passes.
     */
    public void updateRight(TVGoodInfo info, boolean isShowRedDetail, boolean isShowDarenJsonElement) {
        if (parameter != null && parameter.getVideoItem() != null && parameter.getVideoItem().isLandScape()) {
            return;
        }

        currentGoodInfo = info;
        needUpdateGoodInfo = null;
        if (null == recyclerView) {
            return;
        }
        String itemId = currentGoodInfo.getItemId();
        TVLog.d("TVEquitySceneView onGoodUpdate itemId = " + itemId + " ，lastDetailItemId = " + lastDetailItemId);
        if (!TextUtils.isEmpty(itemId)  && itemId.equalsIgnoreCase(lastDetailItemId)) {
            return;
        }

        lastDetailItemId = itemId;
        if (parameter.isNeedQueryPic() || isShowDarenJsonElement) {
            // An embedded detail is shown directly and must carry the same id to pass the stale
            // check. Otherwise a one-picture detail is built from the picture URL when
            // isShowRedDetail is true, and in the remaining case the view model is asked for it.
            TVDetailInfo detailInfo = info.getVideoItemDetailDTO();
            if (detailInfo != null) {
                TVLog.d("TVEquitySceneView 携带详情图片 detailInfo = " + detailInfo.getmId());
                handleDetailPic(detailInfo);
            } else if (isShowRedDetail) {
                TVLog.d("TVEquitySceneView no needQueryPic");
                detailInfo = new TVDetailInfo();
                detailInfo.setmId(currentGoodInfo.getItemId());
                detailInfo.setDetailPicList(Arrays.asList(new String[]{currentGoodInfo.getPictureUrl()}));
                handleDetailPic(detailInfo);
            } else {
                viewModel.requestDetailPic(info.getItemId());
            }
            return;
        }

        if (clFocusPicDetail != null) {
            clFocusPicDetail.setVisibility(View.GONE);
        }
        // List mode: the detail area is hidden and the list is asked to bring the item's card
        // forward, passing whether the item is not live.
        recyclerView.frontItemComp(info.getItemId(), !info.isLive());
    }

    /**
     * Resets all right-hand state for a newly selected video, then schedules a refresh. Detail
     * mode is chosen when pictures are queried and the mode is not "adc_marketing", or when the
     * video carries an item DTO, because && binds tighter than ||. For example, with needQueryPic
     * false and a DTO present, addDetail is true.
     */
    public void onVideoSelected(OceanEvent<TVVideoItem> event) {
        if (event.getData()==null){
            return;
        }
        if (!TVAbility.isSameEnv(event.getFromClassName(),getContext())){
            return;
        }
        clearRight();
        showHalfSkeleton(true);
        needUpdateGoodInfo = null;
        currentGoodInfo = null;
        if (detailImageView != null) {
            detailImageView.reset();
        }

        if (detailScrollRunnable != null) {
            refreshHandler.removeCallbacks(detailScrollRunnable);
        }
        lastDetailItemId = null;
        if (clFocusPicDetail != null) {
            clFocusPicDetail.setVisibility(View.GONE);
        }

        boolean addDetail = parameter.isNeedQueryPic() && !"adc_marketing".equals(event.getData().getMode()) || event.getData().getItemInfoDTO() != null;
        if (!addDetail) {
            // Benefit mode removes the detail title; detail mode removes the benefit title and
            // restores the list margins.
            if (cashCardGroupView != null && tVDetailTitle != null && tVDetailTitle.getParent() != null){
                cashCardGroupView.removeView(tVDetailTitle);
            }
        } else {
            if (cashCardGroupView != null && tvBenefitTitle != null && tvBenefitTitle.getParent() != null){
                cashCardGroupView.removeView(tvBenefitTitle);
            }
            setRecyclerViewLayoutParams();
        }

        refreshBenefitData(event.getData().getId(), !addDetail);
    }

    /**
     * Always refreshes with benefits requested.
     */
    public void onUpdateBenefit(OceanEvent<String> event) {
        if (event.getData()==null){
            return;
        }
        if (!TVAbility.isSameEnv(event.getFromClassName(),getContext())){
            return;
        }
        refreshBenefitData(event.getData(), true);
    }

    /**
     * Debounces refreshes by 200 ms: if two calls arrive 100 ms apart, the first is cancelled and
     * only the second runs, 200 ms after it. The card group is refreshed in both modes, while
     * benefits are requested only when hasBenefit is true.
     */
    public void refreshBenefitData(String id, boolean hasBenefit){
        if (refreshRunnable != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (hasBenefit) {
                    setBenefitRecyclerViewLayoutParams();
                    if (viewModel != null) {
                        viewModel.requestBenefitData(false);
                    }
                }

                if (cashCardGroupView != null) {
                    cashCardGroupView.refreshCardInfo();
                }
            }
        };
        refreshHandler.postDelayed(refreshRunnable, 200);
    }

    /**
     * After 500 ms, builds a red card inside a custom toast in toastRoot that does not intercept
     * focus, binds the amount, colours, pictures, texts and times, shows it and reports exposure.
     */
    @Override
    public void renderCashRed(TVCashRedInfo info) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                TVCashRedCardView view = TVAbility.kitBuilder(TVEquitySceneView.this).buildCashRedCardView(getContext());
                TVToast toast = TVToast
                        .buildCustom(toastRoot, view)
                        .gravity(0, 0)
                        .offset(0, 0)
                        .focusIntercept(false)
                        .duration(-1)
                        .build();

                view.onBindData(toast, new TVCashRedCardView.Data()
                        .setAmount(info.getAmount())
                        .setAmountColor(info.getAmountColor())
                        .setAmountPic(info.getAmountPic())
                        .setCloseBgPic(info.getCloseBgPic())
                        .setOpenBgPic(info.getOpenBgPic())
                        .setCloseTime(info.getCloseTime())
                        .setDesc(info.getDescTxt())
                        .setDescColor(info.getDescTxtColor())
                        .setTopTxt(info.getTopTxt())
                        .setTopTxtColor(info.getTopTxtColor())
                        .setOpenTime(info.getOpenTime()));

                toast.show();
                TVMarkerTracker.exposeDirectRedCard(getContext(), info.getReport());
            }
        }, 500);
    }

    /**
     * Only the right D-pad key is handled. When needQueryPic is the string "false", focus goes to
     * the last focused list child, else to the card group's focusable view, else to the first
     * focusable visible child, and auto-scroll stops. In every other case the card group takes
     * focus.
     */
    public void onVideoKeyDownChanged(OceanEvent<Integer> event) {
        if (event.getData()==null){
            return;
        }
        if (!TVAbility.isSameEnv(event.getFromClassName(),getContext())){
            return;
        }
        if (recyclerView == null || layoutManager == null) {
            return;
        }
        if (event.getData() == KeyEvent.KEYCODE_DPAD_RIGHT){
            if ("false".equals(parameter.getNeedQueryPic())){
                View lastFocusChild = recyclerView.getLastFocusView();
                int lastFocusPosition = recyclerView.getLastFocusPosition();
                if (lastFocusChild != null && lastFocusPosition != RecyclerView.NO_POSITION) {
                    lastFocusChild.requestFocus();
                } else if (cashCardGroupView.getFocusableView() != null) {
                    cashCardGroupView.getFocusableView().requestFocus();
                } else {
                    for (int i = 0; i < layoutManager.getChildCount(); i++) {
                        View childView = layoutManager.getChildAt(i);
                        if (childView != null && childView.isFocusable()) {
                            childView.requestFocus();
                            recyclerView.stopAutoScroll();
                            return;
                        }
                    }
                }

                recyclerView.stopAutoScroll();
            }else {
                if (cashCardGroupView != null) {
                    cashCardGroupView.focusNow();
                }
            }
        }
    }

    /**
     * Only a true value acts: at the top of the list auto-scroll resumes, and anywhere else it
     * stops.
     */
    public void onFocusVideoChanged(OceanEvent<Boolean> event) {
        if (event.getData()==null){
            return;
        }
        if (!TVAbility.isSameEnv(event.getFromClassName(),getContext())){
            return;
        }
        if (event.getData()) {
            if (recyclerView != null) {
                if (!recyclerView.canScrollVertically(-1)){
                    recyclerView.startAutoScroll();
                } else {
                    recyclerView.stopAutoScroll();
                }
            }
        }
    }

    /**
     * Same scroll rule as onFocusVideoChanged, but with no data check.
     */
    public void onFocusNeedLost(OceanEvent<Integer> event) {
        if (!TVAbility.isSameEnv(event.getFromClassName(),getContext())){
            return;
        }
        if (recyclerView != null) {
            if (!recyclerView.canScrollVertically(-1)){
                recyclerView.startAutoScroll();
            } else {
                recyclerView.stopAutoScroll();
            }
        }
    }


    /**
     * No environment check here. A shown toast pauses the detail picture; a hidden one resumes it
     * only when it can scroll and the detail frame is not focused.
     */
    public void onToastShow(OceanEvent<Boolean> event) {
        if (event.getData()==null){
            return;
        }
        if (detailImageView != null) {
            if (event.getData()) {
                detailImageView.stopScroll();
            } else {
                if (detailImageView.isCanScroll() && !clFocusPicDetail.isFocused()) {
                    detailImageView.startScroll();
                }
            }
        }
    }

    /**
     * Must precede page creation, since initView and renderActivityView use parameter. The view
     * model receives it only if it already exists.
     */
    public void init(TVParameter parameter) {
        this.parameter = parameter;
        if (viewModel != null) {
            viewModel.setParameter(parameter);
        }
    }

    public void onLongPressOK() {
        if (null != cashCardGroupView) {
            cashCardGroupView.getBenefit();
        }
    }

    public void setClipRect(boolean isTrue){
        if (rootGiftView != null) {
            rootGiftView.setClipPath(isTrue);
        }
    }

    /**
     * Inflates the layout into this view and wires the list, the card group callbacks, focus
     * handling, reporting and scroll listeners.
     */
    protected void initView(){
        LayoutInflater.from(getContext()).inflate(layoutId(), this);
        setClipChildren(false);
        rootGiftView = findViewById(R.id.rooView);
        if (rootView == null) {
            rootView = rootGiftView;
        }
        cashCardGroupView.bindInfo(adapter, parameter);
        detailImageView = findViewById(R.id.detail_image_view);
        recyclerView = findViewById(R.id.equityRView);
        // Vertical centred layout manager with a 5 dp offset.
        layoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        if (cachePool != null) {
            recyclerView.setRecycledViewPool(cachePool);
        }
        if (layoutManager instanceof CenterLayoutManager) {
            ((CenterLayoutManager)layoutManager).setOffset(ViewsUtil.getDimen(R.dimen.values_dp_5));
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        // Initial interval; handleBenefitData replaces it with the server value.
        recyclerView.setIntervalTime(100);
        recyclerView.setForceLockFocusV(true);
        // Up key with direction 1 or less moves focus to the card group's first child. It is
        // consumed even when the group is empty, so focus never leaves the list that way. Other
        // failures fall back to default handling.
        recyclerView.setOnFocusSearchFailCallback(new TVRView.OnFocusSearchFailCallback() {
            @Override
            public boolean onFocusSearchFail(View focused, int direction, int keyCode) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && direction <= 1) {
                    if (cashCardGroupView.getChildCount() > 0) {
                        cashCardGroupView.getChildAt(0).requestFocus();
                        recyclerView.clearFocusView();
                    }
                    return true;
                }
                return false;
            }
        });
        // In picture mode, reaching the top shows and focuses the detail frame. In list mode it
        // focuses the first list item, and when the top is not reached the list scrolls to
        // position 0.
        cashCardGroupView.setCallback(new TVCashCardGroupView.OnCashCardCallback() {
            @Override
            public void onScrollToTop(boolean isReachTopPosition) {
                if (parameter.isNeedQueryPic()) {
                    if (isReachTopPosition) {
                        setClipRect(false);
                        if (clFocusPicDetail != null){
                            clFocusPicDetail.setVisibility(View.VISIBLE);
                            clFocusPicDetail.requestFocus();
                        }
                    }
                } else {
                    if (isReachTopPosition) {
                        setClipRect(false);
                        recyclerView.tryRequestChildFocus(0);
                    } else {
                        recyclerView.scrollToPosition(0);
                    }
                }
            }
        });

        setRecyclerViewLayoutParams();
        rootGiftView.setMarket(persistVM().isMarket());
        rootGiftView.setNeedDispatchKeyEvent(true);
        rootGiftView.setForceLockFocusV(true);
        // Reports exposure only for view type 20030 with a non-empty report.
        recyclerView.setOnViewStatusCallback(new OnViewStatusCallbackImpl(){
            @Override
            public void onAttach(IViewsLife view, ViewsData state) {
                if (state == null) {
                    return;
                }

                int type = state.getViewType();
                String report = state.getReport();

                if (!TextUtils.isEmpty(report)) {
                    if (type == 20030) {
                        TVMarkerTracker.expose_equity_card(getContext(), report);
                    }
                }
            }
        });
        // Clicks are reported only for view type 20030 data that is a TVCouponsData with a
        // non-empty report.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ViewsData data) {
                int type = data.getViewType();
                String report = data.getReport();

                if (TextUtils.isEmpty(report)) {
                    return;
                }

                if (type == 20030) {
                    if (data instanceof TVCouponsData) {
                        TVMarkerTracker.click_equity_card(getContext(), report);
                    }
                }
            }
        });
        recyclerView.setOnItemFocusChangeListener(new TVEquityRView.OnItemFocusChangeListener() {
            @Override
            public void onClipRect(boolean isClip) {
                setClipRect(isClip);
            }
        });
        // When scrolling settles with any item other than the first fully visible, including the
        // -1 returned when none is, the card group's tip is hidden.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager != null) {
                        int index = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (index != 0){
                            if (cashCardGroupView != null) {
                                cashCardGroupView.hideCrashTipView();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Skips the bus post when this view is not VISIBLE, so a hidden scene never toggles the
     * skeleton.
     */
    public void showHalfSkeleton(boolean show){
        if (getVisibility() != VISIBLE) {
            return;
        }
        OceanEventBus.get().post(new OceanEvent("onEquitySkeletonShowMarket", getContextName(), show));
    }

    public TVMarketConstraintLayout getRootGiftView() {
        return rootGiftView;
    }

    private String configId() {
        if (parameter != null) {
            return parameter.getConfigId();
        }
        return "";
    }

    /**
     * goodInfo's click URI must not be null. detailExParams, detailSource and cartSource from the
     * request params become exParams, sourceEnum and source, and openSKu is always false. For
     * example, params with only cartSource "c" add source=c and openSKu=false. The built URI is
     * routed and the click is reported.
     */
    public void doGoodsBuyActionClick(TVGoodInfo goodInfo) {
        Context context = getRootView().getContext();
        JSONObject requestParams = goodInfo.getRequestParams();
        JSONObject exParams = requestParams == null ? null : requestParams.getJSONObject("detailExParams");
        String sourceEnum = requestParams == null ? null : requestParams.getString("detailSource");
        String miniDetailSource = requestParams == null ? null : requestParams.getString("miniDetailSource");
        String source = requestParams == null ? null : requestParams.getString("cartSource");
        Uri.Builder builder = Uri.parse(goodInfo.getClickUri()).buildUpon();
        if (exParams != null) {
            builder.appendQueryParameter("exParams", exParams.toString());
        }

        if (sourceEnum != null) {
            builder.appendQueryParameter("sourceEnum", sourceEnum);
        }

        if (source != null) {
            builder.appendQueryParameter("source", source);
        }

        builder.appendQueryParameter("openSKu", "false");
        String uri = builder.build().toString();
        OceanRouter.get().build(uri).navigation(context);

        TVMarkerTracker.click_itemdetail(context, goodInfo.getReport());
    }

    /**
     * Looks up and wires the focusable detail frame. Only key-down actions are handled: up and
     * down are always consumed, and right is consumed, so focus cannot leave the frame downward or
     * to the right.
     */
    public void initBtnAction(){
        clFocusPicDetail = findViewById(R.id.cl_focus_pic_detail);
        vPicScrollTip = findViewById(R.id.tv_pic_scroll_tip);
        clFocusPicDetail.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, the scroll tip appears if the picture can scroll, auto-scroll pauses
                // and the click report record is cleared. On blur, scrolling resumes, the tip
                // hides and any deferred good is applied.
                updateClFocusPicDetailBg(hasFocus);
                if (hasFocus) {
                    if (detailImageView != null) {
                        if (detailImageView.isCanScroll()) {
                            vPicScrollTip.setVisibility(View.VISIBLE);
                        }
                        detailImageView.stopScroll();
                    }

                    if (viewModel != null) {
                        viewModel.clearClickReportRecord();
                    }
                } else {
                    if (detailImageView != null) {
                        detailImageView.startScroll();
                    }

                    vPicScrollTip.setVisibility(View.GONE);
                    if (null != needUpdateGoodInfo) {
                        updateRight(needUpdateGoodInfo, false);
                    }
                }
            }
        });
        clFocusPicDetail.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
                        // Up scrolls the picture while it can move up; at the top, focus moves to
                        // the card group.
                        if (detailImageView != null && detailImageView.isCanScrollUp()) {

                            if (viewModel != null) {
                                viewModel.reportDetailClick(getContext(), currentGoodInfo, true);
                            }
                            detailImageView.smoothScroll(300);
                        } else {
                            if (cashCardGroupView != null) {
                                cashCardGroupView.focusNow();
                            }
                        }
                        return true;
                    } else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                        if (detailImageView != null && detailImageView.isCanScrollDown()) {
                            if (viewModel != null) {
                                viewModel.reportDetailClick(getContext(), currentGoodInfo, false);
                            }
                            detailImageView.smoothScroll(-300);
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true;
                    }
                }
                return false;
            }
        });

        clFocusPicDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentGoodInfo != null) {
                    doGoodsBuyActionClick(currentGoodInfo);
                }
            }
        });
    }

    /**
     * Shows the guide only while none is open, fewer than 3 times in total, and not on the same
     * day as the last showing. For example, a count of 2 with the last showing yesterday shows it
     * and stores 3, and after that it never shows again.
     */
    protected void showGuideFloat() {
        if (null != guideToast) {
            return;
        }
        if (parameter == null || parameter.getStyle() == null) {
            return;
        }
        long time = LocalDataUtil.get().getLong("video_guide_time", 0L);
        int count = LocalDataUtil.get().getInt("video_guide_record", 0);
        if (count >= 3) {
            return;
        }
        if (DateUtils.isSameDay(time, System.currentTimeMillis())) {
            return;
        }
        final int shownTimes = count;
        String picUrl = parameter.getStyle().getBegin_guide_pic();
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        final String imgUrl = picUrl;
        TVImage.show(TVImage.Builder.withString(getContext(), imgUrl).asBitmap(), new TVImageTarget() {
            @Override
            public void onResourceReady(BitmapDrawable resource) {
                // The image may load later, so visibility, the card group's progress need and its
                // centre point are checked again here. The count and time are saved only when the
                // guide is actually shown.
                if (isViewShow() && cashCardGroupView != null && cashCardGroupView.needShowProgress()) {
                    int[] point = cashCardGroupView.getCashCardCenterPoint();
                    if (point == null) {
                        return;
                    }

                    LocalDataUtil.get().put("video_guide_record", shownTimes + 1);
                    LocalDataUtil.get().put("video_guide_time", System.currentTimeMillis());
                    guideToast = TVAbility.kitBuilder(TVEquitySceneView.this).buildGuideView(getContext());
                    String voicePath = parameter != null && parameter.getStyle() != null ? parameter.getStyle().getPointcard_sound() : null;
                    guideToast.setImageSrc(imgUrl, voicePath);
                    guideToast.setDismissLocation(point[0], point[1]);
                    guideToast.setScreenOffset(getGuideOffsetX(), getGuideOffsetY());
                    guideToast.setOnDismissListener(new TVGuideView.OnDismissListener() {
                        @Override
                        public void onDismiss(TVGuideView toast) {
                            if (cashCardGroupView != null) {
                                cashCardGroupView.cashCardAnimate();
                            }
                            // Clearing the field allows a later guide.
                            guideToast = null;
                        }
                    });
                    guideToast.show(rootView);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onLoadStarted(Drawable placeholderDrawable) {
                super.onLoadStarted(placeholderDrawable);
            }
        });
    }

    /**
     * Subclasses can override these offsets; both are 0 here.
     */
    protected int getGuideOffsetX() {
        return 0;
    }

    protected int getGuideOffsetY() {
        return 0;
    }

    public int layoutId() {
        return R.layout.tvvideokit_view_scene_equilty;
    }

    /**
     * Applies only when a margin is non-zero; with all of them 0 the existing parameters stay as
     * they are. The top margin does not take part in the check.
     */
    public void setRecyclerViewLayoutParams(){
        if (leftMargin != 0 || rightMargin != 0 || getBottomMargin() != 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            params.leftMargin = leftMargin;
            params.rightMargin = rightMargin;
            params.topMargin = getTopMargin();
            params.bottomMargin = getBottomMargin();
            recyclerView.setLayoutParams(params);
        }
    }

    /**
     * Applies only when an XML side margin is non-zero. The decoration is attached once and
     * offsets only the last adapter position, for example position 4 of 5 items, by the benefit
     * bottom margin.
     */
    public void setBenefitRecyclerViewLayoutParams(){
        if (leftMargin != 0 || rightMargin != 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            params.leftMargin = leftMargin;
            params.rightMargin = rightMargin;
            params.topMargin = getBenefitTopMargin();
            params.bottomMargin = 0;
            recyclerView.setLayoutParams(params);
            if (itemDecoration == null) {
                itemDecoration = new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        int pos = parent.getChildAdapterPosition(view);
                        if (adapter != null && pos == adapter.getItemCount() - 1) {
                            outRect.set(0, 0, 0, getBenefitBottomMargin());
                        }
                    }
                };
                recyclerView.addItemDecoration(itemDecoration);
            }
        }
    }

    /**
     * Sizes the picture, enables auto-scroll when the device supports it and sets the oversize
     * rate to 1 in market context or 0.5 otherwise, falling back to 1.0 on an exception. The left
     * margin is the XML margin plus getLeftMargin().
     */
    public void setPicDetailViewInfo(){
        detailImageView.setShowSize(getDetailViewWidth(), getDetailViewHeight());
        detailImageView.setSupportAutoScroll( TVDevice.getInstance().isSupportItemDetailScroll(getContext()));

        try {
            float overSizeRate = TVAbility.isMarket(TVEquitySceneView.this) ? 1f : 0.5f;
            detailImageView.setOverSizeRate(overSizeRate);
        } catch (Exception e) {
            e.printStackTrace();
            detailImageView.setOverSizeRate(1.0f);
        }

        detailImageView.setOnFocusViewHeightCallback(new TVUltraImageView.OnFocusViewHeightCallback() {
            @Override
            public void onChanged(int height) {
                // The focus frame takes the picture width and the reported height and becomes
                // focusable only here.
                if (null != clFocusPicDetail) {
                    ViewGroup.LayoutParams layoutParams = clFocusPicDetail.getLayoutParams();
                    layoutParams.width = getDetailViewWidth();
                    layoutParams.height = height;
                    clFocusPicDetail.setLayoutParams(layoutParams);
                    clFocusPicDetail.setFocusable(true);
                }
            }
        });
        detailImageView.setCornerRadius(ViewsUtil.getDimen(R.dimen.values_dp_8));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) detailImageView.getLayoutParams();
        params.leftMargin = leftMargin + getLeftMargin();
        params.width = getDetailViewWidth();
        params.topMargin = getTopMargin();
        params.height = getDetailViewHeight();
        detailImageView.setLayoutParams(params);
        // Collapses the focus frame until the height callback fires.
        resetDetailFocus();
    }

    /**
     * A 0×0, unfocusable frame cannot take focus while no picture is shown.
     */
    private void resetDetailFocus() {
        if (null != clFocusPicDetail) {
            ViewGroup.LayoutParams layoutParams = clFocusPicDetail.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = 0;
                layoutParams.height = 0;
                clFocusPicDetail.setLayoutParams(layoutParams);
                clFocusPicDetail.setFocusable(false);
            }
        }
    }

    public void onPlaybackPlay(OceanEvent<TVGoodInfo> event) {
        if (event.getData() == null || !TVAbility.isSameEnv(event.getFromClassName(),getContext())){
            return;
        }
        // isShowRedDetail is false, so in picture mode a good without an embedded detail is
        // fetched through the view model.
        updateRight(event.getData(), false);
    }

    /**
     * Subclasses can override this to suppress the guide.
     */
    protected boolean needShowGuide(){
        return true;
    }

    /**
     * Passing true as the last argument forces picture mode even when needQueryPic is off.
     */
    public void onPlayDaRenDetail(OceanEvent<TVVideoItem> event) {
        if (event.getData() == null || !TVAbility.isSameEnv(event.getFromClassName(),getContext())){
            return;
        }
        TVVideoItem item = event.getData();
        if (item != null && item.getItemInfoDTO() != null) {
            updateRight(item.getItemInfoDTO(), true, true);
        }
    }

    public void onShortPlayClick(OceanEvent<TVVideoItem> event) {
        if (event.getData() == null || !TVAbility.isSameEnv(event.getFromClassName(),getContext())){
            return;
        }
        TVVideoItem item = event.getData();
        if (item != null && item.getItemInfoDTO() != null) {
            updateRight(item.getItemInfoDTO(), true, true);
        }
    }

    public void onShorPlayUpdateRight(OceanEvent<TVVideoItem> event) {
        if (event.getData() == null || !TVAbility.isSameEnv(event.getFromClassName(),getContext())){
            return;
        }
        TVVideoItem item = event.getData();
        if (item != null && item.getItemInfoDTO() != null) {
            updateRight(item.getItemInfoDTO(), true, true);
        }
    }

    /**
     * The focus border is created when focus is gained and removed on blur, so a new drawable is
     * made on each focus.
     */
    public void updateClFocusPicDetailBg(boolean hasFocus) {
        if (hasFocus) {
            if (clFocusPicDetail.getBackground() == null) {
                clFocusPicDetail.setBackground(new TVSDKFocusDrawable().setRadius(ViewsUtil.getDimen(R.dimen.values_dp_8)).setOutStrokeWidth(ViewsUtil.getDimen(R.dimen.values_dp_2)).setExtraOffset(ViewsUtil.getDimen(R.dimen.values_dp_1)));
            }
        } else {
            clFocusPicDetail.setBackground(null);
        }
    }

    public void addDetail() {

    }

    /**
     * Layout dimensions that subclasses can override; the shown values come from dimension
     * resources.
     */
    public int getBenefitTopMargin(){
        return ViewsUtil.getDimen(R.dimen.values_dp_f11);
    }

    public int getBenefitTitleBottomMargin(){
        return 0;
    }

    public int getTopMargin(){
        return ViewsUtil.getDimen(R.dimen.values_dp_0);
    }

    public int getLeftMargin(){
        return ViewsUtil.getDimen(R.dimen.values_dp_10);
    }

    public int getRightMargin(){
        return ViewsUtil.getDimen(R.dimen.values_dp_40);
    }

    /**
     * Returns the same value as getDetailViewWidth.
     */
    @Deprecated
    public int getViewWidth(){
        return ViewsUtil.getDimen(R.dimen.values_dp_326);
    }

    public int getDetailViewWidth(){
        return ViewsUtil.getDimen(R.dimen.values_dp_326);
    }

    public int getDetailViewHeight(){
        return ViewsUtil.getDimen(R.dimen.values_dp_472);
    }

    public int getBottomMargin(){
        return ViewsUtil.getDimen(R.dimen.values_dp_24);
    }

    public int getBenefitBottomMargin(){
        return ViewsUtil.getDimen(R.dimen.values_dp_22);
    }

    public int getDetailTitleBottomMargin(){
        return ViewsUtil.getDimen(R.dimen.values_dp_8);
    }

}
