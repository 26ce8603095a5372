/*
 * Lets a vertical swipe over this container switch the content view between its detail and
 * apply-coupon panels, but only when that view reports a coupon. onInterceptTouchEvent records the
 * Y of each press and, on movement, calls the view's switch methods and takes over the gesture.
 * setVDetailFragment must supply the view first; until then, touches pass through unchanged.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zalriria.android.tvdetail_half.ui.vertical.VDetailContentView;

public class VDetailLinearLayoutLayout extends LinearLayout {

    private float mLastMotionY;
    private VDetailContentView mVDetailFragment;

    public VDetailLinearLayoutLayout(Context context) {
        super(context);
    }

    public VDetailLinearLayoutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VDetailLinearLayoutLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VDetailLinearLayoutLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void setVDetailFragment(VDetailContentView vDetailFragment) {
        mVDetailFragment = vDetailFragment;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if(mVDetailFragment != null && mVDetailFragment.isHasCoupon()){
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Down is never intercepted; its Y is the baseline for later moves, so
                    // children still receive the start of the gesture.
                    mLastMotionY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float distance = event.getY() - mLastMotionY;
                    // A downward move while idle with the detail hidden opens the detail panel;
                    // returning true sends the rest of the gesture to this layout's onTouchEvent.
                    if (distance > 0 && !mVDetailFragment.isScrollIng() && !mVDetailFragment.isShowDetailView()) {
                        mVDetailFragment.showDetailView();
                        return true;
                    }
                    // An upward move with the detail shown switches back to the coupon panel.
                    if(distance < 0 && !mVDetailFragment.isScrollIng() && mVDetailFragment.isShowDetailView()){
                        mVDetailFragment.showApplyCouponView();
                        return true;
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
