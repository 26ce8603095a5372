/*
 * Replaces AbsGallery's scrollToSelected with a stepped scroll. It works out the scrollX that puts
 * the selected child's left edge at the left padding and derives a step per frame. A Runnable
 * posted on each animation frame then moves by at most that step until scrollX reaches the target.
 */
package com.zalriria.android.tvtrade_half.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.tvos.widget.AbsGallery;

/**
 * The address gallery: an AbsGallery whose selection moves step by step over a few frames
 * (setFlingScrollFrameCount, at most setFlingScrollMaxStep px a frame); isScrolling is true
 * while such a move runs. setCanDraw(false) leaves the focus frame to the focus manager.
 */
public class FocusGallery extends AbsGallery {

    private boolean mCanDraw = true;
    /**
     * With this default and a frame count of 1, the step is the whole distance, so the move takes
     * one frame.
     */
    private int mFlingScrollMaxStep = Integer.MAX_VALUE;
    private int mFlingScrollFrameCount = 1;
    private boolean mScrolling;

    public FocusGallery(Context context) {
        super(context);
    }

    public FocusGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanDraw(boolean canDraw) {
        mCanDraw = canDraw;
    }

    public boolean isCanDraw() {
        return mCanDraw;
    }

    public void setFlingScrollMaxStep(int maxStep) {
        mFlingScrollMaxStep = Math.max(1, maxStep);
    }

    public void setFlingScrollFrameCount(int frameCount) {
        mFlingScrollFrameCount = Math.max(1, frameCount);
    }

    public boolean isScrolling() {
        return mScrolling;
    }

    @Override
    protected void scrollToSelected() {
        if (getSelectedView() == null) {
            return;
        }
        final int target = getSelectedView().getLeft() - getPaddingLeft();
        // Before layout, or when already in place, AbsGallery's own scroll is used.
        if (!isLaidOut() || target == getScrollX()) {
            super.scrollToSelected();
            return;
        }
        // Traced: distance 300, frame count 4 and max step 50 give 300 / 4 = 75, capped to 50, so
        // the move takes six frames. The floor of 1 keeps moving when the distance is smaller than
        // the frame count.
        final int step = Math.min(mFlingScrollMaxStep,
                Math.max(1, Math.abs(target - getScrollX()) / mFlingScrollFrameCount));
        mScrolling = true;
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                int dx = target - getScrollX();
                // The last step is clipped to what remains, so the scroll lands exactly on the
                // target.
                scrollBy(Integer.signum(dx) * Math.min(step, Math.abs(dx)), 0);
                if (getScrollX() != target) {
                    postOnAnimation(this);
                } else {
                    mScrolling = false;
                }
            }
        });
    }
}
