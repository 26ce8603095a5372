/*
 * View model base holding the same 0 to 4 lifecycle codes as the dynamic view. The onPage methods
 * write the state and the checks read it, but unlike the view it applies no transition guards.
 */
package com.zalriria.android.tvvideokit.core;

import android.app.Application;
import android.content.Context;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvvideokit.core.arch.ViewModel;

public abstract class BaseViewModel extends ViewModel {
    protected final String TAG = getClass().getSimpleName();
    /**
     * 0-init 1-created 2-show 3-hide 4-destroy
     */
    private int lifecycle = 0;

    public void onPageCreated(Context context) {
        TVLog.i(TAG, "onPageCreated");
        lifecycle = 1;
    }

    public void onPageShow(Context context) {
        TVLog.i(TAG, "onPageShow");
        lifecycle = 2;
    }

    public void onPageHide(Context context) {
        TVLog.i(TAG, "onPageHide");
        lifecycle = 3;
    }

    public void onPageDestroy(Context context) {
        TVLog.i(TAG, "onPageDestroy");
        lifecycle = 4;
    }

    protected int lifecycle() {
        return lifecycle;
    }

    public boolean hasCreated() {
        // This stays true after destroy, since 4 is also at least 1.
        return lifecycle >= 1;
    }

    public boolean isShowing() {
        return lifecycle == 2;
    }

    public boolean hasHide() {
        // True when hidden or destroyed.
        return lifecycle >= 3;
    }

    public boolean hasDestroyed() {
        return lifecycle == 4;
    }

    protected boolean isViewShow() {
        return lifecycle == 2;
    }

    protected String getContextName(Context context) {
        String ret = null;
        if (context == null) {
            return null;
        } else {
            if (context instanceof Application) {
                // For an Application, this reports the class name of its base context.
                ret = ((Application) context).getBaseContext().getClass().getName();
            } else {
                ret = context.getClass().getName();
            }
        }
        return ret;
    }
}
