package com.yunos.tvtaobao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A gallery that moves on to its next item by itself every scroll duration while its scroll mode
 * is SCROLL_MODE_ALWAYS, wrapping to the first after the last.
 */
public class AutoScrollGallery extends Gallery {
    public static final int SCROLL_MODE_ALWAYS = 1;

    /** Milliseconds of one frame of the step's slide. */
    private static final int FRAME_MS = 16;

    private int mScrollDuration = 3000;
    private int mScrollMode;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            int count = getCount();
            if (count > 1) {
                setSelection((getSelectedItemPosition() + 1) % count, true);
            }
            schedule();
        }
    };

    public AutoScrollGallery(Context context) {
        super(context);
    }

    public AutoScrollGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollDuration(int scrollDuration) {
        mScrollDuration = scrollDuration;
        schedule();
    }

    /** How many frames one step's slide takes. */
    public void setFlingScrollFrameCount(int frameCount) {
        setAnimationDuration(frameCount * FRAME_MS);
    }

    public void setScrollMode(int scrollMode) {
        mScrollMode = scrollMode;
        schedule();
    }

    private void schedule() {
        removeCallbacks(mStep);
        if (mScrollMode == SCROLL_MODE_ALWAYS) {
            postDelayed(mStep, mScrollDuration);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mStep);
        super.onDetachedFromWindow();
    }
}
