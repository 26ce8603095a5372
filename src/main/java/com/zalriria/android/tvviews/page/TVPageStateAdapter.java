/*
 * Supplies pager fragments from the subclass's buildFragment and keeps a map from position to each
 * built fragment, so getFragment can return the live fragment for a page. The page count comes
 * from setMaxNum and stays 0 until it is set.
 */
package com.zalriria.android.tvviews.page;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class TVPageStateAdapter extends FragmentStatePagerAdapter {

    private int maxNum = 0;

    private ArrayMap<Integer, Fragment> cacheFragment = new ArrayMap<>();

    public TVPageStateAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = buildFragment(position);
        // An existing entry for the position is replaced by the new fragment.
        cacheFragment.put(position, fragment);
        return fragment;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            // Exceptions from restoring are caught and printed instead of being passed on.
            super.restoreState(state, loader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // After the pager drops a page, getFragment returns null for that position.
        cacheFragment.remove(position);
    }

    public abstract Fragment buildFragment(int position);

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    @Override
    public int getCount() {
        return maxNum;
    }


    public Fragment getFragment(int position) {
        return cacheFragment.get(position);
    }

}
