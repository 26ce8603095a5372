/*
 * An item animator that behaves as DefaultItemAnimator until setCanAnimate(false) is called. After
 * that, each animate call reports its holder finished at once and returns false, so RecyclerView
 * runs no pending animation pass for that change and the item lands in its final state
 * immediately.
 */
package com.zalriria.android.tvvideokit.utils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The default item animations, which can be switched off: while off, changes land at once.
 */
public class GarvoTraItemAnimator extends DefaultItemAnimator {
    /**
     * Read on each animate call, so switching it affects only animations requested afterwards;
     * animations already running are left alone.
     */
    private boolean canAnimate = true;

    public void setCanAnimate(boolean canAnimate) {
        this.canAnimate = canAnimate;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        if (!canAnimate) {
            dispatchAddFinished(holder);
            return false;
        }
        return super.animateAdd(holder);
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        if (!canAnimate) {
            dispatchRemoveFinished(holder);
            return false;
        }
        return super.animateRemove(holder);
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        if (!canAnimate) {
            dispatchMoveFinished(holder);
            return false;
        }
        return super.animateMove(holder, fromX, fromY, toX, toY);
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        // The old holder is finished as the old side (true). A distinct new holder is finished as
        // the new side (false). When both are the same holder, it is finished only once.
        if (!canAnimate) {
            dispatchChangeFinished(oldHolder, true);
            if (newHolder != null && newHolder != oldHolder) {
                dispatchChangeFinished(newHolder, false);
            }
            return false;
        }
        return super.animateChange(oldHolder, newHolder, fromX, fromY, toX, toY);
    }
}
