/*
 * Cycles a string array of tips through one TextView from a main-thread handler, showing the next
 * tip and posting itself again every ROLL_DELAY ms until destroyed.
 */
package com.yunos.seckill.detail.logic;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.yunos.seckill.R;

/**
 * Rolls the seckill rules (string array ytsk_roll_tips) through the detail page's tip line, one
 * every few seconds, while the page shows the item.
 */
public class SecKillRollTips {

    private static final long ROLL_DELAY = 4000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTipView;
    private String[] mTips;
    private int mIndex;

    private final Runnable mRoll = new Runnable() {
        @Override
        public void run() {
            // Returning here posts nothing more, which ends the chain.
            if (mTipView == null || mTips == null || mTips.length == 0) {
                return;
            }
            // Wraps around, so with three tips the fourth pass shows tips[0] again.
            mTipView.setText(mTips[mIndex % mTips.length]);
            mIndex++;
            mHandler.postDelayed(this, ROLL_DELAY);
        }
    };

    public SecKillRollTips(Activity activity) {
        mTipView = (TextView) activity.findViewById(R.id.ytsk_roll_tips);
        mTips = activity.getResources().getStringArray(R.array.ytsk_roll_tips);
    }

    public void startRoll() {
        // Dropping any pending roll first keeps repeated startRoll calls from running two chains
        // at once.
        mHandler.removeCallbacks(mRoll);
        mRoll.run();
    }

    public void onDestroy() {
        mHandler.removeCallbacks(mRoll);
        mTipView = null;
    }
}
