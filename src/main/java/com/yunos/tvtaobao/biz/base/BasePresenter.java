package com.yunos.tvtaobao.biz.base;

/**
 * Joins a page's model and view; the page drops both on onDestroy.
 */
public class BasePresenter<M extends IModel, V> {

    protected final String TAG = getClass().getSimpleName();
    protected M mModel;
    protected V mRootView;

    public BasePresenter(M model, V rootView) {
        this.mModel = model;
        this.mRootView = rootView;
    }

    public BasePresenter(V rootView) {
        this.mRootView = rootView;
    }

    public void onDestroy() {
        if (mModel != null) {
            mModel.onDestroy();
            mModel = null;
        }
        mRootView = null;
    }
}
