/*
 * Abstract fragment base that inflates its layout once and reuses that root view on later
 * onCreateView calls. Each onViewCreated makes a new presenter and then runs the init hooks in a
 * fixed order. onDestroyView destroys and clears the presenter.
 */
package com.zalriria.android.tvcommon.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseMVPFragment<T extends IPresenter>  extends Fragment {

	protected final String TAG = getClass().getSimpleName();
	protected View mRootView;
	protected T mPresenter;

	protected abstract int provideContentViewId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(mRootView == null){
			// A content view id of -1 falls back to the default Fragment view.
			if(provideContentViewId() != -1){
				mRootView = LayoutInflater.from(inflater.getContext()).inflate(provideContentViewId(), container, false);
			}else {
				mRootView = super.onCreateView(inflater, container, savedInstanceState);
			}
		}
		return mRootView;
	}


	@Override
	public void onViewCreated( View view,  Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPresenter = createPresenter();
		initView(view);
		initView();
		initData();
		initListener();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mPresenter != null) {
			mPresenter.onDestroy();
		}
		mPresenter = null;
	}

	protected abstract T createPresenter();

	public void initView(View view){}
	public void initView(){}
	public void initData(){}
	public void initListener(){}
}
