package com.yunos.tvtaobao.biz.base;

import android.os.Bundle;

import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.zalriria.voicesdk.bean.DomainResultVo;
import com.zalriria.voicesdk.bean.PageReturn;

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

    /**
     * A voice command meant for the page on screen; a page that answers voice overrides it. null:
     * not handled.
     */
    protected PageReturn onVoiceAction(DomainResultVo resultVO) {
        return null;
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
