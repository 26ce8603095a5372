/*
 * Supplies a caller-built list of views to a ViewPager as pages, one page per list entry. Each
 * page's view also serves as its key object, so pages are added and removed by looking the
 * position up again in the same shared list.
 */
package com.yunos.tvtaobao.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页面
 */
public class GuidePagerAdapter extends PagerAdapter {
	private String TAG = "ViewPagerAdapter";
	private List<View> mViewList = null;

	public GuidePagerAdapter(List<View> viewList) {
		mViewList = viewList;
	}

	@Override
	public int getCount() {
		return mViewList != null ? mViewList.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		Log.v(TAG, TAG + " instantiateItem position = " + position);
		View view = null;
		// A null list or an out-of-range position yields null and adds nothing to the container.
		if (mViewList != null && position >= 0 && position < mViewList.size()) {
			view = mViewList.get(position);
		}
		if (view != null) {
			((ViewPager) container).addView(view, 0);
		}

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = null;
		if(mViewList != null 
				&& (position >= 0)
				&& (position < mViewList.size())){
			view = mViewList.get(position);
		}
		if (view != null) {
			container.removeView(view);
		}
	}

	@Override
	public void finishUpdate(View container) {

	}

	/**
	 * Drops every view's background and empties the caller's list, after which getCount reports 0.
	 */
	public void onClear() {
		if (mViewList != null) {
			for (int i = 0; i < mViewList.size(); i++) {
				View view = mViewList.get(i);
				if(view != null){
					view.setBackgroundDrawable(null);
				}
			}
			mViewList.clear();
		}
	}

}
