/*
 * Base view for a TV market page that builds its parameters, background and foreground images,
 * effect layer, view model and event-bus handlers over a page lifecycle. onPageCreated does
 * one-time setup guarded by hasInit. onPageShow and onPageHide attach and detach visual layers and
 * forward the lifecycle to the shop, video and equity children. onPageDestroy unregisters from the
 * bus and releaseResource clears every view reference and resets hasInit. Bus events update the
 * video width, focus frame, error view, relief tips and infinite images. Subclasses supply
 * configId and initView, and can override the empty hooks such as changeVideoSceneView and
 * getOutParamsMap.
 */
package com.zalriria.android.tvvideokit.scene;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmedia.delegater.IMediaTrackData;
import com.zalriria.android.tvmedia.delegater.TVMedia;
import com.zalriria.android.tvmeson.apm.TVAPM;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.core.BaseDynamicView;
import com.zalriria.android.tvvideokit.core.DynamicViewModelFactory;
import com.zalriria.android.tvvideokit.core.IDynamicViews;
import com.zalriria.android.tvvideokit.core.ITVMarket;
import com.zalriria.android.tvvideokit.core.arch.ViewModelProvider;
import com.zalriria.android.tvvideokit.home.TVMarketHomeViewModel;
import com.zalriria.android.tvvideokit.model.TVActivityInfo;
import com.zalriria.android.tvvideokit.model.TVInfiniteImageInfo;
import com.zalriria.android.tvvideokit.model.TVLivePKInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVVideoData;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.model.TVVideoLandscapeInfo;
import com.zalriria.android.tvvideokit.nav.TVNavHelper;
import com.zalriria.android.tvvideokit.nav.view.TVNavLinearLayout;
import com.zalriria.android.tvvideokit.scene.equity.TVEquityContainer;
import com.zalriria.android.tvvideokit.scene.shop.TVShopContainer;
import com.zalriria.android.tvvideokit.scene.video.TVVideoSceneView;
import com.zalriria.android.tvvideokit.utils.TVAbility;
import com.zalriria.android.tvvideokit.utils.TVAudioCompat;
import com.zalriria.android.tvvideokit.utils.TVDuckBusiness;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvvideokit.utils.TVMarketLimitChecker;
import com.zalriria.android.tvvideokit.view.TVMarketNetErrorView;
import com.zalriria.android.tvviews.each.TVInfiniteImageView;
import com.zalriria.android.tvviews.lottie.effect.TVEffectView;
import com.zalriria.android.tvviews.surface.image.TVUltraAsyncCallback;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVDuckImageView;
import com.zalriria.android.tvviews.view.TVShadowDrawable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

public abstract class TVBaseMarketContainer extends BaseDynamicView
        implements ITVMarket {

    protected ViewGroup rootView;
    protected FrameLayout videoSceneContainer;
    protected TVShopContainer shopContainer;
    protected TVEquityContainer equityContainer;
    protected View ivFocus;
    protected View ivFocusShadow;
    protected TVShadowDrawable shadowDrawable;
    protected ITVMarket.OnFocusCallback onFocusCallback;
    private TVMarketHomeViewModel homeVideoViewModel;
    /**
     * Set by the first video list response after each creation and cleared in onPageCreated, so
     * loadMarketInit runs once per creation.
     */
    private boolean isMarketInit;
    protected TVEffectView effectView;

    protected TVVideoSceneView videoSceneView;
    protected TVDuckBusiness duckBusiness;

    private TVInfiniteImageView infiniteImageBG;
    private TVInfiniteImageView infiniteImageFG;

    /**
     * Last selected video, kept so that activity data arriving later can re-run onEffectChanged
     * with the new fallback images.
     */
    private TVVideoItem lastVideoItem;

    /**
     * Fallback images from activity data, used when the selected video carries none.
     */
    private TVInfiniteImageInfo globaleInfinteImageInfo;
    protected TextView tvRelief;

    /**
     * Guards the one-time setup in onPageCreated. Only releaseResource resets it.
     */
    private boolean hasInit = false;

    private TVMarketNetErrorView netErrorView;
    protected TVParameter parameter;

    /**
     * Records an exposure that arrived while the page was hidden, so that onPageShow can send the
     * tracker event later.
     */
    private boolean shouldFocusShoppingMall = false;
    private Handler refreshHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending delayed detach of the background image. onPageShow cancels it so a quick return
     * keeps the background attached.
     */
    private Runnable delayHideRunnable;

    /**
     * Set by initVideoSceneView. It stops onVideoListResponseData from also calling
     * changeVideoSceneView.
     */
    private boolean hasCreateVideo = false;

    /**
     * Last landscape state from onLandscapeModeChanged. While it is true, PK width changes are
     * ignored.
     */
    private boolean isLandscape;

    public TVBaseMarketContainer(Context context) {
        super(context);
        // Each constructor calls init, so the view model exists before any lifecycle call.
        init();
    }

    public TVBaseMarketContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVBaseMarketContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onPageCreated() {
        // Runs before the hasInit guard, so parameter is rebuilt from configId on every call, even
        // when setup is skipped.
        buildParam();
        super.onPageCreated();

        if (hasInit) {
            return;
        }
        hasInit = true;

        TVAPM.getInstance().getApmPager().onPageCreate(getContext());

        OceanEventBus.get().register(TVBaseMarketContainer.class, this);
        // On a first creation effectView is still null here. buildEffect below creates it and
        // calls onCreate with the homepageEnv extra.
        if (effectView != null) {
            effectView.onCreate("Page_VideoPlay");
        }
        hasCreateVideo = false;
        isMarketInit = false;
        // Order matters. handOutParams needs parameter, initView must create the views before
        // buildEffect layers images around them, and handleViewModel needs dataCenter bound by
        // buildParam.
        handOutParams();
        initView();
        buildEffect();
        initListener();
        handleViewModel();
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        TVAPM.getInstance().getApmPager().onPageEnter(getContext());
        TVAPM.getInstance().onStartAPM();

        // Cancels a background detach queued by a recent onPageHide. Without this the background
        // could vanish after the page is shown again.
        if (delayHideRunnable != null) {
            refreshHandler.removeCallbacks(delayHideRunnable);
            delayHideRunnable = null;
        }
        if (effectView != null) {
            effectView.onResume();
        }
        if (infiniteImageFG != null) {
            infiniteImageFG.onAttach();
        }
        if (infiniteImageBG != null) {
            infiniteImageBG.onAttach();
        }

        // Re-applies the outer URL parameters on every show, not only on creation.
        handOutParams();

        TVAbility.setIsMarketShow(true);
        if (homeVideoViewModel != null) {
            homeVideoViewModel.checkLoginChanged();
        }
        TVNavHelper.getIns().sendTracker(getBaseContext());

        // An exposure from onMarketExpose that came while hidden is tracked here, and the flag is
        // cleared so it is sent once.
        if (shouldFocusShoppingMall) {
            //如果是收到focus_shoppingmall事件之后才显示market，需要在显示时记录focus_shoppingmall
            TVMarkerTracker.focus_shoppingmall(getBaseContext(), parameter == null ? "" : parameter.getADJumpAction());
            shouldFocusShoppingMall = false;
        }

        dispatchPageShow(shopContainer, videoSceneView, equityContainer);
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        if (effectView != null) {
            effectView.onStop();
        }
        // The foreground detaches at once, while the background detach is delayed below.
        if (infiniteImageFG != null) {
            infiniteImageFG.onDetach();
        }
        if (delayHideRunnable != null) {
            refreshHandler.removeCallbacks(delayHideRunnable);
        }

        // The runnable reads the infiniteImageBG field when it runs. If releaseResource has
        // already cleared it, the runnable does nothing.
        delayHideRunnable = new Runnable() {
            @Override
            public void run() {
                if (infiniteImageBG != null) {
                    infiniteImageBG.onDetach();
                }
            }
        };
        // Detaches the background after 1500 ms. A show within that window cancels it, for example
        // a hide followed by a show 1000 ms later.
        refreshHandler.postDelayed(delayHideRunnable, 1500);
        TVAbility.setIsMarketShow(false);
        TVAudioCompat.release();

        dispatchPageHide(shopContainer, videoSceneView, equityContainer);
        TVAPM.getInstance().onStopAPM();
        TVAPM.getInstance().getApmPager().onPageExit(getContext());
    }

    @Override
    public void onPageDestroy() {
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
        TVAPM.getInstance().getApmPager().onDestroy();
        // Unregisters before releaseResource clears the fields, so no bus handler runs on a
        // released view.
        OceanEventBus.get().unRegister(TVBaseMarketContainer.class, this);

        dispatchPageDestroy(shopContainer, videoSceneView, equityContainer);
        releaseResource();
    }

    /**
     * Needs parameter to be non-null, because the effect extra reads getHomePageEnv.
     */
    public void buildEffect() {
        if (infiniteImageBG == null) {
            infiniteImageBG = new TVInfiniteImageView(getBaseContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // Index 0 puts the background behind every child already added. The foreground and the
            // effect view are appended, so they draw above those children.
            addView(infiniteImageBG, 0, layoutParams);
        }
        if (infiniteImageFG == null) {
            infiniteImageFG = new TVInfiniteImageView(getBaseContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            addView(infiniteImageFG, layoutParams);
        }
        if (effectView == null) {
            effectView = new TVEffectView(getBaseContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            addView(effectView, layoutParams);
            Map<String, Serializable> ext = new HashMap<>();
            ext.put("homepageEnv", parameter.getHomePageEnv());
            effectView.onCreate("Page_VideoPlay", ext);
        }
    }

    /**
     * Attaches the background for any non-null data, whether true or false. This reveals a
     * background that onEffectChanged bound with autoShow off.
     */
    public void onShowBGWhenADCRecommend(OceanEvent<Boolean> event) {
        if (event != null && event.getData() != null && infiniteImageBG != null) {
            infiniteImageBG.onAttach();
        }
    }

    public void onFirstVideoDataFailed(OceanEvent<Boolean> event) {
        // A null event or null data is ignored. A true value shows the error view and a false
        // value removes it.
        if (event != null && event.getData() != null) {
            if (event.getData()) {
                if (netErrorView == null) {
                    netErrorView = new TVMarketNetErrorView(getContext());
                }
                if (rootView != null) {
                    // Uses INVISIBLE rather than GONE, so the hidden children keep their layout
                    // space.
                    for (int i = 0; i < rootView.getChildCount(); i++) {
                        View childAt = rootView.getChildAt(i);
                        childAt.setVisibility(View.INVISIBLE);
                    }
                }
                // Adds the error view only once. It is appended last, so it draws on top of the
                // market views.
                if (netErrorView.getParent() == null) {
                    addView(netErrorView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    ));
                }

            } else {
                if (netErrorView != null && netErrorView.getParent() != null) {
                    removeView(netErrorView);
                }
            }
        }
    }

    /**
     * Picks the images from the item and falls back to the global activity images. With neither,
     * it destroys both layers. The binding calls below need buildEffect to have run, because they
     * do not check for null.
     */
    public void onEffectChanged(TVVideoItem itemData) {
        TVInfiniteImageInfo ininfiniteImages = itemData.getIninfiniteImages();
        if (ininfiniteImages == null) {
            ininfiniteImages = globaleInfinteImageInfo;
        }
        if (ininfiniteImages == null) {
            if (infiniteImageBG != null) {
                infiniteImageBG.onDestroy();
            }
            if (infiniteImageFG != null) {
                infiniteImageFG.onDestroy();
            }
            return;
        }
        if (ininfiniteImages.getBg() != null && itemData != null) {
            boolean autoShow = true;
            // Example: an item in "adc_recommend" mode with a background binds it with autoShow
            // false, so the background stays hidden until onShowBGWhenADCRecommend attaches it.
            if ("adc_recommend".equals(itemData.getMode())) {
                autoShow = false;
            }
            TVInfiniteImageView.Data data = TVInfiniteImageInfo.covertToData(ininfiniteImages.getBg()).setAutoShow(autoShow);
            infiniteImageBG.onBindData(data);
        } else {
            infiniteImageBG.onDestroy();
        }
        if (ininfiniteImages.getFg() != null) {
            infiniteImageFG.onBindData(TVInfiniteImageInfo.covertToData(ininfiniteImages.getFg()));
        } else {
            infiniteImageFG.onDestroy();
        }
    }

    @Override
    public void setOnFocusCallback(ITVMarket.OnFocusCallback l) {
        this.onFocusCallback = l;
        // The callback is forwarded only when the shop container already exists at call time.
        if (shopContainer != null)
            shopContainer.setFocusListener(l);
    }

    public ITVMarket.OnFocusCallback getOnFocusCallback() {
        return onFocusCallback;
    }

    @Override
    public void focusNow() {
        if (videoSceneView != null) {
            // The focus frame is shown only when the video scene actually takes focus.
            if (videoSceneView.requestVideoFocus()) {
                showVideoFocus(true);
            }
        }
    }

    @Override
    public void onMarketExpose() {
        TVLog.i(TAG, "onMarketExpose");
        // When visible, the exposure is tracked at once. When hidden, it is deferred to onPageShow
        // through shouldFocusShoppingMall.
        if (isViewShow()) {
            TVMarkerTracker.focus_shoppingmall(getBaseContext(), parameter == null ? "" : parameter.getADJumpAction());
            shouldFocusShoppingMall = false;
        } else {
            shouldFocusShoppingMall = true;
        }
    }

    /**
     * Hook called after showVideoFocus in onFocusVideoChanged. It does nothing by default.
     */
    public void onVideoFocusChanged(boolean hasFocus) {

    }

    public boolean isMarketInit() {
        return isMarketInit;
    }

    protected Context getBaseContext() {
        return TVBaseMarketContainer.this.getContext();
    }

    protected void init() {
        // Runs from every constructor, so this media setting is applied on each container
        // construction.
        TVMedia.get().setFullHeight(true);
        homeVideoViewModel = new ViewModelProvider(this, new DynamicViewModelFactory()).get(TVMarketHomeViewModel.class);
    }

    protected void handleViewModel() {
        if (homeVideoViewModel != null) {
            homeVideoViewModel.setParameter(dataCenter());
            homeVideoViewModel.setMarketContainer(this);
            homeVideoViewModel.onPageCreated(getBaseContext());
            // The duck helper is created only when the view model exists. Otherwise duckBusiness
            // stays null and duck events are ignored.
            duckBusiness = new TVDuckBusiness(this, getContextName());
            duckBusiness.setStyle(dataCenter().getParameter());
        }
    }

    protected void initListener() {
        // Forwards each media tracking record to sendTracker with app type "GarvoTraPlayer". The
        // default sendTracker does nothing, so a subclass must override it for the data to go
        // anywhere.
        TVMedia.get().registerTracker(new IMediaTrackData() {
            @Override
            public void onTrackData(String originSource, Map<String, Serializable> map) {
                sendTracker("GarvoTraPlayer", originSource, map);
            }
        });
    }

    protected void loadMarketInit(boolean success) {
        TVLog.i(TAG, "loadMarketInit" + success);
    }

    protected void changeVideoSceneView(boolean isLandScape, FrameLayout videoSceneContainer) {

    }

    /**
     * Subclasses that override this should keep the flag update, or the first video list response
     * will also call changeVideoSceneView.
     */
    protected void initVideoSceneView(FrameLayout videoSceneContainer, IDynamicViews.OnAsyncLoadedListener asyncLoadedListener) {
        hasCreateVideo = true;
    }

    public void handleResponse(String type, String responseData) {

    }

    protected abstract String configId();

    protected void sendTracker(String appType, String eventName, Map<String, Serializable> map) {

    }

    /**
     * Ignores null data, events from another environment and events while the page is hidden.
     * Otherwise it passes the integer to the focus callback and stops the video loop.
     */
    public void onFocusNeedLost(OceanEvent<Integer> event) {
        if (event.getData() == null) return;
        if (!isSameEnv(event.getFromClassName(), getBaseContext())) {
            return;
        }
        TVLog.i(TAG, "onFocusNeedLost: 接收到Lost消息 vewShowing:" + isViewShow() + " callBack:" + onFocusCallback);
        if (!isViewShow()) {//页面未显示时不处理移走焦点事件
            return;
        }

        if (onFocusCallback != null) {
            onFocusCallback.onRemove(event.getData());
        }
        if (videoSceneView != null) {
            videoSceneView.startLoop(false);
        }
    }

    public void onVideoListResponseData(OceanEvent<TVVideoData> event) {
        if (!isSameEnv(event.getFromClassName(), getBaseContext())) {
            return;
        }
        TVVideoData data = event.getData();
        // Only the first response after creation is handled. A null response still marks the
        // market as initialised, with success false.
        if (!isMarketInit) {
            isMarketInit = true;
            loadMarketInit(data != null);
            if (data != null) {
                if (!hasCreateVideo) {
                    // Orientation comes from the first list item. An empty or null list gives
                    // portrait (false).
                    changeVideoSceneView(TVUtils.isNotEmpty(data.getList()) ? data.getList().get(0).isLandScape() : false, videoSceneContainer);
                }
            }
        }
    }

    public void onVideoSelected(OceanEvent<TVVideoItem> event) {
        if (event.getData() == null) return;
        if (!isSameEnv(event.getFromClassName(), getBaseContext())) {
            return;
        }
        // Stores the item before applying it, so later activity data can re-apply effects for the
        // same selection.
        lastVideoItem = event.getData();
        onEffectChanged(event.getData());
    }

    public void onFocusVideoChanged(OceanEvent<Boolean> event) {
        if (event.getData() == null) return;
        if (!isSameEnv(event.getFromClassName(), getBaseContext())) {
            return;
        }
        showVideoFocus(event.getData());
        onVideoFocusChanged(event.getData());
    }

    public void onLandscapeModeChanged(OceanEvent<TVVideoLandscapeInfo> event) {
        // Unlike most handlers here it does not check isSameEnv. It only requires the page to be
        // shown.
        if (!isViewShow()) {
            return;
        }
        if (event == null || event.getData() == null) {
            return;
        }
        TVVideoLandscapeInfo data = event.getData();
        // Updated before the width check, so the flag follows the event even when no resize
        // happens.
        isLandscape = data.isLandscape();
        if (videoSceneView != null && videoSceneView.getLayoutParams() != null) {
            // Skips the relayout when the width already matches, which also leaves the shadow
            // untouched.
            if (videoSceneView.getLayoutParams().width == data.getWidth()) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = videoSceneView.getLayoutParams();
            layoutParams.width = data.getWidth();
            videoSceneView.setLayoutParams(layoutParams);
            if (ivFocusShadow != null) {
                layoutParams = ivFocusShadow.getLayoutParams();
                // Makes the shadow wider than the video by the values_dp_40 dimension. Example: a
                // width of 960 px and a dimension resolving to 40 px give 1000 px.
                layoutParams.width = data.getWidth() + ViewsUtil.getDimen(R.dimen.values_dp_40);
                ivFocusShadow.setLayoutParams(layoutParams);
            }
        }
    }

    public void onPKModeChanged(OceanEvent<TVLivePKInfo> event) {
        if (event == null || event.getData() == null) {
            return;
        }
        // PK width changes are ignored in landscape mode.
        if (isLandscape) {
            return;
        }
        if (!isSameEnv(event.getFromClassName(), getBaseContext())) {
            return;
        }
        if (!isViewShow()) {
            return;
        }
        TVLivePKInfo data = event.getData();
        // Resizes only when the video uses margin layout params. Unlike the landscape handler, it
        // has no equal-width shortcut.
        if (videoSceneView != null && videoSceneView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) videoSceneView.getLayoutParams();
            layoutParams.width = data.getWidth();
            videoSceneView.setLayoutParams(layoutParams);
            if (ivFocusShadow != null) {
                ViewGroup.LayoutParams shadowLayoutParams = ivFocusShadow.getLayoutParams();
                shadowLayoutParams.width = data.getWidth() + ViewsUtil.getDimen(R.dimen.values_dp_40);
                ivFocusShadow.setLayoutParams(shadowLayoutParams);
            }
        }
    }

    public void onActivityDataRequested(OceanEvent<TVActivityInfo> event) {
        if (event == null || event.getData() == null) {
            return;
        }
        if (!isSameEnv(event.getFromClassName(), getBaseContext())) {
            return;
        }
        // The null check above already rules out null data, so both blocks below always run.
        TVActivityInfo data = event.getData();
        if (data != null) {
            updateRelief(data.getBottomTips());
        }
        if (data != null) {
            // Replaces the fallback images, even with null. It then re-runs the effect for the
            // last selected video so the new fallback takes effect.
            globaleInfinteImageInfo = data.getIninfiniteImages();
            if (lastVideoItem != null) {
                onEffectChanged(lastVideoItem);
            }
        }
        // Subclass hook that runs after the relief text and images are updated.
        onActivityDataReceived(data);
    }

    public void onPlayError(OceanEvent<Boolean> event) {
        // A null rootView after releaseResource throws here, and the exception is only printed.
        try {
            View focusedChild = rootView.findFocus();
            TVLog.i("TVHomeVideoFragment", "getFocusedChild: " + focusedChild);
            if (focusedChild != null) {
                // If focus sits anywhere in the root except a nav layout, a request is posted for
                // the video to take focus back. With no focused child, nothing is posted.
                if (!(focusedChild instanceof TVNavLinearLayout)) {
                    OceanEventBus.get().post(new OceanEvent("onVideoNeedRequestFocusMarket", true));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onActivityDataReceived(TVActivityInfo data) {

    }

    public void onShowDuckAnimation(OceanEvent<String> event) {
        if (event != null && event.getData() != null) {
            // Posts the duck image event only when the helper exists and reports that it did not
            // show the animation itself. It first sets the global flag for the duck view.
            if (duckBusiness != null && !duckBusiness.onShowDuckAnimation(event.getData())) {
                TVDuckImageView.globalShowDuckWithInit = true;
                OceanEventBus.get().post(new OceanEvent("onShowDuckImage", getContextName(), "show"));
            }
        }
    }

    protected void showVideoFocus(boolean isFocus) {
        if (ivFocus == null) {
            return;
        }
        if (isFocus) {
            ivFocus.setVisibility(View.VISIBLE);
            if (ivFocusShadow != null) {
                ivFocusShadow.setVisibility(View.VISIBLE);
            }
            // The shadow drawable is built once and reused for later focus changes until
            // releaseResource clears it.
            if (shadowDrawable == null) {
                shadowDrawable = new TVShadowDrawable.Builder()
                        .setShapeRadius(ViewsUtil.getDimen(R.dimen.values_dp_8))
                        .setShadowColor(Color.parseColor("#99000000"))
                        .setShadowRadius(ViewsUtil.getDimen(R.dimen.values_dp_20))
                        .setOffsetX(0)
                        .setOffsetY(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_15))
                        .builder();
            }
            if (ivFocusShadow != null) {
                TVShadowDrawable.showShadow(ivFocusShadow, shadowDrawable);
            }
        } else {
            ivFocus.setVisibility(View.GONE);
            if (ivFocusShadow != null) {
                ivFocusShadow.setVisibility(View.GONE);
                // Clears the background so that the hidden shadow view no longer holds the
                // drawable.
                ivFocusShadow.setBackground(null);
            }
        }
    }

    protected boolean isSameEnv(String fromClassName, Context context) {
        return TVMarketLimitChecker.ins().isSameEnv(fromClassName, context);
    }

    /**
     * The default returns null, which makes handOutParams do nothing. An override must return a
     * mutable map, because handOutParams adds and removes keys.
     */
    protected Map<String, String> getOutParamsMap() {
        return null;
    }

    protected void updateRelief(String tips) {
        // Null or empty tips hide the relief text. Nothing happens while tvRelief is null.
        if (TextUtils.isEmpty(tips)) {
            if (tvRelief != null) {
                tvRelief.setVisibility(View.GONE);
            }
        } else {
            if (tvRelief != null) {
                tvRelief.setText(tips);
                tvRelief.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void releaseResource() {
        TVAbility.releasePersistent();
        // Clears a static image-size cache shared across views, not only this page's entries.
        if (TVUltraAsyncCallback.imageSizeCacheMap != null) {
            TVUltraAsyncCallback.imageSizeCacheMap.clear();
        }
        removeAllViews();
        if (videoSceneContainer != null) {
            videoSceneContainer.removeAllViews();
        }
        // Resetting hasInit lets the next onPageCreated run the full setup again on the nulled
        // views.
        hasInit = false;
        lastVideoItem = null;
        rootView = null;
        videoSceneView = null;
        videoSceneContainer = null;
        shopContainer = null;
        equityContainer = null;
        ivFocus = null;
        ivFocusShadow = null;
        shadowDrawable = null;
        onFocusCallback = null;
        infiniteImageBG = null;
        infiniteImageFG = null;
        effectView = null;
        tvRelief = null;
        parameter = null;
        TVImage.clearMemory(getBaseContext());
        TVAudioCompat.release();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events reach the restart call. Key-up events skip it.
        if (videoSceneView != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            // OK/Enter keys do not restart live playback
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                    || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

            } else {
                // Any other key restarts live playback. The event is still passed to super below,
                // so normal key handling continues.
                videoSceneView.reStartPlayLiveNext(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void handOutParams() {
        try {
            // Returns early when there is no parameter, no map, or no "url" key. In those cases
            // nothing is applied to the parameter.
            if (parameter == null) {
                return;
            }
            Map<String, String> outParamsMap = getOutParamsMap();
            if (outParamsMap == null || outParamsMap.isEmpty()) {
                return;
            }
            if (!outParamsMap.containsKey("url")) {
                return;
            }
            String url = outParamsMap.get("url");
            if (!TextUtils.isEmpty(url)) {
                // indexOf greater than 0 means "sign" must appear after the first character. That
                // URL is stored whole under "sData", and spm-url is read from its query.
                if (url.indexOf("sign") > 0) {
                    Uri parse = Uri.parse(url);
                    if (parse != null) {
                        String spmUrl = parse.getQueryParameter("spm-url");
                        if (!TextUtils.isEmpty(spmUrl)) {
                            TVMarkerTracker.setSpmUrl(getBaseContext(), spmUrl);
                        }
                    }
                    outParamsMap.put("sData", url);
                } else if (url.contains("?") && url.split("\\?").length > 1) {
                    String[] split = url.split("\\?");
                    Uri parse = Uri.parse(split[0] + "?" + TVMarkerTracker.asyncDecryptStr(split[1]));
                    TVLog.i(TAG, "asyncDecryptStr: " + parse.toString());
                    if (parse != null) {
                        String spmUrl = parse.getQueryParameter("spm-url");
                        if (!TextUtils.isEmpty(spmUrl)) {
                            TVMarkerTracker.setSpmUrl(getBaseContext(), spmUrl);
                        }
                    }
                    outParamsMap.put("eData", split[1]);
                }
            }
            // An empty URL skips both branches, but "url" is still removed and the map is applied.
            outParamsMap.remove("url");
            parameter.setOuterRequestParams(outParamsMap);
            if (videoSceneView != null) {
                // Starts the video request only when the scene view exists. On creation
                // handOutParams runs before initView, so the call waits for onPageShow if initView
                // creates the scene.
                videoSceneView.handleOutParamsAndRequestData();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void buildParam() {
        // Built from the subclass configId on every onPageCreated call. It is then bound to the
        // persistent view model, its data center and TVAbility under the same environment name.
        parameter = TVParameter.buildParameter(configId());
        parameter.setHomePageEnv("gouwuping");
        persistVM().bindRootContainer(this);
        persistVM().dataCenter().bindParameter(parameter);
        TVAbility.bindEnv(this, "gouwuping");
        TVAbility.bindConfigID(this, configId());
    }

    /**
     * Called in onPageCreated after handOutParams and before buildEffect. It is expected to create
     * rootView and the containers that other methods check for null.
     */
    protected abstract void initView();

}
