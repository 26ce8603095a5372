/*
 * FrameLayout base that tracks page lifecycle state. hasInit makes onPageCreated act once per
 * create–destroy cycle, and isShow follows show and hide so that isViewShow reports visibility.
 * Each callback logs under the simple class name.
 */
package com.zalriria.android.tvvideokit.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvviews.page.IPageLifecycleCallback;

public abstract class AbsMarketLayout extends FrameLayout implements IPageLifecycleCallback {
    protected final String TAG = getClass().getSimpleName();
    private boolean isShow = false;
    private boolean hasInit = false;

    public AbsMarketLayout(Context context) {
        super(context);
    }

    public AbsMarketLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsMarketLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPageCreated() {
        TVLog.i(TAG, getClass().getSimpleName() + " onPageCreated: " + hasInit);
        // Later onPageCreated calls before onPageDestroy only log and leave isShow unchanged.
        if (hasInit) return;
        hasInit = true;
        isShow = false;
    }

    @Override
    public void onPageShow() {
        TVLog.i(TAG, getClass().getSimpleName() + " onPageShow");
        isShow = true;
    }

    @Override
    public void onPageHide() {
        TVLog.i(TAG, getClass().getSimpleName() + " onPageHide");
        isShow = false;
    }

    @Override
    public void onPageDestroy() {
        TVLog.i(TAG, getClass().getSimpleName() + " onPageDestroy");
        // Clearing hasInit lets a following onPageCreated run again.
        hasInit = false;
        isShow = false;
    }


    public boolean isViewShow() {
        return isShow;
    }
}
