package com.zalriria.android.tvviews.impl;

import android.view.animation.Animation;

/**
 * An Animation listener with empty callbacks, so callers override only the ones they need.
 */
public class AnimationListenerImpl implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
