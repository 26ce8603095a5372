/*
 * Pager adapter that serves login pages from a list handed in by setSlidePageList, with getCount
 * and getItem reading that list. After the superclass creates or reattaches a page,
 * instantiateItem uses reflection on Fragment's private saved-state bundle and sets that bundle's
 * class loader to the one that loaded Fragment.
 */
package com.yunos.account.slideshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.yunos.account.lib.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
	
	private final static String TAG = ScreenSlidePagerAdapter.class.getSimpleName();
	
	/**
	 * setSlidePageList stores the caller's list without copying it, so release clears that same
	 * list.
	 */
	private ArrayList<LoginPageFragment> mSlidePageList = new ArrayList<LoginPageFragment>();

	public ScreenSlidePagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		Config.Logger.debug(TAG, "instantiateItem: container\uff1a" + container + ", position:" + position);
		
		Object fragment = super.instantiateItem(container, position);
		Config.Logger.debug(TAG, "instantiateItem: fragment\uff1a" + fragment);
		
		// Point the restored fragment state at the Fragment class loader so its parcelables can be unmarshalled
		try {
			// Any reflection failure, such as a missing field, is only logged, and the fragment is
			// still returned.
			Field f = Fragment.class.getDeclaredField("mSavedFragmentState");
			f.setAccessible(true);
			Bundle fragmentState = (Bundle) f.get(fragment);
			Config.Logger.debug(TAG, "instantiateItem: savedFragmentState\uff1a" + fragmentState);
			if (fragmentState != null) {
				Config.Logger.debug(TAG, "instantiateItem: classLoader\uff1a" + fragmentState.getClassLoader().getClass().getName());
				fragmentState.setClassLoader(Fragment.class.getClassLoader());
				Config.Logger.debug(TAG, "instantiateItem: after classLoader\uff1a" + fragmentState.getClassLoader().getClass().getName());
			}
	    } catch(Exception e) {
	    	Config.Logger.debug(TAG, "Could not get mSavedFragmentState field: " + e);
	    }
		
		return fragment;
	}

	@Override
	public int getCount() {
		return mSlidePageList.size();
	}
	
	public void setSlidePageList(ArrayList<LoginPageFragment> fragmentList) {
		mSlidePageList = fragmentList;
	}
	
	public void release() {
		
		mSlidePageList.clear();
	}

	@Override
	public LoginPageFragment getItem(int position) {
		// A position outside the list yields null rather than an exception.
		return (position >= 0 && position < mSlidePageList.size() ? mSlidePageList.get(position) : null);
	}
}
