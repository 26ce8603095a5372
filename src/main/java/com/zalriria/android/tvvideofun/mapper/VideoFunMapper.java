/*
 * Contract for getting the video-fun home fragment for a host activity, source and argument
 * bundle, and for showing or hiding its back-press tip.
 */
package com.zalriria.android.tvvideofun.mapper;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface VideoFunMapper {

    Fragment getVideoFunFragment(Activity activity, String from, Bundle bundle);

    void showBackPressTip(Fragment fragment);

    void hideBackPressTip(Fragment fragment);
}
