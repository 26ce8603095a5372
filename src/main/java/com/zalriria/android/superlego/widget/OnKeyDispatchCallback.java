package com.zalriria.android.superlego.widget;

import android.view.KeyEvent;

/**
 * Replaces ComponentRecyclerView's whole key dispatch. Its result is returned directly.
 */
public interface OnKeyDispatchCallback {

    /**
     *
     * @param recyclerView ComponentRecyclerView
     * @param event  keyEvent
     * @return 若该方法执行，则recyclerView的dispatchKeyEvent不再执行
     */
    boolean onKeyDispatch(OnKeySuperDispatcher recyclerView, KeyEvent event);
}
