/*
 * Shows the shopping area beside a video in one of two forms: a plain banner image with one action
 * button, or a scrollable list of goods cards filled through the view model. onPageCreated picks
 * the form, registers the view on the event bus and, for the list, asks the view model for shop
 * data. renderADGoodsScene and loadGoodsMore turn goods into card data, post equity and rebate
 * events and start the QR code and goods-update helpers. Page show, hide and destroy start, pause
 * and tear down those helpers. The TVEffectViewCallback methods gate effects on card and banner
 * buttons, and DPAD handling moves focus into the list or back out to the market.
 */
package com.zalriria.android.tvvideokit.scene.shop.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvvideokit.adapter.TVMarketAdapter;
import com.zalriria.android.tvvideokit.adapter.TVRecyclerHolderPool;
import com.zalriria.android.tvvideokit.core.BaseDynamicLayout;
import com.zalriria.android.tvvideokit.core.ITVMarket;
import com.zalriria.android.tvvideokit.model.TVEquityInfo;
import com.zalriria.android.tvvideokit.model.TVGoodInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVShopInfo;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.scene.shop.IShopScene;
import com.zalriria.android.tvvideokit.utils.TVGoodsUpdateBusiness;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvvideokit.utils.TVMarketLimitChecker;
import com.zalriria.android.tvvideokit.utils.TVQRCodeBusiness;
import com.zalriria.android.tvvideokit.view.TVMarketFrameLayout;
import com.zalriria.android.tvvideokit.view.TVVideoDetailView;
import com.zalriria.android.tvviews.comp.TVDetailGoodView;
import com.zalriria.android.tvviews.core.OnItemClickListener;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.lottie.effect.TVEffectViewCallback;
import com.zalriria.android.tvviews.rv.TVRViewAdapter;
import com.zalriria.android.tvviews.rv.GarvoTraLayoutManager;
import com.zalriria.android.tvviews.rv.GarvoTraRView;
import com.zalriria.android.tvviews.tools.ShakeTool;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVClipContainer;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The view fields ivBg, ivAction, clipContainer, rvGoods, rootView and adapter are never assigned
 * in this class, so they must be set elsewhere before onPageCreated; clearAll nulls most of them
 * again.
 */
public abstract class TVShopADSceneView
        extends BaseDynamicLayout<TVShopADViewModel, TVShopADContract.View>
        implements IShopScene, TVShopADContract.View, TVEffectViewCallback {
    /**
     * Created only by initRvShop on the list path and nulled in onPageDestroy; renderADGoodsScene
     * and loadMoreData call it directly, so they need the list path to have run first.
     */
    protected GarvoTraLayoutManager layoutManager;
    protected TVImageView ivBg;
    protected TVImageView ivAction;
    protected TVClipContainer clipContainer;
    protected GarvoTraRView rvGoods;
    protected TVMarketFrameLayout rootView;
    protected TVMarketAdapter adapter;
    protected ITVMarket.OnFocusCallback focusListener;
    /**
     * Created by the first renderADGoodsScene that finds a scan-QR config, then reused by later
     * renders; onPageDestroy notifies it but does not null it.
     */
    protected TVQRCodeBusiness qrCodeBusiness;
    /**
     * Rebuilt around rvGoods on each onPageCreated, with the previous one destroyed first; started
     * on show and after a render, stopped on hide, destroyed and nulled on destroy.
     */
    protected TVGoodsUpdateBusiness goodsUpdateBusiness;
    protected TVVideoItem videoItem;
    protected TVParameter parameter;
    // true when the video carries no recommend id and the plain banner is shown
    private boolean isOldADScene = false;
    /**
     * Handed in through onController and used only to hide effects on every supported tag.
     */
    protected TVEffectViewCallback.Controller controller;
    // tags of views that may play an effect: card left button, card right button, banner action button
    protected String[] effectViewTags = new String[]{"card_btn_play", "card_btn_buy", "action_btn_go"};
    /**
     * Applied to rvGoods only inside initRvShop, so it must be set before the list form is built
     * to take effect.
     */
    private TVRecyclerHolderPool goodScenePool;
    /**
     * When false, canEffectPlay refuses every tag; only toggleEffect changes it.
     */
    private boolean effectToggle = true;

    public TVShopADSceneView(Context context) {
        super(context);
        // This runs before any subclass field initialisers, so an override of supportAsync sees
        // those fields unset; with the default false, the layout loads here synchronously.
        if (!supportAsync()) {
            syncLoadLayout();
        }
    }

    /**
     * Bus handler that drops events with null data or from another environment, as judged by
     * TVMarketLimitChecker; the Boolean value itself is unused. It refreshes cached shop data only
     * while the view is shown and in market mode.
     */
    public void onWarmUpRequest(OceanEvent<Boolean> event) {
        if (event.getData() != null && TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
            if (isViewShow() && viewModel != null && persistVM().isMarket()) {
                viewModel.requestCacheShopData(getContext());
            }
        }
    }

    /**
     * Same filter as onWarmUpRequest; here the Boolean payload is passed on to the goods-update
     * helper's startCheck.
     */
    public void onUpdateLeftGoods(OceanEvent<Boolean> event) {
        if (event.getData() != null && TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
            if (goodsUpdateBusiness != null) {
                goodsUpdateBusiness.startCheck(event.getData());
            }
        }
    }

    /**
     * Same filter; it makes the QR helper recheck card QR status with true, and the payload value
     * is not used.
     */
    public void onUpdateLeftGoodsFinish(OceanEvent<Boolean> event) {
        if (event.getData() != null && TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
            if (qrCodeBusiness != null) {
                qrCodeBusiness.checkGoodQRCodeStatus(true);
            }
        }
    }

    /**
     * Empty hook, called right after the QR helper is created in renderADGoodsScene and before its
     * config is set.
     */
    public void initQrTipLocation() {
    }

    @Override
    public void init(ViewGroup parent) {
        // renderADGoodsScene reads the scan-QR config from this parameter, and onPageCreated does
        // nothing unless it is non-null.
        parameter = dataCenter().getParameter();
    }

    @Override
    public void bindVideoItem(TVVideoItem item) {
        // The item is stored even without a view model, so onPageCreated can still use it;
        // rootView's market flag is refreshed only after the view model has bound the item.
        this.videoItem = item;
        if(viewModel != null){
            viewModel.bindData(item);
            if (null != rootView) {
                rootView.setMarket(persistVM().isMarket());
            }
        }
    }


    @Override
    protected void initListener() {
        super.initListener();
        if (null != rootView) {
            // Only DPAD_LEFT key-down is intercepted: when a focus callback is set, its leftFocus
            // result decides whether the key is consumed; every other key passes through.
            rootView.setOnFocusSearchListener(new TVMarketFrameLayout.OnFocusSearchListener() {
                @Override
                public boolean onFocusIntercept(View closeView, int direction) {
                    return false;
                }

                @Override
                public boolean onPreDispatchIntercept(KeyEvent event) {
                    return false;
                }

                @Override
                public boolean onDispatchIntercept(KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
                            if (focusListener != null) {
                                return focusListener.leftFocus();
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public ViewGroup.LayoutParams getSceneParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onVideoKeyDownChanged(int keyCode) {
        // A left key from the video pulls focus into this scene; other keys are left unhandled.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return focusNow();
        }
        return false;
    }



    @Override
    public boolean focusNow() {
        // In banner form the action button takes focus. In list form the last focused card is
        // restored if it is still focusable, otherwise the first focusable attached child; false
        // means nothing could take focus.
        if (isOldADScene) {
            if (ivAction != null) {
                return ivAction.requestFocus();
            }
        } else {
            if (rvGoods != null) {
                if (rvGoods.getLastFocusView() != null
                        && rvGoods.getLastFocusView().isFocusable()) {//restore the last focused item
                    // True is returned as soon as the scroll is requested, without checking
                    // whether focus actually moved.
                    rvGoods.smoothScrollToPosition(rvGoods.getLastFocusPosition(), true);
                    return true;
                } else {//otherwise focus the first focusable child
                    // Only children currently attached are searched, in layout order, so items off
                    // screen are never picked.
                    for (int i = 0; i < rvGoods.getChildCount(); i++) {
                        View firstFocusView = rvGoods.getChildAt(i);
                        if (firstFocusView != null && firstFocusView.isFocusable()) {
                            rvGoods.smoothScrollToPosition(rvGoods.getChildAdapterPosition(firstFocusView), true);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onPageCreated() {
        super.onPageCreated();
        // Registration here is paired with the unRegister in onPageDestroy, so each create and
        // destroy cycle registers once.
        OceanEventBus.get().register(TVShopADSceneView.class,this);
        // All five must be present; otherwise no form is chosen, no data is requested and no
        // goods-update helper is created.
        if(null != videoItem && null != videoItem.getVideoExtra() && null != parameter
                && null != ivAction && null != ivBg){
            // A null or empty recommend id picks the banner, and any non-empty id picks the goods
            // list.
            isOldADScene = TextUtils.isEmpty(videoItem.getVideoExtra().getAdRecommendId());
            if (isOldADScene) {
                showADBanner(videoItem.getVideoExtra());
                // In list form the same skeleton event is posted only from loadGoodsMore.
                OceanEventBus.get().post(new OceanEvent<>("onShopGoodSkeletonShowMarket", getContextName(), false));
            } else {
                // The list and its adapter are wired before the data request below, so any result
                // has a list to render into.
                showADRecommend();
                viewModel.requestShopData(getContext());
            }

            // Any helper left from an earlier creation is destroyed before it is replaced, so only
            // one helper checks rvGoods at a time.
            if(null != goodsUpdateBusiness){
                goodsUpdateBusiness.destroy();
            }
            goodsUpdateBusiness = new TVGoodsUpdateBusiness(rvGoods);

            if(null != videoItem ){
                TVMarkerTracker.expopse_videoevententrance(getContext(),videoItem.getReport());
            }
            if (null != adapter) {
                adapter.reInit();
            }
        }

    }

    /**
     * Null results are dropped; otherwise the view model renders the cached scene. This class's
     * own renderCacheADGoodsScene(String) does nothing.
     */
    public void setShopInfo(TVShopInfo result) {
        if (result != null) {
            if(null != viewModel){
                viewModel.renderCacheADGoodsScene(result,getContext());
            }
        }
    }

    @Override
    public void renderCacheADGoodsScene(String goods) {

    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Showing resumes the QR helper and starts a goods check with true, while the post-render
        // check in renderADGoodsScene passes false.
        if (qrCodeBusiness != null) {
            qrCodeBusiness.onPageShow();
        }
        if (goodsUpdateBusiness != null) {
            goodsUpdateBusiness.startCheck(true);
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        // Hiding pauses both helpers but keeps them for the next show.
        if (qrCodeBusiness != null) {
            qrCodeBusiness.onPageHide();
        }
        if (goodsUpdateBusiness != null) {
            goodsUpdateBusiness.stopCheck();
        }
    }

    @Override
    public void onPageDestroy() {
        // Teardown order: helpers first, then unregistering from the bus, then images, adapter
        // data and the list. The view references themselves stay until clearAll.
        super.onPageDestroy();
        if (qrCodeBusiness != null) {
            qrCodeBusiness.onPageDestroy();
        }
        if (goodsUpdateBusiness != null) {
            goodsUpdateBusiness.destroy();
        }
        OceanEventBus.get().unRegister(TVShopADSceneView.class,this);
        if (null != ivBg) {
            ivBg.setImageDrawable(null);
        }
        if (null != ivAction) {
            ivAction.setImageDrawable(null);
        }
        if(adapter != null){
            adapter.clearDataList();
        }
        if (null != rvGoods) {
            rvGoods.destroy();
        }
        // With videoItem nulled, a later onPageCreated does nothing until bindVideoItem runs
        // again, and the layout manager comes back only through initRvShop.
        goodsUpdateBusiness = null;
        videoItem = null;
        focusListener = null;
        layoutManager = null;
    }

    @Override
    public void clearAll() {
        // Drops only view references; adapter, helpers, parameter and the goods pool are kept.
        ivBg = null;
        ivAction = null;
        clipContainer = null;
        rvGoods = null;
        controller = null;
        rootView = null;
    }

    @Override
    public View getRootMarketView() {
        return rootView;
    }

    @Override
    public void setFocusListener(ITVMarket.OnFocusCallback callback) {
        this.focusListener = callback;
    }

    @Override
    public void onController(TVEffectViewCallback.Controller controller) {
        this.controller = controller;
    }

    @Override
    public String[] supportViewTags() {
        return effectViewTags;
    }

    /**
     * Effects on all supported tags are hidden whatever the value; the flag only affects later
     * canEffectPlay checks.
     */
    public void toggleEffect(boolean show) {
        effectToggle = show;
        if (controller != null) {
            controller.hideEffect(supportViewTags());
        }
    }

    @Override
    public boolean canEffectPlay(String effectTag) {
        if (!effectToggle) {
            return false;
        }

        if ("action_btn_go".equals(effectTag)) {
            if (ivAction.getVisibility() != View.VISIBLE) {
                return false;
            }
            return false;
        }

        // A card button may play only while the list is unfocused and idle, and the view found for
        // the tag is visible and shown on screen with its ancestors.
        if (rvGoods != null && !rvGoods.hasFocus() && rvGoods.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            View view = findByTag(effectTag);
            if (view != null && View.VISIBLE == view.getVisibility()) {
                return view.isShown();
            }
            return false;
        }

        return false;
    }


    /**
     * Null results, or a missing adapter, change nothing. Otherwise the QR helper is prepared
     * first. With no goods, an empty equity event is posted. With goods, cards are built, the list
     * is replaced, and equity, rebate, snap mode and delayed checks follow.
     */
    @Override
    public void renderADGoodsScene(TVShopInfo result) {
        if (result != null) {
            if (null == adapter) {
                return;
            }
            // Relies on init having set parameter. Later renders reuse the helper and call
            // dismissAll on it instead of creating another.
            if (qrCodeBusiness == null && parameter.getScanQRConfig() != null) {
                qrCodeBusiness = new TVQRCodeBusiness(rvGoods);
                initQrTipLocation();
                qrCodeBusiness.setQrConfig(parameter.getScanQRConfig());
            } else if (qrCodeBusiness != null) {
                qrCodeBusiness.dismissAll();
            }
            List<TVGoodInfo> goods = result.getRecommendItemList();
            // With no goods, the equity event has an empty item id and the video id when known,
            // and the list is left unchanged.
            if (null == goods || goods.isEmpty()) {
                TVEquityInfo equityInfo = new TVEquityInfo("");
                if (videoItem != null) {
                    equityInfo.setVideoId(videoItem.getId());
                }
                OceanEventBus.get().post(new OceanEvent<>("onUpdateEquity", getContextName(), equityInfo));
            } else {
                List<ViewsData> dataList = new ArrayList<>();
                for (int i = 0; i < goods.size(); i++) {
                    TVGoodInfo good = goods.get(i);
                    dataList.add(buildGoodsCardData(20027, good));
                    // Only the first good fills the equity event and triggers onPlayRebate. For
                    // example, three goods give three cards, but each event is posted once.
                    if (i == 0) {
                        TVEquityInfo equityInfo = new TVEquityInfo(good.getItemId());
                        equityInfo.setReport(good.getReport());
                        equityInfo.setClickUri(good.getClickUri());
                        equityInfo.setRequestParams(good.getRequestParams());
                        equityInfo.setReportMap(good.getReportMap());
                        equityInfo.setDetailInfo(good.getVideoItemDetailDTO());
                        if(null != videoItem){
                            equityInfo.setVideoId(videoItem.getId());
                        }
                        OceanEventBus.get().post(new OceanEvent<>("onUpdateEquity", getContextName(), equityInfo));
                        OceanEventBus.get().post(new OceanEvent<>("onPlayRebate", getContextName(),good));
                    }
                }
                // append the "see more" card outside of the market
                if (null != viewModel && !persistVM().isMarket() && null != result.getExtendStruct() && null != result.getExtendStruct().getRecItemSeeMore()) {
                    // The read-more card goes after all goods and is skipped if buildReadMore
                    // returns null.
                    ViewsData readMoreViewData = viewModel.buildReadMore(result.getExtendStruct().getRecItemSeeMore());
                    if (null != readMoreViewData) {
                        dataList.add(readMoreViewData);
                    }
                }
                // The whole list is replaced here; loadGoodsMore is the appending path.
                adapter.setDataList(dataList);
                // The background event is posted 500 ms after the data is set, on the view's UI
                // thread.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OceanEventBus.get().post(new OceanEvent<>("onShowBGWhenADCRecommend", getContextName(), true));
                    }
                }, 500);

                // hasQrTips is true only if a QR helper exists and some entry has view type 20027,
                // and the loop stops at the first such entry. For example, a first entry of type
                // 20027 with a helper gives snap mode 1; without the helper, 2.
                boolean hasQrTips = false;
                for (ViewsData viewsData : dataList) {
                    if (viewsData.getViewType() == 20027) {
                        if (qrCodeBusiness != null) {
                            hasQrTips = true;
                        }
                        break;
                    }
                }
                layoutManager.setSnapMode(hasQrTips ? 1 : 2);
                // One second later the QR status is checked and the goods check starts with false.
                // Both helpers are read when this runs, so a goods helper nulled by destroy in
                // between is skipped.
                rvGoods.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != qrCodeBusiness) {
                            qrCodeBusiness.checkGoodQRCodeStatus(true);
                        }

                        if(null != goodsUpdateBusiness){
                            goodsUpdateBusiness.startCheck(false);
                        }
                    }
                }, 1000);
            }

        }
    }

    @Override
    public void loadGoodsMore(List<TVGoodInfo> result) {
        // A null or empty page, or a missing adapter, is ignored. Otherwise the skeleton event is
        // posted with false, each good's live status is cleared before its card is built, and the
        // cards are appended.
        if (result != null && !result.isEmpty()) {

            if (adapter == null) {
                return;
            }
            OceanEventBus.get().post(new OceanEvent<>("onShopGoodSkeletonShowMarket", getContextName(), false));
            List<ViewsData> dataList = new LinkedList<>();
            for (TVGoodInfo good : result) {
                good.setLiveStatus(false);
                dataList.add(buildGoodsCardData(20027, good));
            }
            adapter.addDataList(dataList);
        }
    }

    @Override
    public ViewGroup getRoot() {
        return rootView;
    }

    @Override
    public View findByTag(String tag) {
        // The banner tag maps straight to ivAction; card tags search the list and need rvGoods
        // non-null.
        if ("action_btn_go".equals(tag)) {
            return ivAction;
        }
        RecyclerView.LayoutManager layoutManager = rvGoods.getLayoutManager();
        // Only a LinearLayoutManager is searched; any other layout manager yields null.
        if (layoutManager instanceof LinearLayoutManager) {
            for (int i = 0, count = layoutManager.getChildCount(); i < count; i++) {
                View view = layoutManager.getChildAt(i);
                // With completelyVisible true, isViewPartiallyVisible accepts only children fully
                // inside the list. Only TVDetailGoodView cards that report isReadyToEffect count,
                // and the first match supplies the left or right button; an unknown tag ends in
                // null.
                if (layoutManager.isViewPartiallyVisible(view, true, true) && view instanceof TVDetailGoodView) {
                    TVDetailGoodView cardView = (TVDetailGoodView) view;
                    if (cardView.isReadyToEffect()) {
                        if ("card_btn_play".equals(tag)) {
                            return cardView.getLeftButton();
                        } else if ("card_btn_buy".equals(tag)) {
                            return cardView.getRightButton();
                        }
                    }
                }
            }
        }
        return null;
    }

    public void setGoodScenePool(TVRecyclerHolderPool goodScenePool) {
        this.goodScenePool = goodScenePool;
    }

    /**
     * Banner form: it posts an empty equity, shows the background and action image and hides the
     * list container. The action button gets focus and click handling only when both the normal
     * and focused icon URLs are non-empty; otherwise it cannot take focus, so focusNow returns
     * false.
     */
    public void showADBanner(TVVideoItem.VideoItemExtraBean extra) {
        if (extra == null) {
            return;
        }

        String bgPic = extra.getBgPic();
        String imageIcon = extra.getNormalPic();

        String imageIconFocus = extra.getFocusPic();

        final String routerPath = extra.getClickUri();

        // Unlike renderADGoodsScene, this equity carries neither an item id nor a video id.
        TVEquityInfo equityInfo = new TVEquityInfo("");
        OceanEventBus.get().post(new OceanEvent<>("onUpdateEquity",getContextName(),equityInfo));

        ivBg.setVisibility(View.VISIBLE);
        ivAction.setVisibility(View.VISIBLE);
        clipContainer.setVisibility(View.GONE);

        TVImage.show(TVImage.Builder.withString(getContext(), bgPic).placeholder(-2), ivBg);

        if (!TextUtils.isEmpty(imageIcon) && !TextUtils.isEmpty(imageIconFocus)) {

            TVImage.show(TVImage.Builder.withString(getContext(), imageIcon)
                    .size(ViewsUtil.getDimen(R.dimen.values_dp_320), ViewsUtil.getDimen(R.dimen.values_dp_120))
                    .placeholder(-2), ivAction);
            ivAction.setFocusable(true);
            // Gaining focus hides card effects and swaps in the focused icon, and losing focus
            // restores the normal icon, both at the values_dp_320 by values_dp_120 size.
            ivAction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (controller != null) {
                            controller.hideEffect(supportViewTags());
                        }
                        TVImage.show(TVImage.Builder.withString(getContext(), imageIconFocus)
                                .size(ViewsUtil.getDimen(R.dimen.values_dp_320), ViewsUtil.getDimen(R.dimen.values_dp_120)), ivAction);
                    } else {
                        TVImage.show(TVImage.Builder.withString(getContext(), imageIcon)
                                .size(ViewsUtil.getDimen(R.dimen.values_dp_320), ViewsUtil.getDimen(R.dimen.values_dp_120)), ivAction);
                    }
                }
            });
            ivAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty click URI skips navigation, but the click is still tracked whenever
                    // a video item is bound.
                    if (!TextUtils.isEmpty(routerPath)) {
                        OceanRouter.get()
                                .build(routerPath)
                                .navigation(getContext());
                    }
                    if(null != videoItem){
                        TVMarkerTracker.click_videoevententrance(getContext(),videoItem.getReport());
                    }
                }
            });
        } else {
            ivAction.setFocusable(false);
        }
    }

    /**
     * List form: hides the banner views, shows the clip container and wires the list;
     * onPageCreated calls it before shop data is requested.
     */
    protected void showADRecommend() {
        ivBg.setVisibility(View.GONE);
        ivAction.setVisibility(View.GONE);
        clipContainer.setVisibility(View.VISIBLE);
        initRvShop();
    }

    /**
     * Every card built here routes a proper click to the view model's buy action for that good;
     * tracking for the same click is done separately in the adapter item listener.
     */
    private ViewsData buildGoodsCardData(int viewType, TVGoodInfo goodInfo) {
        ViewsData data = adapter.buildView(viewType, goodInfo);
        data.setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View view) {
                viewModel.doGoodsBuyActionClick(goodInfo);
            }
        });
        return data;
    }

    private void initRvShop() {
        if (goodScenePool != null) {
            rvGoods.setRecycledViewPool(goodScenePool);
        }
        // A fresh layout manager is made on each setup through the overridable
        // createLayoutManager, starting in snap mode 1; renderADGoodsScene may later switch it to
        // 2.
        layoutManager = createLayoutManager();
        layoutManager.setSnapMode(1);
        rvGoods.setLayoutManager(layoutManager);
        rvGoods.setAdapter(adapter);
        rvGoods.setItemAnimator(null);
        rvGoods.setForceLockFocusV(true);
        rvGoods.setHasFixedSize(true);
        rvGoods.setNestedScrollingEnabled(false);
        rvGoods.setWillNotDraw(false);

        layoutManager.setOnDisPatchCallBack(new GarvoTraLayoutManager.OnDisPatchCallBack() {
            @Override
            public boolean onDispatch(int position) {
                // The clip container rect is rebuilt with false at position 0 and with true at any
                // other position.
                if(null != clipContainer){
                    if (position == 0) {
                        clipContainer.buildRect(false);
                    } else {
                        clipContainer.buildRect(true);
                    }
                }
                return false;
            }
        });

        rvGoods.setOnFocusSearchCallback(new GarvoTraRView.OnFocusSearchCallback() {
            @Override
            public void onFocusFail(int position, int direction) {
                // In market mode, failing to move up from position 0 hands focus back to the
                // market by event. Otherwise up and down failures look for the nearest item whose
                // type is neither 10010 nor 20028.
                if (persistVM().isMarket() && position == 0 && direction == KeyEvent.KEYCODE_DPAD_UP) {
                    OceanEventBus.get().post(new OceanEvent<>("onFocusNeedLostMarket", getContextName(), direction));
                    return;
                }
                if (direction == KeyEvent.KEYCODE_DPAD_DOWN) {
                    findNextFocusView(position);
                } else if (direction == KeyEvent.KEYCODE_DPAD_UP) {
                    findPreFocusView(position);
                }
            }

            @Override
            public boolean onFocusOut(KeyEvent event) {
                // In market mode any up key leaving the list is consumed and posted as a
                // focus-loss event; other keys get default handling.
                if (persistVM().isMarket() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    OceanEventBus.get().post(new OceanEvent<>("onFocusNeedLostMarket", getContextName(), event.getKeyCode()));
                    return true;
                }
                return false;
            }
        });

        rvGoods.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each time scrolling settles, loadMoreData checks whether the end of the list is
                // near.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadMoreData();
                }
            }
        });
        adapter.setOnBindViewListener(new TVMarketAdapter.OnBindViewListener() {
            @Override
            public void onBindView(TVRViewAdapter.TVRViewHolder holder, ViewsData data, int position) {
                // Only the last item gets the values_dp_40 bottom margin, and every other item is
                // reset to 0 because holders are recycled. For example, with 5 items position 4
                // gets the margin and positions 0 to 3 get 0.
                if (holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).bottomMargin = position == adapter.getItemCount() - 1 ? ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_40) : 0;
                }
            }
        });

        adapter.setOnBindDataListener(new TVMarketAdapter.OnBindDataListener() {
            @Override
            public void onBindData(ViewsData data) {
                // Exposure is tracked only for data with a non-empty report: types 20017, 20018
                // and 20027 as shop items, and type -106 as a video, plus a goods exposure while
                // that video plays.
                if (data != null) {
                    // exposure tracking
                    String report = data.getReport();
                    if (!TextUtils.isEmpty(report)) {
                        int viewType = data.getViewType();
                        if (viewType == 20017
                                || viewType == 20018
                                || viewType == 20027) {
                            TVMarkerTracker.expose_shopitemlist(getContext(), data.getPosition(), report);
                        } else if (viewType == -106) {
                            // This cast relies on every -106 entry being a TVVideoDetailView.Data.
                            TVVideoDetailView.Data data2 = (TVVideoDetailView.Data) data;
                            TVMarkerTracker.expose_daren_video(getContext(), data.getPosition(), report);
                            if (data2.isPlaying) {
                                TVMarkerTracker.expose_shopitemlist_daren(getContext(), data.getPosition(), data2.getGoodReport());
                            }
                        }
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ViewsData data) {
                if (data != null) {
                    String report = data.getReport();
                    // Button-level clicks are tracked from the card's report map, keyed by which
                    // button is selected. The entry-level tracking below also runs when the data
                    // has a report.
                    if (view instanceof TVDetailGoodView && data instanceof TVDetailGoodView.Data) {
                        if (((TVDetailGoodView) view).isBtnLeftSelected()) {//watch video button
                            JSONObject reportMap = ((TVDetailGoodView.Data) data).getReportMap();
                            if (reportMap != null && reportMap.containsKey("click_report_video")) {
                                TVMarkerTracker.click_shopitemlist_watchvideo(getContext(), reportMap.getString("click_report_video")
                                        , position);
                            }
                        } else {//buy button
                            JSONObject reportMap = ((TVDetailGoodView.Data) data).getReportMap();
                            if (reportMap != null && reportMap.containsKey("click_report_buy")) {
                                TVMarkerTracker.click_shopitemlist_buy(getContext(), reportMap.getString("click_report_buy")
                                        , position);
                            }
                        }
                    }
                    // click tracking
                    if (!TextUtils.isEmpty(report)) {
                        int viewType = data.getViewType();
                        // Type -106 tracks a buy click while playing and a video click otherwise;
                        // type 20006 tracks a shop entry; other types get no entry-level tracking.
                        if (viewType == -106) {
                            TVVideoDetailView.Data videoDetailData = (TVVideoDetailView.Data) data;
                            if (videoDetailData.isPlaying) {
                                JSONObject reportMap = videoDetailData.getReportMap();
                                if (reportMap != null && reportMap.containsKey("nowBuyReport")) {
                                    TVMarkerTracker.click_shopitemlist_daren(getContext(), position, reportMap.getString("nowBuyReport"));
                                }
                            } else {
                                TVMarkerTracker.click_darenvideo(getContext(), position, videoDetailData.getDarenClickReport());
                            }
                        } else if (viewType == 20006) {
                            TVMarkerTracker.click_entershop(getContext(), report);
                        }
                    }

                }

            }
        });

    }

    /**
     * Requests more once the last visible item is within four of the end. For example, with 20
     * items a last visible position of 16 or more triggers it, and each idle scroll near the end
     * repeats the request.
     */
    protected void loadMoreData() {
        if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 4) {
            if (null != viewModel) {
                viewModel.loadMoreLiveData(getContext());
            }
        }
    }

    /**
     * Scans backwards for the nearest item whose type is neither 10010 nor 20028 and scrolls to
     * it. If none is found, or reading the data throws, the exception is swallowed and the last
     * focused view shakes. An out-of-range position returns without a shake.
     */
    private void findPreFocusView(int curFocusPosition) {
        try {

            if (curFocusPosition >= adapter.getItemCount() || curFocusPosition < 0) {
                return;
            }

            for (int i = curFocusPosition - 1; i >= 0; i--) {
                ViewsData viewsData = adapter.getDataList().get(i);
                if (viewsData.getViewType() != 10010 && viewsData.getViewType() != 20028) {
                    rvGoods.smoothScrollToPosition(i, true);
                    return;
                }
            }
        } catch (Exception e) {
        }
        ShakeTool.shakeAnimator(rvGoods.getLastFocusView(), KeyEvent.KEYCODE_DPAD_UP);

    }

    /**
     * Forward counterpart with the same skipped types: from the last position nothing happens, and
     * a -107 item is jumped to with a plain scroll instead of a smooth one. When nothing is found,
     * no shake is played.
     */
    private void findNextFocusView(int curFocusPosition) {
        try {
            if (curFocusPosition >= adapter.getItemCount() - 1) {
                return;
            }
            for (int i = curFocusPosition + 1; i < adapter.getItemCount(); i++) {
                ViewsData viewsData = adapter.getDataList().get(i);
                if (viewsData.getViewType() == -107) {
                    rvGoods.scrollToPosition(i, true);
                    return;
                } else if (viewsData.getViewType() != 10010 && viewsData.getViewType() != 20028) {
                    rvGoods.smoothScrollToPosition(i, true);
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public RecyclerView getListView() {
        return rvGoods;
    }

    /**
     * initRvShop calls this each time it builds the list, so an override changes the layout
     * manager for every setup.
     */
    protected GarvoTraLayoutManager createLayoutManager() {
        return new GarvoTraLayoutManager(getContext());
    }

    @Override
    public boolean canRefresh(TVVideoItem videoItem) {
        return true;
    }

    @Override
    public boolean supportAsync() {
        // Returning false makes the constructor load the layout synchronously.
        return false;
    }
}
