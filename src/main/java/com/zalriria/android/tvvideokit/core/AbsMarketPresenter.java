/*
 * Presenter base that keeps its view and offers lifecycle hooks that only log, for subclasses to
 * extend.
 */
package com.zalriria.android.tvvideokit.core;

import android.content.Context;
import android.view.ViewGroup;

import com.zalriria.android.log.TVLog;

public abstract class AbsMarketPresenter<T extends IMarketViews> {
    protected final String TAG = getClass().getSimpleName();

    protected T view;

    public AbsMarketPresenter(T view) {
        this.view = view;
    }


    public ViewGroup getRootView(){
        // The cast throws ClassCastException if the view is not a ViewGroup.
        return (ViewGroup)view;
    }



    public void onPageCreated(Context context) {
        TVLog.i(TAG, getClass().getSimpleName() + " onPageCreated");
    }

    public void onPageShow(Context context) {
        TVLog.i(TAG, getClass().getSimpleName() + " onPageShow");
    }

    public void onPageHide(Context context) {
        TVLog.i(TAG, getClass().getSimpleName() + " onPageHide");
    }

    public void onPageDestroy(Context context) {
        TVLog.i(TAG, getClass().getSimpleName() + " onPageDestroy");
    }

    public boolean isViewShow() {
        // A null view or one that is not an AbsMarketLayout counts as shown, so the method returns
        // true.
        if(view instanceof AbsMarketLayout){
            return ((AbsMarketLayout) view).isViewShow();
        }else{
            return true;
        }
    }
}
