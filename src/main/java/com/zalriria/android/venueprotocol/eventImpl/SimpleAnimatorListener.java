package com.zalriria.android.venueprotocol.eventImpl;

import android.animation.Animator;

/**
 * Cancel and end both route to onAnimationFinish.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationCancel(Animator animator) {
        // Android also calls onAnimationEnd after a cancel, so a cancel reaches onAnimationFinish
        // twice.
        onAnimationFinish(animator);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        onAnimationFinish(animator);
    }

    public void onAnimationFinish(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

}
