/*
 * Defines hooks a view holder can implement to set its own pre-animation state and to run its own
 * add and remove animations with a given animator listener.
 */
package com.zalriria.android.tvviews.rv.animator;

import android.animation.Animator;

import androidx.recyclerview.widget.RecyclerView;

public interface AnimateViewHolder {
    void preAnimateAddImpl(RecyclerView.ViewHolder holder);

    void preAnimateRemoveImpl(RecyclerView.ViewHolder holder);

    void animateRemoveImpl(RecyclerView.ViewHolder holder, Animator.AnimatorListener listener);

    void animateAddImpl(RecyclerView.ViewHolder holder, Animator.AnimatorListener listener);
}
