/*
 * Manages an equity panel: a vertical LinearLayout holds a header scene at index 0 and one
 * swappable equity scene below it. Scene classes are registered per mode string, built by
 * reflection through a Context constructor, and cached per mode in equityPageMap. Bus events drive
 * it: video selection picks a mode, equity updates feed both scenes, and PK or landscape hide the
 * panel while holding the latest data in resumeEquityInfo for a later replay. Remote keys are
 * routed between header and equity scene, with lastFocusheader remembering which one took them. A
 * red card is requested once after the first activity data arrives and is shown as a delayed
 * toast. register must run before onPageCreated, since the header is built there.
 */
package com.zalriria.android.tvvideokit.scene.equity;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.core.IDynamicViews;
import com.zalriria.android.tvvideokit.model.TVActivityInfo;
import com.zalriria.android.tvvideokit.model.TVCashRedInfo;
import com.zalriria.android.tvvideokit.model.TVEquityInfo;
import com.zalriria.android.tvvideokit.model.TVLivePKInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.model.TVVideoLandscapeInfo;
import com.zalriria.android.tvvideokit.scene.TVSceneContainer;
import com.zalriria.android.tvvideokit.scene.equity.details.TVEquityDetailsSceneView;
import com.zalriria.android.tvvideokit.utils.TVAbility;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvvideokit.utils.TVMarketLimitChecker;
import com.zalriria.android.tvvideokit.view.TVCashRedCardView;
import com.zalriria.android.tvviews.toast.TVShadowToastView;
import com.zalriria.android.tvviews.toast.TVToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 权益 面板切换
 *
 * 权益 样式
 * def --- 热销预览
 * equity_good --- 开团
 */
public final class TVEquityContainer extends TVSceneContainer {

    /**
     * Mode string to scene class, filled by register; buildEquitySceneByMode reads it and falls
     * back to the class under defaultRegisterMode when a mode has no entry.
     */
    private final Map<String, Class<?>> equityRegisterMap = new HashMap<>();
    /**
     * Built scenes per mode, written in handleEquityScene, so switching back to a mode reuses its
     * instance instead of constructing a new one.
     */
    private final Map<String, IEquityScene> equityPageMap = new HashMap<>();
    private IEquityScene equityScene; //权益切换面板
    private IEquityScene headerSceneView;   //权益头部

    private LinearLayout contentViewGroup;

    private TVVideoItem videoItem;

    /**
     * Mode of the scene last passed to handleEquityScene; switchScene and doUpdateEquity compare
     * against it, and it keeps its value when the scene is destroyed.
     */
    private String currentMode;


    /**
     * Set in onPageCreated and cleared by onFirstGetRedCardInfo, so the red card request is made
     * at most once per page creation.
     */
    private boolean isFirst;    //是否第一次加载


    /**
     * Reset to true on each video selection; a right key tries the header first only while this is
     * true, unless the equity scene is a details view.
     */
    private boolean lastFocusheader = true;//上次选择的是头部 还是权益 true:头部 false:权益
    private boolean isLandscape;  //是否全屏
    private boolean isPk;  //是否pk

    /**
     * Kept so a later showMainToast call can dismiss the toast that is still showing.
     */
    private TVToast mainToast;
    /**
     * Holds the latest equity data that arrived during PK or landscape mode, when it is not
     * applied. It is replayed when PK ends, or when landscape ends while PK is off.
     */
    private TVEquityInfo resumeEquityInfo;

    public TVEquityContainer(Context context) {
        super(context);
    }

    public TVEquityContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVEquityContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sends a synthetic right key to the equity scene and returns whether it took it; returns
     * false when no equity scene is built, and the header is not tried.
     */
    @Override
    public boolean focusNow() {
        if (equityScene != null) {
            /**
             * 使用权益获取焦点
             */
            return equityScene.onVideoKeyDownChanged(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        return false;
    }

    @Override
    protected void onPageCreated() {
        super.onPageCreated();

        isFirst = true;

        contentViewGroup = new LinearLayout(getContext());
        contentViewGroup.setOrientation(LinearLayout.VERTICAL);
        //容器内部子View渲染不被限制在容器本身
        contentViewGroup.setClipChildren(false);
        contentViewGroup.setClipToPadding(false);

        // The header comes from the fixed mode equity_header, or from the default mode's class, so
        // a class must be registered before page creation or the header stays null.
        headerSceneView = buildEquitySceneByMode("equity_header");
        if (headerSceneView != null) {
            headerSceneView.preAttachPersistVM(persistVM());
            headerSceneView.scrollToLifecycle(getLifecycle());
            (((View) headerSceneView)).setLayoutParams(headerSceneView.getSceneParams());
            contentViewGroup.addView((View) headerSceneView);
        }

        addView(contentViewGroup, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setClipChildren(false);
        setClipToPadding(false);

        // Registered under this class; onPageDestroy unregisters the same class and instance pair.
        OceanEventBus.get().register(TVEquityContainer.class, this);

        dispatchPageCreated(equityScene, headerSceneView);
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        // Show is skipped while landscape or PK is active, matching the hidden state those modes
        // set; hide and destroy below are dispatched unconditionally.
        if (!isLandscape) {
            if (!isPk) {
                dispatchPageShow(equityScene, headerSceneView);
            }
        }
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
        dispatchPageHide(equityScene, headerSceneView);
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        OceanEventBus.get().unRegister(TVEquityContainer.class,this);
        dispatchPageDestroy(equityScene, headerSceneView);
    }

    @Override
    public <T> T getSceneView(Class<T> tClass) {
        // Only the equity scene is matched; a request for the header's type returns null unless
        // the equity scene also matches it, and getHeaderSceneView serves the header.
        if (tClass.isInstance(equityScene)) {
            return tClass.cast(equityScene);
        }
        return null;
    }

    public IEquityScene getHeaderSceneView() {
        return headerSceneView;
    }

    public void onClear(){
        if (headerSceneView != null) {
            headerSceneView.onClear();
        }
        if (equityScene != null) {
            equityScene.onClear();
        }
    }

    /**
     * Picks a sub mode from the video, swaps in the matching scene and refreshes both scenes with
     * null data. Example: empty subMode with mode banner gives equity_good; empty subMode, another
     * mode and needQueryPic true gives def; a subMode such as equity_good passes through
     * unchanged.
     */
    public void onVideoSelected(OceanEvent<TVVideoItem> event) {
        if (event.getData() != null) {
            // Events from a different environment return early and leave videoItem as it was.
            if (TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
                videoItem = event.getData();
            } else {
                return;
            }
            if (event.getData() == null) {
                //广告
                if (equityScene != null) {
                    equityScene.handleDestroy();
                    equityScene = null;
                }

            } else {
                String subMode = videoItem.getSubMode();
                if (TextUtils.isEmpty(subMode)) {
                    subMode = "def";
                }
                if ("def".equalsIgnoreCase(subMode)) { //权益模式
                    if ("adc_marketing".equals(videoItem.getMode())
                            || "banner".equals(videoItem.getMode())) { // 广告/banner 资源 使用开团样式
                        subMode = "equity_good";
                    } else {
                        if ("true".equalsIgnoreCase(videoItem.getNeedQueryPic())) { //预览
                            subMode = "def";
                        } else { //开团
                            subMode = "equity_good";
                        }
                    }
                }
                //set it
                boolean isEquityScene = switchScene(subMode);
                // The header is refreshed even when switchScene returned false, e.g. for a
                // landscape video where no equity scene is built.
                if (headerSceneView != null) {
                    //self
                    headerSceneView.onUpdate(null);
                }
                if (isEquityScene) {
                    if (equityScene != null) {
                        //child
                        equityScene.onUpdate(null);
                    }
                }
                // Resets the focus preference so the next right key tries the header first.
                lastFocusheader = true;
            }
        }
    }

    /**
     * @param mode
     * @return 需要更新 equityScene 时返回true 无视频或横版视频时返回false
     */
    private boolean switchScene(String mode) {
        // Returns true unless there is no video or the video is landscape; it can still return
        // true with a null scene when no class resolves for the mode.
        if (videoItem == null) {
            return false;
        }
        // Same mode with a live scene is kept as is; same mode without a scene falls through and
        // rebuilds it or takes the cached one from equityPageMap.
        if (Objects.equals(currentMode, mode)) {
            if (hasScene()) {
                //已经添加过 则退出
                return true;
            }
        }
        // The outgoing scene is destroyed and removed from the layout, except a details view, but
        // stays in equityPageMap; a later switch to its mode hands that instance to
        // handleEquityScene, which re-adds it if detached.
        if (equityScene != null) {
            equityScene.handleDestroy();
            View sceneView = (View) equityScene;
            if (equityScene instanceof TVEquityDetailsSceneView) {
                //详情界面特殊处理
            } else {
                contentViewGroup.removeView(sceneView);
            }

            equityScene = null;
        }
        //横版视频 不添加权益面板
        if (videoItem.isLandScape()) {
            return false;
        } else {
            equityScene = buildEquitySceneInner(videoItem, mode);
            return true;
        }
    }

    private void doUpdateEquity(TVEquityInfo equityInfo){
        //只处理预览/开团模式
        if (!"def".equals(currentMode) && !"equity_good".equals(currentMode)) {
            return;
        }
        //是否需要请求 接口返回数据 参数 优先级 别动
        String needQueryPic = equityInfo.getNeedQueryPic();
        // Priority: the event's own needQueryPic, then false when the event has no itemId, then
        // the data center parameter's value; if none applies it stays empty and neither switch
        // below runs. Example: empty flag, itemId set and parameter flag true gives def.
        if (TextUtils.isEmpty(needQueryPic)) {
            if (TextUtils.isEmpty(equityInfo.getItemId())) {
                needQueryPic = "false";
            } else {
                if (dataCenter().getParameter() != null) {
                    needQueryPic = dataCenter().getParameter().getNeedQueryPic();
                }
            }
        }
        // Only a cross switch is made; a mode that already matches is kept, and any value other
        // than true or false leaves the mode unchanged.
        if ("true".equalsIgnoreCase(needQueryPic)) { //预览
            if ("equity_good".equals(currentMode)) { //开团 切到 预览
                switchScene("def");
            }
        } else if ("false".equalsIgnoreCase(needQueryPic)) { //开团
            if ("def".equals(currentMode)) { //预览 切到 开团
                switchScene("equity_good");
            }
        }

        if (headerSceneView != null) {
            // A scene still loading asynchronously gets the update queued through postPageCreate
            // instead of called directly.
            if (headerSceneView.isAsyncLoading()) {
                headerSceneView.postPageCreate(new Runnable() {
                    @Override
                    public void run() {
                        //call scene onUpdate
                        //self
                        headerSceneView.onUpdate(equityInfo);
                    }
                });
            } else {
                headerSceneView.onUpdate(equityInfo);
            }
        }
        if (equityScene != null) {
            if (equityScene.isAsyncLoading()) {
                // The runnable reads the equityScene field when it runs, not the scene it was
                // queued on, so a switch in between delivers the update to whichever scene is
                // current then.
                equityScene.postPageCreate(new Runnable() {
                    @Override
                    public void run() {
                        //call scene onUpdate
                        //child
                        equityScene.onUpdate(equityInfo);
                    }
                });
            } else {
                equityScene.onUpdate(equityInfo);
            }
        }
    }

    public void onUpdateEquity(OceanEvent<TVEquityInfo> event) {
        TVEquityInfo equityInfo = event.getData();
        if (equityInfo != null) {
            if (TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
                // While PK or landscape is active each new info overwrites resumeEquityInfo
                // instead of being applied, so only the last held update is replayed; a normal
                // update drops any held one.
                if (!isPk && !isLandscape) {
                    resumeEquityInfo = null;
                    //更新数据
                    doUpdateEquity(equityInfo);
                } else {
                    resumeEquityInfo = equityInfo;
                }
            }
        }
    }

    /**
     * 全屏模式改变
     *
     * @param event event
     */
    public void onLandscapeModeChanged(OceanEvent<TVVideoLandscapeInfo> event) {
        // Ignored while the view is not shown, so isLandscape keeps its previous value.
        if (!isViewShow()) {
            return;
        }
        if (event != null) {
            if (event.getData() != null) {
                isLandscape = event.getData().isLandscape();
                // Entering landscape hides and clears the equity scene and hides the header,
                // skeleton and toast root; INVISIBLE keeps their layout space.
                if (isLandscape) {
                    if (equityScene instanceof View) {
                        //child
                        equityScene.handleHide();
                        equityScene.onClear();//隐藏时回收掉
                        ((View) equityScene).setVisibility(View.INVISIBLE);
                    }
                    if (headerSceneView instanceof View) {
                        //self
                        headerSceneView.handleHide();
                        ((View) headerSceneView).setVisibility(View.INVISIBLE);
                    }
                    if (skeletonView != null) {
                        skeletonView.setVisibility(View.INVISIBLE);
                    }
                    if (toastRoot != null) {
                        toastRoot.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Leaving landscape restores both scenes and the toast root but not the
                    // skeleton view; held data is replayed only when PK is off, otherwise
                    // onPKModeChanged replays it when PK ends.
                    if (equityScene instanceof View) {
                        ((View) equityScene).setVisibility(View.VISIBLE);
                        //child
                        equityScene.handleShow();

                    }
                    if (headerSceneView instanceof View) {
                        ((View) headerSceneView).setVisibility(View.VISIBLE);
                        //self
                        headerSceneView.handleShow();
                    }
                    if (toastRoot != null) {
                        toastRoot.setVisibility(View.VISIBLE);
                    }
                    if (!isPk) {
                        replayResumeEquityInfo();
                    }
                }
            }
        }
    }

    /**
     * 活动信息请求完成
     *
     * @param event
     */
    public void onActivityDataRequested(OceanEvent<TVActivityInfo> event) {
        if (event == null) {
            return;
        }
        if (TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
            // Null data counts as a failed load: a toast is shown and neither the scene update nor
            // the red card request happens.
            if (event.getData() == null) {
                showMainToast("活动数据加载失败");
                return;
            }
            if (equityScene != null) {
                equityScene.onActivityInfo();
            }
            onFirstGetRedCardInfo();
        }
    }

    public void onVideoKeyDownChanged(OceanEvent<Integer> event) {
        if (event.getData() != null) {
            if (TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
                // Right key order: with a details scene the header always gets first try;
                // otherwise the header is tried only if it took the last key; the equity scene is
                // tried when the header declines or is skipped. Example: lastFocusheader false
                // with a non-details scene sends the key straight to the equity scene.
                if (event.getData() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (headerSceneView != null
                            && equityScene instanceof TVEquityDetailsSceneView
                            && headerSceneView.onVideoKeyDownChanged(event.getData())) {
                        lastFocusheader = true; //头部优先
                    } else if (headerSceneView != null && lastFocusheader && headerSceneView.onVideoKeyDownChanged(event.getData())) {
                        lastFocusheader = true; //头部优先
                    } else if (equityScene != null && equityScene.onVideoKeyDownChanged(event.getData())) {
                        lastFocusheader = false;
                    }
                } else if (event.getData() == KeyEvent.KEYCODE_DPAD_UP) {
                    //上键事件容器来处理
                    //头部上次是否有焦点
                    if (headerSceneView != null) {
                        // Focus is read before the header handles the key; outside market mode it
                        // stays false, so any consumed up key counts as moving into the header.
                        boolean lastheaderSceneViewHasFocus = false;
                        if (persistVM().isMarket()) {
                            if (headerSceneView instanceof View) {
                                lastheaderSceneViewHasFocus = ((View) headerSceneView).hasFocus();
                            }
                        }
                        boolean result = headerSceneView.onVideoKeyDownChanged(event.getData());
                        // The key counts as entering the header only when it consumed it and did
                        // not already hold focus; otherwise, in market mode, onFocusNeedLostMarket
                        // is posted with the key code.
                        if (result && !lastheaderSceneViewHasFocus) {
                            lastFocusheader = true;
                        } else {
                            if (persistVM().isMarket()) {
                                OceanEventBus.get().post(new OceanEvent<Integer>("onFocusNeedLostMarket", getContextName(), event.getData()));
                            }
                        }
                    } else {
                        if (persistVM().isMarket()) {
                            OceanEventBus.get().post(new OceanEvent<Integer>("onFocusNeedLostMarket", getContextName(), event.getData()));
                        }
                    }
                } else if (event.getData() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Down goes only to the equity scene; the header is not tried.
                    if (equityScene != null && equityScene.onVideoKeyDownChanged(event.getData())) {
                        lastFocusheader = false;
                    }
                }
            }
        }
    }

    public void onPKModeChanged(OceanEvent<TVLivePKInfo> event) {
        if (event != null) {
            if (event.getData() != null) {
                // Environment and visibility checks come before isPk is set, so a rejected event
                // leaves the PK state unchanged.
                if (!TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
                    return;
                }
                if (!isViewShow()) {
                    return;
                }
                isPk = event.getData().isPK();
                // Unlike landscape, PK leaves the header visible and only hides the equity scene,
                // skeleton and toast root.
                if (isPk) {
                    if (equityScene instanceof View) {
                        //child
                        equityScene.handleHide();
                        equityScene.onClear();//隐藏时回收掉
                        ((View) equityScene).setVisibility(View.INVISIBLE);
                    }
                    if (skeletonView != null) {
                        skeletonView.setVisibility(View.INVISIBLE);
                    }
                    if (toastRoot != null) {
                        toastRoot.setVisibility(View.INVISIBLE);
                    }
                    if (skeletonView != null) {
                        skeletonView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (equityScene instanceof View) {
                        ((View) equityScene).setVisibility(View.VISIBLE);
                        //child
                        equityScene.handleShow();
                    }
                    if (toastRoot != null) {
                        toastRoot.setVisibility(View.VISIBLE);
                    }
                    replayResumeEquityInfo();
                }
            }
        }
    }

    /**
     * Replays equity data held back during PK or landscape, then drops it so it is applied once.
     */
    private void replayResumeEquityInfo() {
        // A null holder means nothing was held back, so there is nothing to replay.
        if (resumeEquityInfo != null) {
            doUpdateEquity(resumeEquityInfo);
            resumeEquityInfo = null;
        }
    }

    /**
     * Skipped during landscape or PK; a non-empty asset path shows the skeleton with that config,
     * while an empty or null path removes it with GONE.
     */
    public void onEquitySkeletonShow(OceanEvent<String> event) {
        if (isLandscape || isPk) {
            return;
        }
        String path = event.getData();
        if (skeletonView != null) {
            if (!TextUtils.isEmpty(path)) {
                skeletonView.setConfigAssetPath(path);
                skeletonView.setVisibility(View.VISIBLE);
            } else {
                skeletonView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideScene() {
        // The container itself is made invisible only when an equity scene exists; the toast root
        // is hidden either way.
        if (equityScene != null) {
            equityScene.handleHide();
            setVisibility(View.INVISIBLE);
        }
        if (toastRoot != null) {
            toastRoot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void dismissScene() {
        // Destroys the equity scene and clears and destroys the header, but the header field is
        // kept and equityPageMap still holds the built scenes.
        if (equityScene != null) {
            if (equityScene instanceof TVEquityDetailsSceneView) {
                //详情界面特殊处理
            } else {
                contentViewGroup.removeView((View) equityScene);
            }
            equityScene.handleDestroy();
            equityScene = null;
        }
        if (headerSceneView != null) {
            headerSceneView.onClear();
            headerSceneView.handleDestroy();
        }
    }

    @Override
    public boolean hasScene() {
        return equityScene != null;
    }

    @Override
    public void register(String mode, Class<?> sceneClazz) {
        // Empty modes and null classes are ignored; a later call for the same mode replaces the
        // earlier class.
        if (!TVUtils.isEmpty(mode) && sceneClazz != null) {
            equityRegisterMap.put(mode, sceneClazz);
        }
    }

    /**
     * 初始化
     */
    public void buildEquityScene(TVVideoItem videoItem) {
        //必须是IEquityScene的实现 否则<IScene>无效
        this.equityScene = buildEquitySceneInner(videoItem, videoItem.getSubMode());
    }

    /**
     * Reuses the cached scene for mode, otherwise constructs one and binds persistVM. Async scenes
     * get the lifecycle hookup only in onAsyncLoaded, while sync and cached scenes get it at once.
     * Returns null when no class resolves for the mode or the default.
     */
    private IEquityScene buildEquitySceneInner(TVVideoItem videoItem, String mode) {
        IEquityScene scene = equityPageMap.get(mode);
        if (scene == null) {
            scene = buildEquitySceneByMode(mode);
            if (scene != null) {
                scene.preAttachPersistVM(persistVM());
                if (scene.supportAsync()) {
                    handleEquityScene(scene, videoItem, mode);
                    //此处scene 会被匿名类持有
                    final IEquityScene loadingScene = scene;
                    scene.asyncLoadLayout(new IDynamicViews.OnAsyncLoadedListener() {
                        @Override
                        public void onAsyncLoaded() {
                            loadingScene.scrollToLifecycle(getLifecycle());
                        }
                    });
                } else {
                    handleEquityScene(scene, videoItem, mode);
                    scene.scrollToLifecycle(getLifecycle());
                }
            }
        } else {
            handleEquityScene(scene, videoItem, mode);
            scene.scrollToLifecycle(getLifecycle());
        }
        return scene;
    }

    private IEquityScene buildEquitySceneByMode(String mode) {
        Class<?> clazz = equityRegisterMap.get(mode);
        if (clazz == null) {
            //route to default
            clazz = equityRegisterMap.get(defaultRegisterMode);
        }
        if (clazz == null) {
            return null;
        }
        IEquityScene scene = null;
        try {
            // Needs a public constructor taking Context; a reflection failure or a class that is
            // not an IEquityScene is printed and yields null.
            Object object = ((Class<?>) clazz).getConstructor(Context.class).newInstance(getContext());
            scene = (IEquityScene) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scene;
    }

    private void handleEquityScene(IEquityScene scene, TVVideoItem videoItem, String mode) {
        View sceneView = (View) scene;
        // Only a detached view is added, at index min(1, childCount): below the header at index 1,
        // or at 0 in an empty layout; on failure it is appended at the end.
        if (sceneView.getParent() == null) {
            sceneView.setLayoutParams(scene.getSceneParams());
            try {
                //权益 切换到 底部
                int size = contentViewGroup.getChildCount();
                //保证权益在头部下方
                contentViewGroup.addView((View) scene, Math.min(1, size));
            } catch (Exception e) {
                e.printStackTrace();
                contentViewGroup.addView(sceneView);
            }
        }
        // init, toast root and video binding run on every call, cached reuse included, and
        // currentMode follows the last scene handled here.
        scene.init(this);
        scene.setToastRoot(toastRoot);
        equityPageMap.put(mode, scene);
        currentMode = mode;
        //用与后续请求
        scene.bindVideoItem(videoItem);
    }

    /**
     * 只在第一次获取活动信息时请求红包
     */
    private void onFirstGetRedCardInfo() {
        // isFirst is cleared after the request is started, so later activity events do not request
        // again.
        if (isFirst) {
            getRedCardInfo();
            isFirst = false;
        }
    }

    private void getRedCardInfo() {
        TVParameter parameter = dataCenter().getParameter();
        // No request is made without a parameter object.
        if (parameter == null) {
            return;
        }
        Map<String, Serializable> params = parameter.getRequestVideoParams();
        // gwpLoad is the negation of isPageResume for the root view's context, passing null when
        // there is no root view.
        params.put("gwpLoad", !TVMarkerTracker.isPageResume(getRootView() == null ? null : getRootView().getContext()));
        // The request is tagged with this container; only a non-null data payload leads to
        // rendering.
        TVANet.getInstance()
                .request(
                        TVANet.getRequestWithGet()
                                .setTag(this)
                                .setParams(
                                        new ARequestParams("mtop.taobao.garvotra.TvLive.activity.redCard", "1.0", params))
                                .setNetCallback(new ANetCallback<TVCashRedInfo>() {
                                    @Override
                                    public void onResult(AResponse<TVCashRedInfo> response) {
                                        TVCashRedInfo cashRedInfo = response.getData();
                                        if (cashRedInfo != null) {
                                            renderCashRed(cashRedInfo);
                                        }
                                    }


                                }));
    }

    /**
     * 渲染红包
     *
     * @param cashRedInfo
     */
    private void renderCashRed(final TVCashRedInfo cashRedInfo) {
        // Without a toast root the card is dropped; otherwise it is built and shown 3000 ms later
        // through the toast root's message queue.
        if (toastRoot == null) {
            return;
        }
        toastRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                TVCashRedCardView view = TVAbility.kitBuilder(TVEquityContainer.this).buildCashRedCardView(getContext());
                // Duration -1 and no focus interception, unlike the main toast's 3000 ms.
                TVToast toast = TVToast.buildCustom(toastRoot, view)
                        .gravity(0, 0)
                        .offset(0, 0)
                        .focusIntercept(false)
                        .duration(-1L)
                        .build();
                view.onBindData(toast,
                        new TVCashRedCardView.Data()
                                .setAmount(cashRedInfo.getAmount())
                                .setAmountColor(cashRedInfo.getAmountColor())
                                .setAmountPic(cashRedInfo.getAmountPic())
                                .setCloseBgPic(cashRedInfo.getCloseBgPic())
                                .setOpenBgPic(cashRedInfo.getOpenBgPic())
                                .setCloseTime(cashRedInfo.getCloseTime())
                                .setDesc(cashRedInfo.getDescTxt())
                                .setDescColor(cashRedInfo.getDescTxtColor())
                                .setTopTxt(cashRedInfo.getTopTxt())
                                .setTopTxtColor(cashRedInfo.getTopTxtColor())
                                .setOpenTime(cashRedInfo.getOpenTime())
                );
                toast.show();

                // Exposure is reported right after showing, using the report carried by the
                // response.
                TVMarkerTracker.exposeDirectRedCard(getContext(), cashRedInfo.getReport());


            }
        }, 3000L);
    }

    public void showMainToast(String text) {
        // When the kit builder's own toast handles the text, nothing else is shown.
        if (persistVM().getKitBuilder().toast(getContext(), text)) {
            return;
        }

        TVShadowToastView shadowToastView = persistVM().getKitBuilder().buildShadowToastView(this.getContext());

        shadowToastView.setData(
                new TVShadowToastView.Data()
                .setMainTip(text)
        );

        // A main toast that is still showing is dismissed first so only one is visible, with
        // dismiss errors ignored.
        if (mainToast != null && mainToast.isShowing()) {
            //先关闭正在显示的toast
            try {
                mainToast.dismiss();
            } catch (Exception e) {
            }
        }
        // The new toast is placed on getToastRoot using the shadow view's own gravity and offsets
        // and lasts 3000 ms.
        mainToast = TVToast.buildCustom(getToastRoot(), shadowToastView)
                .gravity(shadowToastView.getHToastGravity(), shadowToastView.getVToastGravity())
                .offset(shadowToastView.getOffsetLeft(), shadowToastView.getOffsetTop())
                .duration(3000L)
                .build();
        mainToast.show();
    }

}
