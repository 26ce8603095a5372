package com.zalriria.android.superlego.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalriria.android.superlego.widget.SuperLegoHelper;
import com.zalriria.android.venueprotocol.view.navigationbar.model.NavigationBarItemMO;

import java.util.List;

/**
 * The pages of the super-lego home: one fragment per navigation bar item, made by the helper.
 */
public class HomeViewPagerAdapter extends FragmentStatePagerAdapter {

    private final SuperLegoHelper superLegoHelper;

    private final List<NavigationBarItemMO> items;

    private Fragment currentFragment;

    public HomeViewPagerAdapter(FragmentManager fragmentManager, SuperLegoHelper superLegoHelper, List<NavigationBarItemMO> items) {
        super(fragmentManager);
        this.superLegoHelper = superLegoHelper;
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return superLegoHelper.getFragmentForIndex(position, items);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }

    /** The page shown now; null before the pager has shown one. */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /** Hands the pager's scroll state to the current page when it listens for page changes. */
    public void updateScrollState(int state) {
        if (currentFragment instanceof ViewPager.OnPageChangeListener) {
            ((ViewPager.OnPageChangeListener) currentFragment).onPageScrollStateChanged(state);
        }
    }
}
