/*
 * Keeps its own copy of the tips and cycles them with one Runnable that posts itself again on the
 * view's handler. setData stops any pending flip, shows the first tip and starts the cycle only
 * when there are two or more tips. Each flip moves the index on modulo the list size and posts
 * itself again. Detaching removes the pending flip.
 */
package com.yunos.voice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the voice tips one after the other, each for a few seconds, round and round while it is
 * on screen.
 */
public class AutoTextFlipView extends TextView {

    private static final long FLIP_INTERVAL = 3000;

    private final List<String> tips = new ArrayList<>();
    private int index;

    /**
     * With three tips the index runs 0, 1, 2, 0 and so on, one step every FLIP_INTERVAL
     * milliseconds.
     */
    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            if (tips.size() > 1) {
                index = (index + 1) % tips.size();
                setText(tips.get(index));
                postDelayed(this, FLIP_INTERVAL);
            }
        }
    };

    public AutoTextFlipView(Context context) {
        super(context);
    }

    public AutoTextFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoTextFlipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(List<String> data) {
        // Removing first keeps at most one flip pending, so repeated calls do not speed up the
        // cycle.
        removeCallbacks(flip);
        tips.clear();
        if (data != null) {
            tips.addAll(data);
        }
        index = 0;
        setText(tips.isEmpty() ? "" : tips.get(0));
        if (tips.size() > 1) {
            postDelayed(flip, FLIP_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flip);
        super.onDetachedFromWindow();
    }
}
