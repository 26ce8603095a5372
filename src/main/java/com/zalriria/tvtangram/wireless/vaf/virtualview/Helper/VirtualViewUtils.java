/*
 * Paints a view's background fill, either as a plain rectangle or as a rounded path, using one
 * shared Paint whose style and colour are set again on each call.
 */
package com.zalriria.tvtangram.wireless.vaf.virtualview.Helper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Drawing shared by the native layouts of virtual views.
 */
public class VirtualViewUtils {
    private static final Paint sBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Fills width x height with the colour, inside the border and with the four corner radii. */
    public static void drawBackground(Canvas canvas, int color, int width, int height, int borderWidth,
                                      int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius) {
        if (canvas == null || width <= 0 || height <= 0) {
            return;
        }
        // Half the border width is inset on every side, so border 4 on 100 x 50 gives the rect 2,2
        // to 98,48; an odd border width gives half-pixel edges.
        float inset = borderWidth / 2f;
        RectF rect = new RectF(inset, inset, width - inset, height - inset);
        sBackgroundPaint.setStyle(Paint.Style.FILL);
        sBackgroundPaint.setColor(color);
        if (topLeftRadius == 0 && topRightRadius == 0 && bottomLeftRadius == 0 && bottomRightRadius == 0) {
            canvas.drawRect(rect, sBackgroundPaint);
            return;
        }
        Path path = new Path();
        // The radii array takes x,y pairs clockwise from top left, so bottom right comes before
        // bottom left here.
        path.addRoundRect(rect, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
        canvas.drawPath(path, sBackgroundPaint);
    }
}
