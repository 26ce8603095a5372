package com.yunos.tvtaobao.biz.base;

import android.os.Bundle;

import com.yunos.tvtaobao.biz.activity.BaseActivity;

/**
 * A page with a presenter: onCreate sets the layout of provideContentViewId, makes the presenter
 * and runs initView then initData; onDestroy drops the presenter.
 */
public abstract class BaseMVPActivity<P extends BasePresenter> extends BaseActivity {

    protected P mPresenter;

    protected abstract P createPresenter();

    protected abstract int provideContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(provideContentViewId());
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
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
        super.onDestroy();
    }
}
