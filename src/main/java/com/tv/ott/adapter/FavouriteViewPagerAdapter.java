package com.tv.ott.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tv.ott.view.FavouritePageView;

import java.util.List;

/**
 * The pages of the favourites screen, four items each; a page fills itself when it is shown.
 */
public class FavouriteViewPagerAdapter extends PagerAdapter {

	private List<FavouritePageView> mPages;
	private int mTotalPage;

	public FavouriteViewPagerAdapter(List<FavouritePageView> pages, int totalPage) {
		setPageData(pages, totalPage);
	}

	public void setPageData(List<FavouritePageView> pages, int totalPage) {
		mPages = pages;
		mTotalPage = totalPage;
	}

	@Override
	public int getCount() {
		return Math.min(mTotalPage, mPages.size());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FavouritePageView page = mPages.get(position);
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		page.startFromPage(position + 1);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
