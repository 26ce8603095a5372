/*
 * Overlays one Lottie animation on views elsewhere in its parent's tree and moves it between them
 * by priority. onCreate posts a delayed request for the page's effect list. resetEffectMapper
 * sorts that list by priority and groups it into effectConfigMap by tag. refreshEffectView then
 * walks the parent tree for TVEffectViewCallback containers, records them in effectCallbackMap and
 * starts asset downloads. Once assets load, a main-thread loop calls checkViewStatus every
 * checkDuration ms; it picks the best playable config and places the shared lottieView centered
 * over that config's anchor view. currentViewTag and each config's anchor view mark what is
 * playing. Focus moving onto the anchor, the anchor detaching, or a container's hideEffect call
 * stops playback. onStop and onResume pause and resume the loop, and onDestroy unbinds everything.
 */
package com.zalriria.android.tvviews.lottie.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvviews.lottie.TVLottieManager;
import com.zalriria.android.tvviews.lottie.TVLottieView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 详情 结构动画View
 */
public class TVEffectView extends FrameLayout implements TVEffectViewCallback.Controller {

    public static final String TAG = "TVEffect";
    /**
     * 动效的Lottie视图
     */
    private TVLottieView lottieView;
    /**
     * 动效配置 的map  分组管理多个支持动画的view，key为一级标题，value为List<TVEffectConfig>里包含多个二级标题的动画;
     */
    private Map<String, List<TVEffectConfig>> effectConfigMap = new LinkedHashMap<>();
    /**
     * 当期出现的动画容器map，key为一级标题，value为动画容器;
     */
    private Map<String, TVEffectViewCallback> effectCallbackMap = new LinkedHashMap<>();

    /**
     * 当前正在播放的动画viewTag，一级标题;
     */
    private String currentViewTag = "";
    /**
     * 该动画View是否还活跃;
     */
    private boolean isALive = false;
    /**
     * 动画轮询 延时handler;
     */
    private Handler checkHandler = new Handler(Looper.getMainLooper());
    /**
     * 轮询的 runnable;
     */
    private Runnable checkRunnable;
    /**
     * 开始延时;
     */
    private long startDelay = 5000;
    /**
     * 轮询间隔;
     */
    private long checkDuration = 3000;
    /**
     * 详情传递给服务器的参数;
     */
    private Map<String, Serializable> requestParamsMap = new HashMap<>();
    /**
     * 详情页 pageName;
     */
    private String pageName;

    /**
     * 设置->轮询间隔;
     */
    public void setCheckDuration(long checkDuration) {
        // Read each time nextCheckLoop posts, so a new value applies from the next scheduled tick.
        this.checkDuration = checkDuration;
    }

    /**
     * 设置->开始延时;
     */
    public void setStartDelay(long startDelay) {
        // Only read by onCreate, so it must be set before onCreate to delay the first config
        // request.
        this.startDelay = startDelay;
    }

    /**
     * The constructors do no setup; nothing happens until onCreate(pageName) is called.
     */
    public TVEffectView(Context context) {
        super(context);
    }

    public TVEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TVEffectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void onCreate(String pageName) {
        onCreate(pageName, null);
    }

    /**
     * 生命周期-create;
     *
     * @param pageName  详情页 pageName;
     * @param paramsMap 详情传递给服务器的参数;
     */
    public void onCreate(String pageName, Map<String, Serializable> paramsMap) {
        // Cleared first so parameters from an earlier onCreate are not sent with the new request.
        requestParamsMap.clear();
        if (paramsMap != null) {
            requestParamsMap.putAll(paramsMap);
        }
        TVLog.i(TAG, "onCreate::" + pageName);
        this.pageName = pageName;
        // Set here so the onResume triggered by onAttachedToWindow returns early; the check loop
        // starts later, from resetEffectMapper or a finished download.
        isALive = true;
        // onDestroy nulls the handler, so it is rebuilt here to allow onCreate after onDestroy.
        if (checkHandler == null) {
            checkHandler = new Handler(Looper.getMainLooper());
        }
        // This one-off runnable is not checkRunnable, so stopCheckLoop does not remove it.
        checkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPageLottieConfig();
            }
        }, startDelay);
        addGlobalFocus();
    }

    /**
     * 生命周期-resume;
     */
    public void onResume() {
        // The guard makes repeated attach/resume calls a no-op while the view is already active.
        if (isALive) {
            return;
        }
        isALive = true;
        // An empty map means no configs have arrived yet, and there is nothing to poll.
        if (!effectConfigMap.isEmpty()) {
            startCheckLoop();
        }
        TVLog.i(TAG, "onResume");
    }

    /**
     * 生命周期-stop;
     */
    public void onStop() {
        if (!isALive) {
            return;
        }
        // The loop is stopped before the current effect, so no queued tick can start it again.
        stopCheckLoop();
        TVEffectConfig current = getCurrentPlayEffect();
        // A null config still reaches stopPlayEffect, which removes the lottie view whether or not
        // a config is playing.
        stopPlayEffect(current);
        isALive = false;
        TVLog.i(TAG, "onStop");
    }

    /**
     * 生命周期-destroy;
     */
    public void onDestroy() {
        TVLog.i(TAG, "onDestroy");
        removeGlobalFocus();
        Collection<List<TVEffectConfig>> configCollection = effectConfigMap.values();
        for (List<TVEffectConfig> configList : configCollection) {
            for (TVEffectConfig config : configList) {
                // Detach listeners are removed so anchors detaching later do not call hideEffect
                // on this destroyed view.
                View anchorView = config.getAnchorView();
                if (anchorView != null) {
                    if (config.getOnAttachStateChangeListener() != null) {
                        anchorView.removeOnAttachStateChangeListener(config.getOnAttachStateChangeListener());
                    }
                }
                config.setAnchorView(null);
                // Pending asset downloads for every known config are cancelled.
                TVLottieManager.getInstance().cancelDownload(config.getLottiePath());
            }
        }
        for (Map.Entry<String, TVEffectViewCallback> callbackEntry : effectCallbackMap.entrySet()) {
            TVEffectViewCallback callback = callbackEntry.getValue();
            if (callback != null) {
                // Passing null unbinds each container from this controller.
                callback.onController(null);
            }
        }
        stopPlayEffect(null);
        effectConfigMap.clear();
        effectCallbackMap.clear();
        isALive = false;
        // getCurrentPlayEffect treats null like an empty tag, so nothing is reported as playing
        // after this.
        currentViewTag = null;
        stopCheckLoop();
        // nextCheckLoop and stopCheckLoop both check the handler for null, and onCreate recreates
        // it.
        checkHandler = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers the focus listener that onDetachedFromWindow removed, then resumes the
        // loop.
        addGlobalFocus();
        onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onStop stops the effect and the loop; the focus listener is removed after.
        onStop();
        removeGlobalFocus();
    }

    /**
     * 开始轮询逻辑
     */
    private void startCheckLoop() {
        TVLog.i(TAG, "startCheckLoop");
        // Removing any queued tick first keeps a single runnable pending.
        stopCheckLoop();
        nextCheckLoop();
    }

    /**
     * 轮询继续-间歇执行一次runnable;
     */
    private void nextCheckLoop() {
        // The loop ends once the view is inactive, because no further tick is posted.
        if (!isALive) {
            return;
        }
        // The runnable is built lazily and reused; stopCheckLoop nulls it, so the next start
        // builds a fresh one.
        if (checkRunnable == null) {
            checkRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isALive) {
                        // Exceptions are caught so that a failing check still reaches
                        // nextCheckLoop and the loop keeps going.
                        try {
                            long time = System.currentTimeMillis();
                            checkViewStatus();
                            TVLog.i(TAG, "checkViewStatus " + (System.currentTimeMillis() - time) + "ms");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        nextCheckLoop();
                    }
                }
            };
        }
        if (checkHandler != null) {
            // Each tick re-posts itself; with the default 3000 ms, ticks run 3 s apart after
            // startCheckLoop.
            checkHandler.postDelayed(checkRunnable, checkDuration);
        }
    }

    /**
     * 暂停轮询逻辑
     */
    private void stopCheckLoop() {
        if (checkRunnable != null && checkHandler != null) {
            TVLog.i(TAG, "stopCheckLoop");
            checkHandler.removeCallbacks(checkRunnable);
        }
        checkRunnable = null;
    }

    /**
     * 定时执行-检查动画绑定-逻辑;
     */
    private void checkViewStatus() {
        // No configs have arrived yet, or the request returned none.
        if (effectConfigMap.isEmpty()) {
            return;
        }
        TVEffectConfig current = getCurrentPlayEffect();
        if (current != null) {
            // This only asks the container; the anchor's size ratio and attachment are not
            // re-checked for an effect already playing.
            if (checkEffectStatus(current)) {
                // Binds any containers that appeared since the last tick before searching for a
                // higher-priority config.
                refreshEffectView();
                TVEffectConfig higher = findHigherPriorityConfig(current);
                if (higher != null) {
                    checkPlayEffect(higher);
                }
                // If no higher config is found, the current effect keeps playing untouched.
                return;
            } else {
                // The container no longer allows this effect, so it is stopped and a full search
                // follows.
                stopPlayEffect(current);
            }
        }
        refreshEffectView();
        // A null argument searches every tag in map order.
        TVEffectConfig higher = findHigherPriorityConfig(null);
        if (higher != null) {
            checkPlayEffect(higher);
        }
    }

    /**
     * 检查动画view是否可绘制动画 - 控件的可见性;
     *
     * @param anchorEffectConfig 动画属性 类;
     * @return
     */
    private boolean checkEffectStatus(TVEffectConfig anchorEffectConfig) {
        if (anchorEffectConfig == null) {
            return false;
        }
        String viewTag = anchorEffectConfig.getViewTag();//一级标题
        TVEffectViewCallback callback = effectCallbackMap.get(viewTag);
        // A tag is playable only when refreshEffectView has mapped a container to it and that
        // container agrees.
        return callback != null && callback.canEffectPlay(viewTag);
    }

    /**
     * 检查动画view是否可绘制动画 - 找view,比例分辨率等;
     *
     * @param anchorEffectConfig 动画属性 类;
     * @return
     */
    private View checkEffectViewCompat(TVEffectConfig anchorEffectConfig) {
        String viewTag = anchorEffectConfig.getViewTag();//一级标题
        TVEffectViewCallback callback = effectCallbackMap.get(viewTag);
        if (callback == null) {
            return null;
        }
        View view = callback.findByTag(viewTag);
        // A height of zero or less is rejected here, which also keeps the ratio below from
        // dividing by zero.
        if (view == null || view.getHeight() <= 0 || !isViewAttached(view)) {
            return null;
        }
        // The anchor's width/height ratio must fall in [minRate, maxRate). For example, a 400x300
        // view gives 1.333, which passes for 1.0..1.5 and fails for 1.5..2.0.
        float scale = (1.0f * view.getWidth()) / view.getHeight();
        if (scale >= anchorEffectConfig.getMinRate() && scale < anchorEffectConfig.getMaxRate()) {
            return view;
        }
        return null;
    }

    /**
     * 寻找指定动画View;
     *
     * @param anchorEffectConfig 动画属性 类;
     * @return
     */
    private TVEffectConfig findHigherPriorityConfig(TVEffectConfig anchorEffectConfig) {
        // With no current effect, the first config that passes simpleEffectCheck wins. Map order
        // is the order in which tags were first met in the priority-sorted list, and each tag's
        // list is in descending priority.
        if (anchorEffectConfig == null) {
            Set<Map.Entry<String, List<TVEffectConfig>>> entrySet = effectConfigMap.entrySet();
            for (Map.Entry<String, List<TVEffectConfig>> entry : entrySet) {
                List<TVEffectConfig> configList = entry.getValue();
                if (configList != null && !configList.isEmpty()) {
                    for (TVEffectConfig config : configList) {
                        if (simpleEffectCheck(config)) {
                            return config;
                        }
                    }
                }
            }
        } else {
            // With a current effect, only tags ahead of its tag are scanned, and only configs
            // whose priority is at least the current one count. For tags A(9) and B(5): while B
            // plays, A can win; while A plays, the method returns null at once.
            String viewTag = anchorEffectConfig.getViewTag();//一级标题
            Set<Map.Entry<String, List<TVEffectConfig>>> entrySet = effectConfigMap.entrySet();
            for (Map.Entry<String, List<TVEffectConfig>> entry : entrySet) {
                if (viewTag.equals(entry.getKey())) {
                    return null;
                }
                List<TVEffectConfig> configList = entry.getValue();
                if (configList != null && !configList.isEmpty()) {
                    for (TVEffectConfig config : configList) {
                        if (config.getPriority() >= anchorEffectConfig.getPriority()) {
                            if (simpleEffectCheck(config)) {
                                return config;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 检查动画view是否可绘制 - 逻辑;
     */
    private boolean simpleEffectCheck(TVEffectConfig anchorEffectConfig) {
        // This check has side effects: on success it sets the config's anchor view and registers
        // the detach listener.
        if (checkEffectStatus(anchorEffectConfig)) {
            View view = checkEffectViewCompat(anchorEffectConfig);
            if (view != null) {
                View.OnAttachStateChangeListener attachStateChangeListener = anchorEffectConfig.getOnAttachStateChangeListener();
                String viewTag = anchorEffectConfig.getViewTag();
                if (attachStateChangeListener == null) {
                    // One listener is created per config and stored on it, so stopPlayEffect and
                    // onDestroy can remove that same instance.
                    attachStateChangeListener = new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            // When the anchor leaves the window, the effect for its tag is
                            // stopped.
                            hideEffect(viewTag);
                        }
                    };
                    anchorEffectConfig.setOnAttachStateChangeListener(attachStateChangeListener);
                }
                view.addOnAttachStateChangeListener(attachStateChangeListener);
                // A non-null anchor is what getCurrentPlayEffect uses to find the playing config
                // within a tag.
                anchorEffectConfig.setAnchorView(view);
                return true;
            }
        }
        return false;
    }

    /**
     * 该动画View是否可见;
     */
    private boolean isViewAttached(View view) {
        if (view == null) {
            return false;
        }
        boolean isVisible = (view.getVisibility() == View.VISIBLE);
        // isAttachedToWindow needs API 19, so older versions check visibility only.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return isVisible;
        } else {
            return isVisible && view.isAttachedToWindow();
        }
    }

    @Override
    public void hideEffect(String... viewTags) {
        TVLog.i(TAG, "hideEffect:" + viewTags);
        // Called by containers through Controller and by the anchor detach listeners.
        if (viewTags == null) {
            return;
        }
        for (String viewTag : viewTags) {
            List<TVEffectConfig> configList = effectConfigMap.get(viewTag);
            if (configList != null) {
                for (TVEffectConfig config : configList) {
                    if (config.getViewTag().equals(viewTag)) {
                        View view = config.getAnchorView();
                        // Only configs that still hold an anchor are stopped; stopPlayEffect also
                        // removes the lottie view.
                        if (view != null) {
                            stopPlayEffect(config);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取当前正在播放的特效配置对象。
     *
     * @return
     */
    public TVEffectConfig getCurrentPlayEffect() {
        // An empty or null tag means nothing is playing.
        if (TextUtils.isEmpty(currentViewTag)) {
            return null;
        }
        List<TVEffectConfig> configList = effectConfigMap.get(currentViewTag);
        if (configList == null || configList.isEmpty()) {
            return null;
        }
        // The first config in the tag that holds an anchor view is treated as playing.
        for (TVEffectConfig config : configList) {
            if (config.getAnchorView() != null) {
                return config;
            }
        }
        return null;
    }

    /**
     * 检查要播放的动画。
     */
    private void checkPlayEffect(TVEffectConfig effectConfig) {
        TVLog.i(TAG, "checkPlayEffect: config:" + effectConfig.getViewTag() + " view:" + effectConfig.getAnchorView());
        TVEffectConfig current = getCurrentPlayEffect();
        // Configs are matched by hashCode; the same config is not stopped, so its lottie view can
        // be reused.
        if (current != null && current.hashCode() != effectConfig.hashCode()) {
            stopPlayEffect(current);
        }
        // Set before starting, so that a stopPlayEffect inside startPlayEffect resets it again.
        currentViewTag = effectConfig.getViewTag();
        startPlayEffect(effectConfig);
    }

    /**
     * 开始播放动画。
     */
    private void startPlayEffect(final TVEffectConfig config) {
        final View anchorView = config.getAnchorView();
        if (anchorView == null) {
            return;
        }
        // Returns the existing lottie view when its stored path matches; otherwise a new view is
        // built.
        TVLottieView lottieView = getCanPlayLottieView(config.getLottiePath());
        final int[] viewLocation = getViewLocation(anchorView);
        // A hidden anchor yields no location, so the effect is stopped instead of placed.
        if (viewLocation == null) {
            stopPlayEffect(config);
            return;
        }
        // Centers the effect on the anchor, then adds the offsets. For example, an anchor at
        // (100,200) sized 300x200 with a 200x100 effect and offsets (10,0) gives x=100+50+10=160
        // and y=200+50=250.
        int x = viewLocation[0] + (anchorView.getWidth() - config.getWidth()) / 2 + config.getOffsetLeft();
        int y = viewLocation[1] + (anchorView.getHeight() - config.getHeight()) / 2 + config.getOffsetTop();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(config.getWidth(), config.getHeight());
        layoutParams.leftMargin = (x);
        layoutParams.topMargin = (y);
        // Margins are relative to this FrameLayout, because getViewLocation returns coordinates in
        // this view's space.
        if (lottieView.getParent() == null) {
            this.addView(lottieView, layoutParams);
        } else {
            lottieView.setLayoutParams(layoutParams);
        }
        // The keyed tag holds the config hash, separate from the unkeyed tag that holds the Lottie
        // path, so neither overwrites the other.
        lottieView.setTag(R.id.tvviews_effect_tag, config.hashCode());
        lottieView.onAttach();
        lottieView.onBindData(config.getLottieData());
        lottieView.setAnimatorListenerAdapter(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // If the anchor moved or became hidden since the effect started, it is stopped
                // when the animation ends.
                int[] currentLocation = getViewLocation(anchorView);
                if (currentLocation == null
                        || (viewLocation[0] != currentLocation[0]
                        || viewLocation[1] != currentLocation[1])) {
                    stopPlayEffect(config);
                }
            }
        });
    }

    /**
     * 计算添加到当前容器后的控件Location。
     */
    private int[] getViewLocation(View view) {
        // Callers treat null as not playable.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int[] currentLocation = new int[2];
        getLocationOnScreen(currentLocation);
        // Subtracting this view's screen position converts to local coordinates. For example, an
        // anchor at (500,300) with this view at (0,100) gives (500,200).
        location[0] = location[0] - currentLocation[0];
        location[1] = location[1] - currentLocation[1];
        return location;
    }

    /**
     * 停止播放动画。
     */
    private void stopPlayEffect(TVEffectConfig config) {
        if (config != null) {
            View.OnAttachStateChangeListener attachStateChangeListener = config.getOnAttachStateChangeListener();
            View view = config.getAnchorView();
            // The listener is removed from the anchor it was added to before the anchor is
            // cleared.
            if (view != null) {
                if (attachStateChangeListener != null) {
                    view.removeOnAttachStateChangeListener(attachStateChangeListener);
                }
            }
            config.setAnchorView(null);
            // currentViewTag is reset only when the stopped config is the playing tag.
            if (config.getViewTag().equals(currentViewTag)) {
                currentViewTag = "";
            }
        }
        // The lottie view is removed whichever config was passed, and it is nulled so the next
        // start builds a fresh one through getCanPlayLottieView.
        if (lottieView != null) {
            lottieView.onDetach();
            this.removeView(lottieView);
            lottieView = null;
        }
    }

    /**
     * 判断descendant是否为ancestor本身或其子孙View
     */
    private boolean isDescendantOf(View descendant, View ancestor) {
        if (descendant == null || ancestor == null) {
            return false;
        }
        if (descendant == ancestor) {
            return true;
        }
        ViewParent parent = descendant.getParent();
        // The walk goes up through parents and stops at the first parent that is not a View.
        while (parent instanceof View) {
            if (parent == ancestor) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * 获取可播放指定Lottie的视图，路径不同时重新创建
     */
    private TVLottieView getCanPlayLottieView(String lottiePath) {
        if (lottieView != null) {
            // getCanPlayLottieView stores the Lottie path as the view's plain tag; a matching path
            // reuses the view.
            Object tag = lottieView.getTag();
            if (tag instanceof String) {
                String LPath = (String) tag;
                if (!TextUtils.isEmpty(LPath) && LPath.equals(lottiePath)) {
                    return lottieView;
                }
            }
            // Exceptions while removing the old view are ignored, so a replacement can still be
            // created.
            try {
                if (lottieView.getParent() != null) {
                    lottieView.onDetach();
                    this.removeView(lottieView);
                }
            } catch (Exception e) {
            }
            lottieView = null;
        }
        lottieView = new TVLottieView(getContext());
        lottieView.setTag(lottiePath);
        return lottieView;

    }

    /**
     * 从服务器请求动画配置;
     */
    private void requestPageLottieConfig() {
        // Without a page name no request is made, and the check loop never starts.
        if (TextUtils.isEmpty(pageName)) {
            TVLog.i("no pageName");
            return;
        }
        // The maps are cleared before the request, so old configs stop playing and checkViewStatus
        // idles until the response.
        effectConfigMap.clear();
        effectCallbackMap.clear();
        // Overwrites any caller-supplied "pageName" entry.
        requestParamsMap.put("pageName", pageName);
        TVANet.getInstance().request(TVANet.getRequest().setParams(
                new ARequestParams("mtop.taobao.garvotra.TvLive.activity.getPageAnimationInfo",
                        "1.0", requestParamsMap))
                .setNetCallback(new ANetCallback<TVEffectResponse>() {
                    @Override
                    public void onResult(AResponse<TVEffectResponse> response) {
                        // With no data or list, the loop is stopped and the maps stay empty.
                        if (response.getData() == null || response.getData().getList() == null) {
                            TVLog.e(TAG, "未获取到特效列表");
                            stopCheckLoop();
                            return;
                        }
                        resetEffectMapper(response.getData().getList());
                    }
                }));
    }

    /**
     * Kept in a field so the same listener can be removed later and is not registered twice.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener onGlobalFocusChangeListener;

    /**
     * 添加监听-开始所有控件的焦点变化;
     */
    private void addGlobalFocus() {
        if (onGlobalFocusChangeListener == null) {
            onGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View padWrapper, View tabWrapper) {
                    try {
                        long time = System.currentTimeMillis();
                        // The second argument is the view that just gained focus.
                        if (tabWrapper != null) {//如果获取焦点控件不为空;
                            TVEffectConfig current = getCurrentPlayEffect();
                            if (current != null) {//如果当前正在播放的动画不为空;
                                View anchorView = current.getAnchorView();//动画依附的View;
                                // The effect is stopped when the anchor is the focused view itself
                                // or lies inside it.
                                if (anchorView != null && isDescendantOf(anchorView, tabWrapper)) {//如果动画依附的View是焦点View本身或其子孙View;
                                    stopPlayEffect(current);
                                }
                            }
                        }
                        TVLog.i(TAG, "onGlobalFocusChanged " + (System.currentTimeMillis() - time) + "ms");
                    } catch (Exception e) {
                    }
                }
            };
            getViewTreeObserver().addOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
        }
    }

    /**
     * 移除-整体监听;
     */
    private void removeGlobalFocus() {
        try {
            if (onGlobalFocusChangeListener != null) {
                // Failures while removing are caught, and the field is still cleared afterwards.
                getViewTreeObserver().removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onGlobalFocusChangeListener = null;
    }

    /**
     * 添加动画配置，按动画优先级从高到低排序。
     */
    private void resetEffectMapper(List<TVEffectMapper> mapperList) {
        TVLog.i(TAG, "resetEffectMapper " + mapperList.size());
        // The response is dropped if the view has no View parent or has become inactive since the
        // request, for example after onStop.
        if (!(getParent() instanceof View) || !isALive) {
            return;
        }
        effectConfigMap.clear();
        effectCallbackMap.clear();
        Collections.sort(mapperList, new Comparator<TVEffectMapper>() {
            @Override
            public int compare(TVEffectMapper o1, TVEffectMapper o2) {
                // Sorts by descending priority; priorities 3, 9, 5 become 9, 5, 3.
                return o2.getPriority() - o1.getPriority();
            }
        });
        for (TVEffectMapper effectMapper : mapperList) {
            // Entries without a name (tag) or Lottie path are skipped.
            if (TextUtils.isEmpty(effectMapper.getName())
                    || TextUtils.isEmpty(effectMapper.getLottie())) {
                TVLog.e(TAG, "异常配置: " + effectMapper);
                continue;
            }
            String viewTag = effectMapper.getName();
            List<TVEffectConfig> configList = effectConfigMap.get(viewTag);
            if (configList == null) {
                // Each tag gets its own list, and adding in sorted order keeps it in descending
                // priority.
                configList = new LinkedList<>();
                effectConfigMap.put(viewTag, configList);
            }
            TVEffectConfig config = new TVEffectConfig(effectMapper.getName(),
                    effectMapper.getLottie(),
                    effectMapper.getPriority());
            configList.add(config);
        }
        refreshEffectView();
        // If containers were found, the loop starts instead from each successful download in
        // downloadLottie.
        if (effectCallbackMap.isEmpty()) {
            startCheckLoop();
        }
    }

    /**
     * 重新绑定该动画View;
     */
    private void refreshEffectView() {
        // Searching from the parent finds containers among this view's siblings as well as their
        // descendants.
        ViewGroup parent = (ViewGroup) getParent();
        List<TVEffectViewCallback> callbackList = new ArrayList<>();
        deepFindAllEffectCallback(parent, callbackList);
        List<TVEffectConfig> canPlayList = new LinkedList<>();
        for (TVEffectViewCallback callback : callbackList) {//遍历整个视图树中实现时效容器的对象;
            // Containers already mapped are skipped, so repeated refreshes only bind new ones.
            if (effectCallbackMap.containsValue(callback)) {
                continue;
            }
            String[] supportViewTags = callback.supportViewTags();//返回时效容器支持的样式编号;
            if (supportViewTags == null) {
                continue;
            }
            for (String viewTag : supportViewTags) {
                if (TextUtils.isEmpty(viewTag)) {
                    continue;
                }
                List<TVEffectConfig> configList = effectConfigMap.get(viewTag);
                if (configList == null || configList.isEmpty()) {
                    continue;
                }
                // A container may claim several tags; if two claim the same tag, the later one in
                // tree order wins.
                effectCallbackMap.put(viewTag, callback);
                canPlayList.addAll(configList);// 同一个显示方式可能有多个动画,所以这里是addAll;
            }
        }

        for (TVEffectConfig config : canPlayList) {//遍历所有获取的动画配置数据;
            // Downloads begin only for configs of tags that some container supports.
            downloadLottie(config);
        }
    }

    /**
     * 根据EffectConfig的Lottie地址下载资源
     */
    private void downloadLottie(TVEffectConfig finalAnchorEffectConfig) {
        // Assets already loaded are not downloaded again.
        if (finalAnchorEffectConfig.getLottieData() != null) {
            return;
        }
        int screenSize[] = ViewsUtil.getScreenSize();
        // Sizes in the JSON are for a 1920-pixel-wide screen. On a 1280-wide screen the rate is
        // 0.667, so a width of 300 becomes 200.
        final float rate = screenSize[0] * 1f / 1920f;
        TVLottieManager.getInstance().download(
                finalAnchorEffectConfig.getLottiePath(),
                new TVLottieManager.GarvoTraOnLottieLoader() {
                    // This overload does nothing; only the overload that carries jsonConfig fills
                    // in the config.
                    @Override
                    public void onLottieLoaded(String localPath, String localName, String localVersion, String localExtra) {

                    }

                    @Override
                    public void onLottieLoaded(String localPath, String localName, String localVersion, String localExtra, String jsonConfig) {
                        if (TextUtils.isEmpty(jsonConfig)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = JSON.parseObject(jsonConfig);
                            int jsWidth = jsonObject.getIntValue("width");
                            int jsHeight = jsonObject.getIntValue("height");
                            int jsOffsetLeft = jsonObject.getIntValue("offsetLeft");
                            int jsOffsetTop = jsonObject.getIntValue("offsetTop");
                            // A zero or missing size returns before any bounds, data or loop start
                            // are set for this config.
                            if (jsWidth == 0 || jsHeight == 0) {
                                return;
                            }
                            finalAnchorEffectConfig.setWidth((int) (jsWidth * rate));
                            finalAnchorEffectConfig.setHeight((int) (jsHeight * rate));
                            finalAnchorEffectConfig.setOffsetLeft((int) (jsOffsetLeft * rate));
                            finalAnchorEffectConfig.setOffsetTop((int) (jsOffsetTop * rate));

                            // These bounds feed the ratio check in checkEffectViewCompat.
                            finalAnchorEffectConfig.setMinRate(jsonObject.getFloatValue("minVRate"));
                            finalAnchorEffectConfig.setMaxRate(jsonObject.getFloatValue("maxVRate"));
                            finalAnchorEffectConfig.setHideV(jsonObject.getBooleanValue("hideV"));

                            // Playback starts on bind and repeats, because repeatCount is -1.
                            finalAnchorEffectConfig.setLottieData(new TVLottieView.Data()
                                    .setLocalData(localPath, localName, localVersion, localExtra)
                                    .setAutoPlay(true)
                                    .setRepeatCount(-1));

                            // Every successful download restarts the loop, which also resets the
                            // timer to the next tick.
                            startCheckLoop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 深度优先（左右同级）查找所有实现了{@link TVEffectViewCallback}接口的对象，并回调onController，为对象设置所谓的特效控制器{@link TVEffectView}。
     * 对非显示状态的View，以及其孩子进行排除。
     */
    private void deepFindAllEffectCallback(View rootView, List<TVEffectViewCallback> callbackList) {
        // Invisible subtrees are pruned, so containers inside them are neither bound nor returned.
        if (rootView == null || rootView.getVisibility() != View.VISIBLE) {//如果View为空或不可见,则跳过;
            return;
        }
        if (rootView instanceof TVEffectViewCallback) {// 找到实现了时效容器接口的类并绑定控制器;
            TVEffectViewCallback callback = (TVEffectViewCallback) rootView;
            // Every visible container is rebound on each refresh, including ones already in
            // effectCallbackMap.
            callback.onController(this);
            callbackList.add(callback);
        }
        if (rootView instanceof ViewGroup) {// 是ViewGroup则递归查找其子View;
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                deepFindAllEffectCallback(viewGroup.getChildAt(i), callbackList);
            }
        }
    }
}
