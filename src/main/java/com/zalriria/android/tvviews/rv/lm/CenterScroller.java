package com.zalriria.android.tvviews.rv.lm;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller that brings the target item to the centre of the list, shifted by an offset.
 * speed is milliseconds per inch: larger scrolls slower; 0 or less keeps the default speed.
 */
class CenterScroller extends LinearSmoothScroller {
    private final float speed;
    private int offset;

    CenterScroller(Context context, float speed) {
        super(context);
        this.speed = speed;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2) + offset;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        if (speed <= 0) {
            return super.calculateSpeedPerPixel(displayMetrics);
        }
        return speed / displayMetrics.densityDpi;
    }
}
