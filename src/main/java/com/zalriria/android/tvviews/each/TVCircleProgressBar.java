/*
 * Shows a circular progress ring that fills itself on a timer. Settings arrive through the
 * IViewsLife callbacks: onAttach creates the paint, onBindData stores the Data, and onMeasure with
 * buildRect fits a square ring. startAnim posts a delayed runnable that marks the animation
 * started and calls resumeAnim. resumeAnim then advances progress every 100 ms on the main looper
 * and reports through OnProgressCallback until the maximum is reached. pauseAnim, resetAnim and
 * onDetach cancel the pending runnables, and onDraw paints nothing until the first delayed start
 * has run.
 */
package com.zalriria.android.tvviews.each;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;

/**
 * 圆形cd Anim
 */
public class TVCircleProgressBar extends View implements IViewsLife {
    private Paint paint;
    private RectF progressRectF;
    private int measuredWidth, measuredHeight, radius;
    private Data data;
    /**
     * Bound to the main looper, so ticks, callbacks and redraws all run on the UI thread.
     */
    private Handler mHandler;
    private float progress = 0f;
    private Runnable animRunnable, /** 延迟执行 **/startAnimRunnable;
    /**
     * Set only by the delayed start runnable and cleared by startAnim; it gates both resumeAnim
     * and onDraw.
     */
    private boolean hasStartAnim = false;
    private OnProgressCallback onProgressCallback;

    public interface OnProgressCallback {
        void onProgress(float progress);

        void onProgressFinish();
    }

    public static class Data extends ViewsData {
        private int repeatCount = 0, maxProgress = 100, startProgress;
        private int progressWidth = 5, animDuration = 10000;
        private int progressColor = Color.WHITE, progressBgColor = Color.TRANSPARENT;
        private long delayStartTime = 0, delayResumeTime = 0;

        public Data() {
            super(10003);
        }

        public Data setStartProgress(int startProgress) {
            this.startProgress = startProgress;
            return this;
        }

        public Data setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }

        public Data setMaxProgress(int maxProgress) {
            this.maxProgress = maxProgress;
            return this;
        }

        public Data setAnimDuration(int animDuration) {
            this.animDuration = animDuration;
            return this;
        }

        public Data setProgressWidth(int progressWidth) {
            this.progressWidth = progressWidth;
            return this;
        }

        public Data setProgressColor(int progressColor) {
            this.progressColor = progressColor;
            return this;
        }

        public Data setProgressBgColor(int progressBgColor) {
            this.progressBgColor = progressBgColor;
            return this;
        }

        public Data setDelayStartTime(long delayStartTime) {
            this.delayStartTime = delayStartTime;
            return this;
        }

        public Data setDelayResumeTime(long delayResumeTime) {
            this.delayResumeTime = delayResumeTime;
            return this;
        }
    }

    public TVCircleProgressBar(Context context) {
        super(context);
        mHandler = new Handler(Looper.getMainLooper());
    }

    public TVCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler(Looper.getMainLooper());
    }

    public TVCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void setOnProgressCallback(OnProgressCallback callback) {
        onProgressCallback = callback;
    }

    @Override
    public void onAttach() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
        }
    }

    @Override
    public void onBindData(ViewsData data) {
        if (data instanceof Data) {
            this.data = (Data) data;
            progress = 0f;
            // The paint exists only after onAttach, so onAttach must run before binding; progress
            // also restarts at 0 here.
            paint.setStrokeWidth(this.data.progressWidth);
            // Builds the ring now if a measure already happened; otherwise the next onMeasure
            // builds it.
            if (progressRectF == null && measuredWidth > 0 && measuredHeight > 0) {
                buildRect();
            }
            postInvalidate();
        }
    }

    @Override
    public void onDetach() {
        // Only the pending runnables are cancelled; progress and hasStartAnim keep their values.
        if (animRunnable != null) {
            mHandler.removeCallbacks(animRunnable);
            animRunnable = null;
        }
        if (startAnimRunnable != null) {
            mHandler.removeCallbacks(startAnimRunnable);
            startAnimRunnable = null;
        }
    }

    @Override
    public void onStatus(int i) {

    }

    @Override
    public Data getData() {
        return data;
    }

    /**
     * 不能频繁操作,请使用{@link #isRunning()} 检查状态
     */
    public void startAnim() {
        if (data == null) {
            return;
        }
        // Cleared until the delayed start fires, so drawing and resumeAnim stay idle through
        // delayStartTime; calling again drops the earlier pending start.
        hasStartAnim = false;
        progress = data.startProgress;
        if (startAnimRunnable != null) {
            mHandler.removeCallbacks(startAnimRunnable);
        }
        startAnimRunnable = new Runnable() {
            @Override
            public void run() {
                hasStartAnim = true;
                resumeAnim();
            }
        };
        // The delay is read at this point, so updateDelayStartTime affects only later calls.
        mHandler.postDelayed(startAnimRunnable, data.delayStartTime);
    }

    /**
     * 重置进度条
     */
    public void resetAnim() {
        if (data == null) {
            return;
        }
        if (animRunnable != null) {
            mHandler.removeCallbacks(animRunnable);
            animRunnable = null;
        }
        if (startAnimRunnable != null) {
            mHandler.removeCallbacks(startAnimRunnable);
            startAnimRunnable = null;
        }
        // hasStartAnim is left as it was, so a ring that had already started redraws at
        // startProgress.
        progress = data.startProgress;
        postInvalidate();
    }

    /**
     * 暂停动画
     */
    public void pauseAnim() {
        // Progress is kept, so resumeAnim continues from here. Pausing during the start delay
        // removes the start runnable and leaves hasStartAnim false, so a later resumeAnim does
        // nothing.
        if (animRunnable != null) {
            mHandler.removeCallbacks(animRunnable);
            animRunnable = null;
        }
        if (startAnimRunnable != null) {
            mHandler.removeCallbacks(startAnimRunnable);
            startAnimRunnable = null;
        }
    }

    public void resumeAnim() {
        if (!hasStartAnim) {
            return;
        }
        if (animRunnable != null) {
            mHandler.removeCallbacks(animRunnable);
        }
        // Step per 100 ms tick, sized so that 0 to maxProgress takes animDuration ms: 10000 ms
        // with a maximum of 100 gives 100/10000*100 = 1 per tick, or 100 ticks; a start above 0
        // therefore finishes sooner.
        final float step = 100f / data.animDuration * data.maxProgress;
        animRunnable = new Runnable() {
            @Override
            public void run() {
                progress += step;
                // At the maximum it reports finish, drops the runnable so isRunning becomes false,
                // and resets progress to 0, which draws an empty ring with no end dots.
                if (progress >= data.maxProgress) {
                    if (onProgressCallback != null) {
                        onProgressCallback.onProgressFinish();
                    }
                    animRunnable = null;
                    progress = 0f;
                    postInvalidate();
                } else {
                    if (onProgressCallback != null) {
                        onProgressCallback.onProgress(progress);
                    }
                    postInvalidate();
                    mHandler.postDelayed(this, 100);
                }
            }
        };
        mHandler.postDelayed(animRunnable, data.delayResumeTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before attach, bind, measure and the first delayed start.
        if (paint == null || data == null || progressRectF == null || !hasStartAnim) {
            return;
        }
        // A filled disc inside the ring, inset from the radius by a full stroke width.
        if (data.progressBgColor != Color.TRANSPARENT) {
            paint.setColor(data.progressBgColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(radius, radius, radius - data.progressWidth, paint);
        }
        paint.setColor(data.progressColor);
        paint.setStyle(Paint.Style.STROKE);
        // Angles are in degrees, with the arc starting at 12 o'clock (-90) plus startProgress:
        // start 25, max 100 and progress 50 give a start of 90 and a sweep of 90, from 3 o'clock
        // to 6 o'clock.
        float progressAngle = Math.max(0f, progress - data.startProgress) * 360f / data.maxProgress;
        float startAngle = data.startProgress * 360f / data.maxProgress;
        canvas.drawArc(progressRectF, -90f + startAngle, progressAngle, false, paint);
        // Round dots cap both ends of the arc; the +90 converts to drawPoint's angle convention.
        if (progress > 0f) {
            drawPoint(canvas, 90f + startAngle);
            drawPoint(canvas, 90f + startAngle + progressAngle);
        }
    }

    /**
     * 刷新延迟显示时间
     */
    public void updateDelayStartTime(int delayStartTime) {
        if (data != null) {
            data.setDelayStartTime(delayStartTime);
        }
    }

    /**
     * True only while a tick is pending, so false during the start delay and after a pause, reset
     * or finish.
     */
    public boolean isRunning() {
        return animRunnable != null;
    }

    private void drawPoint(Canvas canvas, float angle) {
        paint.setStyle(Paint.Style.FILL);
        // Puts a dot of stroke diameter on the ring's centerline at x = cx - r cos a, y = cy - r
        // sin a; 90 is straight up, matching the arc's -90 start, and both run clockwise.
        float drawRadius = radius - data.progressWidth / 2f, circleR = data.progressWidth / 2f;
        canvas.drawCircle((float) (progressRectF.centerX() - drawRadius * Math.cos(Math.toRadians(angle))),
                (float) (progressRectF.centerY() - drawRadius * Math.sin(Math.toRadians(angle))), circleR, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes as they are, whatever the measure mode.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (this.data != null) {
            buildRect();
        }
    }

    private void buildRect() {
        // A square ring on the smaller side, inset by half the stroke so the stroke stays inside:
        // 200x150 with width 10 gives radius 75 and a rect from 5 to 145, and the view is then
        // measured at 150x150.
        int minWH = Math.min(measuredWidth, measuredHeight);
        radius = minWH / 2;
        // Updated on every measure, so the ring follows the current size.
        float start = data.progressWidth / 2f, end = minWH - (data.progressWidth / 2f);
        if (progressRectF == null) {
            progressRectF = new RectF(start, start, end, end);
        } else {
            progressRectF.set(start, start, end, end);
        }
        setMeasuredDimension(minWH, minWH);
    }
}
