/*
 * Draws either a row of bars whose heights follow a sine wave or a rotating arc with a fading
 * gradient, and advances the picture one step each time its endlessly reversing ValueAnimator
 * repeats. Layout calls readyWork, which works out the center, arc radius, bar spacing and bar
 * baseline and builds both paints, and onDraw then picks drawPlaying or drawLoading from the
 * current type. The bar heights and the arc's start angle are the state shared between the repeat
 * callback and the draw methods. The animator starts when the view becomes visible and is thrown
 * away on hide or detach, with start() building a new one.
 */
package com.zalriria.android.venuewares.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.util.TangramViewMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rca.rc.zalriria.R;

public class VideoPlayingView extends View implements Animator.AnimatorListener,ValueAnimator.AnimatorUpdateListener {

    //音波个数
    private int pointerNum = 4;

    //音波宽度
    private float pointerWidth = getResources().getDimension(R.dimen.values_dp_3);

    /**
     * Stroke of the loading arc; readyWork pulls the radius in by half of it so the stroke stays
     * inside the view's width.
     */
    private float loadingStrokeWidth = getResources().getDimension(com.yunos.voice.R.dimen.values_dp_2);
    //进度条动画间隔
    private int loadingDuration = 10;
    //音波动画间隔
    private int playingDuration = 50;


    //音波对象
    private List<Pointer> pointers;

    //音波默认颜色
    private int pointerColor = 0xFFFF6B10;

    private Paint loadingPaint;
    private Paint playingPaint;

    //动画times
    private ValueAnimator valueAnimator;

    /**
     * Set by start() and cleared by stop(); it keeps start() from starting a running animator
     * again, and onAttachedToWindow restarts only while it is set.
     */
    private boolean isPlaying = false;

    /**
     * Starts as loading, but init() switches the view to playing.
     */
    private VideoPlayingType videoPlayingType = VideoPlayingType.loading;

    //底部坐标
    private float basePointY;

    //起始坐标
    private float basePointX;

    //音波间距
    private float pointerInterval;

    /**
     * Half the width, used as both the x and y of the arc center, so the arc sits in a width-sized
     * square at the top of the view.
     */
    int centerX;

    Random random = new Random();

    RectF playingRectF = new RectF();

    int radius;
    /**
     * Degrees of arc drawn, so a quarter of the circle is always left open.
     */
    float sweepAngle = 270;

    SweepGradient sweepGradient;

    Matrix matrix = new Matrix();
    RectF loadingRectF = new RectF();
    
    /**
     * Degrees; both the arc's start and the gradient's rotation, which keeps them turning
     * together.
     */
    private float startAngle = 1;
    //每10毫秒虚增加的角度
    private float intervalAlAngle = 15;
    private float totalAlAngle = 360;

    public enum VideoPlayingType {
        loading,
        playing
    }

    public VideoPlayingView(Context context) {
        this(context, null);
    }

    public VideoPlayingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Metrics must be ready before Style.dp2px is called, and the value it returns replaces the
     * resource width set in the field. The animator is built while the type is still loading, so
     * it first gets loadingDuration; setting playing afterwards changes that to playingDuration.
     */
    private void init() {
        if (!TangramViewMetrics.isInit()) {
            TangramViewMetrics.initWith(getContext());
        }
        pointerWidth = (float) Style.dp2px(2.66);
        initValueAnimator();
        setVideoPlayingType(VideoPlayingType.playing);
    }

    /**
     * REVERSE with INFINITE repeats makes onAnimationRepeat fire at the end of every leg, and that
     * callback, not onAnimationUpdate, drives each frame.
     */
    private void initValueAnimator() {
        if(valueAnimator == null) {
            valueAnimator = ValueAnimator.ofFloat(0, 1)
                    .setDuration(videoPlayingType == VideoPlayingType.playing ? playingDuration : loadingDuration);
            valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.addListener(this);
            valueAnimator.addUpdateListener(this);
        }
    }

    private void initPlayingPaint() {
        if(playingPaint == null) {
            playingPaint = new Paint();
            playingPaint.setAntiAlias(true);
        }
        playingPaint.setColor(pointerColor);
    }

    private void initLoadingPaint() {
        if(loadingPaint == null) {
            loadingPaint = new Paint();
            loadingPaint.setAntiAlias(true);
            loadingPaint.setStyle(Paint.Style.STROKE);
            loadingPaint.setStrokeWidth(loadingStrokeWidth);
            loadingPaint.setStrokeCap(Paint.Cap.ROUND);
            loadingPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        }
        // The gradient runs from fully transparent at 0 to the full color from 0.7 onward. It is
        // rebuilt on every call because centerX or the color may have changed, and centerX is 0
        // until layout.
        int[] colors = new int[]{getTransparentColor(pointerColor), pointerColor, pointerColor};
        float[] positions = new float[]{0f, 0.7f, 1f};
        sweepGradient = new SweepGradient(centerX, centerX, colors, positions);
        loadingPaint.setShader(sweepGradient);
    }

    public void setPointerNum(int pointerNum) {
        this.pointerNum = pointerNum;
    }

    public void setPointerWidth(float pointerWidth) {
        this.pointerWidth = pointerWidth;
    }

    /**
     * An unparsable string is printed and ignored, leaving the color as it was.
     */
    public void setPointerColor(String pointerColorStr) {
        try {
            setPointerColor(Color.parseColor(pointerColorStr));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void setVideoPlayingType(VideoPlayingType videoPlayingType) {
        this.videoPlayingType = videoPlayingType;
        // After stop() there is no animator, so only the type is stored and no redraw is asked
        // for; the next start() builds an animator with the matching duration.
        if(valueAnimator == null) {
            return;
        }
        if(videoPlayingType == VideoPlayingType.playing) {
            valueAnimator.setDuration(playingDuration);
        } else if(videoPlayingType == VideoPlayingType.loading) {
            valueAnimator.setDuration(loadingDuration);
        }
        invalidate();
    }

    public void setPointerColor(int pointerColor) {
        this.pointerColor = pointerColor;
        initPlayingPaint();
        initLoadingPaint();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        readyWork();
    }

    /**
     * With a width of 40, no padding, 4 bars and a bar width of 4, the gap is (40 - 16) / 3 = 8.
     */
    public void readyWork() {
        centerX = getWidth() / 2;
        radius = (int) (centerX - (loadingStrokeWidth / 2));
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        pointerInterval = (availableWidth - pointerWidth * pointerNum) / (pointerNum - 1);
        if (pointers == null) {
            pointers = new ArrayList<>();
        }
        basePointY = getHeight() - getPaddingBottom();
        pointers.clear();
        for (int i = 0; i < pointerNum; i++) {
            // Each starting height is a random tenth, from 1 to 10 tenths, of the content height;
            // for a content height of 30 that gives 3 up to 30.
            pointers.add(new Pointer((float)(0.1 * (random.nextInt(10) + 1) * (getHeight() - getPaddingBottom() - getPaddingTop()))));
        }
        // The paints are built only here and in setPointerColor, after centerX is known, so the
        // gradient is centered correctly.
        initLoadingPaint();
        initPlayingPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(videoPlayingType == VideoPlayingType.playing) {
            drawPlaying(canvas);
        } else if(videoPlayingType == VideoPlayingType.loading) {
            drawLoading(canvas);
        }
    }

    private void drawLoading(Canvas canvas) {
        // Turning the gradient by startAngle around the center keeps its transparent end at the
        // arc's start.
        matrix.setRotate(startAngle, centerX, centerX);

        if (sweepGradient != null) {
            sweepGradient.setLocalMatrix(matrix);
        }

        loadingPaint.setShader(sweepGradient);
        loadingRectF.set(centerX - radius
                , centerX - radius
                , centerX + radius
                , centerX + radius);

        // useCenter is false, so only the stroked curve is drawn, with no wedge to the center.
        canvas.drawArc(loadingRectF, startAngle, sweepAngle, false, loadingPaint);
    }



    private void drawPlaying(Canvas canvas) {
        // Bars go left to right from the left padding, each step adding a bar width plus the gap;
        // a corner radius equal to the bar width rounds the ends fully.
        basePointX = 0 + getPaddingLeft();
        for (int i = 0; i < pointers.size(); i++) {
            playingRectF.set(basePointX, basePointY - pointers.get(i).getHeight(), basePointX + pointerWidth, basePointY);
            canvas.drawRoundRect(playingRectF, pointerWidth, pointerWidth, playingPaint);
            basePointX += pointerWidth + pointerInterval;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility alone starts and stops the animation.
        if(visibility == View.VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    public void start() {
        initValueAnimator();
        if(!isPlaying) {
            if(valueAnimator != null) {
                valueAnimator.start();
            }
            isPlaying = true;
        }
    }

    /**
     * The animator is ended, cancelled and then dropped, so start() must build a fresh one; a new
     * type or duration takes effect that way.
     */
    public void stop() {
        isPlaying = false;
        if(valueAnimator != null) {
            valueAnimator.end();
            valueAnimator.cancel();
            valueAnimator.removeAllUpdateListeners();
            valueAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(isPlaying) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {

    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        // One step per leg end, followed by a redraw posted from the animator thread context.
        if(videoPlayingType == VideoPlayingType.playing) {
            showPlayingAnimation();
        } else if(videoPlayingType == VideoPlayingType.loading) {
            showLoadingAnimation();
        }
        postInvalidate();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

    }

    /**
     * With steps of 15 starting at 1, the angle goes 1, 16, ..., 346, and the next step reaches
     * 361, which resets it to 1, so a turn takes 24 steps.
     */
    private void showLoadingAnimation() {
    	 startAngle = startAngle + intervalAlAngle;
         if (startAngle >= totalAlAngle) {
             startAngle = 1;
         }
    }

    float playingNum = 0;
    //播放的最大次数
    float playingMaxNum = 1000;

    /**
     * Each bar's height is the content height times |sin(i + playingNum)|, so neighbouring bars
     * are one radian apart in phase. The phase grows by 0.2 per step and goes back to 0 once it
     * passes playingMaxNum.
     */
    private void showPlayingAnimation() {
        if (playingNum > playingMaxNum) {
            playingNum = 0;
        }
        if (pointers != null) {
            for (int i = 0; i < pointers.size(); i++) {
                float sin = (float) Math.abs(Math.sin(i + playingNum));
                //悬浮的基准线
                pointers.get(i).setHeight(((basePointY - getPaddingTop())) * sin);
            }
        }
        playingNum += 0.2;
    }

    // Same RGB as the given color with alpha 0
    private int getTransparentColor(int color) {

        // Each channel is masked out of the packed ARGB int; dividing by 255 and multiplying back,
        // with +0.5 rounding, returns the same integer, so 0xFF336699 becomes 0x00336699.
        float[] colorFloat = new float[3];
        colorFloat[0] = color & 0x000000FF;
        colorFloat[1] = (color >> 8) & 0x000000FF;
        colorFloat[2] = (color >> 16) & 0x000000FF;
        int r = (int) ((colorFloat[2] / 255f) * 255f + 0.5f);
        int g = (int) ((colorFloat[1] / 255f) * 255f + 0.5f);
        int b = (int) ((colorFloat[0] / 255f) * 255f + 0.5f);
        int a = (int) (0 * 255f + 0.5f);

        return b | g << 8 | r << 16 | a << 24;

    }


    /**
     * Holds one bar's height in pixels, measured upward from basePointY.
     */
    public class Pointer {
        private float height;

        public Pointer(float height) {
            this.height = height;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }
}
