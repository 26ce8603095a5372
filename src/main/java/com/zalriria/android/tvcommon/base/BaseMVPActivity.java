package com.zalriria.android.tvcommon.base;

import android.os.Bundle;

import com.zalriria.android.tvcommon.util.CommonConstans;

/**
 * A screen with a presenter: onCreate sets the layout of provideContentViewId, makes the presenter
 * and runs initView, initListener and initData in that order; onDestroy lets the presenter go. A
 * screen that BaseActivity finishes at once (SDK not initialised) gets no layout and no presenter.
 */
public abstract class BaseMVPActivity<P extends IPresenter> extends BaseActivity {

	protected P mPresenter;

	protected abstract P createPresenter();

	protected abstract int provideContentViewId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!CommonConstans.isGarvotraSDKInitSuccess) {
			return;
		}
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
