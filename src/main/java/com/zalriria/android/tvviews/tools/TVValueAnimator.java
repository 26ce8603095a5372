/*
 * Animates a float through a list of values by stepping a raw value a fixed amount each update
 * interval on the main looper, one segment at a time, and reporting each step to an
 * OnUpdateListener. Build it with ofValue and the setters, then call start; getAnimValue reads the
 * current segment's value shaped by the interpolator. The mCrt fields hold the segment, step and
 * pass count, which start resets and loopAnim advances. cancel drops the handler and runnable, so
 * after it only start, not resume, continues.
 */
package com.zalriria.android.tvviews.tools;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.zalriria.android.log.TVLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 帧动画工具类
 */
public class TVValueAnimator {
    public static final int RESTART = 1;
    public static final int REVERSE = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface RepeatMode{
    }
    //其它参数
    private Interpolator interpolator; //位置差值器
    private long mDuration;
    private long mUpdateDuration = 80; // 刷新间隔
    private long mStartDelay;
    private int mRepeatCount = 0;
    @RepeatMode
    private int mRepeatMode = RESTART;

    //regular value
    private float[] mValues;

    //animation status
    private boolean mRunning = false;
    private boolean mStarted = false;

    //current animation info
    private int mCrtRepeatCount = 0;
    private int mCrtIndex = 0;
    private float mCrtStep = 0;
    private float mCrtValue = 0;
    private float[] mCrtAnimValues;

    //handler to use
    private Handler handler;
    //animation runnable
    private Runnable animRunnable;
    private OnUpdateListener onUpdateListener;

    private TVValueAnimator() {
        interpolator = new LinearInterpolator();
    }

    /**
     * The values are copied, so later changes to the caller's array have no effect; fewer than two
     * only logs, and start then does nothing.
     */
    public static TVValueAnimator ofValue(float... values) {
        TVValueAnimator anim = new TVValueAnimator();
        if (values != null && values.length >= 2) {
            anim.mValues = new float[values.length];
            System.arraycopy(values, 0, anim.mValues, 0, values.length);
        } else {
            TVLog.e("values must be non-null and have a length > 1");
        }
        return anim;
    }

    /**
     * 动画时间
     */
    public TVValueAnimator setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }

    /**
     * 刷新间隔
     */
    public TVValueAnimator setUpdateDuration(long duration){
        this.mUpdateDuration = duration;
        return this;
    }

    public TVValueAnimator setStartDelay(long delay) {
        mStartDelay = delay;
        return this;
    }

    public TVValueAnimator setRepeatCount(int repeatCount) {
        this.mRepeatCount = repeatCount;
        return this;
    }

    public TVValueAnimator setRepeatMode(@RepeatMode int repeatMode) {
        this.mRepeatMode = repeatMode;
        return this;
    }

    public TVValueAnimator setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public TVValueAnimator setUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
        return this;
    }

    /**
     * 获取当前的动画值
     */
    public float getAnimValue() {
        // Turns the position within the current segment into a 0..1 fraction, shapes it with the
        // interpolator and scales back. Example: segment 20 to 60 with mCrtValue 40 gives fraction
        // 0.5 and, linearly, 40. It reads arrays set by start, so call it only after start, as
        // from onUpdate.
        final float startValue = mCrtAnimValues[mCrtIndex];
        final float endValue = mCrtAnimValues[mCrtIndex + 1];
        float diff = mCrtValue - startValue;
        float total = endValue - startValue;
        float per = interpolator.getInterpolation(diff / total);
        total = total * per;
        return startValue + total;
    }

    /**
     * 获取动画循环次数
     */
    public int getAnimRepeatCount() {
        return mCrtRepeatCount;
    }

    /**
     * 获取循环模式
     */
    public int getRepeatMode() {
        return mRepeatMode;
    }

    /**
     * 开始
     */
    public void start() {
        if (mStarted) return;
        if (mValues == null || mValues.length < 2) return;
        if (handler == null) {
            // Update steps are posted to the main looper whatever thread calls start; onStart
            // itself runs on the caller's thread.
            handler = new Handler(Looper.getMainLooper());
        }
        if (animRunnable != null) {
            handler.removeCallbacks(animRunnable);
        }
        mCrtAnimValues = new float[mValues.length];
        System.arraycopy(mValues, 0, mCrtAnimValues, 0, mValues.length);
        // The count starts at 1 because it counts the pass now beginning.
        mCrtRepeatCount = 1;
        mCrtIndex = 0;
        updateCrtStep(0);
        animRunnable = new Runnable() {
            @Override
            public void run() {
                if (!mStarted || !mRunning) return;
                loopAnim();
            }
        };
        // The first step comes after the start delay; later ones are posted every update interval
        // by loopAnim.
        handler.postDelayed(animRunnable, mStartDelay);
        mStarted = true;
        mRunning = true;
        if (onUpdateListener != null) {
            onUpdateListener.onStart(this);
        }
    }

    /**
     * 停止
     */
    public void cancel() {
        if (handler != null && animRunnable != null) {
            handler.removeCallbacks(animRunnable);
        }
        animRunnable = null;
        handler = null;
        mStarted = false;
        mRunning = false;
    }

    /**
     * 恢复动画
     */
    public void resume() {
        if (mStarted) {
            if (animRunnable != null && handler != null) {
                // Posting only when paused keeps one pending runnable; a second post would double
                // the step rate.
                if (!mRunning) {
                    handler.postDelayed(animRunnable, mUpdateDuration);
                }
                mRunning = true;
            }
        }
    }

    /**
     * 暂停动画
     */
    public void pause() {
        if (animRunnable != null && handler != null) {
            handler.removeCallbacks(animRunnable);
        }
        mRunning = false;
    }

    /**
     * 循环主逻辑
     */
    private void loopAnim() {
        final float startValue = mCrtAnimValues[mCrtIndex];
        final float endValue = mCrtAnimValues[mCrtIndex + 1];
        float tmpValue = mCrtValue;
        tmpValue += mCrtStep;
        if (endValue > startValue) {
            // Clamping lands the value exactly on endValue, so the equality test below sees the
            // segment end despite float rounding.
            tmpValue = Math.min(tmpValue, endValue);
        } else {
            tmpValue = Math.max(tmpValue, endValue);
        }
        mCrtValue = tmpValue;
        if (onUpdateListener != null) {
            onUpdateListener.onUpdate(this);
        }
        if (mCrtValue == endValue) {
            if (mCrtIndex == mCrtAnimValues.length - 2) {
                // Because counting starts at 1, a repeat count of 3 gives three passes in total, 0
                // or 1 gives one, and ValueAnimator.INFINITE never ends. onEnd runs before cancel,
                // so the listener still sees isStarted true.
                if (mRepeatCount != ValueAnimator.INFINITE &&
                        mCrtRepeatCount >= mRepeatCount) {
                    if (onUpdateListener != null) {
                        onUpdateListener.onEnd(this);
                    }
                    cancel();
                    return;
                }
                if (mRepeatMode == REVERSE) {
                    // Odd passes are followed by the values in reverse and even ones by the
                    // forward order, so {0, 50, 100} plays 0..100, then 100..0, then 0..100.
                    if(mCrtRepeatCount % 2 != 0){
                        for(int i = 0; i < mValues.length; i++){
                            mCrtAnimValues[i] = mValues[mValues.length - 1 - i];
                        }
                    }else{
                        System.arraycopy(mValues, 0, mCrtAnimValues, 0, mValues.length);
                    }
                }
                mCrtRepeatCount++;
                mCrtIndex = 0;
                updateCrtStep(0);
            } else {
                mCrtIndex++;
                updateCrtStep(mCrtIndex);
            }
        }

        // A listener may pause or cancel inside onUpdate; this check stops a repost and keeps the
        // handler that cancel nulled from being used.
        if (!mStarted || !mRunning) return;
        handler.postDelayed(animRunnable, mUpdateDuration);
    }

    /**
     * 计算当前步长
     *
     * @param crtIndex
     */
    private void updateCrtStep(int crtIndex) {
        mCrtValue = mCrtAnimValues[crtIndex];

        // Example: values {0, 100}, duration 1000, update interval 80. step = 80 * 100 / (1000 / 1)
        // = 8 per tick.
        float segDuration = Math.max(mDuration * 1.f / (mValues.length - 1), mUpdateDuration);
        mCrtStep = mUpdateDuration * (mCrtAnimValues[crtIndex + 1] - mCrtAnimValues[crtIndex]) / segDuration;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public long getUpdateDuration() {
        return mUpdateDuration;
    }

    public long getDuration() {
        return mDuration;
    }

    public long getStartDelay() {
        return mStartDelay;
    }

    public int getRepeatCount() {
        return mRepeatCount;
    }

    //update listener
    public interface OnUpdateListener {
        void onStart(TVValueAnimator da);
        void onUpdate(TVValueAnimator da);
        void onEnd(TVValueAnimator da);
    }
}
