/*
 * Works out the round's phase from the server clock against the set start and end times, writes
 * the matching text, and tells the listener when the phase changes. startSecKill() begins a
 * one-second tick that posts itself again and stops once the round is over; setSellout and
 * setLockBuy redraw at once. The start and end times must be set before the tick, since an unset
 * start time leaves the view blank.
 */
package com.yunos.seckill.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.seckill.detail.logic.CutDownType;
import com.yunos.tvtaobao.biz.request.core.ServerTimeSynchronizer;

import java.util.Locale;

/**
 * The round's clock: counts down to the start, then to the end of the round, on the server's
 * time, each second. A sold-out or already-bought item shows that instead of the selling time.
 * The listener hears each change of phase (previous, current).
 */
public class CutDownFrameLayout extends FrameLayout {

    public interface OnCutDownStatusListener {
        void cutDownStatus(CutDownType preType, CutDownType type);
    }

    private final TextView mText;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStartTime;
    private long mEndTime;
    private boolean mTomorrowOn;
    private boolean mSellout;
    private boolean mLockBuy;
    private CutDownType mType = CutDownType.TypeNone;
    private OnCutDownStatusListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            update();
            // After the round ends no tick is posted again; only startSecKill restarts it.
            if (mType != CutDownType.TypeTimeFinish) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public CutDownFrameLayout(Context context) {
        this(context, null);
    }

    public CutDownFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setTextSize(24);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSecKillStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setSecKillEndTime(long endTime) {
        mEndTime = endTime;
    }

    /** The round counted down to is tomorrow's. */
    public void setTomorrowOn(boolean tomorrowOn) {
        mTomorrowOn = tomorrowOn;
    }

    public void setSellout(boolean sellout) {
        mSellout = sellout;
        // Redraws at once instead of waiting for the next tick.
        update();
    }

    /** The user has already bought in this round. */
    public void setLockBuy(boolean lockBuy) {
        mLockBuy = lockBuy;
        update();
    }

    public void setOnCutDownStatusListener(OnCutDownStatusListener listener) {
        mListener = listener;
    }

    public CutDownType getCurrentCutDownType() {
        return mType;
    }

    public void startSecKill() {
        mHandler.removeCallbacks(mTick);
        // Resetting to TypeNone makes the first update report a change, so the listener hears the
        // current phase at start, when a start time is set, even if it is the same phase as
        // before.
        mType = CutDownType.TypeNone;
        mTick.run();
    }

    public void onDestory() {
        mHandler.removeCallbacks(mTick);
        mListener = null;
    }

    private void update() {
        // With no start time yet nothing is drawn or reported, but the tick keeps posting because
        // mType stays TypeNone.
        if (mStartTime <= 0) {
            return;
        }
        long now = ServerTimeSynchronizer.getCurrentTime();
        CutDownType type;
        if (now < mStartTime) {
            type = CutDownType.TypeBeforeStart;
        } else if (now >= mEndTime) {
            type = CutDownType.TypeTimeFinish;
        } else if (mSellout) {
            type = CutDownType.TypeSellout;
        } else {
            type = CutDownType.TypeSelling;
        }
        switch (type) {
            case TypeBeforeStart:
                mText.setText((mTomorrowOn ? "明日" : "") + "距开抢 " + clock(mStartTime - now));
                break;
            case TypeSelling:
                mText.setText(mLockBuy ? "已抢购" : "抢购中 " + clock(mEndTime - now));
                break;
            case TypeSellout:
                mText.setText("已抢光");
                break;
            default:
                mText.setText("已结束");
                break;
        }
        if (type != mType) {
            CutDownType pre = mType;
            mType = type;
            if (mListener != null) {
                mListener.cutDownStatus(pre, type);
            }
        }
    }

    private static String clock(long millis) {
        // 3,725,000 ms gives 3725 s, shown as 01:02:05. Hours are not capped, so 90,000 s shows
        // 25:00:00, and a negative span shows 00:00:00.
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
