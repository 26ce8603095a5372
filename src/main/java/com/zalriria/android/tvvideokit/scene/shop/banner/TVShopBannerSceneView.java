/*
 * Shows a banner beside the video, built from the video item's left banner: a background image, an
 * action button that routes to a jump URL, two HTML text lines and a shop or author card.
 * onPageCreated registers with the event bus and renders the banner for the bound item.
 * onVideoSelectStart re-renders it when a matching selection event arrives while the view is
 * shown, and onPageDestroy unregisters and clears the images. D-pad handlers move focus between
 * the card container and the action button, and pass left presses to the focus listener.
 */
package com.zalriria.android.tvvideokit.scene.shop.banner;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.checker.TVLiveChecker;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.adapter.TVMarketAdapter;
import com.zalriria.android.tvvideokit.core.BaseDynamicLayout;
import com.zalriria.android.tvvideokit.core.ITVMarket;
import com.zalriria.android.tvvideokit.model.TVEquityInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVShopInfo;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.model.VideoBanner;
import com.zalriria.android.tvvideokit.nav.TVNavHelper;
import com.zalriria.android.tvvideokit.scene.shop.IShopScene;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvvideokit.utils.TVMarketLimitChecker;
import com.zalriria.android.tvvideokit.view.TVMarketFrameLayout;
import com.zalriria.android.tvvideokit.view.TVShopCardContainer;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.tools.html.HtmlUtils;
import com.yunos.voice.R;

public abstract class TVShopBannerSceneView extends BaseDynamicLayout<TVShopBannerViewModel, TVShopBannerContract.View> implements IShopScene, TVShopBannerContract.View {

    protected TVMarketFrameLayout rootView;
    protected TVImageView ivBg;
    protected TVImageView ivAction;
    protected TVShopCardContainer shopCardContainer;
    protected TVVideoItem videoItem;
    protected ITVMarket.OnFocusCallback focusListener;
    protected TVParameter parameter;
    protected TVTextView tvTitleAD;
    protected TVTextView tvContentAd;
    protected TVMarketAdapter adapter;

    /**
     * supportAsync returns false here, so unless a subclass overrides it, the layout is loaded
     * synchronously during construction.
     */
    public TVShopBannerSceneView(Context context) {
        super(context);
        if (!supportAsync()) syncLoadLayout();
    }

    @Override
    public void init(ViewGroup root) {
        // Caches the parameter; onPageCreated skips rendering while it is still null.
        parameter = dataCenter().getParameter();
    }

    @Override
    public boolean supportAsync() {
        return false;
    }

    @Override
    public void bindVideoItem(TVVideoItem videoItem) {
        // The item is stored for onPageCreated. The view model is updated only once it exists, and
        // the market flag only once rootView also exists.
        this.videoItem = videoItem;
        if (viewModel != null) {
            viewModel.bindData(videoItem);
            if (rootView != null) {
                rootView.setMarket(persistVM().isMarket());
            }
        }
    }

    @Override
    public ViewGroup.LayoutParams getSceneParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onVideoKeyDownChanged(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Only a left D-pad press tries to take focus; every other key is reported as
            // unhandled.
            return focusNow();
        }
        return false;
    }

    @Override
    public boolean focusNow() {
        // Prefers the action button while it is focusable, which showADBanner allows only when
        // both button images are set; otherwise focus is delegated to the card container.
        if (ivAction != null && ivAction.isFocusable()) {
            return ivAction.requestFocus();
        }
        if (shopCardContainer != null) {
            return shopCardContainer.focusNow();
        }
        return false;
    }

    @Override
    public void onPageCreated() {
        super.onPageCreated();
        // Registration happens before the early returns, so selection events still arrive when
        // nothing is drawn now; onPageDestroy undoes it.
        OceanEventBus.get().register(TVShopBannerSceneView.class, this);
        if (videoItem == null || videoItem.getVideoExtra() == null) return;
        // A missing item, extras, parameter or image view skips the banner, the skeleton event,
        // the exposure report and the adapter reset together.
        if (parameter == null || ivAction == null || ivBg == null) return;
        showADBanner(videoItem.getVideoExtra());
        OceanEventBus.get().post(new OceanEvent("onShopGoodSkeletonShowMarket", getContextName(), false));
        if (videoItem != null) {
            TVMarkerTracker.expopse_videoevententrance(getContext(), videoItem.getReport());
        }
        if (adapter != null) {
            adapter.reInit();
        }
    }

    public void onVideoSelectStart(OceanEvent<TVVideoItem> dataOceanEvent) {
        // Accepts only events that carry data and whose sender TVMarketLimitChecker reports as in
        // the same environment as this view. The bound item is replaced only while the view is
        // shown, so a hidden view keeps its old item.
        if (dataOceanEvent != null
                && dataOceanEvent.getData() != null
                && TVMarketLimitChecker.ins().isSameEnv(dataOceanEvent.getFromClassName(), getContext())) {
            final TVVideoItem videoItem = dataOceanEvent.getData();
            if (videoItem == null) return;
            if (isViewShow()) {
                this.videoItem = videoItem;
                showADBanner(videoItem.getVideoExtra());
            }
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // Unregisters so the bus stops calling this view after destroy.
        OceanEventBus.get().unRegister(TVShopBannerSceneView.class, this);
        // Clearing the drawables releases the images; the view references themselves stay until
        // clearAll.
        if (ivBg != null) ivBg.setImageDrawable(null);
        if (ivAction != null) ivAction.setImageDrawable(null);
        videoItem = null;
        focusListener = null;
    }

    @Override
    public void clearAll() {
        // After this, getRoot returns null, which the view model's toast relies on not being the
        // case.
        ivBg = null;
        ivAction = null;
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
    public ViewGroup getRoot() {
        return rootView;
    }

    @Override
    protected void initView() {
        super.initView();
        if (rootView != null) {
            // A left press on the root goes to the focus listener, which decides whether to
            // consume it; with no listener the key passes on.
            rootView.setOnFocusSearchListener(new TVMarketFrameLayout.OnFocusSearchListener() {
                @Override
                public boolean onDispatchIntercept(KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (event.getKeyCode()) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                if (focusListener != null) {
                                    return focusListener.leftFocus();
                                }
                                break;
                        }
                    }
                    return false;
                }

                @Override
                public boolean onFocusIntercept(View view, int focusView) {
                    return false;
                }

                @Override
                public boolean onPreDispatchIntercept(KeyEvent event) {
                    return false;
                }
            });
        }

        if (shopCardContainer != null) {
            shopCardContainer.setOnKeyEventCallback(new TVShopCardContainer.OnKeyEventCallback() {
                @Override
                public boolean onKeyEvent(KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        switch (event.getKeyCode()) {
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // A down press from the card container moves focus to the action
                                // button when it is focusable and visible. The press is consumed
                                // even when the button cannot take focus, so focus never leaves
                                // the card downward by default.
                                if (ivAction != null && ivAction.isFocusable() && ivAction.getVisibility() == View.VISIBLE) {
                                    if (ivAction.requestFocus())
                                        return true;
                                }
                                return true;
                        }
                    return false;
                }
            });
        }

    }

    public void showADBanner(TVVideoItem.VideoItemExtraBean videoExtra) {
        // Nothing is shown when the extras or their left banner are missing; past that point ivBg
        // and ivAction must be non-null, as both are dereferenced.
        if (videoExtra == null) return;
        VideoBanner banner = videoExtra.getLeftVideoBanner();
        if (banner == null) return;

        String bgImg = banner.getBgImg();
        final String imageIcon = banner.getButtonImg();
        final String imageIconFocus = banner.getButtonImgFoc();
        final String routerPath = banner.getJumpUrl();

        String titleContent = banner.getTitleContent();
        String content = banner.getContent();

        String report = banner.getReport();
        final String navId = banner.getNavId();

        ivBg.setVisibility(View.VISIBLE);
        ivAction.setVisibility(View.VISIBLE);
        TVImage.show(TVImage.Builder.withString(getContext(), bgImg).placeholder(-2), ivBg);
        // The button gets focus, key and click handling only when both the normal and focused
        // image URLs are set. With either one empty it stays visible but is not focusable.
        if (!TextUtils.isEmpty(imageIcon) && !TextUtils.isEmpty(imageIconFocus)) {
            TVImage.show(TVImage.Builder.withString(getContext(), imageIcon).size(ViewsUtil.getDimen(R.dimen.values_dp_320), ViewsUtil.getDimen(R.dimen.values_dp_120)).placeholder(-2), ivAction);
            ivAction.setFocusable(true);
            ivAction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Swaps the button image on each focus change, at the same size as the first
                    // load.
                    if (hasFocus) {
                        TVImage.show(TVImage.Builder.withString(getContext(), imageIconFocus).size(ViewsUtil.getDimen(R.dimen.values_dp_320), ViewsUtil.getDimen(R.dimen.values_dp_120)), ivAction);
                    } else {
                        TVImage.show(TVImage.Builder.withString(getContext(), imageIcon).size(ViewsUtil.getDimen(R.dimen.values_dp_320), ViewsUtil.getDimen(R.dimen.values_dp_120)), ivAction);
                    }
                }
            });

            ivAction.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            // Up from the button hands focus to the card container and consumes
                            // the key, whatever the container's focusNow returns.
                            case KeyEvent.KEYCODE_DPAD_UP:
                                if (shopCardContainer != null) {
                                    shopCardContainer.focusNow();
                                    return true;
                                }
                                break;
                        }
                    }
                    return false;
                }
            });

            ivAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported first, so it is logged even when navigation is then
                    // refused.
                    TVMarkerTracker.click_videoevententrance(getContext(), report);
                    String selectNavID = TVNavHelper.getIns().getSelectNavID();
                    // Example: selected nav ID "a", banner navId "a" and market mode off gives the
                    // toast and no navigation; with market mode on, the click routes as usual.
                    if (!TextUtils.isEmpty(selectNavID) && TVUtils.equals(selectNavID, navId) && viewModel != null) {
                        if (!persistVM().isMarket()) {
                            viewModel.showMainToast("你已在当前频道");
                            return;
                        }
                    }
                    // With an empty jump URL a click only reports.
                    if (!TextUtils.isEmpty(routerPath)) {
                        OceanRouter.get().build(routerPath).navigation(getContext());
                    }
                }
            });
        } else {
            ivAction.setFocusable(false);
        }

        // Empty text clears a line; otherwise the HTML is parsed asynchronously and set when
        // ready.
        buildTitleData(titleContent, tvTitleAD);
        buildTitleData(content, tvContentAd);

        renderShopTitleScene(videoExtra.getShopInfo());

        // An onUpdateEquity event follows each render; the video ID is set only when an item is
        // bound. In onVideoSelectStart that is the newly selected item.
        TVEquityInfo equityInfo = new TVEquityInfo("");
        if (videoItem != null) {
            equityInfo.setVideoId(videoItem.getId());
        }
        OceanEventBus.get().post(new OceanEvent<TVEquityInfo>("onUpdateEquity", getContextName(), equityInfo));
    }

    private boolean isCurrentLive() {
        // Reads the bound item's type, so videoItem must be set before this is called.
        return TVLiveChecker.isLiveMedia(videoItem.getVideoType());
    }

    public void renderShopTitleScene(TVShopInfo shopInfo) {
        // Hides the container when the shop info or the adapter is missing.
        if (shopInfo == null || shopCardContainer == null || adapter == null) {
            if (shopCardContainer != null) {
                shopCardContainer.setVisibility(View.GONE);
            }
            return;
        }
        shopCardContainer.setVisibility(View.VISIBLE);
        // With an empty shop name the container is made visible but no card is built into it.
        if (!TextUtils.isEmpty(shopInfo.getName())) {
            // The live flag is set on the shop info before a card view is built from it.
            shopInfo.setLive(isCurrentLive());
            // Card choice in order: author card when isNewAuthorCard is true, shop card when a
            // shop ID is present, showLiveDaRen for live media, otherwise showDaRen. Example: name
            // set, shop ID empty, live video gives adapter.buildView(20032, shopInfo).
            if (isNewAuthorCard()) {
                shopCardContainer.showAuthInfo(adapter.buildView(-107, shopInfo), shopInfo, supportAsync());
            } else {
                if (!TextUtils.isEmpty(shopInfo.getShopId())) {
                    shopCardContainer.showShopCard(adapter.buildView(20006, shopInfo), shopInfo);
                } else if (isCurrentLive()) {
                    shopCardContainer.showLiveDaRen(adapter.buildView(20032, shopInfo));
                } else {
                    shopCardContainer.showDaRen(adapter.buildView(20028, shopInfo));
                }
            }
        }
    }

    @Override
    public RecyclerView getListView() {
        // No list is exposed, so callers get null.
        return null;
    }

    public void buildTitleData(String title, final TVTextView tvAD) {
        if (TextUtils.isEmpty(title)) {
            if (tvAD != null)
                tvAD.setText("");
            return;
        }
        // The spanned result is set only when the callback runs; with a null tvAD the text is
        // parsed but not shown.
        HtmlUtils.getAsyncHtml(title, new HtmlUtils.Callback() {
            @Override
            public void onResult(Spanned span) {
                if (tvAD != null) {
                    tvAD.setText(span);
                }
            }
        });
    }

    /**
     * Subclasses return true to have renderShopTitleScene use the author card.
     */
    public boolean isNewAuthorCard() {
        return false;
    }

    @Override
    public boolean canRefresh(TVVideoItem videoItem) {
        // Any item may refresh this scene.
        return true;
    }

}
