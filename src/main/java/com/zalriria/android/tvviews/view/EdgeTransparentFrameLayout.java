/*
 * Fades the children out towards the top edge. The children are drawn into an offscreen layer, and
 * a black-to-transparent vertical gradient over the top edgeHeight pixels is then painted with
 * DST_OUT. That erases the children fully at the very top and not at all at edgeHeight, after
 * which the layer is composited back. The gradient shader is rebuilt whenever the size or the edge
 * height changes.
 */
package com.zalriria.android.tvviews.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 顶部边缘渐隐的FrameLayout：子View在顶部 edgeHeight 内由透明渐变到不透明
 */
public class EdgeTransparentFrameLayout extends FrameLayout {
    private final Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int edgeHeight;

    public EdgeTransparentFrameLayout(Context context) {
        this(context, null);
    }

    public EdgeTransparentFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdgeTransparentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // DST_OUT keeps the destination only where the source is transparent, so the gradient's
        // alpha decides how much of the children is removed.
        edgePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The default edge is 24 dp, for example 48 px at density 2.
        edgeHeight = (int) (context.getResources().getDisplayMetrics().density * 24);
        setWillNotDraw(false);
    }

    public void setEdgeHeight(int edgeHeight) {
        this.edgeHeight = edgeHeight;
        edgePaint.setShader(new LinearGradient(0, 0, 0, edgeHeight, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        edgePaint.setShader(new LinearGradient(0, 0, 0, edgeHeight, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // An edge height of 0 or less draws the children unfaded. A positive width means
        // onSizeChanged has already run and given edgePaint its shader.
        if (edgeHeight <= 0 || getWidth() <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The layer limits DST_OUT to the children's pixels; without it, the rect would also erase
        // whatever was drawn beneath this layout.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), edgeHeight, edgePaint);
        canvas.restoreToCount(layer);
    }
}
