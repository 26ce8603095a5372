/*
 * A FrameLayout that, when the clipPath attribute or setClipPath turns clipping on, limits its
 * children's drawing to a rectangle. The rectangle reaches a shadow margin past the left and right
 * edges and, optionally, above the top. It is rebuilt on each non-zero size change.
 */
package com.zalriria.android.tvviews.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.zalriria.R;

/**
 * Desc:可按需裁剪子View绘制区域的容器
 */
public class TVClipContainer extends FrameLayout {
    private boolean isClipPath;
    private RectF rectF = new RectF();

    public TVClipContainer(Context context) {
        this(context, null);
    }

    public TVClipContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVClipContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TVClipContainer);
        isClipPath = ta.getBoolean(R.styleable.TVClipContainer_clipPath, false);
        ta.recycle();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped, so until the first real layout the rect stays empty and clipping
        // hides all children.
        if (w != 0 && h != 0) {
            buildRect(true);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        if (isClipPath) {
            // Clipping comes before super.dispatchDraw so that it applies to every child.
            canvas.clipRect(rectF);

        }


        super.dispatchDraw(canvas);
    }

    public void setClipPath(boolean isClipPath) {
        this.isClipPath = isClipPath;
        invalidate();
    }

    /**
     * If the dimens come to 30 and 15 px, a 200x100 view with isExpand false gives (-30, -15, 230,
     * 100). The bottom always stays at the view's height.
     */
    public void buildRect(boolean isExpand) {
        try {
            int shadow = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_30);
            int bottomShadow = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_15);
            rectF.set(-shadow, isExpand ? 0 : -bottomShadow, getWidth() + shadow, getHeight());
        } catch (Exception e) {
            // If a dimension lookup fails, the clip falls back to the view's own bounds.
            rectF.set( 0,0, getWidth(), getHeight());
            e.printStackTrace();
        }
        invalidate();
    }
}
