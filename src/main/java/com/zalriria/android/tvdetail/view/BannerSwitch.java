package com.zalriria.android.tvdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The item pictures of the half-screen detail: shows one child at a time and switches to the next
 * every few seconds while it is attached. The callback hears when a switch starts; with touch
 * scroll on, a horizontal swipe switches too.
 */
public class BannerSwitch extends FrameLayout {

    private static final int SWITCH_INTERVAL = 3000;
    private static final int SWIPE_MIN = 30;

    public interface OnStartTowSwitchCallback {
        void startAnimation();
    }

    private int index;
    private boolean running;
    private boolean enableTouchScroll;
    private float downX;
    private OnStartTowSwitchCallback switchViewCallBack;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            showIndex(index + 1);
            postDelayed(this, SWITCH_INTERVAL);
        }
    };

    public BannerSwitch(Context context) {
        super(context);
    }

    public BannerSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSwitchViewCallBack(OnStartTowSwitchCallback callBack) {
        this.switchViewCallBack = callBack;
    }

    public void setEnableTouchScroll(boolean enable) {
        this.enableTouchScroll = enable;
    }

    /**
     * Back to the first picture, so that a swipe to the right has pictures to move on to.
     */
    public void resetInitIndex2AllowRightScroll() {
        index = 0;
        layoutChildren();
    }

    /**
     * Stops switching; the picture shown stays.
     */
    public void cancelBanner() {
        running = false;
        removeCallbacks(switchTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        removeCallbacks(switchTask);
        postDelayed(switchTask, SWITCH_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelBanner();
        super.onDetachedFromWindow();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        layoutChildren();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (index >= getChildCount()) {
            index = 0;
        }
        layoutChildren();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableTouchScroll) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (dx <= -SWIPE_MIN) {
                showIndex(index + 1);
            } else if (dx >= SWIPE_MIN) {
                showIndex(index - 1);
            }
        }
        return true;
    }

    /**
     * The picture at position (wrapping round); nothing moves with fewer than two pictures.
     */
    private void showIndex(int position) {
        int count = getChildCount();
        if (count < 2) {
            return;
        }
        index = (position % count + count) % count;
        if (switchViewCallBack != null) {
            switchViewCallBack.startAnimation();
        }
        layoutChildren();
    }

    private void layoutChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }
}
