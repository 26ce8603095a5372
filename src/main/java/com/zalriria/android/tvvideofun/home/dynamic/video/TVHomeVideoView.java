/*
 * Hosts the home-page video screen, made of a video scene view, a shop container and an equity
 * container. onPageCreated reads launch arguments into a shared TVParameter, wires the view model,
 * builds the child views and defers a side-panel setup by 300 ms. Bus events then adjust focus
 * visuals, width, tips and animations. Page lifecycle calls are fanned out to the three children.
 * Argument or page-model changes rebuild the video scene in place. initView depends on parameter
 * and homeVideoViewModel already being set, so the order of steps in onPageCreated and init
 * matters; onPageDestroy undoes the registration, the pending runnable and the side panel.
 */
package com.zalriria.android.tvvideofun.home.dynamic.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.log.sls.TVLogSLSBuilder;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.listener.GarvoTraUIStatusListener;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.tvvideofun.VideoFunWrapper;
import com.zalriria.android.tvvideofun.home.dynamic.adapter.TVSDKHolderPool;
import com.zalriria.android.tvvideofun.home.dynamic.video.scene.equity.TVHomeEquityBannerSceneView;
import com.zalriria.android.tvvideofun.home.dynamic.video.scene.equity.TVHomeEquityDetailsSceneView;
import com.zalriria.android.tvvideofun.home.dynamic.video.scene.equity.TVHomeEquityGoodsSceneView;
import com.zalriria.android.tvvideofun.home.dynamic.video.scene.equity.TVHomeEquityHeaderSceneView;
import com.zalriria.android.tvvideofun.home.dynamic.video.scene.shop.TVHomeGiftSceneView;
import com.zalriria.android.tvvideofun.home.dynamic.video.scene.shop.TVHomeShopADSceneView;
import com.zalriria.android.tvvideofun.home.dynamic.video.scene.shop.TVHomeShopBannerSceneView;
import com.zalriria.android.tvvideofun.home.dynamic.video.scene.shop.TVHomeShopGoodsSceneView;
import com.zalriria.android.tvvideofun.home.dynamic.video.scene.shop.TVHomeShortPlaySceneView;
import com.zalriria.android.tvvideofun.home.dynamic.video.scene.video.TVHomeVideoSceneView;
import com.zalriria.android.tvvideofun.util.MemoryCacheManager;
import com.zalriria.android.tvvideokit.core.DynamicViewModelFactory;
import com.zalriria.android.tvvideokit.core.arch.ViewModelProvider;
import com.zalriria.android.tvvideokit.home.BaseHomeContainer;
import com.zalriria.android.tvvideokit.model.TVActivityInfo;
import com.zalriria.android.tvvideokit.model.TVLivePKInfo;
import com.zalriria.android.tvvideokit.model.TVPageModel;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVQRCodeTipInfo;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.model.TVVideoLandscapeInfo;
import com.zalriria.android.tvvideokit.nav.TVNavHelper;
import com.zalriria.android.tvvideokit.nav.view.TVNavLinearLayout;
import com.zalriria.android.tvvideokit.scene.equity.TVEquityContainer;
import com.zalriria.android.tvvideokit.scene.shop.TVShopContainer;
import com.zalriria.android.tvvideokit.utils.DLNAUtil;
import com.zalriria.android.tvvideokit.utils.TVAbility;
import com.zalriria.android.tvvideokit.utils.TVDuckBusiness;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvvideokit.view.TVQRCodeTipView;
import com.zalriria.android.tvviews.loading.TVSkeletonView;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVShadowDrawable;
import com.yunos.voice.R;

import java.lang.ref.WeakReference;

/**
 * 首页视频播放界面
 */
public class TVHomeVideoView extends BaseHomeContainer {

    /**
     * Filled from the arguments in onPageCreated before initView runs, because initView and
     * initVideoSceneView read isMarketLandscape from it. refreshArguments and refreshPage later
     * change this same object in place instead of replacing it.
     */
    private TVParameter parameter;

    private TVEquityContainer equityContainer;
    private TVShopContainer shopContainer;
    private FrameLayout flVideoContainer;
    private TVHomeVideoSceneView videoSceneView;
    private View ivFocus, ivFocusShadow;
    private TVQRCodeTipView qrCodeTipView;
    private TVDuckBusiness duckBusiness;

    private TVShadowDrawable shadowDrawable;
    private TVSDKHolderPool recycleCachePool;
    /**
     * Created in init(); every later use is null-checked, so its steps are skipped when it is
     * absent.
     */
    private TVSDKHomeViewModel homeVideoViewModel;

    private ImageView ivBackTip;

    public TVHomeVideoView(Context context) {
        super(context);
    }

    public TVHomeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVHomeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPageCreated() {
        super.onPageCreated();
        // Registers for the event names listed by the bus adapter; onPageDestroy unregisters, so
        // handlers stop firing after destruction.
        OceanEventBus.get().register(TVHomeVideoView.class, this);
        parameter = TVParameter.getFromIntent(getArguments());
        dataCenter().bindParameter(parameter);
        persistVM().bindRootContainer(this);
        reportDLNA();
        parameter.setVideoListCacheTime(3600000L);
        //设置首页环境标记，用于在播放器层获取首页环境的标记，进而获取首页环境环境的cookie
        parameter.setHomePageEnv(TVAbility.homepageEnv(this));
        // The view model normalises the page parameters and creates the shared holder pool, which
        // is also handed to persistVM. releaseResource clears that pool.
        if (homeVideoViewModel != null) {
            homeVideoViewModel.formatParams(pageModel, parameter, getContext());
            homeVideoViewModel.handOutParams(parameter, getArguments());
            recycleCachePool = homeVideoViewModel.createRVPool(getContext());
            persistVM().bindHolderPool(recycleCachePool);
        }
        //初始化数据相关操作
        initView();
        // initView, just above, must come before initCacheData: the cached item is only inserted
        // when videoSceneView already exists, otherwise it is removed from the cache and dropped.
        initData();
        handleViewModel();
        initCacheData();
        // The side-panel setup is deferred by 300 ms. The runnable is kept in a field so
        // onPageDestroy can cancel it if the page dies before it fires.
        halfViewRunnable = new Runnable() {
            @Override
            public void run() {
                initHalfView();
            }
        };
        postDelayed(halfViewRunnable, 300);
    }

    /**
     * videoId为1000时上报DLNA投屏日志
     */
    private void reportDLNA() {
        if (parameter == null) {
            return;
        }
        // A null or empty id is skipped; only an id equal to "1000", ignoring case, is reported.
        if (!TextUtils.isEmpty(parameter.getVideoId()) && "1000".equalsIgnoreCase(parameter.getVideoId())) {
            TVLog.reportNormal(TVLogSLSBuilder.build(getContext())
                    .withScene("BUSINESS", "HOME_VIDEO_DLNA")
                    .withSceneData("videoId", parameter.getVideoId())
                    .withSceneData("videoType", parameter.getVideoType()));
        }
    }

    protected void handleViewModel() {
        if (homeVideoViewModel != null) {
            // Falls back to the "activity_custom_data" memory cache entry only when the view model
            // has no activity info yet.
            if (homeVideoViewModel.getActivityInfo() == null) {
                homeVideoViewModel.setActivityInfo((TVActivityInfo) MemoryCacheManager.getInstance().getCache("activity_custom_data"));
            }
            homeVideoViewModel.setParameter(dataCenter());
            homeVideoViewModel.onPageCreated(getContext());
        }
    }

    private void initCacheData() {
        try {
            // removeCache consumes the entry, so a cached video item is shown once. A wrong type
            // makes the cast throw; that exception is caught and only printed.
            TVVideoItem cache = (TVVideoItem) MemoryCacheManager.getInstance().removeCache("video_data");
            if (cache != null && videoSceneView != null) {
                videoSceneView.addCacheVideoItemToFirst(cache);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // The login check runs before the show is dispatched to the children.
        if (homeVideoViewModel != null) {
            //账号切换，视频重新播放
            homeVideoViewModel.checkLoginChanged();
        }
        dispatchPageShow(shopContainer, videoSceneView, equityContainer);
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        dispatchPageHide(shopContainer, videoSceneView, equityContainer);
        // Duck info is cleared on every hide, so a later show starts without it.
        if (duckBusiness != null) {
            duckBusiness.clearDuckInfo();
        }
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        OceanEventBus.get().unRegister(TVHomeVideoView.class, this);
        TVMarkerTracker.exitPage(getContext(), false);
        // Cancels a pending initHalfView so it cannot run on a destroyed page; destroyHalfView
        // then releases the wrapper only if initHalfView already ran.
        if (halfViewRunnable != null) {
            removeCallbacks(halfViewRunnable);
            halfViewRunnable = null;
        }
        destroyHalfView();
        releaseResource();
    }


    @Override
    public void onPageInvisible() {
        super.onPageInvisible();
        // Only the playback surface is released when invisible; the scene view itself stays alive
        // for a later show.
        if (videoSceneView != null) {
            videoSceneView.releaseSurface();
        }
    }

    public void onFocusNeedLost(OceanEvent<Integer> event) {
        if (!isViewShow()) return;
        // The data value is only null-checked, never read. Any non-null payload sends a DPAD_LEFT
        // navigation focus event while the view is shown.
        if (event.getData() == null) return;
        TVNavHelper.getIns().sendNavFocusEvent(KeyEvent.KEYCODE_DPAD_LEFT);
    }

    @Override
    public void refreshArguments(Bundle arguments) {
        super.refreshArguments(arguments);
        if (arguments == null) {
            return;
        }
        //DLNA的投屏场景
        if (DLNAUtil.handleDLNA(parameter, arguments)) {
            //认为是来自市场
            parameter.setFromMarket(true);
            // In the DLNA case, shop scenes are dismissed and the equity state is cleared. The
            // scene is rebuilt directly only on the default tab; otherwise selecting the default
            // tab is requested instead. The early return skips the videoId handling below.
            if (shopContainer != null) {
                shopContainer.dismissScene();
            }
            if (equityContainer != null) {
                equityContainer.onClear();
            }
            if (TVNavHelper.getIns().isDefaultTab()) {
                refreshVideoScene();
            } else {
                TVNavHelper.getIns().selectDefaultTab();
            }
            return;
        }
        String videoId = arguments.getString("videoId");
        String videoType = arguments.getString("videoType");
        String isFromMarket = arguments.getString("isFromMarket");
        boolean fromMarket = false;
        // A missing value throws inside parseInt and is caught, leaving fromMarket false. For
        // example, "1" gives true, while "0" or "abc" give false.
        try {
            int i = Integer.parseInt(isFromMarket);
            if (i == 1) {
                fromMarket = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //部分参数变更，需要刷新页面
        if (parameter != null && videoId != null && videoType != null) {
            // Example: stored id "a" with type "v", and arguments with "a" and "v", give changed =
            // false. The fields are still overwritten, so fromMarket updates even though no
            // refresh happens.
            boolean changed = !videoId.equals(parameter.getVideoId()) || !videoType.equals(parameter.getVideoType());
            parameter.setVideoId(videoId);
            parameter.setVideoType(videoType);
            parameter.setFromMarket(fromMarket);
            if (!changed) {
                return;
            }
            // Same tab rule as the DLNA branch: rebuild here only on the default tab, otherwise
            // just switch to it.
            if (TVNavHelper.getIns().isDefaultTab()) {
                refreshVideoScene();
            } else {
                TVNavHelper.getIns().selectDefaultTab();
            }
        }
    }


    /**
     * 清空容器，资源释放
     */
    @Override
    public void clearPage() {
        super.clearPage();
        if (shopContainer != null) {
            shopContainer.dismissScene();
        }
        if (equityContainer != null) {
            equityContainer.dismissScene();
        }
        // videoSceneView is nulled after destroy; every handler null-checks it, so events arriving
        // after clearPage are ignored.
        if (videoSceneView != null) {
            videoSceneView.onPageDestroy();
            videoSceneView = null;
        }
    }

    /**
     * 刷新当前页面
     */
    @Override
    public void refreshPage(TVPageModel pageModel) {
        super.refreshPage(pageModel);
        // Copies the page model's request API, version and params into parameter and drops any
        // outer request params, so the rebuilt scene requests with the new settings.
        if (pageModel != null) {
            parameter.setVideoListApi(pageModel.getRequestApi());
            parameter.setVideoListVersion(pageModel.getRequestApiVersion());
            parameter.setVideoListParams(pageModel.getRequestParams());
            parameter.setPageModelId(pageModel.getId());
            parameter.setOuterRequestParams(null);
            TVMarkerTracker.setRequestMap(getContext(), pageModel.getRequestParams());
        }
        if (shopContainer != null) {
            shopContainer.dismissScene();
        }
        if (equityContainer != null) {
            equityContainer.onClear();
        }
        // The scene is rebuilt even when pageModel is null, using whatever request settings
        // parameter already holds.
        refreshVideoScene();
    }

    /**
     * 以下是焦点控制的三个方法
     */
    @Override
    public boolean onNavFocusLost() {
        super.onNavFocusLost();
        // Lost nav focus is answered by trying to take focus again through onFocusNow, and that
        // result is returned.
        return onFocusNow();
    }

    @Override
    public void onNavFocus() {
        super.onNavFocus();
        if (videoSceneView != null) {
            // startLoop receives false on nav focus but true when the shop container takes focus
            // in onFocusNow.
            videoSceneView.startLoop(false);
        }
    }

    @Override
    public boolean onFocusNow() {
        // The shop container gets the first chance at focus. Only if it declines does the video
        // scene request focus, and false is returned when neither exists.
        if (shopContainer != null && shopContainer.focusNow()) {
            if (videoSceneView != null) {
                videoSceneView.startLoop(true);
            }
            return true;
        }
        if (videoSceneView != null) {
            return videoSceneView.requestVideoFocus();
        }
        return false;
    }

    /**
     * 刷新视频播放界面
     */
    private void refreshVideoScene() {
        // The old scene is destroyed and detached before a new one is built, so only one scene is
        // ever in flVideoContainer.
        if (videoSceneView != null) {
            videoSceneView.onPageDestroy();
            videoSceneView = null;
        }
        flVideoContainer.removeAllViews();
        // isInitMode false makes isLandscape false, so a rebuilt scene always uses the portrait
        // width, even when the page started in landscape.
        initVideoSceneView(false, flVideoContainer);
        // The rebuilt scene is created directly here because dispatchPageCreated is only called
        // from initView.
        videoSceneView.onPageCreated();
    }

    /**
     * 根据回调消息修改视频焦点
     */
    public void onFocusVideoChanged(OceanEvent<Boolean> event) {
        if (event.getData() == null) return;
        Boolean isFocus = event.getData();
        // Unboxing is safe here because a null payload has already returned above.
        if (isFocus) {
            ivFocus.setVisibility(View.VISIBLE);
            ivFocusShadow.setVisibility(View.VISIBLE);
            // The shadow drawable is built once on first focus and reused; releaseResource drops
            // it.
            if (shadowDrawable == null) {
                shadowDrawable = new TVShadowDrawable.Builder()
                        .setShapeRadius(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8)) //圆角大小
                        .setShadowColor(Color.parseColor("#99000000"))//阴影颜色
                        .setShadowRadius(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_20))//阴影大小
                        .setOffsetX(0)//x偏移
                        .setOffsetY(ViewsUtil.getDimen(R.dimen.values_dp_15))//y偏移
                        .builder();
            }
            TVShadowDrawable.showShadow(ivFocusShadow, shadowDrawable);
        } else {
            ivFocus.setVisibility(View.GONE);
            ivFocusShadow.setVisibility(View.GONE);
            // The background is cleared along with hiding, so the shadow drawable is no longer
            // attached while unfocused.
            ivFocusShadow.setBackgroundDrawable(null);
        }
    }

    /**
     * 改变视频大小
     */
    public void onLandscapeModeChanged(OceanEvent<TVVideoLandscapeInfo> event) {
        if (!isViewShow()) return;
        if (event == null || event.getData() == null) return;
        TVVideoLandscapeInfo data = event.getData();
        if (videoSceneView != null && videoSceneView.getLayoutParams() != null) {
            //防止重复设置
            if (videoSceneView.getLayoutParams().width == data.getWidth()) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = videoSceneView.getLayoutParams();
            layoutParams.width = data.getWidth();
            videoSceneView.setLayoutParams(layoutParams);
            //其他父布局一起处理
            ViewGroup.LayoutParams layoutParams2 = ivFocusShadow.getLayoutParams();
            layoutParams2.width = data.getWidth() + ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_40);
            ivFocusShadow.setLayoutParams(layoutParams2);
        }
    }

    /**
     * 显示二维码提示
     */
    public void showQRCodeTip(OceanEvent<TVQRCodeTipInfo> data) {
        // Ignored when the layout has no qrcode_tip view.
        if (qrCodeTipView == null) return;
        qrCodeTipView.showTip(data.getData());
    }

    /**
     * 是否进行了PK
     */
    public void onPKModeChanged(OceanEvent<TVLivePKInfo> event) {
        if (!isViewShow()) return;
        if (event == null || event.getData() == null) return;
        TVLivePKInfo data = event.getData();
        // The scene is added with FrameLayout.LayoutParams, which extend MarginLayoutParams, so
        // this check passes for scenes built by initVideoSceneView. Unlike onLandscapeModeChanged,
        // there is no same-width guard.
        if (videoSceneView != null && videoSceneView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) videoSceneView.getLayoutParams();
            layoutParams.width = data.getWidth();
            videoSceneView.setLayoutParams(layoutParams);
            //其他父布局一起处理
            ViewGroup.LayoutParams layoutParams2 = ivFocusShadow.getLayoutParams();
            layoutParams2.width = data.getWidth() + ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_40);
            ivFocusShadow.setLayoutParams(layoutParams2);
        }
    }

    /**
     * 3D效果
     */
    public void showFake3DVideo(OceanEvent<String> event) {
        // An empty or null payload is ignored; otherwise the payload and the current scene go to
        // the view model.
        if (TextUtils.isEmpty(event.getData())) return;
        if (homeVideoViewModel != null) {
            homeVideoViewModel.showFake3DDialog(event.getData(), videoSceneView);
        }
    }

    /**
     * 播放失败--抢占焦点
     */
    public void onPlayError(OceanEvent<Boolean> event) {
        // findFocus returns the focused descendant, or this view itself, or null when focus lies
        // elsewhere.
        View focus = findFocus();
        TVLog.i("TVHomeVideoFragment", "getFocusedChild: " + focus);
        if (focus == null) return;
        // Focus already on a nav layout is left alone. Anything else inside this view makes the
        // video ask for focus through the bus.
        if (!(focus instanceof TVNavLinearLayout)) {
            OceanEventBus.get().post(new OceanEvent<>("onVideoNeedRequestFocusMarket", true));
        }
    }


    public void onShowDuckAnimation(OceanEvent<String> event) {
        if (event != null && event.getData() != null) {
            if (duckBusiness != null) {
                duckBusiness.onShowDuckAnimation(event.getData());
            }
        }
    }

    private void initHalfView() {
        try {
            // The top activity is held only weakly, so this view does not keep it alive;
            // destroyHalfView later uses the same reference.
            Activity activity = TVActivityManager.get().getTopActivity();
            bindActivity = new WeakReference<>(activity);
            VideoFunWrapper videoFunWrapper = VideoFunWrapper.getInstance(activity);
            ContentConfig contentConfig = new ContentConfig();
            contentConfig.setEnableAnimation(false);
            contentConfig.setHorizontalLayout(false);
            contentConfig.setVerticalGravityRight(false);
            contentConfig.setCustomWidth(getResources().getDimensionPixelSize(R.dimen.values_dp_427));
            contentConfig.setMarginLeft(ViewsUtil.getDimen(R.dimen.values_dp_60));
            contentConfig.setVideoSDK(true);
            contentConfig.focusSearchInsideExceptLeft(true);
            contentConfig.focusSearchInside(true);
            contentConfig.setShowHeader(false);
            contentConfig.setSupportTouchTV(false);
            contentConfig.setBackgroundVDrawable(DrawableUtil.buildColorDrawable("#e6001122"));
            videoFunWrapper.setContentConfig(contentConfig);
            // The largest int is passed as the auto-dismiss duration.
            videoFunWrapper.setAutoDisMissTimeDuration(Integer.MAX_VALUE);
            videoFunWrapper.registerUIStatusListener(new GarvoTraUIStatusListener() {
                @Override
                public void onShow(int type) {
                }

                @Override
                public void onDismiss(int type, boolean stopVideo) {
                    // The top activity is looked up again at dismiss time, so the wrapper reset
                    // here belongs to whichever activity is on top then, not necessarily the one
                    // bound above.
                    Activity activity = TVActivityManager.get().getTopActivity();
                    if (activity != null) {
                        VideoFunWrapper videoFunWrapper = VideoFunWrapper.getInstance(activity);
                        videoFunWrapper.setDisappear(false);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                }

                @Override
                public void onClosed(int type, Bundle bundle) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WeakReference<Activity> bindActivity = null;

    private Runnable halfViewRunnable = null;

    /**
     * Does nothing when initHalfView never ran or the bound activity has already been collected.
     */
    private void destroyHalfView() {
        if (bindActivity == null) return;
        Activity activity = bindActivity.get();
        if (activity == null) return;
        VideoFunWrapper videoFunWrapper = VideoFunWrapper.getInstance(activity);
        videoFunWrapper.onDestroyWrapper();
    }

    private Runnable showTipRunnable = null;

    public void showBottomTip(OceanEvent<String> data) {
        if (TextUtils.isEmpty(data.getData())) return;
        // Each new tip cancels the previous hide, so the 2500 ms timer restarts. For example, a
        // second tip at 2 s is hidden at 4.5 s, not at 2.5 s.
        if (showTipRunnable != null) {
            ivBackTip.removeCallbacks(showTipRunnable);
        }
        showTipRunnable = new Runnable() {
            @Override
            public void run() {
                hideBottomTip();
            }
        };
        ivBackTip.setVisibility(View.VISIBLE);
        TVImage.show(TVImage.Builder
                        .withString(getContext(), data.getData())
                        .placeholder(-2),
                ivBackTip);
        ivBackTip.postDelayed(showTipRunnable, 2500);
    }

    public void hideBottomTip() {
        // The image is cleared as well as hidden, so a later tip does not flash the old image
        // before it loads.
        ivBackTip.setImageDrawable(null);
        ivBackTip.setVisibility(View.GONE);
    }

    /**
     * initView初始化
     */
    @Override
    protected void initView() {
        ivBackTip = findViewById(rca.rc.zalriria.R.id.iv_back_tip);
        shopContainer = findViewById(rca.rc.zalriria.R.id.marketShopContainer);
        flVideoContainer = findViewById(rca.rc.zalriria.R.id.fl_video_container);
        equityContainer = findViewById(rca.rc.zalriria.R.id.equityContainer);
        ivFocus = findViewById(rca.rc.zalriria.R.id.market_iv_video_focus);
        ivFocusShadow = findViewById(rca.rc.zalriria.R.id.market_iv_shadow_focus);
        qrCodeTipView = findViewById(rca.rc.zalriria.R.id.qrcode_tip);

        // Only this first build can be landscape, because initVideoSceneView passes
        // isMarketLandscape through only in init mode.
        initVideoSceneView(true, flVideoContainer);
        initShopContainer();
        initEquityContainer();
        // Page creation is dispatched only after all three children exist and both containers have
        // registered their scene types.
        dispatchPageCreated(shopContainer, videoSceneView, equityContainer);
        if (parameter.isMarketLandscape()) {
            //横屏效果，隐藏权益浮层
            if (equityContainer != null) {
                // In landscape mode the equity overlay is hidden from the start.
                equityContainer.hideScene();
            }
        }
        duckBusiness = new TVDuckBusiness(this, getContextName());
        if (parameter !=null){
            duckBusiness.setStyle(parameter);
        }
    }

    /**
     * 其他相关资源初始化操作
     */
    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void init() {
        // The view model is created before super.init(), so it already exists when the base class
        // initialisation runs.
        homeVideoViewModel = new ViewModelProvider(this, new DynamicViewModelFactory()).get(TVSDKHomeViewModel.class);
        super.init();
    }

    /**
     * 初始化视频
     */
    private void initVideoSceneView(boolean isInitMode, FrameLayout videoContainer) {
        if (videoContainer == null) return;
        videoSceneView = new TVHomeVideoSceneView(videoContainer.getContext());
        videoSceneView.setAutoPlay(true, true);
        if (pageModel != null) {
            videoSceneView.setShouldDefaultFocus(pageModel.isDefault());
        }
        // Example: with isMarketLandscape true, the first build gets VIDEO_LANDSCAPE_WIDTH, while
        // any later rebuild passes isInitMode false and gets VIDEO_PORTRAIT_WIDTH.
        boolean isLandscape = isInitMode && parameter.isMarketLandscape();
        int videoWidth;
        if (isLandscape) {
            videoWidth = TVHomeVideoSceneView.VIDEO_LANDSCAPE_WIDTH;
        } else {
            videoWidth = TVHomeVideoSceneView.VIDEO_PORTRAIT_WIDTH;
        }
        videoSceneView.setLandscape(isLandscape);
        FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(videoWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        videoContainer.addView(videoSceneView, videoLayoutParams);
        //初始化阴影大小问题
        if (ivFocusShadow != null && ivFocusShadow.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams2 = ivFocusShadow.getLayoutParams();
            layoutParams2.width = videoWidth + ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_40);
            ivFocusShadow.setLayoutParams(layoutParams2);
        }
    }

    /**
     * 初始化容器
     */
    private void initShopContainer() {
        if (shopContainer == null) return;
        // "content_video" is the default scene type. "adc_marketing" and "adc_recommend" share one
        // scene class.
        shopContainer.defaultRegister("content_video");
        shopContainer.register("content_video", TVHomeShopGoodsSceneView.class);
        shopContainer.register("adc_marketing", TVHomeShopADSceneView.class);
        shopContainer.register("banner", TVHomeShopBannerSceneView.class);
        shopContainer.register("adc_recommend", TVHomeShopADSceneView.class);
        shopContainer.register("adc_redpack", TVHomeGiftSceneView.class);
        shopContainer.register("short_drama", TVHomeShortPlaySceneView.class);
        FrameLayout toastRootShop = findViewById(rca.rc.zalriria.R.id.toastRootShop);
        shopContainer.setToastRoot(toastRootShop);
        TVSkeletonView shopSkeletonView = findViewById(rca.rc.zalriria.R.id.shopSkeletonView);
        shopContainer.setSkeletonView(shopSkeletonView);
    }

    /**
     * 初始化容器
     */
    private void initEquityContainer() {
        if (equityContainer == null) return;
        // "def" is the default type and maps to the details scene. "banner" is registered here
        // too, but with an equity class distinct from the shop's.
        equityContainer.defaultRegister("def");
        equityContainer.register("def", TVHomeEquityDetailsSceneView.class);
        equityContainer.register("equity_good", TVHomeEquityGoodsSceneView.class);
        equityContainer.register("banner", TVHomeEquityBannerSceneView.class);
        equityContainer.register("equity_header", TVHomeEquityHeaderSceneView.class);
        FrameLayout toastRootShop = findViewById(rca.rc.zalriria.R.id.toastRootEquity);
        equityContainer.setToastRoot(toastRootShop);
        TVSkeletonView equitySkeletonView = findViewById(rca.rc.zalriria.R.id.equitySkeletonView);
        equityContainer.setSkeletonView(equitySkeletonView);
    }

    /**
     * 播放器键盘兼容，这里将直播的几个按键在这里处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter and DPAD_CENTER go straight to normal dispatch. Every other key-down first reaches
        // reStartPlayLiveNext and is then still dispatched normally, so no key is swallowed here.
        if (videoSceneView != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                return super.dispatchKeyEvent(event);
            }
            videoSceneView.reStartPlayLiveNext(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 释放资源
     */
    private void releaseResource() {
        if (recycleCachePool != null) {
            recycleCachePool.tvClear();
            recycleCachePool = null;
        }
        // Destruction is dispatched while the child references are still set; only afterwards are
        // views removed and fields nulled.
        dispatchPageDestroy(shopContainer, videoSceneView, equityContainer);
        if (flVideoContainer != null) {
            flVideoContainer.removeAllViews();
        }
        videoSceneView = null;
        shadowDrawable = null;
        if (shopContainer != null) {
            shopContainer.removeAllViews();
        }
        if (bindActivity != null) {
            // The weak reference is cleared here after destroyHalfView has already used it in
            // onPageDestroy.
            bindActivity.clear();
            bindActivity = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return rca.rc.zalriria.R.layout.tvvideofun_fragment_home_video;
    }

    @Override
    protected boolean underNav() {
        // Always true, so this page reports itself as placed under the navigation bar.
        return true;
    }

}
