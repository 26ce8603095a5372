package com.yunos.seckill.detail.logic;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/**
 * Shows a new remaining quantity on the sold-count text with a short pulse, so a change of stock
 * is noticed; the same quantity again does not pulse.
 */
public class QuantityAnimation {

    private TextView mTextView;
    private int mLastStock = -1;

    public QuantityAnimation(TextView textView) {
        mTextView = textView;
    }

    public void startAnim(int stock) {
        if (mTextView == null || stock == mLastStock) {
            return;
        }
        mLastStock = stock;
        mTextView.setText("剩余" + stock + "件");
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(200);
        pulse.setRepeatCount(1);
        pulse.setRepeatMode(Animation.REVERSE);
        mTextView.startAnimation(pulse);
    }

    public void onDestroy() {
        if (mTextView != null) {
            mTextView.clearAnimation();
        }
        mTextView = null;
    }
}
