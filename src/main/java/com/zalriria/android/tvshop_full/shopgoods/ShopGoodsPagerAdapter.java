/*
 * Manages the two pages of a ViewPager as fragments: the ViewPager calls startUpdate, then
 * instantiateItem and destroyItem for each page, and then finishUpdate. Adds and removes are
 * collected in one pending FragmentTransaction and committed in finishUpdate. The fragments list
 * and the savedState list are both indexed by page position. A destroyed page keeps its saved
 * state so it can be rebuilt later. saveState and restoreState carry both lists across a
 * configuration change.
 */
package com.zalriria.android.tvshop_full.shopgoods;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvshop_full.shopgoods.bean.GoodsHeaderBean;
import com.zalriria.android.tvshop_full.shopgoods.fragment.GoodsDetailFragment;

import java.util.ArrayList;

import com.zalriria.android.tvviews.json.JSONObject;

public class ShopGoodsPagerAdapter extends PagerAdapter {

	private FragmentManager fragmentManager;
	/**
	 * Opened lazily by instantiateItem or destroyItem and committed then set to null in
	 * finishUpdate, so all changes from one pager update go out as a single transaction.
	 */
	private FragmentTransaction curTransaction;
	/**
	 * Live fragment per position; a slot is null when that page was destroyed or never created,
	 * and the list is padded with nulls up to the needed index.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();
	/**
	 * State captured when a page is destroyed; instantiateItem hands it to the next fragment
	 * created for that position.
	 */
	private ArrayList<Fragment.SavedState> savedState = new ArrayList<>();
	private Fragment currentPrimaryItem = null;
	private ShopGoodsHelper garvoTraSuperLegoHelper;
	private GoodsHeaderBean headerBean;

	public ShopGoodsPagerAdapter(FragmentManager fragmentManager, ShopGoodsHelper garvoTraSuperLegoHelper, GoodsHeaderBean headerBean) {
		this.fragmentManager = fragmentManager;
		this.garvoTraSuperLegoHelper = garvoTraSuperLegoHelper;
		this.headerBean = headerBean;
	}

	/**
	 * The fragment comes from the helper's getFragmentForIndex with the shared header bean; it is
	 * called only when the position's slot is empty.
	 */
	private Fragment getItem(int position) {
		return garvoTraSuperLegoHelper.getFragmentForIndex(position, headerBean);
	}

	public Fragment getCurrentFragment() {
		return currentPrimaryItem;
	}

	@Override
	public int getCount() {
		// The page count is fixed, so only positions 0 and 1 ever occur.
		return 2;
	}

	private long getItemId(int position) {
		return position;
	}

	@Override
	public void startUpdate(@NonNull ViewGroup container) {
		// Fragments are added into the container by its id, so a container without an id cannot
		// host them.
		if (container.getId() == View.NO_ID) {
			throw new IllegalStateException("ViewPager with adapter " + this
					+ " requires a view id");
		}
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		// If we already have this item instantiated, there is nothing
		// to do.  This can happen when we are restoring the entire pager
		// from its saved state, where the fragment manager has already
		// taken care of restoring the fragments we previously had instantiated.
		if (fragments.size() > position) {
			Fragment f = fragments.get(position);
			if (f != null) {
				return f;
			}
		}

		if (curTransaction == null) {
			curTransaction = fragmentManager.beginTransaction();
		}

		Fragment fragment = getItem(position);
		// Example: page 1 is destroyed, which stores savedState[1]; when it is scrolled back, the
		// new fragment starts from that state instead of from scratch.
		if (savedState.size() > position) {
			Fragment.SavedState fss = savedState.get(position);
			if (fss != null) {
				fragment.setInitialSavedState(fss);
			}
		}
		// Example: with an empty list and position 1, two nulls are added so that set(1, ...) has
		// a slot to write to.
		while (fragments.size() <= position) {
			fragments.add(null);
		}
		// New pages start hidden; only setPrimaryItem makes a fragment's menu and user hint
		// visible.
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);
		fragments.set(position, fragment);
		curTransaction.add(container.getId(), fragment);

		return fragment;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		Fragment fragment = fragments.get(position);
		if (curTransaction == null) {
			curTransaction = fragmentManager.beginTransaction();
		}
		while (savedState.size() <= position) {
			savedState.add(null);
		}
		// State is saved only for a fragment that is added; otherwise null is stored so that no
		// old state is reapplied.
		savedState.set(position, fragment.isAdded()
				? fragmentManager.saveFragmentInstanceState(fragment) : null);
		fragments.set(position, null);

		curTransaction.remove(fragment);


	}

	/**
	 * Forwards the JSON only when the fragment at that position is a GoodsDetailFragment; the
	 * position must be within the list.
	 */
	public void updateDetailData(int position, JSONObject object) {
		Fragment fragment = fragments.get(position);
		if (fragment instanceof GoodsDetailFragment) {
			((GoodsDetailFragment) fragment).updateData(object);
		}
	}


	@Override
	public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		Fragment fragment = (Fragment) object;
		// Visibility is switched only when the primary page changes, turning the old one off
		// before turning the new one on.
		if (fragment != currentPrimaryItem) {
			if (currentPrimaryItem != null) {
				currentPrimaryItem.setMenuVisibility(false);
				currentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			currentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(@NonNull ViewGroup container) {


		if (curTransaction != null) {
			// On N and later the commit runs immediately, and older versions queue it. Both allow
			// state loss, so committing after the state has been saved does not throw.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				curTransaction.commitNowAllowingStateLoss();
			} else {
				curTransaction.commitAllowingStateLoss();
			}
			curTransaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// A page's view is the root view of its fragment.
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		Bundle state = null;
		// The Bundle stays null when there is nothing to save. It holds a "states" array plus one
		// "f<index>" entry for each added fragment.
		if (savedState.size() > 0) {
			state = new Bundle();
			Fragment.SavedState[] fss = new Fragment.SavedState[savedState.size()];
			savedState.toArray(fss);
			state.putParcelableArray("states", fss);
		}
		for (int i = 0; i < fragments.size(); i++) {
			Fragment f = fragments.get(i);
			if (f != null && f.isAdded()) {
				if (state == null) {
					state = new Bundle();
				}
				fragmentManager.putFragment(state, "f" + i, f);
			}
		}
		return state;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		if (state == null) {
			return;
		}
		Bundle bundle = (Bundle) state;
		// The class loader must be set before the SavedState parcelables can be read.
		bundle.setClassLoader(loader);
		Parcelable[] fss = bundle.getParcelableArray("states");
		savedState.clear();
		fragments.clear();
		if (fss != null) {
			for (Parcelable p : fss) {
				savedState.add((Fragment.SavedState) p);
			}
		}
		for (String key : bundle.keySet()) {
			// Keys such as "f0" and "f1" are parsed back to their index; "states" does not start
			// with "f", so it is skipped.
			if (key.startsWith("f")) {
				int index = Integer.parseInt(key.substring(1));
				Fragment f = fragmentManager.getFragment(bundle, key);
				if (f != null) {
					while (fragments.size() <= index) {
						fragments.add(null);
					}
					// Restored fragments stay hidden until setPrimaryItem picks one.
					f.setMenuVisibility(false);
					fragments.set(index, f);
				}
			}
		}
	}


	/**
	 * 将Scroll状态传递给实现了OnPageChangeListener的Fragment
	 *
	 * @param scrollState
	 */
	public void updateScrollState(int scrollState) {
		// Null slots fail the instanceof check and are skipped, so only live fragments that listen
		// receive the state.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (fragment instanceof ViewPager.OnPageChangeListener) {
				((ViewPager.OnPageChangeListener) fragment).onPageScrollStateChanged(scrollState);
			}
		}
	}
}
