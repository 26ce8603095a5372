/*
 * Shows a vertical, auto-scrolling list of up to four benefit cards under a countdown title inside
 * a TV video scene. Benefit data reaches handleBenefitData from the view model, from
 * setBenefitInfo and from the landscape and PK events. While the view isn't shown, the data is
 * held in needShowData and onPageShow renders it later. The page lifecycle registers and
 * unregisters this object on OceanEventBus, whose named events reach the on... handlers, and it
 * starts or pauses auto-scroll and the title timer. The protected hooks and margin getters do
 * nothing or return defaults here and can be overridden.
 */
package com.zalriria.android.tvvideokit.scene.equity.goods;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.adapter.TVMarketAdapter;
import com.zalriria.android.tvvideokit.adapter.TVRecyclerHolderPool;
import com.zalriria.android.tvvideokit.core.BaseDynamicLayout;
import com.zalriria.android.tvvideokit.model.TVBenefitInfo;
import com.zalriria.android.tvvideokit.model.TVCouponsData;
import com.zalriria.android.tvvideokit.model.TVEquityInfo;
import com.zalriria.android.tvvideokit.model.TVLivePKInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.model.TVVideoLandscapeInfo;
import com.zalriria.android.tvvideokit.scene.equity.IEquityScene;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvvideokit.utils.TVMarketLimitChecker;
import com.zalriria.android.tvvideokit.view.TVCouponView;
import com.zalriria.android.tvvideokit.view.TVEquityRView;
import com.zalriria.android.tvvideokit.view.TVEquityTitleView;
import com.zalriria.android.tvvideokit.view.TVLowPriceCouponView;
import com.zalriria.android.tvvideokit.view.TVMarketFrameLayout;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.OnItemClickListener;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.rv.OnViewStatusCallbackImpl;
import com.zalriria.android.tvviews.rv.TVRView;
import com.zalriria.android.tvviews.rv.lm.CenterLayoutManager;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TVEquityGoodsSceneView extends BaseDynamicLayout<TVEquityGoodsViewModel, TVEquityGoodsContract.View> implements IEquityScene, TVEquityGoodsContract.View {

    protected FrameLayout flTitle;
    protected TVEquityRView equityRView;
    protected LinearLayoutManager layoutManager;
    protected ViewGroup rootView;
    protected TVMarketAdapter adapter;
    protected TVRecyclerHolderPool cachePool;
    private TVEquityTitleView tvBenefitTitle;
    private ViewGroup toastRoot;
    private TVParameter parameter;
    private TVVideoItem videoItem;
    /**
     * Set when the title timer finishes while the list holds focus; the delayed runnable in
     * handleBenefitData then gives focus back to the list and clears the flag.
     */
    private boolean isFirstRVChildFocus = false;
    /**
     * Benefit data received while the view was not shown; onPageShow renders it, and
     * handleBenefitData and onClear drop it.
     */
    private TVBenefitInfo needShowData = null;

    /**
     * supportAsync returns false in this class, so the layout loads synchronously during
     * construction unless a subclass returns true.
     */
    public TVEquityGoodsSceneView(@NonNull Context context) {
        super(context);
        if (!supportAsync()) {
            syncLoadLayout();
        }
    }

    @Override
    public void init(ViewGroup viewGroup) {
        parameter = dataCenter().getParameter();
    }

    @Override
    public ViewGroup getRoot() {
        return rootView;
    }

    /**
     * Moves focus into the list when a right or down key comes from the video: first to the item
     * focused last, else to the first focusable attached child, which also stops auto-scroll.
     * Returns true only when focus was requested. Any other key, or no focusable child, leaves the
     * key to the caller, and nothing happens before the list and layout manager exist.
     */
    @Override
    public boolean onVideoKeyDownChanged(int keyCode) {
        if (equityRView == null || layoutManager == null) {
            return false;
        }
        onEquityFocus();
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            View focusView = equityRView.getLastFocusView();
            int lastFocusPos = equityRView.getLastFocusPosition();
            // A position of -1 is treated as no remembered item, even when a view is returned, and
            // the children are scanned instead.
            if (focusView != null && lastFocusPos != -1) {
                TVUtils.requestFocus(focusView);
                return true;
            }
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                View child = layoutManager.getChildAt(i);
                if (child != null && child.isFocusable()) {
                    TVUtils.requestFocus(child);
                    equityRView.stopAutoScroll();
                    return true;
                }
            }
            // Nothing focusable was found; auto-scroll still stops and the key is reported as
            // unhandled.
            equityRView.stopAutoScroll();
        }
        return false;
    }

    @Override
    public void bindVideoItem(TVVideoItem videoItem) {
        this.videoItem = videoItem;
    }

    @Override
    public void setToastRoot(ViewGroup viewGroup) {
        toastRoot = viewGroup;
    }

    @Override
    public ViewGroup.LayoutParams getSceneParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onActivityInfo() {
        if (viewModel != null) {
            viewModel.requestBenefitData(false);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setClipChildren(false);
        setClipToPadding(false);
        initEquity();
        if (flTitle != null) flTitle.setVisibility(View.INVISIBLE);
        if (getRoot() != null) getRoot().setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPageCreated() {
        super.onPageCreated();
        // Paired with the unRegister in onPageDestroy; the event handlers below are reached only
        // between the two.
        OceanEventBus.get().register(TVEquityGoodsSceneView.class, this);
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        // A scene that isn't visible keeps its deferred data and does not resume auto-scroll or
        // the title timer.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        if (needShowData != null) {
            handleBenefitData(needShowData);
            needShowData = null;
        }
        if (equityRView != null) {
            equityRView.startAutoScroll();
        }
        if (tvBenefitTitle != null) {
            tvBenefitTitle.onTimeResume();
        }
    }


    @Override
    protected void onPageHide() {
        super.onPageHide();
        if (equityRView != null) {
            equityRView.stopAutoScroll();
        }
        if (tvBenefitTitle != null) {
            tvBenefitTitle.onTimePause();
        }
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        OceanEventBus.get().unRegister(TVEquityGoodsSceneView.class, this);
        onClear();
    }

    /**
     * Does nothing without an adapter. Otherwise it resets the adapter, creates a layout manager
     * only if none is set, and shares the holder pool. It then installs the focus, exposure,
     * click, clip and scroll callbacks. equityRView must already exist once adapter is set,
     * because it is used here without a check.
     */
    private void initEquity() {
        if (adapter == null) return;
        adapter.reInit();
        if (layoutManager == null) {
            layoutManager = createLayoutManager();
        }
        if (cachePool != null) {
            equityRView.setRecycledViewPool(cachePool);
        }
        // The 5dp offset is set only on a CenterLayoutManager; other managers returned by
        // createLayoutManager are left as they are.
        if (layoutManager instanceof CenterLayoutManager) {
            ((CenterLayoutManager)layoutManager).setOffset(ViewsUtil.getDimen(R.dimen.values_dp_5));
        }
        equityRView.setHasFixedSize(true);
        equityRView.setNestedScrollingEnabled(false);
        equityRView.setWillNotDraw(false);
        equityRView.setLayoutManager(layoutManager);
        equityRView.setAdapter(adapter);
        equityRView.setItemAnimator(null);
        // Starting interval only; handleBenefitData replaces it with the interval from the benefit
        // data.
        equityRView.setIntervalTime(100);
        equityRView.setForceLockFocusV(true);
        equityRView.setOnFocusSearchFailCallback(new TVRView.OnFocusSearchFailCallback() {
            @Override
            public boolean onFocusSearchFail(View focusChild, int position, int keyCode) {
                // An up key that finds no target from item 0 or 1 is always consumed, so focus
                // stays in the list. Only in market mode is it also posted as
                // onVideoKeyDownChangedMarket with the key code. For example, up on item 1 is
                // consumed, while up on item 2 returns false.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position <= 1) {
                    if (persistVM().isMarket()) {
                        OceanEventBus.get().post(new OceanEvent<>("onVideoKeyDownChangedMarket", getContextName(), keyCode));
                    }
                    return true;
                }
                return false;
            }
        });

        // The margins come from the overridable getters below.
        setRecyclerViewLayoutParams();
        equityRView.setOnViewStatusCallback(new OnViewStatusCallbackImpl() {
            @Override
            public void onAttach(IViewsLife iViewsLife, ViewsData data) {
                if (data == null) return;
                int type = data.getViewType();
                String report = data.getReport();
                // Exposure is tracked only for view type 20030 with a non-empty report string.
                if (!TextUtils.isEmpty(report) && type == 20030) {
                    TVMarkerTracker.expose_equity_card(getContext(), report);
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ViewsData data) {
                int type = data.getViewType();
                String report = data.getReport();
                // A click is tracked only for a type 20030 card that is TVCouponsData and has a
                // report; the listener does nothing else.
                if (TextUtils.isEmpty(report)) return;
                if (type == 20030 && data instanceof TVCouponsData) {
                    TVMarkerTracker.click_equity_card(getContext(), report);
                }
            }
        });
        equityRView.setOnItemFocusChangeListener(new TVEquityRView.OnItemFocusChangeListener() {
            @Override
            public void onClipRect(boolean clip) {
                setClipRect(clip);
            }
        });
        equityRView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change goes to the handleScrollState hook, which is empty
                // here.
                handleScrollState(newState);
            }
        });
        setClipRect(false);
    }

    /**
     * Hook run on every key that reaches onVideoKeyDownChanged once the list exists; empty here.
     */
    protected void onEquityFocus() {
    }

    protected void handleScrollState(int newState) {

    }

    /**
     * Stores the info in the view model before rendering, so the landscape and PK exits can render
     * it again. Nothing happens when the info or the view model is null.
     */
    public void setBenefitInfo(TVBenefitInfo info) {
        if (info == null || viewModel == null) {
            return;
        }
        viewModel.setBenefitInfo(info);
        handleBenefitData(info);
    }

    @Override
    public void handleBenefitData(TVBenefitInfo equityInfo) {
        if (equityInfo == null) {
            return;
        }
        if (!isViewShow()) {
            needShowData = equityInfo;
            return;
        }
        needShowData = null;
        // Without an adapter list or a list view, the data is dropped, not deferred.
        if (adapter == null || adapter.getDataList() == null) return;
        if (equityRView == null) return;
        equityRView.stopAutoScroll();
        equityRView.setIntervalTime(equityInfo.getIntervalTime());
        equityRView.setItemAnimator(null);
        List<ViewsData> dataList = new ArrayList<>();
        List<TVBenefitInfo.TVBenefitItemInfo> benefitItems = equityInfo.getList();
        if (benefitItems != null && !benefitItems.isEmpty()) {
            TVEquityTitleView.Data data = (TVEquityTitleView.Data) adapter.buildView(-101, equityInfo);
            // When the title timer finishes and parameter is set, data is requested again with
            // true. If the list held focus, the title is made focusable and takes focus, so focus
            // isn't lost while the cards are replaced.
            data.setOnTimerFinishListener(new TVEquityTitleView.OnTimerFinishListener() {
                @Override
                public void finish(boolean isCountdown) {
                    if (parameter != null) {
                        if (equityRView.hasChildFocus()) {
                            isFirstRVChildFocus = true;
                            tvBenefitTitle.setFocusable(true);
                            TVUtils.requestFocus(tvBenefitTitle);
                        }
                        if (viewModel != null) {
                            viewModel.requestBenefitData(true);
                        }
                    }
                }
            });
            // The title view is created once. Later data only updates the header and countdown,
            // and only when the header is non-empty; the header is rewritten only when it differs.
            // Its title Data, including this timer listener, is not rebound.
            if (tvBenefitTitle == null) {
                tvBenefitTitle = (TVEquityTitleView) adapter.onCreateView(getContext(), -101);
                tvBenefitTitle.onBindData(data);
                flTitle.addView(tvBenefitTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if(!TextUtils.isEmpty(equityInfo.getHeader())) {
                if (!equityInfo.getHeader().equals(tvBenefitTitle.getTitle())) {
                    tvBenefitTitle.updateTitle(equityInfo.getHeader());
                }
                tvBenefitTitle.updateCountDown(equityInfo.getCountdown());
            }
            for (TVBenefitInfo.TVBenefitItemInfo item : benefitItems) {
                String type = item.getType();
                // Items whose type the adapter can't build come back null and are skipped; each
                // built card goes to the view model with its type and item before it is added.
                ViewsData bData = adapter.buildView(type, item);
                if (bData != null) {
                    viewModel.onViewsDataAction(bData, type, item);
                    dataList.add(bData);
                }
            }

        }
        // Only the first four cards are kept; for example, six built cards show cards 0 to 3.
        if (dataList.size() > 4) {
            dataList = dataList.subList(0, 4);
        }
        adapter.setDataList(dataList);
        // Focus memory, scroll position and clipping are reset so the new cards start at the top.
        equityRView.clearFocusView();
        equityRView.scrollToPosition(0);
        setClipRect(false);
        equityRView.setFirstEquityPosition(0);
        equityRView.setAutoScrollEnable(true);
        // Runs after 500 ms and does nothing if the view is no longer shown. If the timer had
        // moved focus to the title, auto-scroll starts and stops again, focus goes back to the
        // list, and the title becomes unfocusable again.
        equityRView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isViewShow()) return;
                if (equityRView != null) {
                    equityRView.startAutoScroll();
                    if (isFirstRVChildFocus) {
                        equityRView.stopAutoScroll();
                        equityRView.requestFocus();
                        tvBenefitTitle.setFocusable(false);
                        isFirstRVChildFocus = false;
                    }
                }
            }
        }, 500);
        // Posts a null json to hide the skeleton, then passes the rendered info to the
        // saveBeneFitData hook.
        showHalfSkeleton(false);
        saveBeneFitData(equityInfo);
    }

    protected void saveBeneFitData(TVBenefitInfo info) {

    }

    @Override
    public void stopAutoPlay() {
        if (equityRView != null) {
            equityRView.stopAutoScroll();
        }
    }

    /**
     * Always false in this class, so the scene never claims focus when asked.
     */
    @Override
    public boolean focusNow() {
        return false;
    }

    @Override
    public void updateCouponPrice(TVCouponsData couponsData, String discountPrice, String couponId) {
        if (layoutManager == null || couponsData == null) return;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (child instanceof TVCouponView) {
                TVCouponsData couponsData1 = ((TVCouponView) child).getCouponsData();
                if (couponsData1 == null || !couponsData1.equals(couponsData)) continue;
                if (child instanceof TVLowPriceCouponView) {
                    ((TVLowPriceCouponView) child).updateDiscountPrice(discountPrice, couponId);
                }
                break;
            }
        }
    }

    @Override
    public void onUpdate(TVEquityInfo data) {
        if (data != null) {
            if (tvBenefitTitle != null) tvBenefitTitle.setVisibility(View.VISIBLE);
            if (flTitle != null) flTitle.setVisibility(View.VISIBLE);
            if (getRoot() != null) getRoot().setVisibility(View.VISIBLE);
            if (viewModel.getBenefitInfo() == null) {
                if (equityRView != null) {
                    equityRView.stopAutoScroll();
                }
                if (adapter != null) {
                    adapter.clearDataList();
                }
                viewModel.requestBenefitData(false);
            }
        }
    }

    @Override
    public void onClear() {
        showHalfSkeleton(true);
        stopAutoPlay();
        needShowData = null;
        if (equityRView != null) {
            equityRView.stopAutoScroll();
        }
    }

    public void onActionBack(OceanEvent<String> event) {
        // A back event acts only if it has data, comes from the same environment as this context,
        // and arrives while the view is shown. If the list has children and is scrolled below the
        // top, it jumps to item 0 and forgets the focused view.
        if (event.getData() == null || !TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
            return;
        }
        if (!isViewShow()) return;
        if (equityRView != null) {
            RecyclerView.LayoutManager layoutManager = equityRView.getLayoutManager();
            if (layoutManager != null && layoutManager.getChildCount() > 0) {
                if (equityRView.canScrollVertically(-1)) {
                    equityRView.scrollToPosition(0);
                    equityRView.clearFocusView();
                }
            }
        }
    }

    public void onLandscapeModeChanged(OceanEvent<TVVideoLandscapeInfo> event) {
        if (event.getData() == null) return;
        // Leaving landscape renders the view model's benefit info again; handleBenefitData ignores
        // it if it is null.
        if (!event.getData().isLandscape()) {
            handleBenefitData(viewModel.getBenefitInfo());
        }
    }

    public void onPKModeChanged(OceanEvent<TVLivePKInfo> event) {
        if (event.getData() == null) return;
        // Leaving PK mode renders the stored benefit info again, as the landscape exit does.
        if (!event.getData().isPK()) {
            handleBenefitData(viewModel.getBenefitInfo());
        }
    }

    public void onFocusVideoChanged(OceanEvent<Boolean> event) {
        if (event.getData() == null || !TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
            return;
        }
        // Only a true value acts: at the top of the list auto-scroll restarts, and anywhere lower
        // it stops.
        if (event.getData()) {
            if (equityRView == null) return;
            if (!equityRView.canScrollVertically(-1)) {
                equityRView.startAutoScroll();
            } else {
                equityRView.stopAutoScroll();
            }
        }
    }

    /**
     * Like onFocusVideoChanged without the data check: any event from the same environment
     * restarts auto-scroll at the top and stops it lower down.
     */
    public void onFocusNeedLost(OceanEvent<Integer> event) {
        if (!TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
            return;
        }
        if (equityRView == null) return;
        if (!equityRView.canScrollVertically(-1)) {
            equityRView.startAutoScroll();
        } else {
            equityRView.stopAutoScroll();
        }
    }

    /**
     * Posts onEquitySkeletonShowMarket from this context with the skeleton's json asset name to
     * show it, or with null to hide it.
     */
    public void showHalfSkeleton(boolean isShow) {
        String json = null;
        if (isShow) {
            json = "skeleton_video_equity_home_benefit.json";
        }
        OceanEventBus.get().post(new OceanEvent<>("onEquitySkeletonShowMarket", getContextName(), json));
    }

    public void setClipRect(boolean isInClg) {
        // Takes effect only when the root is a TVMarketFrameLayout; any other root ignores it.
        if (rootView instanceof TVMarketFrameLayout) {
            ((TVMarketFrameLayout) rootView).setClipPath(isInClg);
        }
    }

    @Override
    public boolean supportAsync() {
        return false;
    }

    /**
     * Default manager: vertical and not reversed. initEquity calls it only when no layoutManager
     * is set.
     */
    protected LinearLayoutManager createLayoutManager() {
        return new CenterLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    public void setRecyclerViewLayoutParams() {
        if (equityRView == null) return;
        // The list's layout params must be MarginLayoutParams for this cast. The side margins are
        // zeroed, the top is getTopMargin plus getBenefitOffsetTopMargin (24dp plus 0 by default),
        // and the bottom is getBottomMargin (24dp).
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) equityRView.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.topMargin = getTopMargin() + getBenefitOffsetTopMargin();
        params.bottomMargin = getBottomMargin();
        equityRView.setLayoutParams(params);
    }

    public int getTopMargin() {
        return ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_24);
    }



    /**
     * Extra top offset that setRecyclerViewLayoutParams adds to the list's top margin; 0 unless
     * overridden.
     */
    public int getBenefitOffsetTopMargin() {
        return 0;
    }

    public int getBenefitTitleBottomMargin() {
        return 0;
    }

    public int getBottomMargin() {
        return ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_24);
    }

}
