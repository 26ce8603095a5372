/*
 * Animates RecyclerView items by translating and fading them, with a decelerate interpolator on
 * both paths. New items start one item-height lower and fully transparent, then rise to rest.
 * Removed items move down by their own height while fading out.
 */
package com.zalriria.android.tvviews.rv.animator;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 从底部进入的动画
 */
public class SlideInUpAnimator extends BaseItemAnimator {

    private Interpolator interpolator = new DecelerateInterpolator();

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        // The item moves down by its own height while its alpha goes to 0; the default remove
        // listener is attached for the end of the animation.
        holder.itemView.animate()
                .translationY(holder.itemView.getHeight())
                .alpha(0)
                .setDuration(getRemoveDuration())
                .setInterpolator(interpolator)
                .setListener(new DefaultRemoveAnimatorListener(holder))
                .setStartDelay(getRemoveDelay(holder))
                .start();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // This start state must be set before animateAddImpl, which animates translation and alpha
        // back to 0 and 1.
        holder.itemView.setTranslationY(holder.itemView.getHeight());
        holder.itemView.setAlpha(0);
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        holder.itemView.animate()
                .translationY(0)
                .alpha(1.0f)
                .setDuration(getAddDuration())
                .setInterpolator(interpolator)
                .setListener(new DefaultAddAnimatorListener(holder))
                .setStartDelay(getAddDelay(holder))
                .start();
    }
}
