package com.zalriria.android.tvcommon.useragree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A column of dots, one per page, with the current page's dot lit.
 */
public class PositionIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot;
    private int totalSteps;
    private int currentStep;

    public PositionIndicator(Context context) {
        this(context, null);
    }

    public PositionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dot = 8 * getResources().getDisplayMetrics().density;
    }

    /**
     * Sets the number of pages and returns the height that shows all their dots.
     */
    public int setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
        currentStep = 0;
        invalidate();
        return (int) (totalSteps * dot * 2);
    }

    /**
     * Lights the dot of the given page; a page outside 0..total-1 is ignored.
     */
    public void setCurrentStep(int step) {
        if (step < 0 || step >= totalSteps) {
            return;
        }
        currentStep = step;
        invalidate();
    }

    public int getCurrentStep() {
        return currentStep;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        for (int i = 0; i < totalSteps; i++) {
            paint.setColor(i == currentStep ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(cx, dot + i * dot * 2, dot / 2, paint);
        }
    }
}
