/*
 * A focusable RelativeLayout that paints up to four one-pixel edge lines. drawLine picks which
 * edges and invalidates, and onDraw paints them before the children draw, so the lines sit under
 * any child that covers an edge.
 */
package com.yunos.tvtaobao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A focusable button of the detail panel (icon and text) that draws the grid lines its place in the row asks for. */
public class DetailItemFocusLayout extends RelativeLayout {

    private final Paint mLinePaint = new Paint();
    private boolean mLeft, mTop, mRight, mBottom;

    public DetailItemFocusLayout(Context context) {
        this(context, null);
    }

    public DetailItemFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        // A ViewGroup skips onDraw by default; without this the lines never appear.
        setWillNotDraw(false);
        // White at alpha 0x40, about a quarter opacity.
        mLinePaint.setColor(Color.argb(0x40, 0xff, 0xff, 0xff));
    }

    public void drawLine(boolean left, boolean top, boolean right, boolean bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One less than the size, so the right and bottom lines land on the last pixel inside the
        // view: at width 100 the right line is at x 99.
        int w = getWidth() - 1;
        int h = getHeight() - 1;
        if (mLeft) canvas.drawLine(0, 0, 0, h, mLinePaint);
        if (mTop) canvas.drawLine(0, 0, w, 0, mLinePaint);
        if (mRight) canvas.drawLine(w, 0, w, h, mLinePaint);
        if (mBottom) canvas.drawLine(0, h, w, h, mLinePaint);
    }
}
