/*
 * Keeps one page's lifecycle state in a single int and forwards each change to the callbacks
 * passed into that call, but only when the change is allowed from the current state. The allowed
 * order is INIT or DESTROY to CREATED, CREATED to SHOW, SHOW and HIDE back and forth, then
 * DESTROY; a call made out of that order returns without changing state or calling back. No
 * callbacks are stored, so the caller passes the same set each time.
 */
package com.zalriria.android.tvviews.page;

import android.util.Log;

/**
 * 管理响应状态
 */
public class PageLifecycle {

    public static final int PAGE_STATUS_INIT = -1;
    public static final int PAGE_STATUS_CREATED = 0;
    public static final int PAGE_STATUS_SHOW = 1;
    public static final int PAGE_STATUS_HIDE = 2;
    public static final int PAGE_STATUS_DESTROY = 3;

    private int pageStatus = PAGE_STATUS_INIT;

    private boolean showLog;

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public int getPageStatus() {
        return pageStatus;
    }

    public void onPageCreated(IPageLifecycleCallback... lifecycleCallbacks) {
        // Creation is allowed from INIT or after a destroy, so a destroyed page can be created
        // again; a second create while alive is ignored.
        if (pageStatus != PAGE_STATUS_INIT && pageStatus != PAGE_STATUS_DESTROY) {
            return;
        }
        // The state is set before any callback runs, so a callback reading getPageStatus already
        // sees CREATED; with no arguments the state still changes.
        pageStatus = PAGE_STATUS_CREATED;

        for (IPageLifecycleCallback lifecycleCallback : lifecycleCallbacks) {
            if (lifecycleCallback != null) {
                lifecycleCallback.onPageCreated();
                if (showLog) {
                    Log.i("PageLifecycle", "onPageCreated:" + lifecycleCallback.getClass().getSimpleName() + "@" + lifecycleCallback.hashCode());
                }
            } else {
                if (showLog) {
                    Log.i("PageLifecycle", "onPageCreated: lifecycleCallback is null");
                }
            }
        }

    }

    public void onPageShow(IPageLifecycleCallback... lifecycleCallbacks) {
        // Calling show twice in a row fires the callbacks once, because the second call finds SHOW
        // and returns.
        if (pageStatus != PAGE_STATUS_CREATED && pageStatus != PAGE_STATUS_HIDE) {
            return;
        }
        pageStatus = PAGE_STATUS_SHOW;

        for (IPageLifecycleCallback lifecycleCallback : lifecycleCallbacks) {
            if (lifecycleCallback != null) {
                lifecycleCallback.onPageShow();
                if (showLog) {
                    Log.i("PageLifecycle", "onPageShow:" + lifecycleCallback.getClass().getSimpleName() + "@" + lifecycleCallback.hashCode());
                }
            } else {
                if (showLog) {
                    Log.i("PageLifecycle", "onPageShow: lifecycleCallback is null");
                }
            }
        }

    }

    public void onPageHide(IPageLifecycleCallback... lifecycleCallbacks) {
        // Hide is accepted only from SHOW, so hiding a page that was just created and never shown
        // does nothing.
        if (pageStatus != PAGE_STATUS_SHOW) {
            return;
        }
        pageStatus = PAGE_STATUS_HIDE;

        for (IPageLifecycleCallback lifecycleCallback : lifecycleCallbacks) {
            if (lifecycleCallback != null) {
                lifecycleCallback.onPageHide();
                if (showLog) {
                    Log.i("PageLifecycle", "onPageHide:" + lifecycleCallback.getClass().getSimpleName() + "@" + lifecycleCallback.hashCode());
                }
            } else {
                if (showLog) {
                    Log.i("PageLifecycle", "onPageHide: lifecycleCallback is null");
                }
            }
        }

    }

    public void onPageDestroy(IPageLifecycleCallback... lifecycleCallbacks) {
        // From INIT or DESTROY there is nothing to destroy, so a repeated destroy is ignored.
        if (pageStatus != PAGE_STATUS_CREATED && pageStatus != PAGE_STATUS_SHOW && pageStatus != PAGE_STATUS_HIDE) {
            return;
        }

        // When destroyed while showing, the hide callbacks run first with the state set to HIDE,
        // and then the destroy callbacks run. Every callback therefore sees hide before destroy.
        if (pageStatus == PAGE_STATUS_SHOW) {
            onPageHide(lifecycleCallbacks);
        }

        pageStatus = PAGE_STATUS_DESTROY;

        for (IPageLifecycleCallback lifecycleCallback : lifecycleCallbacks) {
            if (lifecycleCallback != null) {
                lifecycleCallback.onPageDestroy();
                if (showLog) {
                    Log.i("PageLifecycle", "onPageDestroy:" + lifecycleCallback.getClass().getSimpleName() + "@" + lifecycleCallback.hashCode());
                }
            } else {
                if (showLog) {
                    Log.i("PageLifecycle", "onPageDestroy: lifecycleCallback is null");
                }
            }
        }

    }

}
