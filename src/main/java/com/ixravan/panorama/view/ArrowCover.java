/*
 * Draws one filled triangle near the screen edge, pointing in the direction a two-digit code
 * names. showArrow stores the code and invalidates the view. onDraw splits the code into tens and
 * units, places the arrow at the matching edge or centre, and builds a triangle along the unit
 * direction.
 */
package com.ixravan.panorama.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Points at the product of the scene from the edge of the screen: the arrow of the direction code that
 * CoordinateUtils gives (tens: 1 up, 2 down; units: 1 left, 2 right); none for 0 (in view) or -1.
 */
public class ArrowCover extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int arrow = -1;

    public ArrowCover(Context context) {
        this(context, null);
    }

    public ArrowCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(200, 255, 85, 0));
    }

    public void showArrow(int arrow) {
        this.arrow = arrow;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arrow <= 0) {
            return;
        }
        // For example, 21 gives horizontal 1 and vertical 2: the arrow sits size pixels in from
        // the left and bottom edges and points down-left.
        int horizontal = arrow % 10;
        int vertical = arrow / 10;
        float w = getWidth(), h = getHeight(), size = Math.min(w, h) / 12f;
        float x = horizontal == 1 ? size : horizontal == 2 ? w - size : w / 2;
        float y = vertical == 1 ? size : vertical == 2 ? h - size : h / 2;
        float dx = horizontal == 1 ? -1 : horizontal == 2 ? 1 : 0;
        float dy = vertical == 1 ? -1 : vertical == 2 ? 1 : 0;
        // Normalising keeps diagonal arrows the same size as straight ones; a diagonal's length of
        // about 1.414 is divided back down to unit length.
        float len = (float) Math.hypot(dx, dy);
        dx /= len;
        dy /= len;
        Path path = new Path();
        // The tip lies one size ahead of (x, y). The two base corners lie one size behind it and
        // one size to either side along the perpendicular (-dy, dx).
        path.moveTo(x + dx * size, y + dy * size);
        path.lineTo(x - dx * size - dy * size, y - dy * size + dx * size);
        path.lineTo(x - dx * size + dy * size, y - dy * size - dx * size);
        path.close();
        canvas.drawPath(path, paint);
    }
}
