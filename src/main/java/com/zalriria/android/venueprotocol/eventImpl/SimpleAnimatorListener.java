package com.zalriria.android.venueprotocol.eventImpl;

import android.animation.Animator;

/**
 * Cancel and end both route to onAnimationFinish.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {
    private boolean mCancelled;

    @Override
    public void onAnimationCancel(Animator animator) {
        // Android also calls onAnimationEnd after a cancel; that end call is skipped so a cancel
        // reaches onAnimationFinish once.
        mCancelled = true;
        onAnimationFinish(animator);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (!mCancelled) {
            onAnimationFinish(animator);
        }
        mCancelled = false;
    }

    public void onAnimationFinish(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {
        // A cancel that is not followed by an end (Lottie) must not swallow the next run's end.
        mCancelled = false;
    }

}
