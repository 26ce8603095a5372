/*
 * Draws one translucent rounded rectangle inside the view's padding box on every onDraw.
 * setConfigAssetPath stores a scene's skeleton config name and requests a redraw; the shown
 * drawing paints the same base shape whatever that value is.
 */
package com.zalriria.android.tvviews.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 骨架屏：数据到来前占位。画一块圆角底色；setConfigAssetPath 记下该场景的骨架配置名
 * (assets 里没有配置时仍只画底色)。
 */
public class TVSkeletonView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String configAssetPath;

    public TVSkeletonView(Context context) {
        this(context, null);
    }

    public TVSkeletonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVSkeletonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ARGB colour: white with alpha 0x33, about 20% opaque.
        paint.setColor(0x33FFFFFF);
    }

    public void setConfigAssetPath(String configAssetPath) {
        this.configAssetPath = configAssetPath;
        // invalidate schedules onDraw again so the view redraws after the path changes.
        invalidate();
    }

    public String getConfigAssetPath() {
        return configAssetPath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Corner radius is 8 dp in pixels, e.g. 16 px at density 2.0.
        float radius = getResources().getDisplayMetrics().density * 8;
        // The preallocated RectF is reset on each draw from the current size and padding, so it
        // follows layout changes without allocating inside onDraw.
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
