/*
 * Shows the goods and videos next to a playing video as a vertical TV list, with a shop card above
 * it and an optional action image. Render calls turn shop info into ViewsData rows that the
 * adapter shows in rvShop. Bus handlers are registered in onPageCreated and removed in
 * onPageDestroy; they feed play times, PK mode, buy clicks and return-to-video into the view.
 * crtPlayPosition marks the playing row and is shared by the click listeners, the list builders
 * and the live refresh. Focus callbacks steer D-pad keys between the action image, the shop card
 * and the list, and the effect callbacks pick which buttons may play an effect.
 */
package com.zalriria.android.tvvideokit.scene.shop.good;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvcommon.util.async.AsyncUtil;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.adapter.TVMarketAdapter;
import com.zalriria.android.tvvideokit.adapter.TVRecyclerHolderPool;
import com.zalriria.android.tvvideokit.core.BaseDynamicLayout;
import com.zalriria.android.tvvideokit.core.ITVMarket;
import com.zalriria.android.tvvideokit.core.PersistentViewModel;
import com.zalriria.android.tvvideokit.model.TVEquityInfo;
import com.zalriria.android.tvvideokit.model.TVGoodInfo;
import com.zalriria.android.tvvideokit.model.TVGoodSendEvent;
import com.zalriria.android.tvvideokit.model.TVLivePKInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVShopInfo;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.scene.shop.IShopScene;
import com.zalriria.android.tvvideokit.utils.TVGoodsUpdateBusiness;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvvideokit.utils.TVMarketLimitChecker;
import com.zalriria.android.tvvideokit.utils.TVQRCodeBusiness;
import com.zalriria.android.tvvideokit.view.TVAuthorCardView;
import com.zalriria.android.tvvideokit.view.TVMarketFrameLayout;
import com.zalriria.android.tvvideokit.view.TVSDKShopTitleView;
import com.zalriria.android.tvvideokit.view.TVShopCardContainer;
import com.zalriria.android.tvvideokit.view.TVVideoDetailView;
import com.zalriria.android.tvviews.comp.TVDetailGoodView;
import com.zalriria.android.tvviews.comp.TVTitleView;
import com.zalriria.android.tvviews.core.OnFocusListener;
import com.zalriria.android.tvviews.core.OnItemClickListener;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.lottie.effect.TVEffectViewCallback;
import com.zalriria.android.tvviews.rv.GarvoTraLayoutManager;
import com.zalriria.android.tvviews.rv.GarvoTraRView;
import com.zalriria.android.tvviews.rv.GarvoTraSmoothScroller;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.async.AsyncCallback;
import com.zalriria.android.tvviews.tools.async.AsyncViewUtil;
import com.zalriria.android.tvviews.view.TVClipContainer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rca.rc.zalriria.R;

public class TVShopGoodsSceneView extends BaseDynamicLayout<TVShopGoodsViewModel, TVShopGoodsContract.View> implements IShopScene, TVShopGoodsContract.View, TVEffectViewCallback {

    /**
     * Set by setFocusListener and cleared in onPageDestroy. The result of its leftFocus call
     * decides whether a left key press is intercepted in onPreDispatchIntercept.
     */
    private ITVMarket.OnFocusCallback focusListener;


    private TVMarketFrameLayout marketRootLayout;

    /**
     * Optional shared holder pool. initRv installs it only when it is already non-null at the time
     * initView runs.
     */
    protected TVRecyclerHolderPool goodScenePool;
    /**
     * view
     **/
    public GarvoTraRView rvShop;
    protected GarvoTraLayoutManager layoutManager;
    private TVImageView ivBg, ivAction;
    private TVClipContainer clipContainer;
    private TVShopCardContainer shopCardContainer;

    /**
     * adapter
     **/
    protected TVMarketAdapter adapter;


    /**
     * params
     **/
    private TVParameter parameter;

    /**
     * data
     **/
    private List<TVGoodInfo> videoFromShopList = new ArrayList<>();

    /**
     * Created lazily in renderShopScene, and only when the parameter carries a scan-QR config, so
     * it can stay null for the whole page life.
     */
    protected TVQRCodeBusiness qrCodeBusiness;

    /**
     * Recreated around rvShop in onPageCreated, started on show and again after each render,
     * stopped on hide, then destroyed and nulled on destroy.
     */
    protected TVGoodsUpdateBusiness goodsUpdateBusiness;

    /**
     * Signature of the live items last applied, built by buildLiveItemIdInfo. An empty value never
     * counts as matching, so the next live check is treated as a change.
     */
    private String liveGoodsCheckInfo = "";

    private boolean needShowTitle = false;

    private TVToast newTipToast;

    private ViewGroup toastRoot;


    /**
     * Index of the first row that is not a title or shop-card type, recomputed in updateGoodScene.
     * The clip rect, focus-failure and key-intercept code treat rows at or before it as the top of
     * the list.
     */
    protected int firstItemPosition = 0;

    /**
     * Filled by renderADInfo from the shop info and read by the ivAction click and focus
     * listeners.
     */
    private String actionBg, actionNormalPic, actionFocusPic, actionClick;

    /**
     * Live shop info held back while the list is scrolled down or a row is playing. The scroll
     * listener retries checkLiveGoodsRefresh with it once the list settles near the top, and
     * addLiveGoodsRefresh clears it when applied.
     */
    private TVShopInfo waitRefreshData;

    private boolean hasShortVideoList = false;

    /**
     * Adapter position of the row marked as playing, or -1 for none. renderShopScene and
     * onRetrunOriginalVideo reset it; the click listeners set it, and so do the builders, but only
     * while it is still -1.
     */
    private int crtPlayPosition = -1;

    /**
     * Last banner uri seen by renderADInfo, kept so that the action button exposure is reported
     * only when the uri changes.
     */
    private String prevClickUrl = null;

    protected TVEffectViewCallback.Controller controller;

    /**
     * Play count text from bindVideoItem or onPlayTimesUpdate. buildShopTitleCard copies it into
     * shop info that has none of its own.
     */
    private String currentPlayTimes;

    private String btnReport = null;

    /**
     * Compared with each PK event so that shop data is reloaded only when the mode flips. It is
     * reset to false on hide.
     */
    private boolean isPKMode = false;

    /**
     * Tags the effect controller asks about. findByTag maps the first two to the left and right
     * buttons of a goods card and the third to ivAction.
     */
    protected String[] effectViewTags = new String[]{"card_btn_play", "card_btn_buy", "action_btn_go"};

    /**
     * Cleared by toggleEffect(false), which makes canEffectPlay refuse every tag.
     */
    private boolean effectToggle = true;

    /**
     * Live item signature the new-goods tip was last shown for, so one update does not show the
     * tip twice. It is cleared on page create and before the scroll listener retries a held
     * refresh.
     */
    private String lastShowTipKey;

    public TVShopGoodsSceneView(Context context) {
        super(context);
        // With supportAsync returning false, the layout is loaded here, before any other setup.
        if (!supportAsync()) {
            syncLoadLayout();
        }
        // Clipping is turned off on this group so its children can draw beyond their bounds.
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    public ViewGroup.LayoutParams getSceneParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }


    @Override
    public void setToastRoot(ViewGroup toastRoot) {
        this.toastRoot = toastRoot;
    }

    public TVImageView getIvBg() {
        return ivBg;
    }

    @Override
    public void init(ViewGroup container) {
        // Only caches the parameter. renderShopScene and the equity builders dereference it, so
        // init has to run before the first render.
        parameter = dataCenter().getParameter();
    }

    @Override
    protected void initView() {
        super.initView();
        marketRootLayout = findViewById(R.id.goods_view);
        ivBg = findViewById(R.id.iv_bg);
        ivAction = findViewById(R.id.iv_action);
        rvShop = findViewById(R.id.goods_rv_shop);
        shopCardContainer = findViewById(R.id.shopCardContainer);
        clipContainer = findViewById(R.id.clipContainer);

        // initShopView and initRv use marketRootLayout, shopCardContainer and rvShop without null
        // checks, so the layout must provide these ids.
        initShopView();
        initRv();
        TVMarketFrameLayout rootLayout = marketRootLayout;
        if (rootLayout != null) {
            rootLayout.setMarket(persistVM().isMarket());
        }
        // Reports the click when a report string is set, then routes to the banner uri kept by
        // renderADInfo. Either step is skipped when its string is empty.
        ivAction.setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                if (!TextUtils.isEmpty(btnReport)) {
                    TVMarkerTracker.clickActionButton(getContext(), btnReport);
                }
                if (!TextUtils.isEmpty(actionClick)) {
                    OceanRouter.get().build(actionClick).navigation(getContext());
                }
            }
        });
        ivAction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reloads the image on every focus change, choosing the focus picture while
                // focused and the normal one otherwise.
                TVImage.show(TVImage.Builder.withString(getContext(), hasFocus ? actionFocusPic : actionNormalPic).placeholder(-2), ivAction);
            }
        });
        ivAction.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down Up is handled: focus moves to the shop card and the key is
                // consumed, but only when the container exists.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (shopCardContainer != null) {
                            shopCardContainer.focusNow();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void setFocusListener(ITVMarket.OnFocusCallback listener) {
        this.focusListener = listener;
    }

    @Override
    public void preAttachPersistVM(PersistentViewModel persistVM) {
        super.preAttachPersistVM(persistVM);
    }

    @Override
    public View getRootMarketView() {
        return marketRootLayout;
    }

    @Override
    public boolean canRefresh(TVVideoItem item) {
        // Refresh is refused only for a non-null item flagged as cut-play data, a flag that
        // buildDarenVideoView sets on every video item it wraps.
        return item == null || !item.isCutPlayData();
    }

    @Override
    public void bindVideoItem(TVVideoItem item) {
        // The item is dereferenced, so it must be non-null. Play times are stored first so that a
        // title card built later can fall back to them.
        this.currentPlayTimes = item.getPlayTimes();
        if (null != viewModel) {
            viewModel.bindData(item);
        }
    }

    @Override
    public boolean focusNow() {
        // Tries three targets in order: the visible, focusable action image; the list's last
        // focused row; the first focusable child on screen. The list branches start a smooth
        // scroll with focus and report success without waiting for it, and false comes back only
        // when nothing applies.
        if (ivAction != null && ivAction.getVisibility() == View.VISIBLE && ivAction.isFocusable()) {
            return ivAction.requestFocus();
        }
        if (rvShop != null) {
            if (rvShop.getLastFocusView() != null && rvShop.getLastFocusView().isFocusable()) {
                TVLog.i(TAG, "focusNow_lastFocus");
                rvShop.smoothScrollToPosition(rvShop.getLastFocusPosition(), true);
                return true;
            }
            for (int i = 0; i < rvShop.getChildCount(); i++) {
                View child = rvShop.getChildAt(i);
                if (child != null && child.isFocusable()) {
                    TVLog.i(TAG, "focusNow_child");
                    rvShop.smoothScrollToPosition(rvShop.getChildAdapterPosition(child), true);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onPageCreated() {
        super.onPageCreated();
        // Pairs with unRegister in onPageDestroy. While registered, the generated dispatcher
        // delivers the named events to the handlers below.
        OceanEventBus.get().register(TVShopGoodsSceneView.class, this);
        // Both images start hidden and empty, and renderADInfo shows them again when the shop info
        // has pictures.
        if (ivBg != null) {
            ivBg.setImageDrawable(null);
            ivBg.setVisibility(GONE);
        }
        if (ivAction != null) {
            ivAction.setImageDrawable(null);
            ivAction.setVisibility(GONE);
        }
        if (shopCardContainer != null) {
            shopCardContainer.preAttachPersistVM(persistVM());
        }
        // The adapter and layout manager are attached again here. Any old goods checker is
        // destroyed before a new one is bound to the same list.
        if (rvShop != null) {
            rvShop.setAdapter(adapter);
            rvShop.setLayoutManager(layoutManager);
            if (goodsUpdateBusiness != null) {
                goodsUpdateBusiness.destroy();
            }
            goodsUpdateBusiness = new TVGoodsUpdateBusiness(rvShop);
        }
        lastShowTipKey = "";
    }

    public void setShopInfo(TVShopInfo info) {
        // A null info or a missing view model makes this a no-op.
        if (info != null
                && viewModel != null) {
            viewModel.renderCacheShopData(info, getContext());
        }
    }

    @Override
    public void renderCacheShopGoodsScene(String reportId) {

    }

    @Override
    public boolean supportAsync() {
        // Returning false makes the constructor load the layout and makes renderShopScene build
        // the title card and rows on the calling thread.
        return false;
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        if (qrCodeBusiness != null) {
            qrCodeBusiness.onPageShow();
        }
        if (goodsUpdateBusiness != null) {
            // Passes true here, while the delayed start after a render passes false.
            goodsUpdateBusiness.startCheck(true);
        }
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
        // Resetting PK mode means the first PK event after the page is shown again is treated as a
        // change.
        isPKMode = false;
        if (controller != null) {
            controller.hideEffect(supportViewTags());
        }
        if (qrCodeBusiness != null) {
            qrCodeBusiness.onPageHide();
        }
        if (goodsUpdateBusiness != null) {
            goodsUpdateBusiness.stopCheck();
        }
    }

    @Override
    public void onPageDestroy() {
        // Teardown order: helpers first, then the bus registration, list state and adapter rows,
        // async work queued under TAG, delayed layout scrolls, the shop card, the tip and the
        // images. View fields stay set until clearAll, and onPageCreated reattaches the adapter
        // and layout manager.
        super.onPageDestroy();
        if (qrCodeBusiness != null) {
            qrCodeBusiness.onPageDestroy();
        }
        if (goodsUpdateBusiness != null) {
            goodsUpdateBusiness.destroy();
        }
        OceanEventBus.get().unRegister(TVShopGoodsSceneView.class, this);
        if (rvShop != null) {
            rvShop.clear();
        }
        AsyncUtil.get().purge(TAG);
        if (adapter != null) {
            adapter.clearDataList();
        }
        if (layoutManager != null) {
            layoutManager.cancelDelayFixSmooth();
        }
        if (shopCardContainer != null) {
            shopCardContainer.release();
        }
        hideNewHintTip();
        focusListener = null;
        if (ivAction != null) {
            ivAction.setImageDrawable(null);
        }
        if (ivBg != null) {
            ivBg.setImageDrawable(null);
        }
        if (videoFromShopList != null) {
            videoFromShopList.clear();
        }

        // Nulled after destroy so that show, hide and render skip it until onPageCreated makes a
        // new one.
        goodsUpdateBusiness = null;
        liveGoodsCheckInfo = "";
        waitRefreshData = null;
    }

    @Override
    public void clearAll() {
        // Drops the view references only. Methods that dereference them without checks, such as
        // renderADInfo and updateGoodScene, would throw if called afterwards.
        marketRootLayout = null;
        clipContainer = null;
        rvShop = null;
        adapter = null;
        controller = null;
        layoutManager = null;
        toastRoot = null;
        shopCardContainer = null;
        ivAction = null;
        ivBg = null;
    }

    @Override
    public RecyclerView getListView() {
        return rvShop;
    }

    @Override
    public void renderShopScene(TVShopInfo shopInfo) {
        TVLog.i(TAG, new Object[]{"renderShopScene", shopInfo});
        // Reset before the null checks so the builders can claim the playing row afresh, since
        // each builder sets it only while it is -1.
        crtPlayPosition = -1;
        if (shopInfo == null || adapter == null) {
            return;
        }
        // The QR helper is created once, on the first render that has a config. Later renders only
        // dismiss its tips, and a config added after a helper exists is not applied.
        if (qrCodeBusiness == null && parameter.getScanQRConfig() != null) {
            qrCodeBusiness = new TVQRCodeBusiness(rvShop);
            initQrTipLocation();
            qrCodeBusiness.setQrConfig(parameter.getScanQRConfig());
        } else if (qrCodeBusiness != null) {
            qrCodeBusiness.dismissAll();
        }
        // On the async path, the title card goes through post onto the UI thread, the rows are
        // built in the background and onResult applies them, skipping a null result. Here
        // supportAsync is false, so the else branch does both inline.
        if (supportAsync()) {
            post(new Runnable() {
                @Override
                public void run() {
                    buildShopTitleCard(shopInfo);
                }
            });
            AsyncViewUtil.get().runAsync("", new AsyncCallback<Pair<TVGoodSendEvent, List<ViewsData>>>() {
                @Override
                public Pair<TVGoodSendEvent, List<ViewsData>> onBackground() {
                    return buildGoodSceneData(shopInfo);
                }

                @Override
                public void onResult(Pair<TVGoodSendEvent, List<ViewsData>> data) {
                    if (data != null) {
                        updateGoodScene(data);
                    }
                }
            });
        } else {
            buildShopTitleCard(shopInfo);
            updateGoodScene(buildGoodSceneData(shopInfo));
        }
    }

    @Override
    public ViewGroup getToastRoot() {
        // Falls back to this view when no toast root was given.
        return toastRoot != null ? toastRoot : this;
    }

    @Override
    public void renderADInfo(TVShopInfo shopInfo) {
        // shopInfo must be non-null, and ivBg, ivAction and rvShop must still be set, because all
        // of them are dereferenced below.
        actionBg = shopInfo.getBgPic();
        actionNormalPic = shopInfo.getNormalPic();
        actionFocusPic = shopInfo.getFocusPic();
        actionClick = shopInfo.getBannerClickUri();
        if (TextUtils.isEmpty(actionBg)) {
            ivBg.setImageDrawable(null);
            ivBg.setVisibility(GONE);
        } else {
            // Background exposure is reported only on a change from hidden to visible, so repeat
            // renders with the same background report once.
            if (ivBg.getVisibility() != View.VISIBLE
                    && shopInfo.getBgReport() != null) {
                TVMarkerTracker.exposeActionBg(getContext(), shopInfo.getBgReport());
            }
            ivBg.setVisibility(VISIBLE);
            TVImage.show(TVImage.Builder.withString(getContext(), actionBg).placeholder(-2), ivBg);
        }

        boolean hasGoodsList = shopInfo.hasGoodsList();
        // The action button needs a background, a normal pic, a focus pic and a click uri, and is
        // never shown while the shop has a goods list.
        boolean hasAction = !TextUtils.isEmpty(actionNormalPic)
                && !TextUtils.isEmpty(actionFocusPic)
                && !TextUtils.isEmpty(actionClick) &&
                !hasGoodsList && !TextUtils.isEmpty(actionBg);


        // Reported when a non-empty uri differs from the previous one. For example, previous null
        // and new uri "x" gives isSameString false, so the exposure is reported; the same "x" on
        // the next render gives true, so it is not.
        boolean checkClick = !TextUtils.isEmpty(actionClick) && !isSameString(prevClickUrl, actionClick);
        prevClickUrl = actionClick;
        String report = shopInfo.getActivityReport();
        btnReport = report;
        if (checkClick && report != null) {
            TVMarkerTracker.exposeActionButton(getContext(), btnReport);
        }
        if (hasAction) {
            ivAction.setVisibility(VISIBLE);
            TVImage.show(TVImage.Builder.withString(getContext(),
                    ivAction.hasFocus() || rvShop.hasFocus() ? actionFocusPic : actionNormalPic).placeholder(-2), ivAction);
            if (rvShop.hasFocus()) {
                ivAction.requestFocus();
            }
        } else {
            // A hide happens only on a change from visible, and the request for video focus is
            // posted before hiding, because ivAction can hold focus as it disappears.
            if (ivAction.getVisibility() == View.VISIBLE) {
                OceanEventBus.get().post(new OceanEvent<Boolean>("onVideoNeedRequestFocusMarket", true));
                ivAction.setImageDrawable(null);
                ivAction.setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Logs the direction, then defers to the normal focus request.
        TVLog.i(TAG, "requestFocus" + direction);
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    private boolean isRecyclerViewCanRefresh() {
        // Without a layout manager the list counts as unable to refresh.
        if (layoutManager == null) {
            return false;
        }

        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        // True when the list is empty or its first visible row is 0 or 1. For example, first
        // visible 1 gives true, and first visible 3 gives false.
        return layoutManager.getItemCount() == 0 || firstVisiblePosition == 0 || firstVisiblePosition == 1;
    }

    @Override
    public void checkLiveGoodsRefresh(TVShopInfo shopInfo) {
        // Compares the live items' signature with the last applied one. A change, or an empty live
        // list while the background is showing, replaces every row from the first goods card on.
        // This happens only when the list is near the top (the empty case skips that test) and no
        // row is playing; otherwise the info is parked and a tip is shown.
        if (rvShop == null) {
            return;
        }
        String liveItemId = buildLiveItemIdInfo(shopInfo.getLiveItemList());
        // The items match only when the stored signature is non-empty and equal ignoring case. So
        // after a render with no live items (stored ""), even another empty list counts as a
        // change.
        boolean sameItems = !TextUtils.isEmpty(liveGoodsCheckInfo) && liveGoodsCheckInfo.equalsIgnoreCase(liveItemId);
        boolean change = !sameItems;
        boolean empty = ivBg.getVisibility() == VISIBLE && TextUtils.isEmpty(liveItemId);
        boolean canRefresh = isRecyclerViewCanRefresh();
        TVLog.i(TAG, "checkLiveGoodsRefresh:" + change + " " + empty + " RV:" + canRefresh + " rvFocus:" + rvShop.hasFocus());
        if (change || empty) {
            // The empty case bypasses the scroll test, so an emptied live list is applied even
            // when the list is scrolled down.
            if (empty || canRefresh) {
                // While a row is playing, execution falls through to the parking code below
                // instead of replacing rows.
                if (crtPlayPosition < 0) {
                    // Rows before the first goods card are kept. For example, with 6 rows and the
                    // first 20027 at index 1, removeRangeData(1, 5) leaves only row 0. With no
                    // 20027 row the index is 0, so every row is removed.
                    int indexPosition = getFirstGoodPosition();
                    int focusResPosition = -1;
                    // If the list held focus, this view takes focus while rows are swapped. The
                    // delayed task then hands focus to the row at the same index and makes this
                    // view unfocusable again.
                    if (rvShop.hasFocus()) {
                        focusResPosition = indexPosition;
                    }

                    if (focusResPosition > -1) {
                        setFocusable(true);
                        requestFocus();
                    }

                    if (qrCodeBusiness != null) {
                        qrCodeBusiness.dismissAll();
                    }

                    OceanEventBus.get().post(new OceanEvent<Boolean>("onShopGoodSkeletonShowMarket", getContextName(), false));
                    rvShop.clearState();
                    adapter.removeRangeData(indexPosition, adapter.getItemCount() - indexPosition);
                    TVGoodSendEvent sendEvent = new TVGoodSendEvent();
                    // Passes false for needUpGood, so a live refresh announces the equity update
                    // but no play rebate.
                    adapter.addDataList(addLiveGoodsRefresh(shopInfo, false, sendEvent));
                    sendGoodUpdateEvent(sendEvent);
                    if (focusResPosition > -1) {
                        // Runs 100 ms later, after the adapter has the new rows. Any exception
                        // from the focus request is ignored, and focusability is reset either way.
                        rvShop.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    rvShop.tryRequestChildFocus(indexPosition);
                                } catch (Exception e) {
                                }

                                TVShopGoodsSceneView.this.setFocusable(false);
                            }
                        }, 100);
                    }

                    return;
                }
            }

            // the list is scrolled or a video is playing: keep the data and hint the user instead
            waitRefreshData = shopInfo;
            // Keyed by the signature, so the same pending item set shows the tip only once, until
            // lastShowTipKey is cleared.
            showNewHintTip("宝贝上新啦，回到第一个商品查看", liveItemId);
        }

    }

    @Override
    public void addLiveGoodsMore(List<TVGoodInfo> goodInfoList) {
        // A null or empty list returns early, before the skeleton-hide event is posted.
        if (goodInfoList == null || goodInfoList.isEmpty()) {
            return;
        }
        OceanEventBus.get().post(new OceanEvent<Boolean>("onShopGoodSkeletonShowMarket", getContextName(), false));
        List<ViewsData> goodsList = new LinkedList<>();
        for (TVGoodInfo goodInfo : goodInfoList) {
            // Live status comes from the view model at the time of the append, not from the goods
            // data.
            if (isCurrentLive()) {
                goodInfo.setLiveStatus(true);
            } else {
                goodInfo.setLiveStatus(false);
            }
            goodsList.add(buildGoodsCardData(20027, goodInfo));
        }
        // Appended after the existing rows, with no dedup against goods already shown.
        adapter.addDataList(goodsList);
    }

    @Override
    public void addLiveDarenVideoMore(List<TVVideoItem> videoItemList) {
        // A null or empty list returns early. Each item is marked as cut-play data inside
        // buildDarenVideoView.
        if (videoItemList == null || videoItemList.isEmpty()) {
            return;
        }
        OceanEventBus.get().post(new OceanEvent<Boolean>("onShopGoodSkeletonShowMarket", getContextName(), false));
        List<ViewsData> dataList = new LinkedList<>();
        for (TVVideoItem videoItem : videoItemList) {
            dataList.add(buildDarenVideoView(-106, videoItem));
        }
        adapter.addDataList(dataList);
    }

    public void onActionBack(OceanEvent<String> event) {
        // Acts only when the view is shown and the list is scrolled away from the top. It then
        // jumps to row 0 without animation, clears list state and, outside market mode, moves
        // focus to the shop card; at the top it does nothing.
        if (!isViewShow()) {
            return;
        }
        if (rvShop != null && rvShop.canScrollVertically(-1)) {
            rvShop.scrollToPosition(0, false);
            rvShop.clearState();
            if (persistVM().isMarket()) return;
            if (shopCardContainer != null) {
                shopCardContainer.focusNow();
            }
        }
    }

    public void onPlayTimesUpdate(OceanEvent<String> event) {
        // A null payload keeps the old play times.
        if (event.getData() == null) {
            return;
        }
        currentPlayTimes = event.getData();
        if (shopCardContainer != null) {
            shopCardContainer.updateFollowerTip(currentPlayTimes);
        }
    }

    public void onPageTrackerFinish(OceanEvent<String> event) {
        // Hands the tracking check to the view model; there is no other effect here.
        if (viewModel != null) {
            viewModel.judgeDetailTracker(getContext());
        }
    }

    public void onPKModeChanged(OceanEvent<TVLivePKInfo> event) {
        if (event.getData() == null) {
            return;
        }
        // For example, stored false and an event with isPK true gives isNewMode true, which forces
        // a shop request while shown. A second true event gives no request.
        boolean isNewMode = isPKMode != event.getData().isPK();
        isPKMode = event.getData().isPK();
        if (isNewMode && isViewShow()) {
            viewModel.forceRequestShopData(getContext());
            TVLog.i(TAG, "onPKModeChanged");
        }
    }

    public ViewsData buildGoodsCardData(final int type, final TVGoodInfo goodInfo) {
        // Wraps adapter.buildView with a focus listener that asks for cover preloading and a click
        // listener that plays the card's video or runs the buy flow. The same ViewsData is
        // returned, so builders add it straight to their lists.
        final ViewsData viewsData = adapter.buildView(type, goodInfo);
        viewsData.setOnFocusListener(new OnFocusListener() {
            @Override
            public boolean onFocus(View view, boolean hasFocus) {
                // Preload is requested only when both the cover URL and the play URL are
                // non-empty. Returning false leaves normal focus handling in place.
                if (hasFocus && goodInfo != null && TVUtils.isNotEmpty(goodInfo.getCoverUrl()) && TVUtils.isNotEmpty(goodInfo.getPlayUrl())) {
                    OceanEventBus.get().post(new OceanEvent<String>("onPreloadCover", getContextName(getContext()), goodInfo.getCoverUrl()));
                }
                return false;
            }
        });
        viewsData.setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                TVDetailGoodView goodView = (TVDetailGoodView) v;
                // The selected button decides the action: left means play the video, anything else
                // means buy and request content.
                boolean isVideo = goodView.isBtnLeftSelected();
                int position = viewsData.getPosition();
                if (isVideo) {
                    viewModel.setCurrentIsCutVideo(true);
                    // Clicking the row that is already playing shows a toast with a text that
                    // depends on live mode and returns, so playback is not restarted. The position
                    // is read at click time, so it follows rows that were moved.
                    if (goodView.getData() != null && getCrtPlayPosition() == position) {
                        if (isCurrentLive()) {
                            viewModel.showMainToast("正在回放中");
                        } else {
                            viewModel.showMainToast("视频正在播放");
                        }
                        return;
                    }
                    OceanEventBus.get().post(new OceanEvent<TVGoodInfo>("onPlaybackPlay", getContextName(getContext()), goodInfo));
                } else {
                    viewModel.doGoodsBuyActionClick(goodInfo);
                    viewModel.doContentBusinessRequest(goodInfo);
                }
                TVDetailGoodView.Data goodData = (TVDetailGoodView.Data) viewsData;
                // Only the video path moves the playing mark. The previous playing row, of either
                // card type, is cleared and refreshed, then this row is marked, its on-screen view
                // animates, and it becomes crtPlayPosition.
                if (isVideo) {
                    List<ViewsData> list = adapter.getDataList();
                    if (list != null && crtPlayPosition >= 0 && crtPlayPosition < list.size()) {
                        ViewsData playingData = list.get(crtPlayPosition);
                        if (playingData instanceof TVVideoDetailView.Data) {
                            ((TVVideoDetailView.Data) playingData).setPlaying(false);
                            adapter.notifyItemChanged(crtPlayPosition);
                        } else if (playingData instanceof TVDetailGoodView.Data) {
                            ((TVDetailGoodView.Data) playingData).setPlaying(false);
                            adapter.notifyItemChanged(crtPlayPosition);
                        }
                    }

                    goodData.setPlaying(true);

                    // The view is null when the row is off screen, in which case the animation is
                    // skipped.
                    View holder = layoutManager.findViewByPosition(position);
                    if (holder instanceof TVDetailGoodView) {
                        ((TVDetailGoodView) holder).updateLiveAnim(true);
                    }

                    crtPlayPosition = position;
                }
            }
        });
        return viewsData;
    }

    public ViewsData buildDarenVideoView(int type, final TVVideoItem itemInfo) {
        // Returns null for a null item. Otherwise the item is marked as cut-play data, which makes
        // canRefresh false for it, and is wrapped in a -106 video card.
        if (itemInfo == null) {
            return null;
        }
        itemInfo.setCutPlayData(true);
        final TVVideoDetailView.Data viewsData = (TVVideoDetailView.Data) adapter.buildView(-106, itemInfo);
        viewsData.setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                int position = viewsData.getPosition();
                Log.i("TVShopGoodsSceneView", "onProperClick: " + position);
                // Clicking the video that is already playing runs the buy flow for its attached
                // goods, if it has any. Clicking another video asks the bus to play it.
                if (viewsData.isPlaying) {
                    if (viewModel != null && itemInfo.getItemInfoDTO() != null) {
                        viewModel.doGoodsBuyActionClick(itemInfo.getItemInfoDTO());
                    }
                } else {
                    OceanEventBus.get().post(new OceanEvent<TVVideoItem>("onPlayDarenVideo", getContextName(), itemInfo));
                }

                TVVideoDetailView.Data videoData = viewsData;
                // The previous playing row is cleared and refreshed, whether it is a video card or
                // a goods card, before this row takes the mark.
                List<ViewsData> dataList = adapter.getDataList();
                if (dataList != null && crtPlayPosition >= 0 && crtPlayPosition < dataList.size()) {
                    ViewsData playingData = dataList.get(crtPlayPosition);
                    if (playingData instanceof TVVideoDetailView.Data) {
                        ((TVVideoDetailView.Data) playingData).setPlaying(false);
                        adapter.notifyItemChanged(crtPlayPosition);
                    } else if (playingData instanceof TVDetailGoodView.Data) {
                        ((TVDetailGoodView.Data) playingData).setPlaying(false);
                        adapter.notifyItemChanged(crtPlayPosition);
                    }
                }
                videoData.setPlaying(true);
                View holder = layoutManager.findViewByPosition(position);
                if (holder instanceof TVVideoDetailView) {
                    TVVideoDetailView d = (TVVideoDetailView) holder;
                    d.updateLiveAnim(true);
                }
                // This row is refreshed after the mark moves. On the next frame the list is
                // realigned to it, once the change has been laid out.
                adapter.notifyItemChanged(position);
                rvShop.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.fixSmoothScrollPosition(position);
                    }
                });
                crtPlayPosition = position;
            }
        });
        return viewsData;
    }

    @Override
    public boolean onVideoKeyDownChanged(int keyCode) {
        // For a left key, the targets are tried in order: the visible action image, then the last
        // focused row if it is still attached and in range, then the first non-title row. Any
        // other key, or no target found, hands focus to the shop card, with false when it is
        // absent.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (ivAction != null && ivAction.getVisibility() == View.VISIBLE) {
                return ivAction.requestFocus();
            }
            if (rvShop != null && adapter != null && layoutManager != null) {
                View lastFocusView = rvShop.getLastFocusView();
                int index = rvShop.getLastFocusPosition();
                if (lastFocusView == null || lastFocusView.getParent() == null || index < 0 || index >= adapter.getItemCount()) {
                    int position = -1;
                    // Scans data indexes bounded by both the child count and the item count. For
                    // example, 5 children and rows [10010, 20027, …] give position 1, which is
                    // then smooth-scrolled to.
                    for (int i = 0; i < rvShop.getChildCount() && i < adapter.getItemCount(); ++i) {
                        ViewsData data = adapter.getDataList().get(i);
                        if (data.getViewType() != 10010) {
                            position = i;
                            break;
                        }
                    }
                    if (position >= 0 && position < rvShop.getChildCount()) {
                        rvShop.smoothScrollToPosition(position, true);
                        return true;
                    }
                } else {
                    rvShop.smoothScrollToPosition(rvShop.getLastFocusPosition(), true);
                    return true;
                }
            }
        }

        if (shopCardContainer != null) {
            return shopCardContainer.focusNow();
        } else {
            return false;
        }
    }

    protected Pair<TVGoodSendEvent, List<ViewsData>> buildGoodSceneData(TVShopInfo shopInfo) {
        // Runs on a background thread on the async path, so it only builds data. sendEvent
        // collects one good to announce: the first builder to set it wins, because the later ones
        // check that getGoodInfo() is still null.
        hasShortVideoList = shopInfo != null && TVUtils.isNotEmpty(shopInfo.getShortVideoInfoDTOList());
        List<ViewsData> sceneData = new ArrayList<>();
        TVGoodSendEvent sendEvent = new TVGoodSendEvent();
        // Live mode shows only live goods. Otherwise the sections follow in this order: goods in
        // the video, same-shop goods, recommended, daren goods, then the daren video and the short
        // videos.
        if (isCurrentLive()) {
            buildLiveGood(sceneData, shopInfo, sendEvent);
        } else {
            buildShopGoodsInVideo(sceneData, shopInfo, sendEvent);
            buildShopGoods(sceneData, shopInfo, sendEvent);
            buildFavoriteGoods(sceneData, shopInfo, sendEvent);
            buildDarenGoods(sceneData, shopInfo, sendEvent);
            buildShortVideoList(sceneData, shopInfo);
        }
        return new Pair<>(sendEvent, sceneData);
    }

    protected void sendGoodUpdateEvent(TVGoodSendEvent event) {
        // Nothing is posted when no builder set a good. Otherwise the equity update and the rebate
        // each follow their own flag.
        if (null == event.getGoodInfo()) {
            return;
        }
        if (event.isSendGoodUpdate()) {
            TVGoodInfo goodInfo = event.getGoodInfo();
            TVEquityInfo equityInfo = new TVEquityInfo(goodInfo.getItemId());
            equityInfo.setReport(goodInfo.getReport());
            equityInfo.setClickUri(goodInfo.getClickUri());
            equityInfo.setRequestParams(goodInfo.getRequestParams());
            equityInfo.setReportMap(goodInfo.getReportMap());
            // The video id comes from the parameter, so init must have run.
            equityInfo.setVideoId(parameter.getVideoId());
            TVLog.d("TVShopGoodsSceneView", "sendGoodUpdateEvent: ");
            if (viewModel.getShopInfo() != null) {
                equityInfo.setNineActivitySellerCard(viewModel.getShopInfo().getNineActivitySellerCard());
            }
            equityInfo.setDetailInfo(goodInfo.getVideoItemDetailDTO());
            OceanEventBus.get().post(new OceanEvent<TVEquityInfo>("onUpdateEquity", getContextName(), equityInfo));
        }
        if (event.isSendPlayRebate()) {
            OceanEventBus.get().post(new OceanEvent<TVGoodInfo>("onPlayRebate", getContextName(), event.getGoodInfo()));
        }
    }

    protected void updateGoodScene(Pair<TVGoodSendEvent, List<ViewsData>> renderData) {
        // Applied on the UI thread. Unlike sendGoodUpdateEvent, it always posts onUpdateEquity:
        // with no flagged good it posts an equity with an empty id that carries only the seller
        // card.
        List<ViewsData> sceneData = renderData.second;
        TVGoodSendEvent sendEvent = renderData.first;
        boolean hasGoodUpdateEvent = false;
        if (sendEvent.getGoodInfo() != null) {
            if (sendEvent.isSendGoodUpdate()) {
                TVGoodInfo goodInfo = sendEvent.getGoodInfo();
                TVEquityInfo equityInfo = new TVEquityInfo(goodInfo.getItemId());
                equityInfo.setReport(goodInfo.getReport());
                equityInfo.setClickUri(goodInfo.getClickUri());
                equityInfo.setRequestParams(goodInfo.getRequestParams());
                equityInfo.setReportMap(goodInfo.getReportMap());
                equityInfo.setVideoId(parameter.getVideoId());
                equityInfo.setDetailInfo(goodInfo.getVideoItemDetailDTO());
                hasGoodUpdateEvent = true;
                TVLog.d("TVShopGoodsSceneView", "sendGoodUpdateEvent: ");
                if (viewModel.getShopInfo() != null) {
                    equityInfo.setNineActivitySellerCard(viewModel.getShopInfo().getNineActivitySellerCard());
                }
                OceanEventBus.get().post(new OceanEvent<TVEquityInfo>("onUpdateEquity", getContextName(), equityInfo));
            }
            if (sendEvent.isSendPlayRebate()) {
                OceanEventBus.get().post(new OceanEvent<TVGoodInfo>("onPlayRebate", getContextName(), sendEvent.getGoodInfo()));
            }
        }
        if (!hasGoodUpdateEvent) {
            TVEquityInfo formatInfo = new TVEquityInfo("");
            TVLog.d("TVShopGoodsSceneView", "sendGoodUpdateEvent: hasGoodUpdate" + hasGoodUpdateEvent);
            if (viewModel.getShopInfo() != null) {
                formatInfo.setNineActivitySellerCard(viewModel.getShopInfo().getNineActivitySellerCard());
            }
            OceanEventBus.get().post(new OceanEvent<TVEquityInfo>("onUpdateEquity", getContextName(), formatInfo));
        }
        // Leaves firstItemPosition at the first row that is not 10010, 20028 or -107. For example,
        // [10010, 20027, 20027] gives 1; if every row has one of those types it stops at the last
        // index, and an empty list keeps the old value.
        for (int i = 0; i < sceneData.size(); ++i) {
            firstItemPosition = i;
            ViewsData data = sceneData.get(i);
            if (data.getViewType() != 10010
                    && data.getViewType() != 20028
                    && data.getViewType() != -107) break;
        }

        // Subclass hook that sees the rows before the adapter does; it is empty here.
        firstThumbImage(sceneData);
        // Snap mode 1 is picked only when a 20027 row exists, a QR helper exists and there are no
        // short videos; otherwise mode 2. The loop stops at the first 20027 row either way.
        boolean hasQRCard = false;
        for (ViewsData data : sceneData) {
            if (data.getViewType() == 20027) {
                if (qrCodeBusiness != null) {
                    hasQRCard = true;
                }
                break;
            }
        }
        layoutManager.setSnapMode(hasQRCard && !hasShortVideoList ? 1 : 2);
        adapter.setDataList(sceneData);
        // The QR status check and the goods check start 1000 ms after the rows are set, so they
        // run against rows that have had time to lay out.
        rvShop.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (qrCodeBusiness != null) {
                    qrCodeBusiness.checkGoodQRCodeStatus(true);
                }
                if (goodsUpdateBusiness != null) {
                    goodsUpdateBusiness.startCheck(false);
                }
            }
        }, 1000L);
    }

    private String buildLiveItemIdInfo(List<TVGoodInfo> itemInfoList) {
        // Each item adds id_index_tag-price_url and a comma. For example, id 7, index 1, tag A,
        // price 9.9 and url u give "7_1_A-9.9_u,". A null or empty list gives "", and any change
        // in order, tag, price or URL changes the result.
        StringBuilder builder = new StringBuilder();
        if (itemInfoList != null && !itemInfoList.isEmpty()) {
            for (TVGoodInfo itemInfo : itemInfoList) {
                builder.append(itemInfo.getItemId());
                builder.append("_");
                builder.append(itemInfo.getIndex());
                builder.append("_");
                builder.append(itemInfo.getTag());
                builder.append("-");
                builder.append(itemInfo.getDisplayPrice());
                builder.append("_");
                builder.append(itemInfo.getPlayUrl());
                builder.append(",");
            }
        }
        return builder.toString();
    }

    protected GarvoTraLayoutManager createLayoutManager() {
        // Subclass hook for the list's layout manager, called once from initRv.
        return new GarvoTraLayoutManager(getContext());
    }

    protected void setListScrollSpeed(GarvoTraLayoutManager manager) {
        if (manager != null) {
            // Fixed speeds for normal and long scrolls, set unless the manager is null; a subclass
            // can override this to change them.
            manager.setScrollSpeed(40.0F);
            manager.setLongScrollSpeed(50.0F);
        }
    }

    private void initRv() {
        if (goodScenePool != null) {
            rvShop.setRecycledViewPool(goodScenePool);
        }
        layoutManager = createLayoutManager();
        // Default snap mode until updateGoodScene picks one from the rendered rows.
        layoutManager.setSnapMode(2);
        setListScrollSpeed(layoutManager);
        rvShop.setLayoutManager(layoutManager);
        rvShop.setAdapter(adapter);
        // With no item animator, row swaps and notifyItemChanged calls redraw without animation.
        rvShop.setItemAnimator(null);
        rvShop.setForceLockFocusV(true);
        rvShop.setHasFixedSize(true);
        rvShop.setWillNotDraw(false);
        rvShop.setNestedScrollingEnabled(false);
        layoutManager.setOnDisPatchCallBack(new GarvoTraLayoutManager.OnDisPatchCallBack() {
            @Override
            public boolean onDispatch(int position) {
                if (clipContainer != null) {
                    // Rows at or before firstItemPosition build the clip rect with false, and
                    // deeper rows with true.
                    if (position <= firstItemPosition) {
                        clipContainer.buildRect(false);
                    } else {
                        clipContainer.buildRect(true);
                    }
                }
                return false;
            }
        });
        layoutManager.setOnCalcDistanceCallBack(new GarvoTraLayoutManager.OnCalcDistanceCallBack() {
            @Override
            public int reCalcDistance(int dis) {
                // Distances under 20 in magnitude become 0. For example, -15 gives 0 and 25 stays
                // 25.
                return Math.abs(dis) < 20 ? 0 : dis;
            }
        });
        rvShop.setOnSmoothScrollCallback(new GarvoTraSmoothScroller.OnCallback() {
            @Override
            public void onStart(int position) {
                // A new scroll cancels any pending realign, so only the last stop schedules one,
                // 300 ms after it.
                if (layoutManager != null) {
                    layoutManager.cancelDelayFixSmooth();
                }
            }

            @Override
            public void onStop(int position) {
                if (layoutManager != null) {
                    layoutManager.delayFixSmoothScrollPosition(position, 300L);
                }
            }
        });

        rvShop.setOnFocusSearchCallback(new GarvoTraRView.OnFocusSearchCallback() {
            @Override
            public void onFocusFail(int position, int keyCode) {
                // In market mode, a failed Up from the first content row posts
                // onFocusNeedLostMarket and scrolls to 0. Otherwise a failed Down or Up search
                // walks to the nearest non-title row in that direction.
                if (persistVM().isMarket() &&
                        position == firstItemPosition && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    OceanEventBus.get().post(
                            new OceanEvent<Integer>(
                                    "onFocusNeedLostMarket",
                                    getContextName(), keyCode
                            )
                    );
                    layoutManager.scrollToPosition(0);
                    return;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    findNextFocusView(position);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    findPreFocusView(position);
                }
            }

            @Override
            public boolean onFocusOut(KeyEvent event) {
                // Up out of the list goes to the shop card. If the card takes no focus in market
                // mode, the event is posted and the key is consumed; otherwise the result of
                // focusNow is returned. Other keys are not consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        if (shopCardContainer != null) {
                            boolean focusAble = shopCardContainer.focusNow();
                            if (!focusAble && persistVM().isMarket()) {
                                OceanEventBus.get().post(
                                        new OceanEvent<Integer>(
                                                "onFocusNeedLostMarket",
                                                getContextName(), event.getKeyCode()
                                        )
                                );
                                return true;
                            }
                            return focusAble;
                        }
                    }
                }
                return false;
            }
        });
        rvShop.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Effects are hidden whenever the list moves. When it settles near the top, a
                // parked live refresh is retried; further down, more data may be loaded.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (controller != null) {
                        controller.hideEffect(supportViewTags());
                    }
                    return;
                }
                if (isRecyclerViewCanRefresh()) {
                    if (isCurrentLive()
                            && waitRefreshData != null) {
                        // Clearing the key lets the retry show the tip again when a row is still
                        // playing.
                        lastShowTipKey = "";
                        checkLiveGoodsRefresh(waitRefreshData);
                    }
                } else {
                    loadMoreData();
                }
            }
        });
        adapter.setOnBindDataListener(new TVMarketAdapter.OnBindDataListener() {
            @Override
            public void onBindData(ViewsData data) {
                // Rows without a report string are skipped.
                if (data == null) {
                    return;
                }
                String report = data.getReport();
                if (TextUtils.isEmpty(report)) {
                    return;
                }
                // Goods rows report a list exposure at their position. Video rows report a video
                // exposure, plus a goods exposure while they are playing.
                switch (data.getViewType()) {
                    case 20017:
                    case 20018:
                    case 20027:
                        TVMarkerTracker.expose_shopitemlist(getContext(), data.getPosition(), report);
                        break;
                    case -106:
                        TVVideoDetailView.Data vData = (TVVideoDetailView.Data) data;
                        TVMarkerTracker.expose_daren_video(getContext(), data.getPosition(), report);
                        if (vData.isPlaying) {
                            TVMarkerTracker.expose_shopitemlist_daren(getContext(), data.getPosition(), vData.getGoodReport());
                        }
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ViewsData data) {
                if (data == null) {
                    return;
                }
                String report = data.getReport();
                // For goods cards, the report-map key follows the selected button: the video key
                // when the left button is selected, the buy key otherwise.
                if (view instanceof TVDetailGoodView && data instanceof TVDetailGoodView.Data) {
                    TVDetailGoodView goodView = (TVDetailGoodView) view;
                    boolean isVideo = goodView.isBtnLeftSelected();
                    TVDetailGoodView.Data gData = (TVDetailGoodView.Data) data;
                    if (isVideo) {
                        JSONObject reportMap = gData.getReportMap();
                        if (reportMap != null && reportMap.containsKey("click_report_video")) {
                            TVMarkerTracker.click_shopitemlist_watchvideo(getContext(), reportMap.getString("click_report_video"), position);
                        }
                    } else {
                        JSONObject reportMap = gData.getReportMap();
                        if (reportMap != null && reportMap.containsKey("click_report_buy")) {
                            TVMarkerTracker.click_shopitemlist_buy(getContext(), reportMap.getString("click_report_buy"), position);
                        }
                    }
                }
                // Rows without a report string stop here, after any goods-card tracking above has
                // already run.
                if (TextUtils.isEmpty(report)) {
                    return;
                }
                // A playing video row reports a buy click from its report map, and a non-playing
                // one reports a video click. The -107 type reports an enter-shop click.
                switch (data.getViewType()) {
                    case -106:
                        TVVideoDetailView.Data vData = (TVVideoDetailView.Data) data;
                        if (vData.isPlaying) {
                            JSONObject reportMap = vData.getReportMap();
                            if (reportMap != null && reportMap.containsKey("nowBuyReport")) {
                                TVMarkerTracker.click_shopitemlist_daren(getContext(), position, reportMap.getString("nowBuyReport"));
                            }
                        } else {
                            TVMarkerTracker.click_darenvideo(getContext(), position, vData.getDarenClickReport());
                        }
                        break;
                    case -107:
                        TVMarkerTracker.click_entershop(getContext(), report);
                        break;
                }
            }
        });
    }

    private void initShopView() {
        marketRootLayout.setNeedDispatchKeyEvent(true);
        marketRootLayout.setForceLockFocusV(true);
        marketRootLayout.setOnFocusSearchListener(new TVMarketFrameLayout.OnFocusSearchListener() {
            @Override
            public boolean onDispatchIntercept(KeyEvent event) {
                return false;
            }

            @Override
            public boolean onPreDispatchIntercept(KeyEvent event) {
                // Left on a goods card is offered to leftFocus when its left button is selected or
                // hidden; left on the title, video or author views is always offered. Right on
                // those views counts as intercepted unless a goods card has a visible left button
                // selected.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    boolean isIntercept = false;
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        View focusView = getRootMarketView().findFocus();
                        if (focusView instanceof TVDetailGoodView) {
                            TVDetailGoodView goodView = (TVDetailGoodView) getRootMarketView().findFocus();
                            if (goodView.isBtnLeftSelected() && focusListener != null) {
                                isIntercept = focusListener.leftFocus();
                            } else if (goodView.getLeftButton().getVisibility() != View.VISIBLE && focusListener != null) {
                                isIntercept = focusListener.leftFocus();
                            }
                        } else if (focusView instanceof TVSDKShopTitleView) {
                            if (focusListener != null) {
                                isIntercept = focusListener.leftFocus();
                            }
                        } else if (focusView instanceof TVVideoDetailView) {
                            if (focusListener != null) {
                                isIntercept = focusListener.leftFocus();
                            }
                        } else if (focusView instanceof TVAuthorCardView) {
                            if (focusListener != null) {
                                isIntercept = focusListener.leftFocus();
                            }
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        View focusView = getRootMarketView().findFocus();
                        if (focusView instanceof TVDetailGoodView) {
                            TVDetailGoodView goodView = (TVDetailGoodView) getRootMarketView().findFocus();
                            if (!(goodView.isBtnLeftSelected() && goodView.getLeftButton().getVisibility() == View.VISIBLE)) {
                                isIntercept = true;
                            }
                        } else if (focusView instanceof TVSDKShopTitleView || focusView instanceof TVVideoDetailView || focusView instanceof TVAuthorCardView) {
                            isIntercept = true;
                        }
                    }

                    // Any intercept while the last focused row is at or before the top snaps the
                    // list to 0, but only a left intercept consumes the key.
                    if (isIntercept && rvShop != null && rvShop.getLastFocusPosition() <= firstItemPosition) {
                        rvShop.scrollToPosition(0, false);
                    }

                    if (isIntercept && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onFocusIntercept(View focusView, int direction) {
                return false;
            }
        });
        // Shop card keys go to handleShopCardKeyEvent, so a subclass can change them by overriding
        // it.
        shopCardContainer.setOnKeyEventCallback(new TVShopCardContainer.OnKeyEventCallback() {
            @Override
            public boolean onKeyEvent(KeyEvent event) {
                return handleShopCardKeyEvent(event);
            }
        });
    }

    private void findPreFocusView(int curPosition) {
        try {
            // Walks up from the row above curPosition to the first row that is not a title or
            // shop-card type and scrolls to it. An out-of-range position, or no such row, does
            // nothing, and exceptions are ignored.
            if (curPosition < adapter.getItemCount() && curPosition >= 0) {
                for (int i = curPosition - 1; i >= 0; --i) {
                    ViewsData viewData = adapter.getDataList().get(i);
                    if (viewData.getViewType() != 10010
                            && viewData.getViewType() != 20028
                            && viewData.getViewType() != -107) {
                        rvShop.smoothScrollToPosition(i, true);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    protected boolean handleShopCardKeyEvent(KeyEvent event) {
        // Down from the shop card goes to the action image when it can take focus, or else to row
        // 0 after 100 ms. The Down key is consumed either way, and other keys are not.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (ivAction != null && ivAction.isFocusable() && ivAction.getVisibility() == VISIBLE) {
                    ivAction.requestFocus();
                } else {
                    if (rvShop != null) {
                        rvShop.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rvShop.smoothScrollToPosition(0, true);
                            }
                        }, 100);
                    }
                }
                return true;
            }
        }
        return false;
    }

    private void buildShopTitleCard(TVShopInfo shopInfo) {
        // Skipped when the shop has no name. The shop info itself is changed here, getting the
        // live flag and, when missing, the cached play times.
        if (TextUtils.isEmpty(shopInfo.getName())) {
            return;
        }
        shopInfo.setLive(isCurrentLive());
        if (TextUtils.isEmpty(shopInfo.getCurrentPlayTimes())) {
            shopInfo.setCurrentPlayTimes(currentPlayTimes);
        }
        // The card is picked in order: the -107 author card when isNewAuthorCard (false here), the
        // 20006 shop card when a shop id exists, the 20032 card in live mode, and otherwise the
        // 20028 card.
        if (isNewAuthorCard()) {
            shopCardContainer.showAuthInfo(adapter.buildView(-107, shopInfo), shopInfo, supportAsync());
        } else if (!TextUtils.isEmpty(shopInfo.getShopId())) {
            shopCardContainer.showShopCard(adapter.buildView(20006, shopInfo), shopInfo);
        } else if (isCurrentLive()) {
            shopCardContainer.showLiveDaRen(adapter.buildView(20032, shopInfo));
        } else {
            shopCardContainer.showDaRen(adapter.buildView(20028, shopInfo));
        }
    }


    private void buildLiveGood(List<ViewsData> viewDataList, TVShopInfo shopInfo, TVGoodSendEvent sendEvent) {
        viewDataList.addAll(addLiveGoodsRefresh(shopInfo, true, sendEvent));
        // More live data is requested right away only when the live list is present but empty; a
        // null list does not trigger it.
        if (shopInfo.getLiveItemList() != null && shopInfo.getLiveItemList().isEmpty() && viewModel != null) {
            viewModel.loadMoreLiveData(getContext());
        }
    }

    private void buildShopGoodsInVideo(List<ViewsData> viewDataList, TVShopInfo shopInfo, TVGoodSendEvent sendEvent) {
        List<TVGoodInfo> videoItemList = shopInfo.getVideoItemList();
        if (TVUtils.isNotEmpty(videoItemList)) {
            if (needShowTitle) {
                viewDataList.add(adapter.buildView(10010, "视频中的宝贝"));
            }
            for (int i = 0; i < videoItemList.size(); ++i) {
                TVGoodInfo goodInfo = videoItemList.get(i);
                // The first good in the video is marked playing, becomes the playing row if none
                // is set yet, and is announced with both the equity update and the rebate.
                if (i == 0) {
                    goodInfo.setPlaying(true);
                    viewDataList.add(buildGoodsCardData(20027, goodInfo));
                    if (crtPlayPosition == -1) {
                        crtPlayPosition = viewDataList.size() - 1;
                    }

                    sendEvent.setGoodInfo(goodInfo);
                    sendEvent.setSendGoodUpdate(true);
                    sendEvent.setSendPlayRebate(true);
                } else {
                    viewDataList.add(buildGoodsCardData(20027, goodInfo));
                }
            }
        }
    }

    private void buildShopGoods(List<ViewsData> viewDataList, TVShopInfo shopInfo, TVGoodSendEvent sendEvent) {
        List<TVGoodInfo> shopList = shopInfo.getShopItemList();
        if (TVUtils.isNotEmpty(shopList)) {
            // A same-shop title is added only when earlier rows exist. With no rows before it, the
            // list starts directly with a goods card.
            if (viewDataList.size() >= 1) {
                viewDataList.add(adapter.buildView(10010, "同店推荐"));
            }
            // If hasExplainCard finds one among the rows so far, nothing from this section is
            // announced. Otherwise the first good is announced, unless an earlier section already
            // set one.
            if (viewModel != null && viewModel.hasExplainCard(viewDataList)) {
                for (TVGoodInfo goodInfo : shopList) {
                    viewDataList.add(buildGoodsCardData(20027, goodInfo));
                }
            } else {
                for (int i = 0; i < shopList.size(); ++i) {
                    TVGoodInfo goodInfo = shopList.get(i);
                    viewDataList.add(buildGoodsCardData(20027, goodInfo));
                    if (i == 0 && sendEvent.getGoodInfo() == null) {
                        sendEvent.setGoodInfo(goodInfo);
                        sendEvent.setSendGoodUpdate(true);
                    }
                }
            }
        }
    }

    private void buildFavoriteGoods(List<ViewsData> viewDataList, TVShopInfo shopInfo, TVGoodSendEvent sendEvent) {
        List<TVGoodInfo> recommendItemList = shopInfo.getRecommendItemList();
        if (TVUtils.isNotEmpty(recommendItemList)) {
            if (needShowTitle) {
                viewDataList.add(adapter.buildView(10010, "猜你喜欢"));
            }
            // Same announcement rule as the same-shop section: skipped when an explain card is
            // present, and used only when nothing earlier set a good.
            if (viewModel != null && viewModel.hasExplainCard(viewDataList)) {
                for (TVGoodInfo goodInfo : recommendItemList) {
                    viewDataList.add(buildGoodsCardData(20027, goodInfo));
                }
            } else {
                for (int i = 0; i < recommendItemList.size(); ++i) {
                    TVGoodInfo goodInfo = recommendItemList.get(i);
                    viewDataList.add(buildGoodsCardData(20027, goodInfo));
                    if (i == 0 && sendEvent.getGoodInfo() == null) {
                        sendEvent.setSendGoodUpdate(true);
                        sendEvent.setGoodInfo(goodInfo);
                    }
                }
            }
        }
    }

    private void buildDarenGoods(List<ViewsData> viewDataList, TVShopInfo shopInfo, TVGoodSendEvent sendEvent) {
        List<TVGoodInfo> darenItemList = shopInfo.getDarenItemList();
        if (TVUtils.isNotEmpty(darenItemList)) {
            // Unlike the other sections, this title is always added, even as the first row.
            viewDataList.add(adapter.buildView(10010, "达人推荐"));

            for (int i = 0; i < darenItemList.size(); ++i) {
                TVGoodInfo goodInfo = darenItemList.get(i);
                viewDataList.add(buildGoodsCardData(20027, goodInfo));
                if (i == 0 && sendEvent.getGoodInfo() == null) {
                    sendEvent.setSendGoodUpdate(true);
                    sendEvent.setGoodInfo(goodInfo);
                }
            }
        }
    }

    private void buildShortVideoList(List<ViewsData> viewDataList, TVShopInfo shopInfo) {
        if (shopInfo.getDarenNonItemDTO() != null) {
            // The daren video is marked playing only when it is the very first row, but
            // crtPlayPosition takes its index whenever it is still unset. For example, with no
            // goods before it, it gets index 0 and is marked playing.
            TVVideoDetailView.Data videoData = (TVVideoDetailView.Data) buildDarenVideoView(-106, shopInfo.getDarenNonItemDTO());
            if (videoData != null && viewDataList != null) {
                if (viewDataList.size() == 0) {
                    videoData.setPlaying(true);
                }
            }
            viewDataList.add(videoData);
            if (crtPlayPosition == -1) {
                crtPlayPosition = viewDataList.size() - 1;
            }
        }

        List<TVVideoItem> list = shopInfo.getShortVideoInfoDTOList();
        if (TVUtils.isNotEmpty(list)) {
            // The title's bottom margin passes through getDarenTitleBottomMargin, a hook that by
            // default keeps the margin it already has.
            TVTitleView.Data titleData = (TVTitleView.Data) adapter.buildView(10010, "TA的视频");
            if (titleData != null) {
                titleData.setBottomMargin(getDarenTitleBottomMargin(titleData));
                viewDataList.add(titleData);
            }
            for (int i = 0; i < list.size(); ++i) {
                TVVideoItem videoItem = list.get(i);
                viewDataList.add(buildDarenVideoView(-106, videoItem));
            }
        }
    }

    private boolean isSameString(String first, String second) {
        // Two empty or null strings match. An empty first string never matches a non-empty second
        // one. Otherwise equals decides, so "a" and null do not match.
        if (TextUtils.isEmpty(first) && TextUtils.isEmpty(second)) {
            return true;
        } else if (TextUtils.isEmpty(first)) {
            return false;
        } else {
            return first.equals(second);
        }
    }


    private void findNextFocusView(int curPosition) {
        try {
            // Returns at the last row. Otherwise it walks down to the first row that is not a
            // title or shop-card type and scrolls to it, ignoring exceptions.
            if (curPosition >= adapter.getItemCount() - 1) {
                return;
            }

            for (int i = curPosition + 1; i < adapter.getItemCount(); ++i) {
                ViewsData viewData = adapter.getDataList().get(i);
                if (viewData.getViewType() != 10010
                        && viewData.getViewType() != 20028
                        && viewData.getViewType() != -107) {
                    rvShop.smoothScrollToPosition(i, true);
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    private List<ViewsData> addLiveGoodsRefresh(TVShopInfo shopInfo, boolean needUpGood, TVGoodSendEvent sendEvent) {
        List<ViewsData> viewDataList = new ArrayList<>();
        // Calling this marks the live list as applied: it hides the tip, records the new signature
        // and drops any parked data, even when the list is empty.
        hideNewHintTip();
        liveGoodsCheckInfo = buildLiveItemIdInfo(shopInfo.getLiveItemList());
        waitRefreshData = null;
        if (shopInfo.getLiveItemList() != null && !shopInfo.getLiveItemList().isEmpty()) {
            if (needShowTitle) {
                String title = !TextUtils.isEmpty(shopInfo.getLiveItemTitle()) ? shopInfo.getLiveItemTitle() : "直播中的宝贝";
                viewDataList.add(((TVTitleView.Data) adapter.buildView(10010, title)).setCode("LIVE_GOODS_TITLE"));
            }
            for (int i = 0; i < shopInfo.getLiveItemList().size(); ++i) {
                TVGoodInfo liveGood = shopInfo.getLiveItemList().get(i);
                liveGood.setLiveStatus(true);
                // The first live good is flagged live and becomes the announced good. It gets a
                // rebate only when needUpGood is true, which is the case for the initial render.
                if (i == 0) {
                    viewDataList.add(buildGoodsCardData(20027, liveGood));
                    liveGood.setLive(true);
                    if (sendEvent != null) {
                        sendEvent.setGoodInfo(liveGood);
                        sendEvent.setSendGoodUpdate(true);
                        if (needUpGood) {
                            sendEvent.setSendPlayRebate(true);
                        }
                    }
                } else {
                    viewDataList.add(buildGoodsCardData(20027, liveGood));
                }
            }
        }
        return viewDataList;
    }

    private void showNewHintTip(String text, String liveItemId) {
        // Shown once per signature: a liveItemId equal to the last one shown is ignored. The tip
        // is built by the kit builder over marketRootLayout and stored for hideNewHintTip.
        if (TextUtils.isEmpty(text)) return;
        if (!TextUtils.isEmpty(lastShowTipKey) && lastShowTipKey.equals(liveItemId)) return;
        this.lastShowTipKey = liveItemId;
        newTipToast = persistVM().getKitBuilder().buildNewTipsFloatView(getContext(), marketRootLayout, text);
        if (newTipToast != null) {
            newTipToast.show();
        }
    }

    private void hideNewHintTip() {
        // Dismiss errors are ignored, and the reference is cleared only after a successful
        // dismiss.
        try {
            if (newTipToast != null) {
                newTipToast.dismiss();
                newTipToast = null;
            }
        } catch (Exception e) {
        }
    }

    private int getFirstGoodPosition() {
        // Index of the first 20027 row, or 0 when there is none or no list.
        List<ViewsData> dataList = adapter.getDataList();
        if (dataList != null) {
            for (int i = 0; i < adapter.getDataList().size(); ++i) {
                if (adapter.getDataList().get(i).getViewType() == 20027) {
                    return i;
                }
            }
        }
        return 0;
    }

    private boolean isCurrentLive() {
        return viewModel != null && viewModel.isCurrentLive();
    }


    public void onWarmUpRequest(OceanEvent<Boolean> event) {
        if (event.getData() == null) return;
        // Events from another environment, as judged by TVMarketLimitChecker, are ignored. Cached
        // shop data is requested only when the view is shown and in market mode.
        if (!TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
            return;
        }
        if (isViewShow() && viewModel != null) {
            if (persistVM().isMarket()) {
                viewModel.requestCacheShopData(getContext());
            }
        }
    }

    public void onUpdateLeftGoods(OceanEvent<Boolean> event) {
        if (event.getData() == null) {
            return;
        }
        // The event's boolean is passed on as the startCheck argument.
        if (!TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
            return;
        }
        if (goodsUpdateBusiness != null) {
            goodsUpdateBusiness.startCheck(event.getData());
        }
    }

    public void onClickBuy(OceanEvent<TVGoodInfo> event) {
        if (event.getData() == null) {
            return;
        }
        // Routes a buy click from elsewhere through the same view-model path as a card's buy
        // button.
        if (!TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
            return;
        }
        if (viewModel != null) {
            viewModel.doGoodsBuyActionClick(event.getData());
        }
    }

    public void onRetrunOriginalVideo(OceanEvent<Boolean> event) {
        if (event.getData() == null) {
            return;
        }
        if (!TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
            return;
        }
        // Cut-video state and the playing index are cleared on every accepted event. Only a true
        // event also clears the playing mark on a goods-card row.
        viewModel.setCurrentIsCutVideo(false);
        if (adapter != null && event.getData()) {
            List<ViewsData> dataList = adapter.getDataList();
            if (dataList != null && crtPlayPosition >= 0 && crtPlayPosition < dataList.size()) {
                ViewsData viewsData = dataList.get(crtPlayPosition);
                if (viewsData instanceof TVDetailGoodView.Data) {
                    ((TVDetailGoodView.Data) viewsData).setPlaying(false);
                    adapter.notifyItemChanged(crtPlayPosition);
                }
            }
        }
        crtPlayPosition = -1;
    }

    public void onUpdateLeftGoodsFinish(OceanEvent<Boolean> event) {
        if (event.getData() == null) {
            return;
        }
        if (!TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
            return;
        }
        // Rechecks QR status right away, without the delay used after a render.
        if (qrCodeBusiness != null) {
            qrCodeBusiness.checkGoodQRCodeStatus(true);
        }
    }

    /**
     * Subclass hook run once, when the QR helper is created; it is empty here.
     */
    public void initQrTipLocation() {

    }

    public boolean isNewAuthorCard() {
        // Returning false keeps buildShopTitleCard off the author card branch.
        return false;
    }

    @Override
    public int getCrtPlayPosition() {
        return crtPlayPosition;
    }

    protected void loadMoreData() {
        // Loads only when the last visible row is within the final four. For example, with 20
        // rows, last visible 15 returns (15 < 16), while 16 loads.
        if (layoutManager.findLastVisibleItemPosition() < adapter.getItemCount() - 4) {
            return;
        }
        if (viewModel != null) viewModel.loadMoreLiveData(getContext());
    }

    @Override
    public void onController(Controller controller) {
        this.controller = controller;
    }

    @Override
    public String[] supportViewTags() {
        return effectViewTags;
    }

    public void toggleEffect(boolean value) {
        // Any call hides the current effects. With false, canEffectPlay then refuses every tag.
        effectToggle = value;
        if (controller != null) {
            controller.hideEffect(supportViewTags());
        }
    }

    @Override
    public boolean canEffectPlay(String tag) {
        if (!effectToggle) {
            return false;
        }
        // the action button never plays an effect
        if ("action_btn_go".equals(tag)) {
            if (ivAction.getVisibility() != View.VISIBLE) {
                return false;
            }
            return false;
        }
        // Card button effects play only when the list does not have focus and is idle, and the
        // button from findByTag is visible and shown on screen.
        if (rvShop != null && !rvShop.hasFocus()
                && rvShop.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            View viewTarget = findByTag(tag);
            if (viewTarget != null && viewTarget.getVisibility() == View.VISIBLE) {
                return viewTarget.isShown();
            }
        }
        return false;
    }

    @Override
    public View findByTag(String tag) {
        // Searches the laid-out children for the first goods card ready for an effect and returns
        // its left or right button. Other tags, or no match, give null, and the search runs only
        // when the list's layout manager is a LinearLayoutManager.
        if ("action_btn_go".equals(tag)) {
            return ivAction;
        }
        RecyclerView.LayoutManager layoutManager = rvShop.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            for (int i = 0; i < layoutManager.getChildCount(); ++i) {
                View view = layoutManager.getChildAt(i);
                // With completelyVisible true, this accepts only children that are fully inside
                // the list.
                boolean isPartPop = layoutManager.isViewPartiallyVisible(view, true, true);
                if (isPartPop && view instanceof TVDetailGoodView) {
                    TVDetailGoodView detailGoodView = (TVDetailGoodView) view;
                    if (detailGoodView.isReadyToEffect()) {
                        if ("card_btn_play".equals(tag)) {
                            return detailGoodView.getLeftButton();
                        } else if ("card_btn_buy".equals(tag)) {
                            return detailGoodView.getRightButton();
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int layoutId() {
        return R.layout.tvvideokit_view_shop_goods;
    }

    @Override
    public ViewGroup getRoot() {
        return this;
    }

    /**
     * Subclass hook that by default keeps the title's existing bottom margin, or 0 for a null
     * title.
     */
    public int getDarenTitleBottomMargin(TVTitleView.Data title) {
        if (title != null) return title.getBottomMargin();
        return 0;
    }

    protected void firstThumbImage(List<ViewsData> dataList) {

    }
}
