/*
 * Runs the home video page, which has three parts: a video scene in the centre, a left-hand scene
 * swapped by the selected video's mode, and an equity panel, all coordinated through bus events.
 * Lifecycle callbacks pass all three scenes to PageLifecycle to create, show, hide and destroy
 * them. Video selection arrives in two steps: onVideoSelectStart swaps in the left scene for the
 * item's mode, and onVideoSelected fills it after a 200 ms debounce. Selections that arrive while
 * the page is hidden are held in waitVideoItemShow and replayed on the next show. The shared scene
 * fields are rebuilt in refreshPage and cleared in releaseResource.
 */
package com.zalriria.android.tvvideofun.home.video;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.listener.GarvoTraUIStatusListener;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvvideofun.R;
import com.zalriria.android.tvvideofun.VideoFunWrapper;
import com.zalriria.android.tvvideofun.home.BaseHomeFragment;
import com.zalriria.android.tvvideofun.home.adapter.TVSDKMarketAdapter;
import com.zalriria.android.tvvideofun.home.model.TVPageModel;
import com.zalriria.android.tvvideofun.home.video.scene.TVHomeShopADSceneView;
import com.zalriria.android.tvvideofun.home.video.scene.TVHomeVideoSceneView;
import com.zalriria.android.tvvideokit.model.TVLivePKInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.nav.NavHelper;
import com.zalriria.android.tvvideokit.scene.equity.TVEquitySceneView;
import com.zalriria.android.tvvideokit.scene.shop.IShopScene;
import com.zalriria.android.tvvideokit.scene.shop.good.TVShopGoodsSceneView;
import com.zalriria.android.tvvideokit.scene.shop.shortplay.TVShortPlaySceneView;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvvideokit.view.TVFake3DMediaFragment;
import com.zalriria.android.tvviews.loading.TVSkeletonView;
import com.zalriria.android.tvviews.page.PageLifecycle;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVShadowDrawable;

import java.util.HashMap;
import java.util.Map;

public class TVHomeVideoFragment extends BaseHomeFragment {
    /**
     * Shown during fast up/down switching and toggled only through the
     * onShopGoodSkeletonShowMarket event.
     */
    protected TVSkeletonView shopGoodSkeleton;
    private TVHomeVideoSceneView videoSceneView;
    /**
     * 左侧区域父容器
     */
    private FrameLayout leftContainer;
    /**
     * The left scene currently attached to leftContainer. It is null after a null selection and is
     * replaced on every new selection.
     */
    private IShopScene shopScene;
    private FrameLayout flVideoContainer;
    private TVEquitySceneView equitySceneView;
    private View ivFocus;
    private View ivFocusShadow;
    /**
     * Keeps one left scene per mode string, so a mode that comes back reuses its instance. Entries
     * stay for the fragment's whole life.
     */
    private Map<String, IShopScene> shopPageMap = new HashMap<>();
    private TVShadowDrawable shadowDrawable;
    private TVParameter parameter;
    private boolean isPk;
    /**
     * The pending hide for the bottom tip, kept so that a newer tip can cancel it.
     */
    private Runnable showTipRunnable = null;
    private ImageView ivBackTip;
    private TVFake3DMediaFragment fake3DMediaFragment;
    private PageLifecycle pageLifecycle;
    /**
     * An item selected while the page was hidden and no left scene existed. It is consumed and
     * cleared in onPageShow.
     */
    private TVVideoItem waitVideoItemShow;
    /**
     * The debounced job from onVideoSelected. It is posted on the main looper, and only the latest
     * one is kept.
     */
    private Runnable refreshRunnable;
    private Handler refreshHandler = new Handler(Looper.getMainLooper());
    private TextView tvVideoQuery;
    /**
     * Starts at -1, the same value used for "not logged in", so a first show with no login posts
     * nothing.
     */
    private int lastLoginType = -1;

    @Override
    protected boolean underNav() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tvvideofun_fragment_home_video;
    }

    @Override
    public boolean onFocusNow() {
        // The left scene gets focus first; when it takes focus, the video loop restarts with true.
        // Otherwise focus falls to the video, and false is returned when neither scene exists.
        if (shopScene != null && shopScene.focusNow()) {
            // 购物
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

    @Override
    public void onPageCreated() {
        super.onPageCreated();
        // Registering lets the $$OceanEvent bridge route the named events to this instance until
        // onPageDestroy unregisters it.
        OceanEventBus.get().register(TVHomeVideoFragment.class, this);
        pageLifecycle = new PageLifecycle();
        // 初始化参数
        parameter = TVParameter.getFromIntent(getArguments());
        // The video list cache lasts one hour: 60 * 60 * 1000 = 3,600,000 ms.
        parameter.setVideoListCacheTime(60 * 60 * 1000L);
        // The request fields come from pageModel here; refreshPage repeats the same copy for a new
        // model.
        if (pageModel != null) {
            parameter.setVideoListApi(pageModel.getRequestApi());
            parameter.setVideoListVersion(pageModel.getRequestApiVersion());
            parameter.setVideoListParams(pageModel.getRequestParams());
            TVMarkerTracker.setRequestMap(getContext(), pageModel.getRequestParams());
        }
        initHalfView();
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // The login state is checked on every show, so a login made elsewhere is reported when the
        // page returns.
        checkLoginChanged();
        if (pageLifecycle != null) {
            pageLifecycle.onPageShow(shopScene, videoSceneView, equitySceneView);
        }
        // The order matters here. The start step builds the left scene for the item's mode, then
        // the selected step schedules filling it. This runs only while no left scene exists, the
        // same condition under which the item was saved.
        if (shopScene == null && waitVideoItemShow != null) {
            TVHomeVideoFragment.this.onVideoSelectStart(new OceanEvent("onVideoSelectStartMarket", waitVideoItemShow));
            onVideoSelected(new OceanEvent("onVideoSelectedMarket", waitVideoItemShow));
            waitVideoItemShow = null;
        }

        equitySceneView.setClipRect(false);
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        if (pageLifecycle != null) {
            pageLifecycle.onPageHide(shopScene, videoSceneView, equitySceneView);
        }
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        OceanEventBus.get().unRegister(TVHomeVideoFragment.class, this);
        TVMarkerTracker.exitPage(getContext());
        // The half-screen wrapper is torn down before the scenes are released.
        destroyHalfView();
        releaseResource();
    }

    @Override
    public void refreshPage(TVPageModel model) {
        super.refreshPage(model);
        // Rebuilds the page for a new model without recreating the fragment. It updates the
        // request, drops the left and video scenes, clears equity data, then creates a fresh video
        // scene in the emptied container. The equity scene itself is kept.
        if (model != null) {
            parameter.setVideoListApi(model.getRequestApi());
            parameter.setVideoListVersion(model.getRequestApiVersion());
            parameter.setVideoListParams(model.getRequestParams());
            TVMarkerTracker.setRequestMap(getContext(), model.getRequestParams());
        }
        if (leftContainer != null && shopScene != null) {
            leftContainer.removeView((View) shopScene);
        }
        if (shopScene != null) {
            shopScene.onPageDestroy();
            shopScene = null;
        }

        if (videoSceneView != null) {
            videoSceneView.onPageDestroy();
            videoSceneView = null;
        }

        if (equitySceneView != null) {
            equitySceneView.clearBenefitData();
        }

        flVideoContainer.removeAllViews();
        initVideoSceneView(flVideoContainer);
        // The new scene gets its init and onPageCreated calls here because the page lifecycle does
        // not restart on a refresh.
        videoSceneView.init(parameter);
        videoSceneView.onPageCreated();
    }

    @Override
    public boolean onNavFocusLost() {
        super.onNavFocusLost();
        // Losing nav focus hands focus into the page through onFocusNow, and that method's result
        // is what gets returned.
        return onFocusNow();
    }

    @Override
    public void onNavFocus() {
        super.onNavFocus();
        if (videoSceneView != null) {
            // The loop starts with false when the nav has focus, versus true when the left scene
            // takes focus in onFocusNow.
            videoSceneView.startLoop(false);
        }
    }

    private void checkLoginChanged() {
        UserManager userManager = UserManager.get();
        // Type 200 wins over 100 when both report a login; neither gives -1. For example, with
        // last at -1, a login as 100 posts 100 and sets last to 100, and a later show still at 100
        // posts nothing.
        int loginType = -1;
        if (userManager.isLogin(200)) {
            loginType = 200;
        } else if (UserManager.get().isLogin(100)) {
            loginType = 100;

        }
        if (lastLoginType != loginType) {
            OceanEventBus.get().post(new OceanEvent("onMarketsLoginStatusChangedMarket", loginType));
            lastLoginType = loginType;
        }
    }

    public void onLongPressOK() {
        // 长按OK键交互
        // 取出权益数据详情
        if (equitySceneView != null) {
            equitySceneView.onLongPressOK();
        }
    }

    /**
     * Maps a mode to a left scene: "adc_marketing" or "adc_redpack" give the ad scene,
     * "short_drama" gives the short play scene, and any other value, including null, gives the
     * goods scene. It returns null without a context, so no scene is attached.
     */
    private IShopScene buildLeftViewWithMode(String mode) {
        Context context = getContext();
        if (context == null) {
            return null;
        }

        IShopScene useView = null;
        if ("adc_marketing".equals(mode) || "adc_redpack".equals(mode)) {
            // 广告
            useView = new TVHomeShopADSceneView(context);
        } else if ("short_drama".equals(mode)) {
            // 短剧
            useView = new TVShortPlaySceneView(context, new TVSDKMarketAdapter());
            useView.setMargin(ViewsUtil.getDimen(R.dimen.values_dp_126), ViewsUtil.getDimen(R.dimen.values_dp_22));
        } else {
            // 购物
            useView = new TVShopGoodsSceneView(context, new TVSDKMarketAdapter());
            useView.setMargin(ViewsUtil.getDimen(R.dimen.values_dp_126), ViewsUtil.getDimen(R.dimen.values_dp_22));
        }
        return useView;
    }

    /**
     * 骨架展示本地事件 - 用于上下快切，收起左侧商品信息
     * @param event
     */
    public void onShopGoodSkeletonShow(OceanEvent<Boolean> event) {
        boolean isShow = event.getData();
        if (shopGoodSkeleton != null) {
            shopGoodSkeleton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 页面需要让出焦点时，将导航焦点向左转移
     *
     * @param event 事件
     */
    public void onFocusNeedLost(OceanEvent<Integer> event) {
        if (!isViewShow()) {
            return;
        }
        // Only the presence of data matters here; its value is never read.
        if (event.getData() == null) {
            return;
        }
        NavHelper.getInstance().sendNavFocusEvent(KeyEvent.KEYCODE_DPAD_LEFT);
    }

    /**
     * 选中视频开始，进行UI区域的预加载
     *
     * @param event 事件
     */
    public void onVideoSelectStart(OceanEvent<TVVideoItem> event) {
        // While hidden, nothing is built. The item is saved only when no left scene exists, and a
        // later hidden selection overwrites an earlier one.
        if (!isViewShow()) {
            if (shopScene == null && event.getData() != null) {
                waitVideoItemShow = event.getData();
            }
            return;
        }
        TVVideoItem item = event.getData();
        // A null item removes and destroys the current left scene, leaving shopScene null so later
        // handlers skip it.
        if (event.getData() == null) {
            if (shopScene != null) {
                leftContainer.removeView((View) shopScene);
                shopScene.onPageDestroy();
                shopScene = null;
            }
            return;
        }

        // When the short play scene already holds this video, that scene stays in place, and
        // onVideoSelected later just selects the video within it.
        if (shopScene instanceof TVShortPlaySceneView) {
            TVShortPlaySceneView shortPlaySceneView = (TVShortPlaySceneView) shopScene;
            if (shortPlaySceneView.isContainVideo(item)) {
                return;
            }
        }

        // 上下切换时骨架展示
        if (!"adc_marketing".equals(item.getMode()) && !"adc_redpack".equals(item.getMode())) {
            OceanEventBus.get().post(new OceanEvent("onShopGoodSkeletonShowMarket", true));
        }

        // 移除商品区域
        if (shopScene != null) {
            leftContainer.removeView((View) shopScene);
            shopScene.onPageHide();
            shopScene.onPageDestroy();
            shopScene = null;
        }

        // 选取商品详情页面
        shopScene = buildShopScene(item.getMode());
    }

    private IShopScene buildShopScene(String mode) {
        // A cached scene for the mode is reused; otherwise a new one is built. Either way it goes
        // into the map and fills leftContainer. When the build gives null, nothing is added and
        // shopScene becomes null.
        IShopScene buildView = shopPageMap.get(mode);
        if (buildView == null) {
            buildView = buildLeftViewWithMode(mode);
        }
        if (buildView != null) {
            shopPageMap.put(mode, buildView);
            leftContainer.addView((View) buildView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }
        return buildView;
    }

    /**
     * 调试模式开关
     *
     * @param event
     */
    public void onVideoQueryOpen(OceanEvent<Boolean> event) {
        // Null data leaves the label's visibility unchanged.
        if (event.getData() == null) {
            return;
        }
        if (tvVideoQuery != null) {
            if (event.getData()) {
                tvVideoQuery.setVisibility(View.VISIBLE);
            } else {
                tvVideoQuery.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 选中视频完成，进行商品资源请求及展示
     *
     * @param event 事件
     */
    public void onVideoSelected(final OceanEvent<TVVideoItem> event) {
        if (!isViewShow()) {
            return;
        }
        if (event.getData() == null) {
            return;
        }
        // Each call cancels the pending job and schedules a new one 200 ms later. For example,
        // selections at 0, 100 and 250 ms leave only the last, which runs at 450 ms.
        if (refreshRunnable != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                TVVideoItem videoItem = event.getData();
                // The job uses whatever shopScene is current when it fires, not the one present
                // when it was scheduled.
                if (shopScene != null && videoItem != null) {
                    if (shopScene instanceof TVShortPlaySceneView) {
                        TVShortPlaySceneView shortPlaySceneView = (TVShortPlaySceneView) shopScene;
                        // A video already in the short play list is simply selected, with no
                        // re-init.
                        if (shortPlaySceneView.isContainVideo(videoItem)) {
                            shortPlaySceneView.onSelectVideo(videoItem);
                            return;
                        }
                    }
                    shopScene.init(parameter, videoItem);
                    shopScene.onPageCreated();
                    // If the page is hidden when the job fires, the scene is not shown now; the
                    // next onPageShow passes it to PageLifecycle instead.
                    if (isViewShow()) {
                        shopScene.onPageShow();
                    }
                }
            }
        };
        refreshHandler.postDelayed(refreshRunnable, 200);

        // The debug label updates at once rather than after the debounce, and only while the label
        // is visible.
        if (tvVideoQuery != null && tvVideoQuery.getVisibility() == View.VISIBLE) {
            tvVideoQuery.setText(event.getData().getShowVideoSource());
        }
    }

    /**
     * 视频上下滚动时按键取消监听
     *
     * @param event 事件
     */
    public void onVideoKeyDownChanged(OceanEvent<Integer> event) {
        if (!isViewShow()) {
            return;
        }
        // Only goods and short play scenes receive key changes; an ad scene gets nothing.
        if (shopScene instanceof TVShopGoodsSceneView) {
            TVShopGoodsSceneView shopGoodsSceneView = (TVShopGoodsSceneView) shopScene;
            shopGoodsSceneView.onVideoKeyDownChanged(event.getData());
        } else if (shopScene instanceof TVShortPlaySceneView) {
            TVShortPlaySceneView shortPlaySceneView = (TVShortPlaySceneView) shopScene;
            shortPlaySceneView.onVideoKeyDownChanged(event.getData());
        }
    }

    /**
     * 视频焦点消息展示
     */
    public void onFocusVideoChanged(OceanEvent<Boolean> event) {
        if (event.getData() == null) {
            return;
        }
        if (event.getData()) {
            ivFocus.setVisibility(View.VISIBLE);
            ivFocusShadow.setVisibility(View.VISIBLE);
            // The shadow drawable is built once on first show and reused. Hiding clears the
            // background so the shadow disappears.
            if (shadowDrawable == null) {
                shadowDrawable = new TVShadowDrawable.Builder()
                        .setShapeRadius(ViewsUtil.getDimen(R.dimen.values_dp_8))
                        .setShadowColor(Color.parseColor("#99000000"))
                        .setShadowRadius(ViewsUtil.getDimen(R.dimen.values_dp_20))
                        .setOffsetX(0)
                        .setOffsetY(ViewsUtil.getDimen(R.dimen.values_dp_15))
                        .builder();
            }
            TVShadowDrawable.showShadow(ivFocusShadow, shadowDrawable);
        } else {
            ivFocus.setVisibility(View.GONE);
            ivFocusShadow.setVisibility(View.GONE);
            ivFocusShadow.setBackground(null);
        }
    }

    /**
     * pk模式，UI调整
     * PK时修改videoSceneView和焦点阴影的宽度，并隐藏equitySceneView
     *
     * @param event
     */
    public void onPKModeChanged(OceanEvent<TVLivePKInfo> event) {
        if (!isViewShow()) {
            return;
        }
        if (event == null || event.getData() == null) {
            return;
        }
        TVLivePKInfo tvLivePKInfo = event.getData();
        isPk = tvLivePKInfo.isPK();
        // Widths change only when the layout params are MarginLayoutParams, and the shadow is kept
        // wider than the video by values_dp_40. For example, a PK width of 600 px gives a shadow
        // of 600 px plus that dimension.
        if (videoSceneView != null && videoSceneView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) videoSceneView.getLayoutParams();
            mp.width = tvLivePKInfo.getWidth();
            videoSceneView.setLayoutParams(mp);

            ViewGroup.LayoutParams sp = ivFocusShadow.getLayoutParams();
            sp.width = tvLivePKInfo.getWidth() + ViewsUtil.getDimen(R.dimen.values_dp_40);
            ivFocusShadow.setLayoutParams(sp);

        }

        // INVISIBLE keeps the equity panel's space in the layout. It is hidden in its lifecycle
        // before being made invisible, and shown only after it becomes visible again.
        if (isPk) {
            // 滴答值，pk时候进行隐藏
            if (equitySceneView != null) {
                equitySceneView.onPageHide();
                equitySceneView.setVisibility(View.INVISIBLE);
            }

        } else {
            if (equitySceneView != null) {
                equitySceneView.setVisibility(View.VISIBLE);
                equitySceneView.onPageShow();
            }
        }
    }

    public void showFake3DVideo(OceanEvent<String> event) {
        // A null or empty id shows nothing.
        if (TextUtils.isEmpty(event.getData())) {
            return;
        }

        showFake3DDialog(event.getData());
    }

    public void showBottomTip(OceanEvent<String> event) {
        if (TextUtils.isEmpty(event.getData())) {
            return;
        }

        // 取消消失消息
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

        TVImage.show(TVImage.Builder.withString(getContext(), event.getData())
                .placeholder(-2), ivBackTip);

        ivBackTip.postDelayed(showTipRunnable, 2500);
    }

    public void hideBottomTip() {
        ivBackTip.setImageDrawable(null);
        ivBackTip.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        ivBackTip = rootView.findViewById(R.id.iv_back_tip);
        leftContainer = rootView.findViewById(R.id.market_shop_container);
        flVideoContainer = rootView.findViewById(R.id.fl_video_container);
        equitySceneView = rootView.findViewById(R.id.market_equity_view);
        ivFocus = rootView.findViewById(R.id.market_iv_video_focus);
        ivFocusShadow = rootView.findViewById(R.id.market_iv_shadow_focus);
        shopGoodSkeleton = rootView.findViewById(R.id.shop_skeletonView);
        tvVideoQuery = rootView.findViewById(R.id.tvVideoQuery);
        initVideoSceneView(flVideoContainer);
        equitySceneView.init(parameter);
        equitySceneView.setAdapter(new TVSDKMarketAdapter());
        equitySceneView.setRootView(this.rootView);
        equitySceneView.setSkeletonData(597, 1080, "skeleton_video_equity_home.json");
        equitySceneView.bindHalfSkeleton(597, 1080, "skeleton_video_equity_home_half.json");
        pageLifecycle.onPageCreated(shopScene, videoSceneView, equitySceneView);
        equitySceneView.setTopPadding(ViewsUtil.getDimen(R.dimen.values_dp_24));
    }

    @Override
    protected void initData() {
        super.initData();
        // The stored flag sets the debug label at start, and onVideoQueryOpen toggles it
        // afterwards.
        if (LocalDataUtil.get().getBoolean("isOpenVideoQuery", false)) {
            tvVideoQuery.setVisibility(View.VISIBLE);
        } else {
            tvVideoQuery.setVisibility(View.GONE);
        }
    }

    /**
     * 视频UI控件初始化
     */
    private void initVideoSceneView(FrameLayout flVideoContainer) {
        // A null container leaves videoSceneView unchanged.
        if (flVideoContainer == null) {
            return;
        }
        videoSceneView = new TVHomeVideoSceneView(flVideoContainer.getContext());
        videoSceneView.setAutoPlay(true, true);
        if (pageModel != null) {
            videoSceneView.setShouldDefaultFocus(pageModel.isDefault());
        }
        videoSceneView.init(parameter);
        // The scene starts 484dp wide at full height; onPKModeChanged may later change the width.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewsUtil.getDimen(R.dimen.values_dp_484), ViewGroup.LayoutParams.MATCH_PARENT);
        flVideoContainer.addView(videoSceneView, layoutParams);
    }

    /**
     * 半屏SDK初始化
     */
    private void initHalfView() {
        VideoFunWrapper videoFunWrapper = VideoFunWrapper.getInstance(getContext());
        ContentConfig config = new ContentConfig();
        // 是否需要半屏SDK动画支持
        config.setEnableAnimation(false);
        // 是否横向展示
        config.setHorizontalLayout(false);
        // 是否Vertical在右侧
        config.setVerticalGravityRight(false);
        // 设置竖向Width大小
        config.setCustomWidth(getResources().getDimensionPixelSize(R.dimen.values_dp_427));
        // 设置左间距
        config.setMarginLeft(ViewsUtil.getDimen(R.dimen.values_dp_60));
        // 是否为视频SDK
        config.setVideoSDK(true);

        // 设置半屏Focus支持
        config.focusSearchInsideExceptLeft(true);
        config.focusSearchInside(true);
        config.setShowHeader(false);
        config.setSupportTouchTV(false);
        config.setBackgroundVResource(R.drawable.tvvideofun_video_v_bg);
        videoFunWrapper.setContentConfig(config);
        // Integer.MAX_VALUE as the duration keeps the half-screen from being dismissed on a timer.
        videoFunWrapper.setAutoDisMissTimeDuration(Integer.MAX_VALUE);
        videoFunWrapper.registerUIStatusListener(new GarvoTraUIStatusListener() {
            @Override
            public void onShow(int type) {
            }

            @Override
            public void onDismiss(int type, boolean byUser) {
                // On every dismiss, whether by the user or not, the wrapper's disappear flag is
                // reset to false.
                VideoFunWrapper.getInstance(getContext()).setDisappear(false);
            }

            @Override
            public void onError(int type, String errorMsg) {
            }

            @Override
            public void onClosed(int type, Bundle data) {

            }
        });
    }

    /**
     * 展示3D片头广告
     *
     * @param videoId
     */
    private void showFake3DDialog(String videoId) {
        // At most one 3D dialog exists at a time, and further events are ignored while it is
        // shown. Dismissing it clears the field, ends the 3D flag and replays the video.
        if (fake3DMediaFragment == null) {
            fake3DMediaFragment = TVFake3DMediaFragment.build(videoId);
            fake3DMediaFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (videoSceneView != null) {
                        videoSceneView.setFake3DVideoShow(false);
                        videoSceneView.replayVideo();
                    }
                    fake3DMediaFragment = null;
                }
            });
            fake3DMediaFragment.show(getChildFragmentManager(), "fake3DMediaFragment");

            if (videoSceneView != null) {
                videoSceneView.setFake3DVideoShow(true);
            }
        }
    }

    private void destroyHalfView() {
        VideoFunWrapper.getInstance(getContext()).onDestroyWrapper();
    }

    private void releaseResource() {
        // Cancelling the pending selection job keeps it from running against scenes that are about
        // to be released.
        if (refreshRunnable != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshRunnable = null;
        }
        if (pageLifecycle != null) {
            // Scenes are destroyed through PageLifecycle before their views are removed and the
            // references cleared.
            pageLifecycle.onPageDestroy(shopScene, videoSceneView, equitySceneView);
            pageLifecycle = null;
        }
        if (flVideoContainer != null) {
            flVideoContainer.removeAllViews();
        }
        videoSceneView = null;
        shadowDrawable = null;

        if (leftContainer != null) {
            leftContainer.removeAllViews();
        }

        parameter = null;
    }
}
