/*
 * An abstract screen that combines a video scene, an equity scene and a swappable shop scene, and
 * drives them from event-bus events. onPageCreated registers with the bus, builds the parameter
 * object from configId, applies outer request parameters and then calls the subclass's initView
 * and this class's initListener. Bus events reach the handler methods through the generated
 * dispatcher; each handler first returns early when TVAbility reports a market context whose
 * screen is not showing. Selecting a video swaps the shop scene, reusing one cached per video
 * mode, and 200 ms later initializes it. onPageDestroy unregisters and releases everything so a
 * later onPageCreated can rebuild.
 */
package com.zalriria.android.tvvideokit.scene;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvvideokit.R;
import com.zalriria.android.tvvideokit.core.AbsMarketLayout;
import com.zalriria.android.tvvideokit.core.ITVMarket;
import com.zalriria.android.tvvideokit.model.TVActivityInfo;
import com.zalriria.android.tvvideokit.model.TVLivePKInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVVideoData;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.scene.equity.TVEquitySceneView;
import com.zalriria.android.tvvideokit.scene.shop.IShopScene;
import com.zalriria.android.tvvideokit.scene.shop.good.TVShopGoodsSceneView;
import com.zalriria.android.tvvideokit.scene.video.TVVideoSceneView;
import com.zalriria.android.tvvideokit.utils.TVAbility;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvviews.loading.TVSkeletonView;
import com.zalriria.android.tvviews.page.PageLifecycle;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVShadowDrawable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 电商主场景
 */
public abstract class TVBaseMarketView extends AbsMarketLayout implements ITVMarket {

    /**
     * Makes onPageCreated run its setup once per lifetime; onPageDestroy resets it so a new create
     * repeats the setup and registration.
     */
    private boolean hasInit = false;
    protected ViewGroup rootView;
    protected FrameLayout leftContainer;
    protected TVVideoSceneView videoSceneView;
    protected TVEquitySceneView equitySceneView;
    protected View ivFocusShadow;
    protected View ivFocus;
    protected IShopScene shopScene;
    protected TVShadowDrawable shadowDrawable;
    /**
     * Keyed by TVVideoItem mode: a scene built for a mode is put here and reused when that mode is
     * selected again, even after it was destroyed and detached.
     */
    protected Map<String, IShopScene> shopPageMap = new HashMap<>();
    protected PageLifecycle pageLifecycle;
    protected TextView tvRelief;
    private ITVMarket.OnFocusCallback onFocusCallback;
    protected TVSkeletonView shopGoodSkeleton;
    protected TVParameter parameter;
    private boolean isPk;
    /**
     * Starts at -1, the same value checkLoginChanged uses for "not logged in", so a first show
     * while logged out posts nothing.
     */
    private int lastLoginType = -1;
    /**
     * Set by the first video list response after each create, so loadMarketInit runs once per
     * create.
     */
    private boolean isMarketInit;
    /**
     * The pending delayed shop refresh; each onVideoSelected cancels it before posting a new one.
     */
    private Runnable refreshRunnable;
    /**
     * The tracker this page registered on TVMedia; onPageDestroy takes it off again.
     */
    private IMediaTrackData mediaTrackData;
    /**
     * Bound to the main looper, so refresh runnables run on the UI thread even when the selection
     * event arrives elsewhere.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper());


    protected abstract String configId();

    /**
     * Takes the "url" entry from the subclass map, records its spm-url query value if present,
     * stores the query under "sData" or "eData", drops "url", hands the map to parameter and asks
     * the video scene to request data. Any Throwable is printed and swallowed.
     */
    private void handOutParams() {
        try {
            if (parameter != null) {
                Map<String, String> outParamsMap = getOutParamsMap();
                // Without a "url" key nothing is applied, not even setOuterRequestParams; since
                // "url" is removed below, a second call with the same map object also does
                // nothing.
                if (outParamsMap != null && !outParamsMap.isEmpty() && outParamsMap.containsKey("url")) {
                    String query = outParamsMap.get("url");
                    if (!TextUtils.isEmpty(query)) {
                        // indexOf must be above 0, so a query that starts with "sign" does not
                        // take this branch.
                        if (query.indexOf("sign") > 0) {
                            Uri uri = Uri.parse(query);
                            if (uri != null) {
                                String spmUrl = uri.getQueryParameter("spm-url");
                                if (!TextUtils.isEmpty(spmUrl)) {
                                    TVMarkerTracker.setSpmUrl(getContext(), spmUrl);
                                }
                            }
                            outParamsMap.put("sData", query);
                        } else if (query.contains("?") && query.split("\\?").length > 1) {
                            String str = query;
                            String[] strings = query.split("\\?");
                            Uri uri = Uri.parse(strings[0] + "?" + TVMarkerTracker.asyncDecryptStr(str.split("\\?")[1]));
                            TVLog.i(TAG, "asyncDecryptStr: " + uri.toString());
                            if (uri != null) {
                                String spmUrl = uri.getQueryParameter("spm-url");
                                if (!TextUtils.isEmpty(spmUrl)) {
                                    TVMarkerTracker.setSpmUrl(getContext(), spmUrl);
                                }
                            }
                            outParamsMap.put("eData", strings[1]);
                        }
                    }
                    // Runs on every path here, including an empty query, so "url" is never passed
                    // on to parameter.
                    outParamsMap.remove("url");
                    parameter.setOuterRequestParams(outParamsMap);
                    if (videoSceneView != null) {
                        videoSceneView.handleOutParamsAndRequestData();
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns null by default, which makes handOutParams a no-op unless a subclass overrides this.
     */
    protected Map<String, String> getOutParamsMap() {
        return null;
    }

    public boolean isMarketInit() {
        return isMarketInit;
    }

    @Override
    public void onPageCreated() {
        super.onPageCreated();
        if (hasInit) {
            return;
        }
        hasInit = true;
        // Reset on every fresh create so the next video list response triggers loadMarketInit
        // again.
        isMarketInit = false;
        OceanEventBus.get().register(TVBaseMarketView.class, this);
        TVAbility.bindEnv(getContext(), "gouwuping");
        TVAbility.requestHomePageData("", "sdk", null);

        pageLifecycle = new PageLifecycle();
        // Built before handOutParams because that method does nothing while parameter is null.
        parameter = TVParameter.buildParameter(configId());
        handOutParams();
        initView();
        // Runs after initView, so the tracker is registered once the subclass views exist.
        initListener();
    }

    protected abstract void init();

    protected abstract void initView();

    protected abstract IShopScene buildLeftViewWithMode(String mode);

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Set before the scenes get onPageShow, so handlers guarded by isMarketShow accept events
        // from this point on.
        TVAbility.setIsMarketShow(true);
        // Runs again on each show so a newly supplied "url" is applied; a map whose "url" was
        // already removed leaves things as they are.
        handOutParams();
        checkLoginChanged();
        if (pageLifecycle != null) {
            pageLifecycle.onPageShow(shopScene, videoSceneView, equitySceneView);
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        TVAbility.setIsMarketShow(false);
        if (pageLifecycle != null) {
            pageLifecycle.onPageHide(shopScene, videoSceneView, equitySceneView);
        }
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        hasInit = false;
        // Resetting hasInit and unregistering here lets a later onPageCreated register this view
        // again without receiving each event twice.
        OceanEventBus.get().unRegister(TVBaseMarketView.class, this);
        // Only this page's own tracker is taken off; one that a later page registered stays.
        if (TVMedia.get().getMediaTrackData() == mediaTrackData) {
            TVMedia.get().registerTracker(null);
        }
        releaseResource();
    }

    /**
     * All three constructors call the abstract init right after super returns; this class's field
     * initializers have run by then, but a subclass's field initializers have not.
     */
    public TVBaseMarketView(Context context) {
        super(context);
        init();
    }

    public TVBaseMarketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVBaseMarketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setOnFocusCallback(ITVMarket.OnFocusCallback callback) {
        // The callback is given to each shop scene as it is attached in onVideoSelectStart, so a
        // scene attached earlier keeps the callback it had then.
        onFocusCallback = callback;
    }

    @Override
    public void focusNow() {
        if (videoSceneView != null) {
            videoSceneView.requestVideoFocus();
        }
    }

    /**
     * Acts only while this view is showing and the event has data; it passes the Integer to the
     * focus callback, then calls startLoop(false) on the video scene.
     */
    public void onFocusNeedLost(OceanEvent<Integer> event) {
        if (TVAbility.isMarket(getContext()) && !TVAbility.isMarketShow()) {
            return;
        }
        TVLog.i(TAG, "onFocusNeedLost: 接收到Lost消息 vewShowing:" + isViewShow() + " callBack:" + onFocusCallback);
        if (!isViewShow()) {
            return;
        }
        if (event.getData() == null) {
            return;
        }
        if (onFocusCallback != null) {
            onFocusCallback.onRemove(event.getData());
        }
        if (videoSceneView != null) {
            videoSceneView.startLoop(false);
        }
    }

    public void onVideoSelectStart(OceanEvent<TVVideoItem> event) {
        if (TVAbility.isMarket(getContext()) && !TVAbility.isMarketShow()) {
            return;
        }
        if (event.getData() == null) {
            return;
        }
        TVVideoItem videoItem = event.getData();
        // The skeleton is requested for every mode except these two; the posted event reaches
        // onShopGoodSkeletonShow through the dispatcher.
        if (!"adc_marketing".equals(videoItem.getMode())
                && !"adc_redpack".equals(videoItem.getMode())) {
            OceanEventBus.get().post(new OceanEvent("onShopGoodSkeletonShowMarket", true));
        }
        // The outgoing scene is hidden, destroyed and detached, but stays in shopPageMap for
        // reuse.
        if (null != shopScene) {
            shopScene.onPageHide();
            shopScene.onPageDestroy();
            leftContainer.removeView((View) shopScene);
            shopScene = null;
        }
        shopScene = shopPageMap.get(videoItem.getMode());
        if (shopScene == null) {
            // Built only when the cache has no scene for this mode; a null result leaves shopScene
            // null and nothing attached.
            shopScene = buildLeftViewWithMode(videoItem.getMode());
        }
        if (shopScene != null) {
            shopPageMap.put(videoItem.getMode(), shopScene);
            // -1 for both sizes is MATCH_PARENT, so the scene fills leftContainer.
            leftContainer.addView((View) shopScene, new ViewGroup.LayoutParams(-1, -1));
            shopScene.setFocusListener(onFocusCallback);
        }
    }

    public void onShopGoodSkeletonShow(OceanEvent<Boolean> event) {
        if (TVAbility.isMarket(getContext()) && !TVAbility.isMarketShow()) {
            return;
        }
        boolean isShow = event.getData();
        if (shopGoodSkeleton != null) {
            shopGoodSkeleton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void onVideoListResponseData(OceanEvent<TVVideoData> event) {
        if (TVAbility.isMarket(getContext()) && !TVAbility.isMarketShow()) {
            return;
        }
        // Only the first response after a create counts; success means the response carried
        // non-null data.
        if (!isMarketInit) {
            isMarketInit = true;
            loadMarketInit(event.getData() != null);
        }
    }

    /**
     * Logs only by default; subclasses override it to react to the first video list result.
     */
    protected void loadMarketInit(boolean isSuccess) {
        TVLog.i(TAG, "loadMarketInit" + isSuccess);
    }

    public void onVideoSelected(OceanEvent<TVVideoItem> event) {
        if (TVAbility.isMarket(getContext()) && !TVAbility.isMarketShow()) {
            return;
        }
        if (event.getData() == null) {
            return;
        }
        if (refreshRunnable != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        // Debounce: if selections arrive at 0 ms and 150 ms, the first runnable is removed and
        // only the second runs, at about 350 ms. It uses whatever shopScene is current at run
        // time.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (shopScene != null) {
                    shopScene.init(parameter, event.getData());
                    shopScene.onPageCreated();
                    // The scene receives onPageShow only if this view is showing when the delay
                    // ends; otherwise it is created but stays hidden.
                    if (isViewShow()) {
                        shopScene.onPageShow();
                    }
                }
            }
        };
        refreshHandler.postDelayed(refreshRunnable, 200);
    }


    public void onVideoKeyDownChanged(OceanEvent<Integer> event) {
        if (TVAbility.isMarket(getContext()) && !TVAbility.isMarketShow()) {
            return;
        }
        // Forwarded only when the current shop scene is a TVShopGoodsSceneView; other scene types
        // ignore the key change.
        if (shopScene instanceof TVShopGoodsSceneView) {
            ((TVShopGoodsSceneView) shopScene).onVideoKeyDownChanged(event.getData());
        }
    }

    public void onFocusVideoChanged(OceanEvent<Boolean> event) {
        if (TVAbility.isMarket(getContext()) && !TVAbility.isMarketShow()) {
            return;
        }
        if (event.getData() == null) {
            return;
        }
        // Draws or clears the focus frame first, then calls the overridable hook with the same
        // flag.
        showVideoFocus(event.getData());
        onVideoFocusChanged(event.getData());
    }

    /**
     * Empty hook; subclasses override it to react after the focus frame changes.
     */
    public void onVideoFocusChanged(boolean focus) {

    }

    public void onPKModeChanged(OceanEvent<TVLivePKInfo> event) {
        if (TVAbility.isMarket(getContext()) && !TVAbility.isMarketShow()) {
            return;
        }
        if (!isViewShow()) {
            return;
        }
        if (event == null || event.getData() == null) {
            return;
        }
        TVLivePKInfo info = event.getData();
        // The PK flag is kept in a field and decides below whether the equity scene is hidden or
        // shown.
        isPk = info.isPK();
        if (videoSceneView != null && videoSceneView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) videoSceneView.getLayoutParams();
            layoutParams.width = info.getWidth();
            videoSceneView.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams shadowParams = ivFocusShadow.getLayoutParams();
            // The shadow is wider than the video by the values_dp_40 dimension; with a width of
            // 800 px and a dimension of 40 px, it becomes 840 px.
            shadowParams.width = info.getWidth() + ViewsUtil.getDimen(R.dimen.values_dp_40);
            ivFocusShadow.setLayoutParams(shadowParams);
        }
        if (isPk) {
            if (equitySceneView != null) {
                equitySceneView.onPageHide();
                // INVISIBLE rather than GONE, so the equity scene keeps its space in the layout
                // while PK mode is on.
                equitySceneView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (equitySceneView != null && isViewShow()) {
                equitySceneView.setVisibility(View.VISIBLE);
                equitySceneView.onPageShow();
            }
        }
    }

    public void onActivityDataRequested(OceanEvent<TVActivityInfo> event) {
        if (TVAbility.isMarket(getContext()) && !TVAbility.isMarketShow()) {
            return;
        }
        // Non-empty bottom tips are shown in tvRelief; null info or empty tips hide it. The hook
        // is called in both cases, possibly with null.
        TVActivityInfo activityInfo = event.getData();
        if (activityInfo != null && !TextUtils.isEmpty(activityInfo.getBottomTips())) {
            if (tvRelief != null) {
                tvRelief.setText(activityInfo.getBottomTips());
                tvRelief.setVisibility(View.VISIBLE);
            }
        } else {
            if (tvRelief != null) {
                tvRelief.setVisibility(View.GONE);
            }
        }
        onActivityDataReceived(activityInfo);
    }

    protected void onActivityDataReceived(TVActivityInfo activityInfo) {

    }

    /**
     * Stores the tracker in mediaTrackData before registering it, so onPageDestroy can compare by
     * identity and remove only this page's tracker.
     */
    protected void initListener() {
        // Forwards every media track event under the id "GarvoTraPlayer". Here sendTracker does
        // nothing, so only an override reports them.
        mediaTrackData = new IMediaTrackData() {
            @Override
            public void onTrackData(String event, Map<String, Serializable> params) {
                sendTracker("GarvoTraPlayer", event, params);
            }
        };
        TVMedia.get().registerTracker(mediaTrackData);
    }

    /**
     * ivFocus and ivFocusShadow must be set by initView, as they are used without null checks. The
     * shadow drawable is built on the first show and then reused.
     */
    protected void showVideoFocus(boolean show) {
        if (show) {
            ivFocus.setVisibility(VISIBLE);
            ivFocusShadow.setVisibility(VISIBLE);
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
            ivFocus.setVisibility(GONE);
            ivFocusShadow.setVisibility(GONE);
            // Clearing the background drops the shadow drawable from the view while the cached
            // drawable is kept for the next show.
            ivFocusShadow.setBackground(null);
        }
    }

    protected void releaseResource() {
        // Child views go first; the scenes are then destroyed through pageLifecycle while their
        // references still exist, and only after that are the fields nulled.
        removeAllViews();
        if (pageLifecycle != null) {
            pageLifecycle.onPageDestroy(shopScene, videoSceneView, equitySceneView);
            pageLifecycle = null;
        }
        shopScene = null;
        videoSceneView = null;
        equitySceneView = null;
        ivFocus = null;
        ivFocusShadow = null;
        shadowDrawable = null;
        onFocusCallback = null;
        if (leftContainer != null) {
            leftContainer.removeAllViews();
            leftContainer = null;
        }
        parameter = null;
        // Clears TVImage's in-memory cache for this context after the views are dropped.
        TVImage.clearMemory(getContext());
    }

    private void checkLoginChanged() {
        int loginPlatform = -1;
        // Platform 200 is checked before 100, so a user logged in on both is reported as 200.
        if (UserManager.get().isLogin(200)) {
            loginPlatform = 200;
        } else if (UserManager.get().isLogin(100)) {
            loginPlatform = 100;
        }
        // Posts only on a change: after a logout the value moves from 200 or 100 to -1, and that
        // change is posted as well.
        if (lastLoginType != loginPlatform) {
            OceanEventBus.get().post(new OceanEvent("onMarketsLoginStatusChangedMarket", loginPlatform));
            lastLoginType = loginPlatform;
        }
    }

    /**
     * Does nothing by default, so media track events forwarded from initListener are only reported
     * by a subclass override.
     */
    protected void sendTracker(String eventId, String eventName, Map<String, Serializable> args) {

    }

}
