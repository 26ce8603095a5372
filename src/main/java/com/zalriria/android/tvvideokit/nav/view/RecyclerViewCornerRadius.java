/*
 * Item decoration that clips a RecyclerView's drawing to a rounded rectangle. setMargin and
 * setCornerRadius only store values. setChildrenHeight combines them with the view's measured
 * width and height into the rectangle and path, so it must run after them and after measurement.
 * onDraw then applies that clip before the children draw.
 */
package com.zalriria.android.tvvideokit.nav.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewCornerRadius extends RecyclerView.ItemDecoration {

    public static final String TAG = "RecyclerViewCornerRadius";

    private Path path;
    private RectF rectF;

    /**
     * Height last stored by setChildrenHeight, already capped at the measured height.
     */
    private int childrenHeight;

    private int topLeftRadius = 0;
    private int topRightRadius = 0;
    private int bottomLeftRadius = 0;
    private int bottomRightRadius = 0;

    private int lefrMargin = 0;
    private int rightMargin = 0;

    private RecyclerView recyclerView;

    public RecyclerViewCornerRadius(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The early-return test compares against the capped value. With a measured height of 600, a
     * call with 800 stores 600 and builds the path, and a repeat call with 800 builds it again. A
     * call with 600 returns early and keeps the path built from the older radii and margins.
     */
    public void setChildrenHeight(int childrenHeight) {
        //如果一样 表示不变化
        if (this.childrenHeight == childrenHeight) {
            return;
        }
        int height = childrenHeight;
        if (recyclerView != null) {
            height = Math.min(height, recyclerView.getMeasuredHeight());
            this.childrenHeight = height;
            // A non-positive height, as before measurement, is stored but leaves any earlier rect
            // and path in place.
            if (this.childrenHeight <= 0) {//小于或者等于0 不处理
                return;
            }
            rectF = new RectF(lefrMargin, 0, recyclerView.getMeasuredWidth() - rightMargin, this.childrenHeight);
            path = new Path();
            path.reset();
            // Each corner's radius is passed twice, once as its x radius and once as its y radius.
            path.addRoundRect(rectF, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomLeftRadius, bottomLeftRadius, bottomRightRadius, bottomRightRadius}, Path.Direction.CCW);
        }
    }

    public void setMargin(int lefrMargin, int rightMargin) {
        this.lefrMargin = lefrMargin;
        this.rightMargin = rightMargin;
    }

    public void setCornerRadius(int radius) {
        this.topLeftRadius = radius;
        this.topRightRadius = radius;
        this.bottomLeftRadius = radius;
        this.bottomRightRadius = radius;
    }

    public void setCornerRadius(int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Until setChildrenHeight has built a path, drawing is left unclipped.
        if (rectF != null && path != null) {
            // Adds the anti-alias flag to every paint drawn through this canvas.
            c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG));
            // onDraw runs before the children are drawn and the clip is never restored, so the
            // children are clipped too. The path is intersected with the rect and the view clip.
            c.clipRect(rectF);
            c.clipPath(path);
        }
    }
}
