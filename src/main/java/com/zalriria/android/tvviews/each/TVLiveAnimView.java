/*
 * Draws three rounded vertical bars whose tops rise and fall out of step. onMeasure splits the
 * width into 15 cells and places the bars on cells 1 to 4, 6 to 9 and 11 to 14, each running from
 * a fraction of the height down to the bottom. While the view is attached and visible, a runnable
 * on the main looper moves each bar's top by animSpeed every animDuration milliseconds, bouncing
 * between offsetMin and offsetMax, and redraws.
 */
package com.zalriria.android.tvviews.each;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class TVLiveAnimView extends View{

    private Paint paint;
    private float cellWidth;

    /**
     * Per bar, the direction (+1 or -1) and the top as a fraction of the view height; the
     * differing start tops keep the bars out of step.
     */
    private int[] offsetFlag = {1, 1, 1};
    private float[] offsetTop = {0.25f, 0, 0.5f};
    private float offsetMin = 0.1f;
    private float offsetMax = 0.8f;
    private RectF[] lineRect = new RectF[3];
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int animDuration = 100;
    private float animSpeed = 0.1f;
    private Runnable animRunnable;

    public TVLiveAnimView(Context context) {
        super(context);
        initView();
    }

    public TVLiveAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVLiveAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVLiveAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color){
        paint.setColor(color);
    }

    public void setAnimSpeed(int duration, float speed){
        this.animDuration = duration;
        this.animSpeed = speed;
    }

    public void setOffsetRange(float min, float max){
        this.offsetMin = min;
        this.offsetMax = max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if(width > 0 && height > 0){
            // For example a 150-pixel width gives 10-pixel cells, so the bars span x 10 to 40, 60
            // to 90 and 110 to 140.
            cellWidth = width * 1.0f / 15;
            lineRect[0] = new RectF(cellWidth, height * offsetTop[0], cellWidth * 4, height);
            lineRect[1] = new RectF(cellWidth * 6, height * offsetTop[1], cellWidth * 9, height);
            lineRect[2] = new RectF(cellWidth * 11, height * offsetTop[2], cellWidth * 14, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(cellWidth > 0){
            // The radius is half of a bar's three-cell width, so both bar ends are fully round.
            float raudius = 1.5f * cellWidth;
            for (RectF rect : lineRect) {
                canvas.drawRoundRect(rect, raudius, raudius, paint);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        toggleLiveAnim(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        toggleLiveAnim(false);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Below KitKat isAddToWindow is always false, so there the loop starts only from
        // onAttachedToWindow.
        if(visibility == View.VISIBLE && isAddToWindow()){
            toggleLiveAnim(true);
        }else{
            toggleLiveAnim(false);
        }
    }

    private void toggleLiveAnim(boolean start){
        try {
            if(start){
                if(getVisibility() != View.VISIBLE){
                    return;
                }
                startAnim();
            }else{
                stopAnim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAddToWindow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isAttachedToWindow();
    }

    public void startAnim() {
        // Only one loop runs at a time; another start is ignored until stopAnim clears the
        // runnable.
        if (animRunnable != null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setHasTransientState(true);
        }
        animRunnable = new Runnable() {
            @Override
            public void run() {
                if(lineRect != null && lineRect.length == 3 && lineRect[0] != null){
                    for (int i = 0; i < offsetTop.length; i++) {
                        // With speed 0.1, bar 0 goes 0.25, 0.35 up to 0.75, then 0.85 is clamped
                        // to 0.8 and it turns down; bar 1 starts at 0 and is clamped to 0.1 on its
                        // first tick.
                        offsetTop[i] += animSpeed * offsetFlag[i];
                        if(offsetTop[i] >= offsetMax){
                            offsetTop[i] = offsetMax;
                            offsetFlag[i] *= -1;
                        }else if(offsetTop[i] <= offsetMin){
                            offsetTop[i] = offsetMin;
                            offsetFlag[i] *= -1;
                        }
                        lineRect[i].top = offsetTop[i] * getHeight();
                    }
                    postInvalidate();
                }
                // The runnable reposts itself even before the first measure, so it keeps running
                // until stopAnim removes it.
                mainHandler.postDelayed(this, animDuration);
            }
        };
        mainHandler.postDelayed(animRunnable, animDuration);
    }

    public void stopAnim() {
        if(animRunnable != null){
            // Clearing the runnable lets the next startAnim build a fresh loop, while the tops
            // keep their last values.
            mainHandler.removeCallbacks(animRunnable);
            animRunnable = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setHasTransientState(false);
        }
    }

}
