/*
 * Hosts one product scene at a time, chosen by the mode of the selected video item. Scene classes
 * are registered per mode, built by reflection through a Context constructor, cached in
 * shopPageMap and added as child views. Bus events drive it: a select start removes the current
 * scene and builds the one for the new item, a finished selection binds the item, and other events
 * handle left key presses, the skeleton and the duck image. Page lifecycle calls are forwarded to
 * the current scene, and the container registers with the bus on create and unregisters on
 * destroy.
 */
package com.zalriria.android.tvvideokit.scene.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.core.IDynamicViews;
import com.zalriria.android.tvvideokit.core.ITVMarket;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.nav.TVNavHelper;
import com.zalriria.android.tvvideokit.scene.TVSceneContainer;
import com.zalriria.android.tvvideokit.scene.shop.shortplay.TVShortPlaySceneView;
import com.zalriria.android.tvvideokit.utils.TVDuckBusiness;
import com.zalriria.android.tvvideokit.utils.TVMarketLimitChecker;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class TVShopContainer extends TVSceneContainer {

    /**
     * Built scenes by mode. Nothing here removes entries, so a scene that dismissScene or a new
     * selection destroys is re-initialised and re-added the next time its mode is built.
     */
    private final Map<String, IShopScene> shopPageMap = new HashMap<>();
    /**
     * Filled by register; each class needs a public constructor that takes a Context.
     */
    private final Map<String, Class<?>> shopRegisterMap = new HashMap<>();
    /**
     * The scene currently shown, or null when there is none.
     */
    private IShopScene shopScene;
    /**
     * Kept so that scenes built later get the same callback in handleShopScene.
     */
    private ITVMarket.OnFocusCallback focusListener;

    /**
     * One listener is reused across onShowDuckImage calls; onPageDestroy removes it and clears it.
     */
    private RecyclerView.OnScrollListener duckOnScrollListener;

    public TVShopContainer(Context context) {
        super(context);
    }

    public TVShopContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TVShopContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onPageCreated() {
        super.onPageCreated();

        // Registered under this class; the matching unRegister is in onPageDestroy.
        OceanEventBus.get().register(TVShopContainer.class, this);
        if (shopScene != null) {
            shopScene.handleCreate();
        }
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        if (shopScene != null) {
            shopScene.handleShow();
        }
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();

        if (shopScene != null) {
            shopScene.handleHide();
        }
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        OceanEventBus.get().unRegister(TVShopContainer.class, this);
        if (shopScene != null) {
            RecyclerView recyclerView = shopScene.getListView();
            if(duckOnScrollListener!=null && recyclerView!=null) {
                recyclerView.removeOnScrollListener(duckOnScrollListener);
                // Cleared so a later onShowDuckImage creates a new listener for whichever list it
                // then finds.
                duckOnScrollListener = null;
            }
            shopScene.handleDestroy();
        }
    }

    @Override
    public void register(String key, Class<?> clazz) {
        // Empty keys and null classes are ignored; a repeated key replaces the earlier class.
        if (TVUtils.isEmpty(key) || clazz == null) {
            return;
        }
        shopRegisterMap.put(key, clazz);
    }

    @Override
    public <T> T getSceneView(Class<T> clazz) {
        // isInstance is false for null, so this returns null when there is no scene or the scene
        // has another type.
        if (clazz.isInstance(shopScene)) {
            return clazz.cast(shopScene);
        }
        return null;
    }


    @Override
    public void hideScene() {
        // Only hides: the scene stays attached and current, unlike dismissScene. The toast root is
        // hidden even when there is no scene.
        if (shopScene != null) {
            shopScene.handleHide();
            setVisibility(INVISIBLE);
        }
        if (toastRoot != null) {
            toastRoot.setVisibility(INVISIBLE);
        }
    }


    @Override
    public void dismissScene() {
        if (shopScene != null) {
            // Removes and destroys the scene, but the cached instance stays in shopPageMap for
            // reuse by its mode.
            this.removeView((View) shopScene);
            shopScene.handleDestroy();
            shopScene = null;
        }
    }

    @Override
    public boolean hasScene() {
        return shopScene != null;
    }

    @Override
    public boolean focusNow() {
        if (shopScene != null) {
            return shopScene.focusNow();
        }
        return false;
    }

    public IShopScene getSceneView() {
        return shopScene;
    }

    @SuppressLint("LongLogTag")
    public void onVideoSelectStart(OceanEvent<TVVideoItem> event) {
        TVLog.i(TAG, "onVideoSelectStart", event.getData(),isViewShow());
        if (event.getData() == null) {
            return;
        }
        // Events from another environment are dropped; each handler below makes the same check.
        if (!TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
            return;
        }
        TVVideoItem videoItem = event.getData();
        //禁止
        if (shopScene != null && !shopScene.canRefresh(videoItem)) {
            TVLog.i(TAG, "onVideoSelectStart", shopScene,"我被return啦");
            return;
        }

        // Focus is read before removal, so a scene that held focus leads to an
        // "onVideoNeedRequestFocusMarket" request once it is gone.
        boolean hasFocus = false;
        if(shopScene!=null) hasFocus = ((View) shopScene).hasFocus();
        if (event.getData() == null) {
            if (shopScene != null) {
                this.removeView((View) shopScene);
                shopScene.handleDestroy();
                shopScene = null;
            }
            if(hasFocus){
                OceanEventBus.get().post(new OceanEvent<>("onVideoNeedRequestFocusMarket", true));
            }
            return;
        }

        // The skeleton is shown for every mode except "adc_marketing". It goes through the bus, so
        // onShopGoodSkeletonShow in this container handles it.
        if (!"adc_marketing".equals(videoItem.getMode())) {
            OceanEventBus.get().post(new OceanEvent<>("onShopGoodSkeletonShowMarket", getContextName(),true));
        }

        TVLog.i(TAG, "onVideoSelectStart", "开始销毁", shopScene);
        if (shopScene != null) {
            TVLog.i(TAG, "onVideoSelectStart", "开始销毁-----》", shopScene.getLifecycle());
            this.removeView((View) shopScene);
            shopScene.handleDestroy();
            shopScene = null;
            if(hasFocus){
                OceanEventBus.get().post(new OceanEvent<>("onVideoNeedRequestFocusMarket", true));
            }
        }

        TVLog.i(TAG, "onVideoSelectStart", "开始创建");

        // An empty mode falls back to defaultRegisterMode; for example, mode "" builds the default
        // scene.
        String registerMode = videoItem.getMode();
        if(TVUtils.isEmpty(videoItem.getMode())){
            registerMode = defaultRegisterMode;
        }
        // An async scene binds the item itself once its layout loads; other scenes are bound later
        // by onVideoSelected.
        shopScene = buildShopSceneInner(videoItem, registerMode);
        TVLog.i(TAG, "onVideoSelectStart", "shopScene", shopScene, registerMode);
    }

    @SuppressLint("LongLogTag")
    public void onVideoSelected(OceanEvent<TVVideoItem> event) {
        TVLog.i(TAG, "onVideoSelected", isViewShow(), event.getData());
        if (event.getData() == null) {
            return;
        }
        if (!TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
            return;
        }

        // With no current scene the event counts as refreshable, but nothing is bound below.
        boolean canRefresh = true;
        if (shopScene != null) {
            TVLog.i(TAG, "onVideoSelected",shopScene,shopScene.isAsyncLoading(),shopScene.getLifecycle());
            canRefresh = shopScene.canRefresh(event.getData());
        }
        if(!canRefresh) {
            // A short-play scene that refuses the refresh is still told which video was selected.
            if(shopScene instanceof TVShortPlaySceneView){
                ((TVShortPlaySceneView)shopScene).onSelectVideo(event.getData());
            }
            TVLog.i(TAG, "onVideoSelected", "我被return啦");
            return;
        }

        // A scene that is still loading is skipped here; its async load callback binds the item
        // instead.
        if (shopScene != null && !shopScene.isAsyncLoading()) {
            shopScene.bindVideoItem(event.getData());
            shopScene.scrollToLifecycle(getLifecycle());
        }
    }

    @SuppressLint("LongLogTag")
    public void onShowDuckImage(OceanEvent<String> event) {
        if (event.getData() == null) {
            return;
        }
        if (!TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
            return;
        }
        if (shopScene != null) {
            RecyclerView recyclerView = shopScene.getListView();
            if (recyclerView != null) {
                // Created once. Removing it before adding means repeated events leave one
                // registration, so three duck events still give one listener.
                if(duckOnScrollListener==null){
                    duckOnScrollListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            // Every scroll state change re-checks the duck image.
                            TVDuckBusiness.onShowDuckImageCheck(recyclerView, true);
                        }
                    };
                }
                recyclerView.removeOnScrollListener(duckOnScrollListener);
                recyclerView.addOnScrollListener(duckOnScrollListener);
                TVDuckBusiness.onShowDuckImage(recyclerView, event.getData(), getContextName());
            }
        }
    }

    public void onVideoKeyDownChanged(OceanEvent<Integer> event) {
        if (!isViewShow()) {
            return;
        }

        if (event.getData() == null) {
            return;
        }

        if (!TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
            return;
        }

        // Only DPAD_LEFT is handled. The scene gets the first chance; if it does not consume the
        // key, navigation focus moves left, and leftFocus fires when the persist view model is a
        // market.
        if (event.getData() == KeyEvent.KEYCODE_DPAD_LEFT) {
            boolean flag = shopScene != null && shopScene.onVideoKeyDownChanged(event.getData());
            if (!flag) {
                TVNavHelper.getIns().sendNavFocusEvent(KeyEvent.KEYCODE_DPAD_LEFT);
                if(focusListener!=null && persistVM()!=null && persistVM().isMarket()){
                    focusListener.leftFocus();
                }
            }
        }
    }

    @SuppressLint("LongLogTag")
    public void onShopGoodSkeletonShow(OceanEvent<Boolean> event) {
        TVLog.i(TAG, "onShopGoodSkeletonShow",event.getData());
        if (!TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(), getContext())) {
            return;
        }

        boolean isShow = event.getData();
        if(skeletonView!=null) skeletonView.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    /**
     * The current scene gets the callback now; scenes built later get it in handleShopScene.
     */
    public void setFocusListener(ITVMarket.OnFocusCallback focusListener) {
        this.focusListener = focusListener;
        if (shopScene != null) {
            shopScene.setFocusListener(focusListener);
        }
    }

    /**
     * Builds or reuses the scene for mode directly, without removing the current scene or checking
     * canRefresh.
     */
    public void buildShopScene(TVVideoItem videoItem, String mode) {
        shopScene = buildShopSceneInner(videoItem, mode);
    }

    /**
     * A cached scene for the mode is only prepared again. Otherwise one is built from the
     * registry, given the persist view model, and either loaded asynchronously, binding the item
     * once loaded, or prepared at once. Returns null when no class resolves or construction fails.
     */
    private IShopScene buildShopSceneInner(TVVideoItem videoItem, String mode) {
        IShopScene scene = shopPageMap.get(mode);
        if (scene == null) {
            scene = buildShopSceneByMode(mode);
            if (scene != null) {
                scene.preAttachPersistVM(persistVM());
                if (scene.supportAsync()) {
                    // handleShopScene runs before asyncLoadLayout, so the scene is attached and
                    // cached before its layout arrives.
                    handleShopScene(scene, mode);
                    IShopScene finalIShopScene = scene;
                    scene.asyncLoadLayout(new IDynamicViews.OnAsyncLoadedListener() {
                        @Override
                        public void onAsyncLoaded() {
                            finalIShopScene.bindVideoItem(videoItem);
                            finalIShopScene.scrollToLifecycle(getLifecycle());
                        }
                    });
                } else {
                    handleShopScene(scene, mode);
                }
            }
        } else {
            handleShopScene(scene, mode);
        }
        return scene;
    }

    private IShopScene buildShopSceneByMode(String mode) {
        // An unregistered mode falls back to the default mode's class; if that is missing too, no
        // scene is built.
        Class<?> clazz = shopRegisterMap.get(mode);
        if(clazz==null){
            clazz = shopRegisterMap.get(defaultRegisterMode);//容错处理
        }
        if(clazz==null){
            return null;
        }
        try {
            // getConstructor finds only public constructors. Any failure, including a class that
            // is not an IShopScene, is printed and gives null.
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            Object instance = constructor.newInstance(getContext());
            return (IShopScene) instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on every build and reuse: it initialises the scene with this container, sets the toast
     * root, caches it by mode and sets the focus callback.
     */
    private void handleShopScene(IShopScene scene, String mode) {
        scene.init(this);
        scene.setToastRoot(toastRoot);
        shopPageMap.put(mode, scene);
        scene.setFocusListener(focusListener);
        View view = (View) scene;
        // A reused scene that is still attached is not added again; addView on a view that already
        // has a parent throws IllegalStateException.
        if (view.getParent() == null) {//没有添加到布局上才添加
            this.addView(view, scene.getSceneParams());
        }
    }


}
