/*
 * Zooms a view to 105% around its centre over 200 ms and back, driven by focus calls. One lazily
 * created ValueAnimator is reused; its update listener writes the current scale into mFactor,
 * which onFocus reads to tell whether the view is at rest.
 */
package com.yunos.account.view;

import android.animation.ValueAnimator;
import android.view.View;

public class AliScaleAnimation {
	private static final float SCALE_SELF = 1; 
	private static final float SCALE_ZOOM = 1.05f;
	private float mFactor = SCALE_SELF;
	
	private View mView = null;
	private ValueAnimator mAnimator = null;
	private boolean mFocused = false;

	private static final int ANIM_TIME = 200;
	
	public AliScaleAnimation(View view) {
		mView = view;
	}
	
	private ValueAnimator getValueAnimator() {
		if (mAnimator == null) {
			ValueAnimator animator = ValueAnimator.ofFloat(SCALE_SELF, SCALE_ZOOM);
			animator.setDuration(ANIM_TIME);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (mView != null) {
						mFactor = (Float) animation.getAnimatedValue();
						mView.setPivotY(mView.getHeight() * 0.5f);
						mView.setPivotX(mView.getWidth() * 0.5f);
						mView.setScaleX(mFactor);
						mView.setScaleY(mFactor);
					}
				}
			});
			mAnimator = animator;
		}
		return mAnimator;
	}

	public void onFocus() {
		if (mFactor == SCALE_SELF) {
			getValueAnimator().start();
		} else if (!mFocused && mAnimator != null && mAnimator.isRunning()) {
			mAnimator.reverse();
		}
		mFocused = true;
	}

	public void onUnfocus() {
		// Cleared before reversing so a quick onFocus can tell this reversal came from losing
		// focus.
		mFocused = false;
		if (mAnimator != null) {
			mAnimator.reverse();
		}
	}
}
