/*
 * Hosts the home screen: a vertical nav, one child page per nav item type, and layered
 * infinite-image background and foreground views. onPageCreated reads the launch arguments and a
 * nav model (from the arguments or the memory cache), registers for bus events, then initView
 * wires the nav listener and initData binds the nav or fetches the model. Selecting a nav item
 * leads to replacePage, which reuses or builds the page for that type, hides the others and
 * chooses the background. Bus events adjust nav focus and items and feed onEffectChanged, which
 * rebinds the images. onPageDestroy tears down pages, views and registrations.
 */
package com.zalriria.android.tvvideofun.home.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.config.ConfigCenter;
import com.zalriria.android.tvcommon.util.async.AsyncCallback;
import com.zalriria.android.tvcommon.util.async.AsyncUtil;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmedia.delegater.TVMedia;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.tvmeson.debug.DebugKit;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideofun.home.IHome;
import com.zalriria.android.tvvideofun.home.TVHomeAbility;
import com.zalriria.android.tvvideofun.home.TVMarketView;
import com.zalriria.android.tvvideofun.home.dynamic.comp.TVHomeNavStrategy;
import com.zalriria.android.tvvideofun.home.dynamic.lego.TVLegoHomeView;
import com.zalriria.android.tvvideofun.home.dynamic.video.TVHomeVideoView;
import com.zalriria.android.tvvideofun.util.MemoryCacheManager;
import com.zalriria.android.tvvideofun.util.SDKLimitChecker;
import com.zalriria.android.tvvideokit.core.PersistentHelper;
import com.zalriria.android.tvvideokit.home.BaseHomeContainer;
import com.zalriria.android.tvvideokit.home.IHomePage;
import com.zalriria.android.tvvideokit.model.TVActivityInfo;
import com.zalriria.android.tvvideokit.model.TVHomePageModel;
import com.zalriria.android.tvvideokit.model.TVInfiniteImageInfo;
import com.zalriria.android.tvvideokit.model.TVPageModel;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.nav.TVNavHelper;
import com.zalriria.android.tvvideokit.nav.TVNavView;
import com.zalriria.android.tvvideokit.nav.model.TVNavItemModel;
import com.zalriria.android.tvvideokit.nav.model.TVNavModel;
import com.zalriria.android.tvvideokit.nav.protocol.OnGarvoTraNavListener;
import com.zalriria.android.tvvideokit.utils.TVAbility;
import com.zalriria.android.tvvideokit.utils.TVAudioCompat;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvvideokit.utils.TVMarketLimitChecker;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVInfiniteImageView;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.lottie.effect.TVEffectView;
import com.zalriria.android.tvviews.tools.ViewsInit;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.tvtangram.tangram.support.StyleSupport;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import rca.rc.zalriria.R;

/**
 * 首页
 */
public class TVMarketContainer extends BaseHomeContainer implements IHome {
    /**
     * The same instance is filled by assembleNav from the model's tangram style and handed to
     * tangram_page and cart pages in buildHomePage.
     */
    private final StyleSupport styleSupport = new StyleSupport();
    private FrameLayout container;
    private TVEffectView effectView;
    private TVInfiniteImageView infiniteImageBG;
    private TVInfiniteImageView infiniteImageFG;
    /**
     * Fallback image set for onEffectChanged when a video item carries none. It is set by
     * onActivityDataRequested.
     */
    private TVInfiniteImageInfo globaleInfinteImageInfo;
    /**
     * Used wherever a bound image set has no colour, including a returned colour of 0.
     */
    private int pageDefaultBGColor = ViewsUtil.getColor(R.color.tvvideofun_tvcommon_color14123B);
    /**
     * Centre image for showDefaultBg. An empty value means colour only; it is set from the
     * activity style's home background.
     */
    private String pageDefaultIMG = "";
    /**
     * The child page now shown, always one of the homePageMap values. It is null before the first
     * selection and after onPageDestroy.
     */
    private IHomePage curContainer;
    private TVNavView navVerticalView;
    /**
     * Keyed by nav item type, not id, so items of the same type share one page, which replacePage
     * reloads through refreshPage.
     */
    private Map<String, IHomePage> homePageMap = new HashMap<>();
    /**
     * Remembered so onActivityDataRequested can re-run onEffectChanged once global images arrive.
     */
    private TVVideoItem lastVideoItem;
    private TVImageView imgLogo;
    /**
     * Main-looper handler for the delayed background detach and the debounced page switch.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable delayHideRunnable;
    private Runnable replacePageRunnable;
    private TVHomePageModel homeModel;
    private String defaultNavId;
    /**
     * Channel passed to the home page request; updated by selectNav.
     */
    private String navChannelId;
    private String homePageEnv;
    private TVMarketView.OnUpgradeClickListener onUpgradeClickListener;
    /**
     * Stored by setUpgradeLogo and read by initNavView and showUpgradeTips.
     */
    private boolean isShowSuffixLogo;

    public TVMarketContainer(Context context) {
        this(context, null);
    }

    public TVMarketContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVMarketContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sets a flag on the shared TVMedia instance as soon as the container is constructed.
        TVMedia.get().setFullHeight(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tvvideofun_view_home;
    }

    @Override
    protected boolean underNav() {
        return true;
    }

    @Override
    protected void init() {
        // Both helpers are re-initialised with this context before the base init runs, and
        // released again in onDetachedFromWindow.
        ViewsInit.get().reInit(getContext());
        LocalDataUtil.getInstance().reInit(getContext());
        super.init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ViewsInit.get().release();
        LocalDataUtil.getInstance().release();
    }

    @Override
    protected void onPageCreated() {
        super.onPageCreated();
        // Registers this container with the persistent helper and then attaches it, before
        // tracking starts.
        PersistentHelper.getIns().register(this, this);
        PersistentHelper.getIns().attach(this);
        TVMarkerTracker.start(getContext(), false, ConfigCenter.getInstance().getSdkVersionName());
        TVMarkerTracker.setScene(getContext(), "home_activity_video");
        TVMarketLimitChecker.ins().register(new SDKLimitChecker());
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Errors while reading "from" are swallowed, so bad arguments still let creation
            // continue.
            try {
                if ("tvremote".equals(bundle.getString("from"))) {
                    TVMarkerTracker.setStartActivityType(getContext(), "tvremotecontrol");
                }
            } catch (Throwable throwable) {
            }
            defaultNavId = bundle.getString("navId");
            navChannelId = bundle.getString("channelId");
            homePageEnv = bundle.getString("homePageEnv");
            String homeModelStr = bundle.getString("homeModel");
            TVAbility.bindEnv(this, homePageEnv);
            // Sources are applied in order, and a later one replaces an earlier one. First
            // "homeModel", then URL-decoded "marketNavData" if present, else a clone of the cached
            // "nav_data" if one exists. Example: with both strings set, the marketNavData model
            // wins.
            if (!TextUtils.isEmpty(homeModelStr)) {
                homeModel = JSON.parseObject(homeModelStr, TVHomePageModel.class);
            }
            String marketNavStr = bundle.getString("marketNavData");
            try {
                if (!TextUtils.isEmpty(marketNavStr)) {
                    homeModel = JSON.parseObject(URLDecoder.decode(marketNavStr, "utf-8"), TVHomePageModel.class);
                } else {
                    TVHomePageModel cacheModel = (TVHomePageModel) MemoryCacheManager.getInstance().getCache("nav_data");
                    if (cacheModel != null) {
                        homeModel = cacheModel.cloneModel();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Registration comes before initView and initData, so the nav and image views may still be
        // null when an early event arrives; the handlers check for that.
        OceanEventBus.get().register(this);
        initView();
        initData();
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        // Cancels a background detach still pending from onPageHide. Showing again within 1500 ms
        // therefore keeps the background attached.
        if (delayHideRunnable != null) {
            handler.removeCallbacks(delayHideRunnable);
            delayHideRunnable = null;
        }
        if (infiniteImageBG != null) {
            infiniteImageBG.onAttach();
        }
        if (infiniteImageFG != null) {
            infiniteImageFG.onAttach();
        }

        if (effectView != null) {
            effectView.onResume();
        }

        if (navVerticalView != null) {
            // Undoes the focus block set in onPageHide.
            navVerticalView.setPreventFocus(false);
            TVNavHelper.getIns().sendTracker(getContext());
        }

        dispatchPageShow(curContainer);
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
        if (effectView != null) {
            effectView.onStop();
        }
        if (infiniteImageFG != null) {
            infiniteImageFG.onDetach();
        }

        if (delayHideRunnable != null) {
            handler.removeCallbacks(delayHideRunnable);
        }
        // The foreground detaches at once but the background only after 1500 ms. A quick
        // hide-and-show then keeps the background bound, because onPageShow cancels this runnable.
        delayHideRunnable = new Runnable() {
            @Override
            public void run() {
                if (infiniteImageBG != null) {
                    infiniteImageBG.onDetach();
                }
            }
        };
        handler.postDelayed(delayHideRunnable, 1500);
        if (navVerticalView != null) {
            navVerticalView.setPreventFocus(true);
        }
        dispatchPageHide(curContainer);
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();

        if (effectView != null) {
            effectView.onDestroy();
        }

        if (infiniteImageFG != null) {
            infiniteImageFG.onDestroy();
        }

        if (infiniteImageBG != null) {
            infiniteImageBG.onDestroy();
        }
        TVMarkerTracker.stop(getContext());
        OceanEventBus.get().unRegister(this);
        TVAudioCompat.release();
        // Stops a debounced page switch that would otherwise run after teardown.
        handler.removeCallbacks(replacePageRunnable);
        replacePageRunnable = null;
        homeModel = null;
        // Each cached page is destroyed before the map is cleared, so none is reused later.
        if (homePageMap != null && !homePageMap.isEmpty()) {
            for (String key : homePageMap.keySet()) {
                IHomePage homePage = homePageMap.get(key);
                if (homePage != null) {
                    homePage.handleDestroy();
                }
            }
            homePageMap.clear();
        }
        TVImage.clearMemory(getContext());
        // The shared nav helper is released only when this container's context is the top
        // activity.
        if (Objects.equals(TVActivityManager.get().getTopActivity(), getContext())) {
            TVNavHelper.getIns().release();
        }
        navVerticalView.setNavListener(null);
        try {
            // Errors from dismissing the nav are ignored so the remaining fields still get
            // cleared.
            navVerticalView.dismiss();
        } catch (Throwable throwable) {
        }
        curContainer = null;
        lastVideoItem = null;
    }

    /**
     * Only the video page reacts to nav focus; the event's integer payload is not read.
     */
    public void onNavFocus(OceanEvent<Integer> oceanEvent) {
        if (curContainer instanceof TVHomeVideoView) {
            curContainer.onNavFocus();
        }
    }

    /**
     * Acts only when the event's nav id equals the id of the current nav item. Events from another
     * environment, judged by isSameEnv, are dropped.
     */
    public void onRemoveNavItemData(OceanEvent<String> oceanEvent) {
        if (oceanEvent.getData() == null) {
            return;
        }
        if (!TVMarketLimitChecker.ins().isSameEnv(oceanEvent.getFromClassName(), getContext())) {
            return;
        }
        if (navVerticalView != null) {
            String navId = oceanEvent.getData();
            TVLog.i(TAG, "onRemoveNavItemData data = ", navId);
            TVNavItemModel currentNavData = navVerticalView.getCurrentNavData();
            if (currentNavData != null && currentNavData.getId().equals(navId)) {
                TVLog.i(TAG, "onRemoveNavItemData currentNavData.getId()", currentNavData.getId());
                navVerticalView.onRemoveNavItemData(navVerticalView.getCurrentNavDataPosition());
            }
        }
    }

    public void onSwitchNavItemData(OceanEvent<Integer> oceanEvent) {
        if (oceanEvent.getData() == null) {
            return;
        }
        if (!TVMarketLimitChecker.ins().isSameEnv(oceanEvent.getFromClassName(), getContext())) {
            return;
        }
        if (navVerticalView != null) {
            // Moves on only when the current item is not the last. Example: size 5 at position 3
            // switches to position 4; at position 4 nothing happens. The nav is made focusable to
            // take focus and switch, then made unfocusable again 500 ms later.
            if (navVerticalView.getCurrentNavDataPosition() < navVerticalView.getNavDataSize() - 1) {
                navVerticalView.setFocusable(true);
                navVerticalView.requestFocus();
                navVerticalView.trySwitchNext(navVerticalView.getCurrentNavDataPosition());
                navVerticalView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (navVerticalView != null) {
                            navVerticalView.setFocusable(false);
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * The Boolean value itself is not inspected; any non-null payload makes the nav unfocusable.
     */
    public void onChangeFocus(OceanEvent<Boolean> oceanEvent) {
        if (oceanEvent.getData() == null) {
            return;
        }
        if (!TVMarketLimitChecker.ins().isSameEnv(oceanEvent.getFromClassName(), getContext())) {
            return;
        }
        if (navVerticalView != null) {
            navVerticalView.setFocusable(false);
        }
    }

    /**
     * Any non-null payload refetches the model and updates the existing nav with its default item
     * selected.
     */
    public void onLoginStatusChange(OceanEvent<Boolean> oceanEvent) {
        if (oceanEvent.getData() == null) {
            return;
        }
        requestHomePage(true, true);
    }

    /**
     * Takes the page default image from the style, then the event's infinite images. If those are
     * absent but a style exists, it builds a 3x3 grid in row order: home_bg1 to home_bg3 top,
     * home_bg4 to home_bg6 middle, home_bg7 to home_bg9 bottom, on colour "#14123B".
     */
    public void onActivityDataRequested(OceanEvent<TVActivityInfo> oceanEvent) {

        if (oceanEvent == null)
            return;
        if (oceanEvent.getData() == null)
            return;

        if (oceanEvent.getData().getStyle() != null) {
            pageDefaultIMG = oceanEvent.getData().getStyle().getHomeBg();
        }

        globaleInfinteImageInfo = oceanEvent.getData().getIninfiniteImages();

        if (globaleInfinteImageInfo == null && oceanEvent.getData().getStyle() != null) {

            TVActivityInfo.Style style = oceanEvent.getData().getStyle();

            TVInfiniteImageInfo.Images images = new TVInfiniteImageInfo.Images();

            images.setColor("#14123B");

            images.setLeft_top(style.getHome_bg1());
            images.setTop(style.getHome_bg2());
            images.setRight_top(style.getHome_bg3());

            images.setLeft(style.getHome_bg4());
            images.setCenter(style.getHome_bg5());
            images.setRight(style.getHome_bg6());

            images.setLeft_bottom(style.getHome_bg7());
            images.setBottom(style.getHome_bg8());
            images.setRight_bottom(style.getHome_bg9());

            globaleInfinteImageInfo = new TVInfiniteImageInfo();
            globaleInfinteImageInfo.setBg(images);

        }

        // 背景还未绑定数据时，用最近选中的视频项补充刷新
        if (infiniteImageBG != null && infiniteImageBG.getData() == null) {
            // With lastVideoItem null, onEffectChanged binds the default colour background and
            // takes only the foreground from the global images.
            onEffectChanged(lastVideoItem);
        }
    }

    public void onVideoSelected(OceanEvent<TVVideoItem> oceanEvent) {
        TVVideoItem videoItem = oceanEvent.getData();
        if (videoItem == null) {
            return;
        }
        if (!TVMarketLimitChecker.ins().isSameEnv(oceanEvent.getFromClassName(), getContext())) {
            return;
        }
        try {
            // Stored before onEffectChanged, so the item is remembered even if the rebind throws.
            lastVideoItem = oceanEvent.getData();
            onEffectChanged(oceanEvent.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * adc推荐时，子页面的页面背景需要显示出来
     *
     * @param oceanEvent
     */
    public void onShowBGWhenADCRecommend(OceanEvent<Boolean> oceanEvent) {

        if (oceanEvent == null)
            return;
        if (oceanEvent.getData() == null)
            return;

        // Re-attaches the background that onEffectChanged bound with autoShow false for
        // "adc_recommend" items; the payload value is not read.
        if (infiniteImageBG != null) {
            infiniteImageBG.onAttach();
        }
    }

    /**
     * Uses the item's own images, else the global ones. With none, it binds the default colour and
     * destroys the foreground. The background takes the image set only when an item is given and
     * the set has a bg part. Example: item mode "adc_recommend" gives autoShow false, and a
     * returned colour of 0 becomes pageDefaultBGColor. The foreground shows fg if present,
     * otherwise it is destroyed.
     */
    private void onEffectChanged(TVVideoItem item) {

        TVInfiniteImageInfo infiniteImage;

        // 视频项有图就用视频项的图，没有就用最外层 globaleInfinteImageInfo
        if (item != null && item.getIninfiniteImages() != null) {
            infiniteImage = item.getIninfiniteImages();
        } else {
            infiniteImage = globaleInfinteImageInfo;
        }

        if (infiniteImage == null) {
            if (infiniteImageBG != null)
                infiniteImageBG.onBindData(new TVInfiniteImageView.Data().setColor(pageDefaultBGColor));
            if (infiniteImageFG != null)
                infiniteImageFG.onDestroy();
        } else {
            if (infiniteImage.getBg() != null && item != null) {
                boolean autoShow = !"adc_recommend".equals(item.getMode());
                TVInfiniteImageView.Data appInfo = TVInfiniteImageInfo.covertToData(infiniteImage.getBg()).setAutoShow(autoShow);
                if (appInfo.getColor() == 0) {   // 如果返回的 color为空就用默认
                    appInfo.setColor(pageDefaultBGColor);
                }
                infiniteImageBG.onBindData(appInfo);
            } else {
                infiniteImageBG.onBindData(new TVInfiniteImageView.Data().setColor(pageDefaultBGColor));
            }

            if (infiniteImage.getFg() != null) {
                infiniteImageFG.onBindData(TVInfiniteImageInfo.covertToData(infiniteImage.getFg()));
            } else {
                infiniteImageFG.onDestroy();
            }
        }
    }

    /**
     * Wraps the given string as the centre image of a new video item, so the image goes through
     * the same binding path as a selected video.
     */
    public void onShowPageSelfBg(OceanEvent<String> oceanEvent) {
        if (oceanEvent == null || oceanEvent.getData() == null) {
            return;
        }
        TVInfiniteImageInfo.Images images = new TVInfiniteImageInfo.Images();
        images.setCenter(oceanEvent.getData());
        TVVideoItem item = new TVVideoItem();
        TVInfiniteImageInfo infiniteImageInfo = new TVInfiniteImageInfo();
        infiniteImageInfo.setBg(images);
        item.setIninfiniteImages(infiniteImageInfo);
        onEffectChanged(item);
    }

    @Override
    public void selectNav(String navId, String channelId, String tURL) {

        // Both ids are stored first, so a reload started below requests with the new channel and
        // selects the new nav id.
        this.navChannelId = channelId;

        this.defaultNavId = navId;

        // A nav id missing from the current model triggers a reload that binds the nav anew, with
        // that id as its default item.
        if (shouldUpdateHomePage()) {
            requestHomePage(false, false);
        } else if (navVerticalView != null) {
            // Re-selecting the nav already chosen in the nav helper only logs. Otherwise the
            // current page is cleared before the nav switches.
            if (!TVUtils.equals(navId, TVNavHelper.getIns().getSelectNavID())) {
                if (curContainer != null) {
                    curContainer.clearPage();
                }
                navVerticalView.selectNavItem(navId, tURL);
            } else {
                TVLog.i(TAG, "已经在当前频道");
            }
        }
    }

    @Override
    public void selectDefaultNav() {
        if (navVerticalView != null) {
            // Selects the default nav item, passing false.
            navVerticalView.selectDefaultNavItem(false);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The views must be found before initNavView, which uses navVerticalView. The background
        // gets the default colour at once, so something shows before data arrives.
        infiniteImageBG = findViewById(R.id.infinite_img_bg);
        infiniteImageFG = findViewById(R.id.infinite_img_fg);
        effectView = findViewById(R.id.effect_view);
        navVerticalView = findViewById(R.id.navView);
        imgLogo = findViewById(R.id.imgLogo);
        // The container id comes from a different R class than the other views.
        container = findViewById(com.yunos.voice.R.id.container);
        initNavView();
        if (effectView != null) {
            effectView.onCreate("Page_VideoPlay");
        }
        if (infiniteImageBG != null) {
            infiniteImageBG.onBindData(new TVInfiniteImageView.Data().setColor(pageDefaultBGColor));
        }
    }

    @Override
    protected void initData() {
        super.initData();
        handleNavData();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The debug kit sees every key first; dispatch then continues normally.
        DebugKit.get().onKeyDown(event);
        return super.dispatchKeyEvent(event);
    }

    private void initNavView() {
        try {
            navVerticalView.setNavListener(new OnGarvoTraNavListener() {
                // One flag per listener instance, so only the first non-button selection after
                // initNavView switches immediately.
                boolean isFirst = true;

                @Override
                public void onNavSelect(TVNavItemModel data, boolean isLoaded) {
                    // Button items open their click URI through the router and never switch pages.
                    if (data.isButton()) {
                        OceanRouter.get().build(data.getClickUri()).navigation(getContext());
                    } else {
                        // 首次选中立即切换页面，之后延迟切换
                        if (isFirst) {
                            replacePage(data, isLoaded);
                            isFirst = false;
                            return;
                        }
                        // Debounce: each later selection cancels the pending switch and waits 500
                        // ms. Example: three items passed within 500 ms build only the last item's
                        // page.
                        if (replacePageRunnable != null) {
                            handler.removeCallbacks(replacePageRunnable);
                            replacePageRunnable = null;
                        }
                        replacePageRunnable = new Runnable() {
                            @Override
                            public void run() {
                                replacePage(data, isLoaded);
                            }
                        };
                        handler.postDelayed(replacePageRunnable, 500);
                    }
                }

                @Override
                public boolean onNavFocusLost(int direction) {
                    if (curContainer != null) {
                        return curContainer.onNavFocusLost();
                    }
                    return false;
                }

            });
            // Applies whatever setUpgradeLogo stored before initView ran.
            navVerticalView.updateMyPageSuffixLogo(isShowSuffixLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void replacePage(TVNavItemModel data, boolean isLoaded) {
        if (data == null) {
            return;
        }
        // Re-selecting the nav id already shown does nothing; an empty id never matches, so the
        // switch goes ahead.
        if (curContainer != null && !TextUtils.isEmpty(data.getId()) && data.getId().equals(curContainer.getNavId())) {
            return;
        }
        TVPageModel pageModel = new TVPageModel(data.getId(), data.getType(), data.getRequestParams(), isLoaded, data.getRequestApi(), data.getRequestApiVersion());
        // 先停止播放匹配帧动画
        if (effectView != null) {
            // Stopped on every switch and resumed below only for the video page.
            effectView.onStop();
        }
        // Same type: the existing page is hidden, refreshed with the new model and shown in place,
        // without touching other pages.
        if (curContainer != null && data.getType().equals(curContainer.getType())) {
            if (curContainer != null) {
                curContainer.handleHide();
                curContainer.refreshPage(pageModel);
                curContainer.handleShow();
            }
        } else {
            // Pages are cached by type, so a type seen before reuses its page and state.
            curContainer = homePageMap.get(data.getType());
            if (curContainer == null) {
                curContainer = buildHomePage(data.getType());
                homePageMap.put(data.getType(), curContainer);
                if (container != null) {
                    // Added here only when newly built; the loop below re-adds a cached page only
                    // if it has no parent.
                    container.addView((View) curContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            // 隐藏其他容器
            for (String key : homePageMap.keySet()) {
                if (!key.equals(data.getType())) {
                    BaseHomeContainer homePage = (BaseHomeContainer) homePageMap.get(key);
                    if (homePage != null) {
                        homePage.setVisibility(GONE);
                        homePage.handleHide();
                        homePage.onPageInvisible();
                        // 恢复默认背景
                        showDefaultBg();
                        // 移出屏幕之外
                        homePage.setTranslationY(ViewsUtil.getScreenHeight());
                    }
                } else {
                    // 显示当前容器
                    if (container != null && ((View) curContainer).getParent() == null) {
                        container.addView((View) curContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    BaseHomeContainer homePage = (BaseHomeContainer) curContainer;
                    homePage.setVisibility(VISIBLE);
                    // 已创建的页面直接刷新，否则先创建
                    if (curContainer.isCreated()) {
                        curContainer.refreshPage(pageModel);
                    } else {
                        curContainer.setPageModel(pageModel);
                        curContainer.handleCreate();
                    }
                    ((View) curContainer).setTranslationY(0);
                    curContainer.handleShow();
                }
            }
        }
        // 如果当前是首页，显示首页边效
        if (curContainer instanceof TVHomeVideoView) {
            if (effectView != null)
                effectView.onResume();
        } else if (TVUtils.isNotEmpty(data.getBgColor()) || TVUtils.isNotEmpty(data.getBgImage())) {
            if (infiniteImageFG != null)
                infiniteImageFG.onDetach();
            if (infiniteImageBG != null) {
                TVInfiniteImageView.Data bgData = new TVInfiniteImageView.Data().setColor(pageDefaultBGColor);
                if (TVUtils.isNotEmpty(data.getBgColor())) {
                    bgData.setColor(ViewsUtil.parseColor(data.getBgColor()));
                }
                if (TVUtils.isNotEmpty(data.getBgImage())) {
                    bgData.setCenter(data.getBgImage());
                }
                infiniteImageBG.onBindData(bgData);
            }
        } else {
            // 设置默认背景
            showDefaultBg();
        }
    }

    /**
     * Detaches the foreground and shows pageDefaultIMG as the centre image when set; otherwise
     * colour only.
     */
    private void showDefaultBg() {
        if (infiniteImageFG != null)
            infiniteImageFG.onDetach();
        if (infiniteImageBG != null) {
            if (TextUtils.isEmpty(pageDefaultIMG)) {
                infiniteImageBG.onBindData(new TVInfiniteImageView.Data().setColor(pageDefaultBGColor));
            } else {
                infiniteImageBG.onBindData(new TVInfiniteImageView.Data().setColor(pageDefaultBGColor).setCenter(pageDefaultIMG));
            }
        }
    }

    /**
     * 处理导航数据，必要时请求首页数据
     */
    private void handleNavData() {
        try {
            // The model is bound directly only when present and it contains defaultNavId;
            // otherwise it is fetched.
            if (homeModel != null && !shouldUpdateHomePage()) {
                showCombineLogo(homeModel);
                assembleNav(homeModel);
            } else {
                requestHomePage(false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * updateNav=true refreshes an existing nav (defaultSelect chooses its default item). false
     * binds it in full through assembleNav, which selects defaultNavId.
     */
    private void requestHomePage(boolean updateNav, boolean defaultSelect) {
        // The response string is parsed in onBackground; a null response body does nothing. An
        // empty string yields a null model, and the resulting exception in updateNav or
        // assembleNav is caught there, leaving the nav as it was.
        TVHomeAbility.requestHomePageData(
                false,
                true,
                navChannelId,
                TVAbility.homepageEnv(this),
                new ANetCallback<String>() {
                    @Override
                    public void onResult(AResponse<String> aResponse) {
                        try {
                            if (aResponse.getData() != null) {
                                String dataStr = aResponse.getData();
                                AsyncUtil.get().runAsync(new AsyncCallback<TVHomePageModel>() {
                                    @Override
                                    public TVHomePageModel onBackground() {
                                        TVHomePageModel dataModel = null;
                                        if (!TextUtils.isEmpty(dataStr)) {
                                            dataModel = JSON.parseObject(dataStr, TVHomePageModel.class);
                                        }
                                        return dataModel;
                                    }

                                    @Override
                                    public void onResult(TVHomePageModel tvHomePageModel) {
                                        // homeModel is replaced before the nav is rebuilt, so
                                        // later shouldUpdateHomePage checks use the new model.
                                        homeModel = tvHomePageModel;
                                        showCombineLogo(homeModel);
                                        // 更新导航数据
                                        if (updateNav) {
                                            updateNav(homeModel, defaultSelect);
                                        } else {
                                            assembleNav(homeModel);
                                        }
                                    }
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 显示联合logo
     */
    private void showCombineLogo(TVHomePageModel dataModel) {
        if (getContext() == null) {
            return;
        }
        // Only APK builds may show the combined logo. There, a model or style config that is null
        // leaves the logo's visibility unchanged, while non-APK builds always hide it.
        if (TVHomeAbility.isAPK(this)) {
            if (dataModel != null && dataModel.getStyleConfig() != null) {
                String combineLogo = dataModel.getStyleConfig().getCombine_logo();
                if (!TextUtils.isEmpty(combineLogo)) {
                    imgLogo.setVisibility(VISIBLE);
                    navVerticalView.addTopImage();
                    TVImage.show(TVImage.Builder.withString(getContext(), combineLogo), imgLogo);
                } else {
                    imgLogo.setVisibility(GONE);
                }
            }
        } else {
            imgLogo.setVisibility(GONE);
        }
    }

    /**
     * 动态渲染导航
     */
    private void updateNav(TVHomePageModel model, boolean defaultSelect) {
        // Unlike assembleNav, it neither parses the tangram style, sets the default nav id nor
        // binds the render strategy; it only refreshes the nav data.
        try {
            TVNavModel navModel = new TVNavModel();
            navModel.setFunctionButton(model.getFunctionButton());
            navModel.setTabList(model.getTabList());
            if (navVerticalView != null) {
                navVerticalView.updateData(navModel, defaultSelect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void assembleNav(TVHomePageModel model) {
        try {
            TVNavModel navModel = new TVNavModel();
            navModel.setFunctionButton(model.getFunctionButton());
            navModel.setTabList(model.getTabList());
            try {
                // A style JSON error is logged and the nav is still bound.
                if (styleSupport != null) {
                    styleSupport.parseData(new JSONObject(model.getTangramStyle()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Set before bindData, so binding can use it as the default item.
            if (!TextUtils.isEmpty(defaultNavId) && navVerticalView != null) {
                navVerticalView.setDefaultNavId(defaultNavId);
            }
            if (navVerticalView != null) {
                navVerticalView.bindData(navModel);
                // The render strategy is bound after the data.
                navVerticalView.bindRenderStrategy(TVHomeNavStrategy.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a nav type to a page. "my_page" and "cart" are loaded through the router with this
     * class's loader. An unknown type or a failed load falls back to a video page, and every page
     * receives the container's arguments.
     */
    private BaseHomeContainer buildHomePage(String type) {
        BaseHomeContainer homePage = null;
        if ("tangram_page".equals(type)) {
            homePage = new TVLegoHomeView(getContext());
            ((TVLegoHomeView) homePage).setStyleSupport(styleSupport);
        } else if ("video_activity".equals(type)) {
            homePage = new TVHomeVideoView(getContext());
        } else if ("my_page".equals(type)) {
            Object object = OceanRouter.get().build("/tvmine_page/mine")
                    .withClassLoader(this.getClass().getClassLoader()).get(getContext());
            if (object instanceof BaseHomeContainer) {
                homePage = (BaseHomeContainer) object;
            }
            if (homePage != null) {
                // setCustomData is called even with an empty map when no upgrade listener is set.
                Map<String, Object> dataMap = new HashMap<>();
                if (onUpgradeClickListener != null) {
                    dataMap.put("onUpgradeClickListener", onUpgradeClickListener);
                }
                homePage.setCustomData(dataMap);
            }
        } else if ("cart".equals(type)) {
            Object object = OceanRouter.get().build("/tvcart_page/cart")
                    .withClassLoader(this.getClass().getClassLoader()).get(getContext());
            if (object instanceof BaseHomeContainer) {
                homePage = (BaseHomeContainer) object;
                Map<String, Object> dataMap = new HashMap<>();
                if (styleSupport != null) {
                    dataMap.put("styleSupport", styleSupport);
                }
                // Compares the nav id with the type string, so a defaultNavId of "cart" gives the
                // cart page defaultFocus "true".
                if (defaultNavId != null && defaultNavId.equals(type)) {
                    dataMap.put("defaultFocus", "true");
                }
                homePage.setCustomData(dataMap);
            }
        }
        if (homePage == null) {
            homePage = new TVHomeVideoView(getContext());
        }
        homePage.setArguments(getArguments());
        return homePage;
    }

    public void setOnUpgradeClickListener(TVMarketView.OnUpgradeClickListener listener) {
        this.onUpgradeClickListener = listener;
    }

    @Override
    public void setUpgradeLogo(boolean isShowSuffixLogo) {
        this.isShowSuffixLogo = isShowSuffixLogo;
    }

    @Override
    public void showUpgradeTips() {
        // The tips are suppressed while the suffix logo is shown.
        if (isShowSuffixLogo) return;
        if (navVerticalView != null) {
            navVerticalView.showUpgradeTips();
        }
    }

    @Override
    public void refreshArgs(Bundle bundle) {
        // A null bundle is stored but not forwarded to the child pages.
        setArguments(bundle);
        if (bundle != null) {
            for (String key : homePageMap.keySet()) {
                IHomePage homePage = homePageMap.get(key);
                if (homePage != null) {
                    homePage.refreshArguments(bundle);
                }
            }
        }
    }

    @Override
    public void setStartActivityType(String type) {
        TVMarkerTracker.setStartActivityType(getContext(), type);
    }

    @Override
    public void refreshArguments(Bundle bundle) {
        super.refreshArguments(bundle);
    }

    /**
     * A null model always needs a fetch, and an empty defaultNavId never does. Otherwise the id is
     * searched in tabs, then function buttons. Example: id "cart", tabs "home","movie", buttons
     * "cart" returns false; if it appears in neither list, it returns true.
     */
    private boolean shouldUpdateHomePage() {
        if (homeModel == null) {
            return true;
        }
        if (TVUtils.isEmpty(defaultNavId)) {
            return false;
        }
        List<TVNavItemModel> list = homeModel.getTabList();
        if (TVUtils.isNotEmpty(list)) {
            for (TVNavItemModel model : list) {
                if (model.getId().equals(defaultNavId)) {
                    return false;
                }
            }
        }
        List<TVNavItemModel> listB = homeModel.getFunctionButton();
        if (TVUtils.isNotEmpty(listB)) {
            for (TVNavItemModel model : listB) {
                if (model.getId().equals(defaultNavId)) {
                    return false;
                }
            }
        }
        return true;
    }
}
