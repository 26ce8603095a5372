/*
 * A TextView that normally shows up to maxDisplayLines lines and, while its marquee is on, lifts
 * that limit and scrolls the whole text upward in an endless loop. Each cycle holds still for
 * interval milliseconds before scrolling. onLayout and onTextChanged recompute the scroll
 * distance, speed and cycle length. draw turns the marquee off by itself when the text is shorter
 * than the view. startMarquee and stopMarquee switch the mode and trigger redraws.
 */
package com.zalriria.android.tvdetail_full.newsku.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True while scrolling. draw clears it again whenever totalDist is below the view height.
     */
    private boolean marquee;


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            try {
                // The distance is the full text height only when the text has more lines than the
                // display limit. Otherwise it is 0, which makes the height check turn the marquee
                // off.
                if (getLineCount() > maxDisplayLines) {
                    totalDist = (float) (getLayout().getHeight());
                } else {
                    totalDist = 0;
                }

                if (totalDist < getHeight()) {
                    marquee = false;
                }
                // The speed is in pixels per millisecond and scrolls one view height every 3000
                // ms. For example, height 90 gives 0.03.
                velocity = getHeight() / 3000f;
                // The cycle length covers the scroll plus one extra line, then the pause. For
                // example, totalDist 300, line height 30 and velocity 0.03 give 330 / 0.03 =
                // 11000, plus 2000, for 13000 ms.
                totalTime = (totalDist + getLineHeight()) / velocity + interval;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    public void setMaxDisplayLines(int maxDisplayLines) {
        this.maxDisplayLines = maxDisplayLines;
    }

    private long interval = 2000;

    private long lastDrawTime;
    private float totalDist; //文字移动距离
    private int maxDisplayLines = 2;
    private float velocity = 0;
    private float totalTime = 0;

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (getLineCount() > maxDisplayLines) {
            totalDist = (float) (getLayout().getHeight());
        } else {
            totalDist = 0;
        }

        if (totalDist < getHeight()) {
            marquee = false;
        }
        velocity = getHeight() / 3000f;
        // Unlike onLayout, this cycle length adds the height of maxDisplayLines - 1 lines and
        // subtracts the top padding.
        totalTime = (totalDist + getLineHeight() * (maxDisplayLines - 1) - getPaddingTop()) / velocity + interval;
    }

    public void startMarquee() {
        // Removing the line limit lays out the full text, so there is something below the visible
        // area to scroll into.
        setMaxLines(Integer.MAX_VALUE);
        marquee = true;
        lastDrawTime = System.currentTimeMillis();
        try {
            // If posting an animation-frame invalidate throws, a 16 ms delayed invalidate is used
            // instead.
            postInvalidateOnAnimation();
        } catch (Throwable e) {
            postInvalidateDelayed(16);
        }
    }


    public void stopMarquee() {
        // This returns to the configured display line limit.
        setMaxLines(maxDisplayLines);
        marquee = false;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (marquee && totalDist < getHeight()) {
            marquee = false;
        }
        if (marquee) {
            // The time within the cycle minus the pause gives a negative value during the first
            // interval ms, which is clamped to 0 and then scaled to pixels. With the numbers
            // above, t=5000 gives 3000 ms × 0.03 = 90 px.
            float currentY = (System.currentTimeMillis() - lastDrawTime) % totalTime - interval;
            if (currentY < 0) {
                currentY = 0;
            }
            currentY = currentY * velocity;
            canvas.save();
            canvas.translate(0, -currentY);
            // At offset 0 the whole view is drawn. Once scrolling starts, only the text layout is
            // drawn, shifted up.
            if (currentY == 0) {
                super.draw(canvas);
            } else {
                getLayout().draw(canvas);
            }

            canvas.restore();

            // Near the end of the scroll, a second copy is drawn one line below the end of the
            // text, so the start of the text follows on and the loop looks continuous.
            if (currentY > totalDist - getLineHeight()) {
                canvas.translate(0, getLineHeight() - currentY + totalDist);
                getLayout().draw(canvas);
            }
            try {
                postInvalidateOnAnimation();
            } catch (Throwable e) {
                postInvalidateDelayed(16);
            }
        } else {
            super.draw(canvas);
        }
    }


    @Override
    public int getTotalPaddingBottom() {
        // While scrolling, the top and bottom total padding both report half the height minus one
        // line.
        return marquee ? ((getHeight() / 2) - getLineHeight()) : super.getTotalPaddingBottom();
    }

    @Override
    public int getTotalPaddingTop() {
        return marquee ? ((getHeight() / 2) - getLineHeight()) : super.getTotalPaddingTop();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }
}
