/*
 * Hands out a new TVHomeFragment that carries the caller's bundle as its arguments; the two
 * back-press tip methods only test the fragment type and do nothing further.
 */
package com.zalriria.android.tvvideofun.mapper.impl;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalriria.android.tvvideofun.home.TVHomeFragment;
import com.zalriria.android.tvvideofun.mapper.VideoFunMapper;

public class VideoFunMapperImpl implements VideoFunMapper {

    @Override
    public Fragment getVideoFunFragment(Activity activity, String from, Bundle args) {
        // Each call builds a fresh fragment; activity and from are not read, and args goes to
        // setArguments as given.
        TVHomeFragment fragment = new TVHomeFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void showBackPressTip(Fragment fragment) {
        if (fragment instanceof TVHomeFragment) {
        }
    }

    @Override
    public void hideBackPressTip(Fragment fragment) {
        if (fragment instanceof TVHomeFragment) {
        }
    }
}
