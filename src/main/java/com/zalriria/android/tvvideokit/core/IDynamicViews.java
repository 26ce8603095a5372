package com.zalriria.android.tvvideokit.core;

import android.view.ViewGroup;

/**
 * A view that a BaseDynamicViewModel drives: its root, the container's shared model, and its
 * layout loaded now or off the main thread.
 */
public interface IDynamicViews {

    interface OnAsyncLoadedListener {
        void onAsyncLoaded();
    }

    ViewGroup getRoot();

    PersistentViewModel getPersistentViewModel();

    void asyncLoadLayout(OnAsyncLoadedListener onAsyncLoadedListener);

    void syncLoadLayout();
}
