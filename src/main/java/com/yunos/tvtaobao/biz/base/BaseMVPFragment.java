/*
 * Ties a presenter's life to the fragment's. The layout is inflated once per view creation. The
 * presenter is made only after the view exists, so the init hooks can reach both. It is released
 * in onDestroy rather than onDestroyView, so it follows the fragment and not its view.
 */
package com.yunos.tvtaobao.biz.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment with a presenter: onCreateView inflates provideContentViewId, onViewCreated makes the
 * presenter and runs initView then initData; onDestroy drops the presenter.
 */
public abstract class BaseMVPFragment<P extends BasePresenter> extends androidx.fragment.app.Fragment {

    protected P mPresenter;
    protected View mRootView;

    protected abstract P createPresenter();

    protected abstract int provideContentViewId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching it here as well would give the view two parents.
        mRootView = inflater.inflate(provideContentViewId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Made before the init hooks run, so initView, initListener and initData can all use
        // mPresenter.
        mPresenter = createPresenter();
        initView();
        initListener();
        initData();
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    @Override
    public void onDestroy() {
        // The null check makes a repeated onDestroy, or one that comes before onViewCreated, a
        // no-op.
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
        super.onDestroy();
    }
}
