/*
 * Abstract scene view that shows a long product-detail image in an equity panel, with a focusable
 * frame laid over it so the remote can scroll it. Detail data arrives through onUpdate or
 * handleDetailPic. If the view is not showing yet, the info is parked in needShowData and replayed
 * in onPageShow. Once the image view reports ready, onDetailReady reports exposure, hides the
 * cache image and schedules auto-scroll. Bus handlers, registered in onPageCreated and removed in
 * onPageDestroy, clear the view when a video is selected and pause or resume scrolling around
 * toasts. Sizes and margins come from overridable getters, and both the frame and the image are
 * laid out from them.
 */
package com.zalriria.android.tvvideokit.scene.equity.details;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvmeson.device.TVDevice;
import com.zalriria.android.tvvideokit.core.BaseDynamicLayout;
import com.zalriria.android.tvvideokit.model.TVDetailInfo;
import com.zalriria.android.tvvideokit.model.TVEquityInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.scene.equity.IEquityScene;
import com.zalriria.android.tvvideokit.scene.equity.TVEquityContainer;
import com.zalriria.android.tvvideokit.scene.equity.header.TVEquityHeaderSceneView;
import com.zalriria.android.tvvideokit.utils.TVAbility;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvvideokit.utils.TVMarketLimitChecker;
import com.zalriria.android.tvvideokit.view.TVDetailCacheImageView;
import com.zalriria.android.tvvideokit.view.TVMarketFrameLayout;
import com.zalriria.android.tvvideokit.view.TVSDKFocusDrawable;
import com.zalriria.android.tvviews.surface.image.TVUltraImageView;
import com.zalriria.android.tvviews.surface.image.TVUltraSurfaceView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVColorDrawable;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

public abstract class TVEquityDetailsSceneView extends BaseDynamicLayout<TVEquityDetailsViewModel, TVEquityDetailsContract.View> implements IEquityScene, TVEquityDetailsContract.View {
    protected TVMarketFrameLayout rootView;
    protected TextView tvDetailTitle;
    protected TVDetailCacheImageView detailCacheImageView;
    protected TVUltraImageView ultraImageView;
    protected FrameLayout flFocus;
    protected View vFocusTip;
    protected TVParameter parameter;
    /**
     * The equity entry last passed to onUpdate. It supplies the report map for clicks and
     * exposure, and the goods for the buy click.
     */
    private TVEquityInfo currentEquityInfo;
    /**
     * The pending auto-scroll task on mainHandler. It is removed before being replaced and in
     * onClear, so that at most one stays queued.
     */
    private Runnable detailScrollRunnable;
    /**
     * The mId of the detail last rendered. handleDetailPic skips an info with the same id, and
     * onUpdate compares it with the equity item id to decide whether to fetch again.
     */
    private String currentItemId;
    private TVDetailInfo currentDetailInfo;
    /**
     * Detail that arrived while the view was hidden or not shown. onPageShow renders it and then
     * clears it, and a later arrival overwrites an earlier one.
     */
    private TVDetailInfo needShowData = null;
    /**
     * Set by onJumpToHome and cleared on the next visible onPageShow.
     */
    private boolean isJumpHome;
    /**
     * Created in init, so init must run before any path that posts to or removes from it.
     */
    private Handler mainHandler;
    private ViewGroup toastRoot;


    /**
     * supportAsync is queried from the constructor, so an override must not depend on subclass
     * fields, which are not yet assigned at this point.
     */
    public TVEquityDetailsSceneView(Context context) {
        super(context);
        if (!supportAsync())
            syncLoadLayout();
    }

    /**
     * Wires focus, key and click handling onto flFocus. flFocus and ultraImageView are used
     * without null checks, so both must already be bound when super.initView returns.
     */
    @Override
    protected void initView() {
        super.initView();
        setClipChildren(false);
        setClipToPadding(false);
        showDeatilTitle();
        flFocus.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean focus) {
                // On blur, auto-scroll restarts and the frame is hidden. On focus, the scroll tip
                // shows only if the image can scroll, auto-scroll stops so the user scrolls by
                // hand, and the click report record is reset.
                updateClFocusPicDetailBg(focus);
                if (!focus) {

                    if (ultraImageView != null) {
                        ultraImageView.startScroll();
                    }
                    // Hidden on blur; onVideoKeyDownChanged makes it visible again before
                    // requesting focus.
                    flFocus.setBackground(null);
                    flFocus.setVisibility(GONE);
                } else {
                    if (null != ultraImageView) {
                        if (ultraImageView.isCanScroll()) {
                            vFocusTip.setBackgroundResource(R.drawable.tvvideokit_txt_scroll_tip);
                            vFocusTip.setVisibility(VISIBLE);
                        } else {
                            vFocusTip.setVisibility(GONE);
                        }
                        ultraImageView.stopScroll();
                    }
                    if (viewModel != null) {
                        viewModel.clearClickReportRecord();
                    }
                }
            }
        });
        flFocus.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only key-down is handled. UP scrolls by 300 while possible, and otherwise hands
                // the key code to the bus so another scene can react. DOWN scrolls by -300. RIGHT
                // is swallowed, and other keys return false for default handling.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (ultraImageView != null && ultraImageView.isCanScrollUp()) {
                            if (viewModel != null && currentEquityInfo != null) {
                                viewModel.reportDetailClick(getContext(), currentEquityInfo.getReportMap(), true);
                            }
                            // In this code a positive amount scrolls up and a negative amount
                            // scrolls down; the boolean sent to reportDetailClick follows the same
                            // split, true for up.
                            ultraImageView.smoothScroll(300);
                        } else {
                            OceanEventBus.get().post(new OceanEvent("onVideoKeyDownChangedMarket", getContextName(), keyEvent.getKeyCode()));
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (ultraImageView != null && ultraImageView.isCanScrollDown()) {
                            if (viewModel != null && currentEquityInfo != null) {
                                viewModel.reportDetailClick(getContext(), currentEquityInfo.getReportMap(), false);
                            }
                            ultraImageView.smoothScroll(-300);
                        }
                        // DOWN is consumed even when the image cannot scroll further, so focus
                        // stays on the frame at the bottom.
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true;
                    }
                }
                return false;
            }
        });
        flFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buy action needs an equity entry, but the onFlFocusClick hook runs on every
                // click.
                if (currentEquityInfo != null) {
                    if (viewModel != null) {
                        viewModel.doGoodsBuyActionClick(currentEquityInfo);
                    }
                }
                onFlFocusClick();
            }
        });
        ultraImageView.setZOrderMediaOverlay(true);
    }

    @Override
    public boolean supportAsync() {
        return false;
    }

    @Override
    public void init(ViewGroup vg) {
        // Takes the parameter snapshot from the data center and binds the handler to the main
        // looper, so posted scroll tasks run on the UI thread.
        parameter = dataCenter().getParameter();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Styles the title and places it 8dp inside the detail area's left and top margins. It stays
     * invisible until detail data arrives.
     */
    protected void showDeatilTitle() {
        if (tvDetailTitle != null) {
            tvDetailTitle.setText("宝贝详情");
            // #B3000000 is black with alpha 0xB3, 179 of 255 or about 70% opaque.
            tvDetailTitle.setBackground(new TVColorDrawable(Color.parseColor("#B3000000"), ViewsUtil.getDimen(R.dimen.values_dp_6)));
            tvDetailTitle.getPaint().setFakeBoldText(true);
            ViewGroup.MarginLayoutParams mgp = (ViewGroup.MarginLayoutParams) tvDetailTitle.getLayoutParams();
            // For example, the left margin is 10dp + 8dp = 18dp, and the top margin is 10dp + 8dp
            // = 18dp when the header shows a coupon, otherwise 24dp + 8dp = 32dp.
            mgp.leftMargin = getLeftMargin() + ViewsUtil.getDimen(R.dimen.values_dp_8);
            mgp.topMargin = getTopMargin() + ViewsUtil.getDimen(R.dimen.values_dp_8);
            tvDetailTitle.setVisibility(INVISIBLE);
        }
    }

    /**
     * getDetailViewHeight depends on getHeight, so sizes are recomputed on resize, but only when
     * the height is positive and the image page is showing.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (height > 0 && ultraImageView != null && ultraImageView.isPageShow()) {
            adjustDetailFocus();
        }
    }

    /**
     * Header visibility changes getTopMargin through isShowHeader, so the layout is redone. Events
     * from a different environment are ignored.
     */
    public void onAfterShowHeader(OceanEvent<Boolean> oceanEvent) {
        if (oceanEvent.getData() == null)
            return;
        if (!TVMarketLimitChecker.ins().isSameEnv(oceanEvent.getFromClassName(), getContext())) {
            return;
        }
        if (ultraImageView != null && ultraImageView.isPageShow()) {
            adjustDetailFocus();
        }
    }


    /**
     * Sizes the focus frame and the image's visible window to the detail area, then syncs the
     * image's own layout params.
     */
    protected void adjustDetailFocus() {
        if (flFocus != null) {
            MarginLayoutParams glp = (MarginLayoutParams) flFocus.getLayoutParams();
            glp.leftMargin = getLeftMargin();
            glp.width = getDetailViewWidth();
            glp.height = getDetailShowHeight();
            glp.topMargin = getTopMargin();
            flFocus.setLayoutParams(glp);
        }

        if (ultraImageView != null) {
            ultraImageView.setShowSize(getDetailViewWidth(), getDetailShowHeight());
        }
        configDetailLayoutParams();
    }

    //控制焦点边框的显示
    public void updateClFocusPicDetailBg(boolean isfocus) {
        if (isfocus) {
            if (flFocus.getBackground() == null) {
                flFocus.setBackgroundDrawable(new TVSDKFocusDrawable()
                        .setRadius(ViewsUtil.getDimen(R.dimen.values_dp_8))
                        .setOutStrokeWidth(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2))
                        .setExtraOffset(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_1)));
            }

        } else {
            flFocus.setBackgroundDrawable(null);
        }
    }

    @Override
    public ViewGroup getRoot() {
        return rootView;
    }

    @Override
    public void setToastRoot(ViewGroup toastRoot) {
        this.toastRoot = toastRoot;
    }

    @Override
    public ViewGroup.LayoutParams getSceneParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void bindVideoItem(TVVideoItem currentVideoItem) {

    }

    @Override
    public boolean focusNow() {
        return false;
    }

    /**
     * RIGHT or DOWN from the video moves focus into the frame, but only after the image reports
     * ready. The return value tells the caller whether focus was taken.
     */
    @Override
    public boolean onVideoKeyDownChanged(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (ultraImageView != null && ultraImageView.isReady()) {
                if (flFocus != null) {
                    flFocus.setVisibility(VISIBLE);
                    return flFocus.requestFocus();
                }
            }
        }
        return false;
    }

    @Override
    protected void onPageCreated() {
        super.onPageCreated();
        // Registration lets the generated dispatcher route the four named events to this instance.
        // The root and title are hidden until data arrives.
        OceanEventBus.get().register(TVEquityDetailsSceneView.class, this);
        if (tvDetailTitle != null)
            tvDetailTitle.setVisibility(INVISIBLE);
        if (this.getRoot() != null)
            this.getRoot().setVisibility(INVISIBLE);
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        if (getVisibility() == VISIBLE) {
            if (needShowData != null) {
                // force is true only when a detail is already shown. When nothing is shown,
                // currentDetailInfo is null, so the non-forced check in handleDetailPic passes
                // anyway.
                handleDetailPic(needShowData, currentDetailInfo != null);
                needShowData = null;
            }

            // The image page is resumed only when it holds data.
            if (ultraImageView != null && !ultraImageView.isEmptyData())
                ultraImageView.togglePageStatus(true);

            if (isJumpHome) {
                isJumpHome = false;
            }

        }
    }


    @Override
    protected void onPageHide() {
        super.onPageHide();
        if (ultraImageView != null) {
            // In market mode drawing stops entirely; otherwise only the page status is switched
            // off.
            if (persistVM().isMarket())
                ultraImageView.stopDraw();
            else
                ultraImageView.togglePageStatus(false);
        }
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        // Unregistering first stops bus events from reaching a view whose state onClear is about
        // to drop.
        OceanEventBus.get().unRegister(TVEquityDetailsSceneView.class, this);
        onClear();
    }

    @Override
    public void onUpdate(TVEquityInfo info) {
        // A null info resets all state, shows the skeleton and hides the title and root.
        if (info == null) {
            currentDetailInfo = null;
            currentEquityInfo = null;
            currentItemId = null;
            if (ultraImageView != null) {
                ultraImageView.togglePageStatus(false);
                ultraImageView.reset();
            }
            showHalfSkeleton(true);
            if (tvDetailTitle != null)
                tvDetailTitle.setVisibility(INVISIBLE);
            if (this.getRoot() != null)
                this.getRoot().setVisibility(INVISIBLE);
            return;
        }
        currentEquityInfo = info;
        // Embedded detail is rendered with force. Otherwise a fetch is issued only when the item
        // id differs from the last rendered one, compared case-insensitively, so "A1" against "a1"
        // does not refetch.
        if (info.getDetailInfo() != null) {
            handleDetailPic(info.getDetailInfo(), true);
        } else if (TextUtils.isEmpty(currentItemId) || !currentItemId.equalsIgnoreCase(info.getItemId())) {
            if (viewModel != null) {
                if (ultraImageView != null) {
                    ultraImageView.togglePageStatus(false);
                    ultraImageView.reset();
                }
                showHalfSkeleton(true);
                currentDetailInfo = null;
                // Clearing the id ensures the fetched detail is not rejected by the same-id check
                // in handleDetailPic.
                currentItemId = null;
                viewModel.getDetailPic(info.getItemId());
            }
        }

        if (tvDetailTitle != null)
            tvDetailTitle.setVisibility(VISIBLE);
        if (this.getRoot() != null)
            this.getRoot().setVisibility(VISIBLE);
    }

    @Override
    public void onClear() {
        // Cancels a pending auto-scroll and drops all detail state, so the next detail renders
        // from scratch.
        if (detailScrollRunnable != null) {
            mainHandler.removeCallbacks(detailScrollRunnable);
        }
        currentDetailInfo = null;
        detailScrollRunnable = null;
        currentItemId = null;
        needShowData = null;
        currentEquityInfo = null;
        if (tvDetailTitle != null)
            tvDetailTitle.setVisibility(INVISIBLE);
        if (flFocus != null) {
            flFocus.isFocused();
            flFocus.setVisibility(GONE);
        }
        if (ultraImageView != null) {
            ultraImageView.reset();
            ultraImageView.togglePageStatus(false);
        }
    }


    /**
     * Clears the panel for the newly selected video and, when that item is not landscape, requests
     * detail with a null id. Events from another environment are ignored.
     */
    public void onVideoSelected(OceanEvent<TVVideoItem> event) {
        if (event.getData() == null)
            return;
        if (!TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
            return;
        }
        onClear();
        if (viewModel != null && !event.getData().isLandScape())
            viewModel.getDetailPic(null);
    }

    /**
     * Only records the flag; nothing else happens here.
     */
    public void onJumpToHome(OceanEvent<String> event) {
        if (!TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
            return;
        }
        isJumpHome = true;
    }

    public void onToastShow(OceanEvent<Boolean> event) {
        if (event.getData() == null)
            return;
        if (ultraImageView != null) {
            // true pauses auto-scroll. false resumes it only if the image can scroll and the frame
            // is not focused, since a focused frame means the user is scrolling by hand.
            if (event.getData()) {
                ultraImageView.stopScroll();
            } else if (ultraImageView.isCanScroll() && !flFocus.isFocused()) {
                ultraImageView.startScroll();
            }
        }
    }

    @Override
    public void handleDetailPic(TVDetailInfo info, boolean force) {
        // Guards run in this order: null info, view not shown (deferred), not forced while a
        // detail is shown, then same mId.
        if (info == null) {
            return;
        }
        if (!isViewShow() || getVisibility() == INVISIBLE) {
            needShowData = info;
            return;
        }
        if (!force && currentDetailInfo != null) {
            TVLog.d(TAG, "handleDetailPic:" + force + " mId = " + currentDetailInfo.getmId());
            return;
        }
        // The same-id check applies even when forced. For example, with currentItemId "123" and an
        // info whose mId is "123", the method returns.
        if (!TextUtils.isEmpty(currentItemId) && currentItemId.equals(info.getmId())) {
            TVLog.d(TAG, "handleDetailPic: mId = " + info.getmId() + " ,lastDetailItemId = " + currentItemId + " 相等");
            return;
        }
        if (ultraImageView != null) {
            ultraImageView.reset();
            ultraImageView.togglePageStatus(true);
        }
        if (tvDetailTitle != null)
            tvDetailTitle.setVisibility(VISIBLE);
        if (this.getRoot() != null)
            this.getRoot().setVisibility(VISIBLE);
        currentItemId = info.getmId();
        currentDetailInfo = info;
        // Cancels the old auto-scroll so its interval does not fire on the new content.
        if (detailScrollRunnable != null)
            mainHandler.removeCallbacks(detailScrollRunnable);
        List<String> picDetailUrlList = info.getDetailPicList();
        List<String> commonImage = info.getCommonImageList();
        // If both lists are null, the id is already recorded and the image reset, so the view
        // stays empty and the same id will not be retried.
        if (picDetailUrlList == null && commonImage == null) {
            return;
        }
        if (picDetailUrlList == null) {
            picDetailUrlList = new ArrayList<>();
        }
        final List<String> finalCommonImages = commonImage;
        // Common images serve as defaults. A positive height hides the skeleton, onReady leads to
        // onDetailReady, and loadMore does nothing.
        ultraImageView.setOnCallback(new TVUltraSurfaceView.OnCallback() {
            @Override
            public List<String> getDefaultImage() {
                return finalCommonImages;
            }

            @Override
            public void onViewHeight(int width) {
                if (width > 0)
                    showHalfSkeleton(false);
            }

            @Override
            public void onReady(int size) {
                onDetailReady();
            }

            @Override
            public void loadMore() {
            }
        });
        ultraImageView.getPicDetailData(getDetailViewWidth(), 500, String.valueOf(info.getmId()), picDetailUrlList);

        tvDetailTitle.setVisibility(VISIBLE);
        ultraImageView.setVisibility(VISIBLE);
        setPicDetailViewInfo();
    }

    /**
     * Auto-scroll support comes from the device. The over-size rate is 1.0 in market mode and 0.5
     * otherwise, falling back to 1.0 if the market check throws. Focus-height changes from the
     * image resize the frame.
     */
    protected void setPicDetailViewInfo() {
        ultraImageView.setSupportAutoScroll(TVDevice.getInstance().isSupportItemDetailScroll(getContext()));
        ultraImageView.setShowSize(getDetailViewWidth(), getDetailShowHeight());
        try {
            ultraImageView.setOverSizeRate(TVAbility.isMarket(this) ? 1.0f : 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
            ultraImageView.setOverSizeRate(1.0f);
        }
        ultraImageView.setOnFocusViewHeightCallback(new TVUltraImageView.OnFocusViewHeightCallback() {
            @Override
            public void onChanged(int height) {
                if (flFocus != null)
                    updateFocusLayoutParams(height);
            }
        });
        ultraImageView.setCornerRadius(ViewsUtil.getDimen(R.dimen.values_dp_8));
        configDetailLayoutParams();
    }

    /**
     * Returns early when all four values already match, which avoids a needless layout request.
     * The cache image takes the same top and height but keeps its own left and width.
     */
    protected void configDetailLayoutParams() {
        ViewGroup.MarginLayoutParams mgp = (ViewGroup.MarginLayoutParams) ultraImageView.getLayoutParams();
        if (mgp.topMargin == getTopMargin()
                && mgp.leftMargin == getLeftMargin()
                && mgp.height == getDetailViewHeight()
                && mgp.width == getDetailViewWidth()) {
            return;
        }
        mgp.leftMargin = getLeftMargin();
        mgp.width = getDetailViewWidth();
        mgp.topMargin = getTopMargin();
        mgp.height = getDetailViewHeight();
        ultraImageView.setLayoutParams(mgp);
        if (detailCacheImageView != null) {
            mgp = (ViewGroup.MarginLayoutParams) detailCacheImageView.getLayoutParams();
            mgp.topMargin = getTopMargin();
            mgp.height = getDetailViewHeight();
            detailCacheImageView.setLayoutParams(mgp);
        }
    }


    /**
     * Returns if the detail was cleared between load and ready.
     */
    private void onDetailReady() {
        if (currentDetailInfo == null) {
            return;
        }
        showHalfSkeleton(false);
        if (currentEquityInfo != null && currentEquityInfo.getReportMap() != null) {
            JSONObject reportMap = currentEquityInfo.getReportMap();
            // Exposure is reported only when the report map has a right_detail entry.
            if (reportMap.containsKey("right_detail"))
                TVMarkerTracker.expose_itemdetail(getContext(), reportMap.getString("right_detail"));
        }
        if (detailCacheImageView != null && detailCacheImageView.getVisibility() == VISIBLE) {
            // The cache image is removed 1000 ms later, after the real image is ready.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (detailCacheImageView != null) {
                        detailCacheImageView.onDetach();
                        detailCacheImageView.setVisibility(GONE);
                    }
                }
            }, 1000);
        }
        ultraImageLoadReady();
        // The interval is a delay in milliseconds. For example, 3000 starts auto-scroll 3 s later
        // unless the frame has focus by then; 0 or less means no auto-scroll.
        int interval = currentDetailInfo.getRightScrollInterval();
        TVLog.d("TVEquitySceneView", "onReady rightScrollInterval = " + interval);
        if (interval <= 0)
            return;
        if (detailScrollRunnable != null)
            mainHandler.removeCallbacks(detailScrollRunnable);
        detailScrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (flFocus != null && !flFocus.isFocused())
                    ultraImageView.startScroll();
            }
        };
        mainHandler.postDelayed(detailScrollRunnable, interval);
    }

    /**
     * Hook called once the detail is ready and before auto-scroll is scheduled; empty here.
     */
    public void ultraImageLoadReady() {
    }


    /**
     * Posts the skeleton layout path to show it, or null to hide it, tagged with this context
     * name.
     */
    public void showHalfSkeleton(boolean isshow) {
        String skeletonViewPath = isshow ? "skeleton_video_equity_home.json" : null;
        OceanEventBus.get().post(new OceanEvent<String>("onEquitySkeletonShowMarket", getContextName(), skeletonViewPath));
    }

    /**
     * The height comes from the image's focus-height callback. The frame becomes focusable only
     * once it has been sized.
     */
    public void updateFocusLayoutParams(int viewHeight) {
        if (flFocus == null) {
            return;
        }
        MarginLayoutParams glp = (MarginLayoutParams) flFocus.getLayoutParams();
        glp.leftMargin = getLeftMargin();
        glp.width = getDetailViewWidth();
        glp.height = viewHeight;
        glp.topMargin = getTopMargin();
        flFocus.setLayoutParams(glp);
        flFocus.setFocusable(true);
    }

    public int getDetailViewWidth() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_326);
    }

    /**
     * Before layout, getHeight() is 0, so this is negative. onSizeChanged lays out again once the
     * height becomes positive.
     */
    public int getDetailViewHeight() {
        return getHeight() - ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_34);
    }

    /**
     * Equal to the view height here; subclasses may return a smaller visible window.
     */
    public int getDetailShowHeight() {
        return getDetailViewHeight();
    }

    /**
     * The top margin is 10dp when the header shows a coupon, and 24dp otherwise.
     */
    public int getTopMargin() {
        return ViewsUtil.getDimen(isShowHeader() ? R.dimen.values_dp_10 : R.dimen.values_dp_24);
    }


    /**
     * Walks up to the enclosing TVEquityContainer. It returns false when there is none or when its
     * header is not a TVEquityHeaderSceneView.
     */
    private boolean isShowHeader() {
        View view = ViewsUtil.getCastParentView(this, TVEquityContainer.class);
        if (view instanceof TVEquityContainer) {
            IEquityScene scene = ((TVEquityContainer) view).getHeaderSceneView();
            if (scene instanceof TVEquityHeaderSceneView) {
                return ((TVEquityHeaderSceneView) scene).isShowNiceCoupon();
            }
        }
        return false;
    }

    public int getLeftMargin() {
        return ViewsUtil.getDimen(R.dimen.values_dp_10);
    }

    public int getRightMargin() {
        return ViewsUtil.getDimen(R.dimen.values_dp_40);
    }

    /**
     * Hook run after every frame click; empty here.
     */
    public void onFlFocusClick() {
    }

    @Override
    public void onActivityInfo() {
    }

}
