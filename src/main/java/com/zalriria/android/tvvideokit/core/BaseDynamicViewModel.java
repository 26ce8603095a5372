/*
 * View model base that keeps the view it serves and reaches the shared persistent model, its data
 * center and its kit builder through that view.
 */
package com.zalriria.android.tvvideokit.core;

import android.view.ViewGroup;

import com.zalriria.android.tvvideokit.view.helper.IViewKitBuilder;

public abstract class BaseDynamicViewModel<T extends IDynamicViews> extends BaseViewModel  {
    /**
     * Set once in the constructor; every helper dereferences it.
     */
    protected final T view;

    public BaseDynamicViewModel(T view) {
        this.view = view;
    }

    protected ViewGroup getRootView() {
        return view.getRoot();
    }

    protected PersistentViewModel persistVM(){
        return view.getPersistentViewModel();
    }

    protected DataCenter dataCenter(){
        return persistVM().dataCenter();
    }

    protected IViewKitBuilder getKitBuilder(){
        return persistVM().getKitBuilder();
    }
}
