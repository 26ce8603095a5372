/*
 * Hosts a view that is loaded by class name at construction and relays page lifecycle events to
 * it. The constructor calls init, which asks the subclass for a class name, loads it through this
 * class's own class loader, builds it with a Context, adds it to fill this layout and passes its
 * class loader to TVPuppet.showDebugInfo. The four page callbacks forward create, show, hide and
 * destroy to that container, and do nothing when loading failed. Subclasses supply the class name
 * and a market flag.
 */
package com.zalriria.android.tvvideokit.dynamic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvmeson.dynamic.IDynamicControl;
import com.zalriria.android.tvmeson.puppet.TVPuppet;
import com.zalriria.android.tvviews.page.IPageLifecycleCallback;

public abstract class TVMarketResolver extends FrameLayout implements IPageLifecycleCallback {

    private static final String TAG = "TVMarketResolver";
    protected boolean isDynamic = false;
    protected IDynamicControl dynamicContainer;
    /**
     * Bound to the main looper, so runnables posted through safeExecute run on the UI thread,
     * whichever thread posts them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public TVMarketResolver(Context context) {
        this(context, null);
    }

    public TVMarketResolver(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVMarketResolver(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onPageCreated() {
        TVLog.i(TAG, "onPageCreated");
        if (dynamicContainer != null) {
            dynamicContainer.handleCreate();
        }
    }

    @Override
    public void onPageShow() {
        TVLog.i(TAG, "onPageShow");
        if (dynamicContainer != null) {
            dynamicContainer.handleShow();
        }

    }

    @Override
    public void onPageHide() {
        TVLog.i(TAG, "onPageHide");
        if (dynamicContainer != null) {
            dynamicContainer.handleHide();
        }
    }

    @Override
    public void onPageDestroy() {
        TVLog.i(TAG, "onPageDestroy");
        if (dynamicContainer != null) {
            dynamicContainer.handleDestroy();
        }
    }

    /**
     * Runs from the constructor, so a subclass's acquireDefaultDynamicManagerName is called before
     * that subclass's own field initializers have run, and it must not depend on them.
     */
    protected void init(Context context) {
        if (dynamicContainer == null) {
            dynamicContainer = getDefaultDynamicContainer(context);
        }
        if (dynamicContainer != null) {
            TVLog.i(TAG, "init dynamicContainer::" + dynamicContainer + " " + dynamicContainer.getClass().getClassLoader());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The loaded class must be a View as well as an IDynamicControl, otherwise this cast
            // throws.
            addView((View) dynamicContainer, lp);
            TVPuppet.showDebugInfo(this, dynamicContainer.getClass().getClassLoader());
        }
    }


    /**
     * 将 runnable 投递到主线程执行
     *
     * @param funName
     * @param runnable
     */
    protected void safeExecute(String funName, Runnable runnable) {
        // Always queues, even on the main thread, so the runnable runs after the current message
        // rather than inline.
        mainHandler.post(runnable);
    }

    protected IDynamicControl getDefaultDynamicContainer(Context context) {
        IDynamicControl dynamicContainer = null;
        String cls = acquireDefaultDynamicManagerName();
        try {
            // Needs a public constructor that takes only a Context. A missing class, a missing
            // constructor, a wrong type or a throwing constructor lands in the catch and yields
            // null.
            Class<?> clazz = getClass().getClassLoader().loadClass(cls);
            return (IDynamicControl) clazz.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            TVLog.e(TAG, e);
        }
        return dynamicContainer;
    }

    protected abstract boolean isMarket();

    protected abstract String acquireDefaultDynamicManagerName();

    protected boolean isDevMode() {
        return false;
    }
}
