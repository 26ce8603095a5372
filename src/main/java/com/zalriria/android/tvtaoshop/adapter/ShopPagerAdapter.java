package com.zalriria.android.tvtaoshop.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The shop's tab pages: one fragment per shop tab, in tab order, made by the shop helper.
 */
public class ShopPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;

    public ShopPagerAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
