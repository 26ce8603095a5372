/*
 * Abstract host view for dynamic scenes. Subclasses register scene classes by mode and handle
 * focus, hiding, dismissal and lookup of scene views. This base keeps the default mode, the
 * skeleton loading view and the root for toasts.
 */
package com.zalriria.android.tvvideokit.scene;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zalriria.android.tvvideokit.core.BaseDynamicView;
import com.zalriria.android.tvviews.loading.TVSkeletonView;

/**
 * description: 动态控制器的容器
 */
public abstract class TVSceneContainer extends BaseDynamicView {

    protected TVSkeletonView skeletonView;
    protected ViewGroup toastRoot;
    protected String defaultRegisterMode;

    public TVSceneContainer(Context context) {
        super(context);
    }

    public TVSceneContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVSceneContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 注册动态页面Scene
     */
    public abstract void register(String mode, Class<?> clazz);

    public abstract boolean focusNow();

    public abstract void hideScene();

    public abstract void dismissScene();

    public abstract boolean hasScene();

    public abstract <T> T getSceneView(Class<T> clazz);

    /**
     * 在进入某个模式时指定默认动态页面
     */
    public void defaultRegister(String defaultMode) {
        this.defaultRegisterMode = defaultMode;
    }

    public ViewGroup getToastRoot() {
        // Falls back to the container itself when no toast root is set, so callers always get a
        // non-null ViewGroup.
        return toastRoot != null ? toastRoot : this;
    }

    public void setToastRoot(ViewGroup toastRoot) {
        // Passing null restores the fallback to the container.
        this.toastRoot = toastRoot;
    }

    public void setSkeletonView(TVSkeletonView skeletonView) {
        this.skeletonView = skeletonView;
    }
}
