/*
 * Supplies the fragments for a ViewPager, one page per entry in a navigation list that starts with
 * a single shop_video entry and is extended or replaced by setHeaderBean. Each page's fragment is
 * built by the helper from its position and the whole list, then added in one pending transaction
 * that instantiateItem and destroyItem share and finishUpdate commits. When a page is destroyed
 * its instance state is kept by position and handed to the next fragment created there. saveState
 * and restoreState carry both the kept states and the live fragments across recreation, and
 * setPrimaryItem moves the menu and user-visible flags onto the current page.
 */
package com.zalriria.android.tvshop_full.shopvideo.adapter;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.superlego.widget.SuperLegoHelper;
import com.zalriria.android.tvshop_full.shopvideo.bean.HeaderBean;
import com.zalriria.android.tvshop_full.shopvideo.bean.HeaderNavigationBean;
import com.zalriria.android.venueprotocol.view.navigationbar.model.NavigationBarItemMO;

import java.util.ArrayList;
import java.util.List;

public class ShopVideoPagerAdapter extends PagerAdapter {
    private FragmentManager fragmentManager;
    /**
     * Pending transaction shared by instantiateItem and destroyItem within one update pass; opened
     * lazily and reset to null in finishUpdate.
     */
    private FragmentTransaction curTransaction;
    /**
     * Live fragments indexed by page position; null marks a position with nothing live, and the
     * list may be shorter than getCount.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private SuperLegoHelper garvoTraSuperLegoHelper;
    private HeaderBean headerBean;
    private List<NavigationBarItemMO> navigationBarList = new ArrayList<NavigationBarItemMO>();
    /**
     * Instance states of destroyed pages by position, null where none was captured; applied in
     * instantiateItem and persisted under the "states" key.
     */
    private ArrayList<Fragment.SavedState> savedState = new ArrayList<Fragment.SavedState>();
    private Fragment currentPrimaryItem = null;


    /**
     * Seeds the list with one entry typed shop_video, so before any header data arrives getCount
     * is 1 and position 0 is that page.
     */
    public ShopVideoPagerAdapter(FragmentManager fragmentManager, SuperLegoHelper garvoTraSuperLegoHelper) {
        this.fragmentManager = fragmentManager;
        this.garvoTraSuperLegoHelper = garvoTraSuperLegoHelper;
        navigationBarList.clear();
        HeaderNavigationBean videoNavigationBarItem = new HeaderNavigationBean();
        videoNavigationBarItem.setType("shop_video");
        navigationBarList.add(0, videoNavigationBarItem);
    }


    /**
     * With shop info present the header navigations are appended after the existing entries;
     * without it the list is cleared first, dropping the seeded entry. Example: seeded list plus 3
     * navigations gives 4 pages with shop info, 3 without. A null bean only updates the stored
     * field.
     */
    public void setHeaderBean(HeaderBean headerBean) {
        this.headerBean = headerBean;
        if (headerBean != null) {
            if (headerBean.getShopInfo() == null) {
                navigationBarList.clear();
            }
            navigationBarList.addAll(headerBean.getNavigations());
        }
    }

    private Fragment getItem(int position) {
        // The helper receives the whole navigation list with the position and decides which
        // fragment belongs there.
        return garvoTraSuperLegoHelper.getFragmentForIndex(position, navigationBarList);
    }

    /**
     * 获取当前正在操作的Fragment页面
     */
    public Fragment getCurrentFragment() {
        return currentPrimaryItem;
    }

    @Override
    public int getCount() {
        return navigationBarList == null ? 0 : navigationBarList.size();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added to the container by its id, so a pager with no id cannot host them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fragment already live at this position is returned as is, so it is never added to the
        // manager twice.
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
        // Restores the state captured when this position was last destroyed; it must be set before
        // the fragment is added.
        if (savedState.size() > position) {
            Fragment.SavedState fss = savedState.get(position);
            if (fss != null) {
                fragment.setInitialSavedState(fss);
            }
        }
        // Pads with nulls so set() works; with size 1 and position 3 this adds indices 1 to 3.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        // New pages start hidden; only setPrimaryItem turns the flags on for the current page.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        curTransaction.add(container.getId(), fragment);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        while (savedState.size() <= position) {
            savedState.add(null);
        }
        // State is captured only for fragments still added to the manager; any other records null,
        // so a later recreation at this position starts fresh.
        savedState.set(position, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
        fragments.set(position, null);

        curTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Acts only when the primary page changes: the old page loses its menu and visible hint,
        // the new one gains them.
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
    public void finishUpdate(ViewGroup container) {
        try {
            if (curTransaction != null) {
                    // From API 24 the transaction executes immediately, earlier levels queue it;
                    // both forms permit committing after state was saved. An exception is printed
                    // and the pending transaction is dropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        curTransaction.commitNowAllowingStateLoss();
                    } else {
                        curTransaction.commitAllowingStateLoss();
                    }
                curTransaction = null;
            }
        } catch (Exception e) {
           e.printStackTrace();
           curTransaction = null;
        }
    }



    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // The bundle holds the state array under "states" and each added live fragment under "f"
        // plus its position, such as "f2"; null is returned when there is nothing to save.
        Bundle state = null;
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
        // Both lists are rebuilt from the bundle; existing entries are discarded first.
        Bundle bundle = (Bundle) state;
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
            // Only fragment keys start with "f"; the index is the rest of the key, so "f3" lands
            // at index 3 after padding 0 to 2 with nulls. Restored fragments stay hidden until
            // setPrimaryItem.
            if (key.startsWith("f")) {
                int index = Integer.parseInt(key.substring(1));
                Fragment f = fragmentManager.getFragment(bundle, key);
                if (f != null) {
                    while (fragments.size() <= index) {
                        fragments.add(null);
                    }
                    f.setMenuVisibility(false);
                    fragments.set(index, f);
                }
            }
        }
    }

    public void updateScrollState(int scrollState) {
        // Null slots fail the instanceof test, so only live fragments that listen for page changes
        // receive the scroll state.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ViewPager.OnPageChangeListener) {
                ((ViewPager.OnPageChangeListener) fragment)
                        .onPageScrollStateChanged(scrollState);
            }
        }
    }

    private long getItemId(int position) {
        return position;
    }
}
