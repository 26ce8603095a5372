/*
 * Tracks a page lifecycle as an int (0 init, 1 created, 2 shown, 3 hidden, 4 destroyed) and guards
 * each transition so callbacks fire only from valid states. The handle methods check the current
 * state and call the matching onPage hook, which logs and writes the new state. scrollToLifecycle
 * chains those handle calls to reach a target state, and the dispatch helpers forward the same
 * transitions to child controls.
 */
package com.zalriria.android.tvvideokit.core;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvmeson.dynamic.IDynamicControl;

public class BaseDynamicView extends BaseView implements IDynamicControl {
    protected final String TAG = getClass().getSimpleName();
    /**
     * 0-init 1-created 2-show 3-hide 4-destroy
     */
    private int lifecycle = 0;
    private boolean hasInit = false;

    public BaseDynamicView(Context context) {
        this(context, null);
    }

    public BaseDynamicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDynamicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void handleCreate() {
        // Creation is allowed only from init or destroyed, so a destroyed view can be created
        // again. hasInit adds a second guard, which handleDestroy resets.
        if (lifecycle != 0 && lifecycle != 4) {
            return;
        }
        if (hasInit){
            return;
        }
        hasInit = true;
        onPageCreated();
    }

    @Override
    public void handleShow() {
        // Show is allowed only from created or hidden.
        if (lifecycle != 1 && lifecycle != 3) {
            return;
        }
        onPageShow();
    }

    @Override
    public void handleHide() {
        if (lifecycle != 2) {
            return;
        }
        onPageHide();
    }

    @Override
    public void handleDestroy() {
        if (lifecycle == 0 || lifecycle == 4) {
            return;
        }
        hasInit = false;
        // A shown view is hidden first, so subclasses see hide before destroy.
        if (lifecycle == 2){
            onPageHide();
        }
        onPageDestroy();
    }

    // [0=init,1=created,2=show,3=hide,4=destroy]
    // target:
    // [1=create,2=show,3=hide,4=destroy]
    @Override
    public void scrollToLifecycle(int target) {
        // Returns when the target is not ahead of the current state, except that a destroyed view
        // may move to 1 through 3 again. At 4 with target 2, create runs (allowed from 4) and then
        // show, ending at 2. At 3 with target 2 nothing happens, so going from hidden back to
        // shown needs handleShow. At 4 with target 4 nothing happens either.
        if (target <= lifecycle && (lifecycle != 4 || target == 4)) {
            return;
        }
        if (target >= 1) {
            handleCreate();
            if (target == 2) {
                handleShow();
            } else if (target == 3) {
                handleShow();
                handleHide();
            } else if (target == 4) {
                handleDestroy();
            }
        }
    }

    /**
     * 页面创建
     */
    protected void onPageCreated() {
        TVLog.i(TAG, getClass().getSimpleName() + " onPageCreated: " + hasInit);
        // The handle guards read this state, so overrides must call super; otherwise the view
        // stays in its old state and later transitions are refused.
        lifecycle = 1;
    }

    /**
     * 页面显示
     */
    protected void onPageShow() {
        TVLog.i(TAG, getClass().getSimpleName() + " onPageShow");
        lifecycle = 2;
    }

    /**
     * 页面不可见
     */
    protected void onPageHide() {
        TVLog.i(TAG, getClass().getSimpleName() + " onPageHide");
        lifecycle = 3;
    }

    /**
     * 页面销毁
     */
    protected void onPageDestroy() {
        TVLog.i(TAG, getClass().getSimpleName() + " onPageDestroy");
        lifecycle = 4;
    }

    public boolean hasPageCreated() {
        // Destroyed counts as not created.
        return lifecycle >= 1 && lifecycle < 4;
    }

    public boolean isViewShow() {
        return lifecycle == 2;
    }

    public int getLifecycle() {
        return lifecycle;
    }

    protected void dispatchScrollToLifecycle(IDynamicControl... iDynamicControls) {
        for (IDynamicControl iDynamicControl : iDynamicControls) {
            if (iDynamicControl == null) continue;
            // Brings each child to this view's current state.
            iDynamicControl.scrollToLifecycle(getLifecycle());
        }
    }

    protected void dispatchPageCreated(IDynamicControl... iDynamicControls) {
        for (IDynamicControl iDynamicControl : iDynamicControls) {
            if (iDynamicControl == null) continue;
            iDynamicControl.handleCreate();
        }
    }

    protected void dispatchPageShow(IDynamicControl... iDynamicControls) {
        for (IDynamicControl iDynamicControl : iDynamicControls) {
            if (iDynamicControl == null) continue;
            iDynamicControl.handleShow();
        }
    }

    protected void dispatchPageHide(IDynamicControl... iDynamicControls) {
        for (IDynamicControl iDynamicControl : iDynamicControls) {
            if (iDynamicControl == null) continue;
            iDynamicControl.handleHide();
        }
    }

    protected void dispatchPageDestroy(IDynamicControl... iDynamicControls) {
        for (IDynamicControl iDynamicControl : iDynamicControls) {
            if (iDynamicControl == null) continue;
            iDynamicControl.handleDestroy();
        }
    }

    protected String getContextName(Context context) {
        String ret = null;
        if (context == null) {
            return null;
        }
        if (context instanceof Application) {
            // For an Application, this names the class of its base context instead.
            ret = ((Application) context).getBaseContext().getClass().getName();
        } else {
            ret = context.getClass().getName();
        }
        return ret;
    }
    protected String getContextName() {
        String ret = null;
        if (getContext() == null) {
            return null;
        }
        if (getContext() instanceof Application) {
            ret = ((Application) getContext()).getBaseContext().getClass().getName();
        } else {
            ret = getContext().getClass().getName();
        }
        return ret;
    }
}
