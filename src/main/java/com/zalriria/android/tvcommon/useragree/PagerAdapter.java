/*
 * Supplies a pager with one ImgFragment per image string; getCount follows the array length and
 * getItem builds each fragment lazily.
 */
package com.zalriria.android.tvcommon.useragree;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * ViewPagerAdapter
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    ImgFragment[] fragments;
    String[] imgs;

    public PagerAdapter(FragmentManager fm, String[] imgs) {
        super(fm);
        this.imgs = imgs;
        fragments = new ImgFragment[imgs.length];
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments are cached by position, so a repeat request returns the same instance; the
        // position is passed to the fragment as its decimal string.
        if (fragments[position] == null) {
            fragments[position] = ImgFragment.newInstance(imgs[position], position + "");
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return imgs.length;
    }

}
