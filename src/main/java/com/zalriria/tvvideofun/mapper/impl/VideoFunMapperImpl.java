/*
 * Implements VideoFunMapper by handing out a TVLiveGiftFragment and passing back-press tip show
 * and hide requests on to such a fragment.
 */
package com.zalriria.tvvideofun.mapper.impl;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.zalriria.tvvideofun.livegift.TVLiveGiftFragment;
import com.zalriria.tvvideofun.mapper.VideoFunMapper;

public class VideoFunMapperImpl implements VideoFunMapper {

    @Override
    public Fragment getVideoFunFragment(Activity activity, String type, Bundle bundle) {
        // A new fragment is built on every call, and activity and type are not read; the bundle
        // becomes the fragment's arguments as given, and null leaves it without arguments.
        TVLiveGiftFragment giftFragment = new TVLiveGiftFragment();
        giftFragment.setArguments(bundle);
        return giftFragment;
    }

    @Override
    public void hideBackPressTip(Fragment videoFunFragment) {
        // A null fragment or one of any other class fails instanceof, so the call does nothing
        // rather than throwing.
        if(videoFunFragment instanceof TVLiveGiftFragment){
            ((TVLiveGiftFragment) videoFunFragment).hideBackPressTip();
        }
    }

    @Override
    public void showBackPressTip(Fragment videoFunFragment) {
        if(videoFunFragment instanceof TVLiveGiftFragment){
            ((TVLiveGiftFragment) videoFunFragment).showBackPressTip();
        }
    }

}
