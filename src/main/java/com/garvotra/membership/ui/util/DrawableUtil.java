/*
 * Builds the drawables and bitmaps used by the membership screens: a solid rounded rectangle, a
 * button background that changes with focus, a progress bar drawable with clamped progress, and a
 * resized copy of a bitmap. Each method is static and builds its result from its arguments alone,
 * with no shared state.
 */
package com.garvotra.membership.ui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.garvotra.membership.ui.view.ProgressDrawable;

import java.util.Arrays;

public class DrawableUtil {

    /**
     * 获取圆角drawable
     */
    public static ShapeDrawable getRoundCornerDrawable(int color, int radius) {
        // A RoundRectShape takes one x/y radius pair per corner, so filling all eight values gives
        // four equal circular corners.
        float[] outRadius = new float[8];
        Arrays.fill(outRadius, radius);
        RoundRectShape rr = new RoundRectShape(outRadius, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        // The shape's default paint is black; the SRC_IN color filter replaces that with the given
        // color inside the shape's outline.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static StateListDrawable getStatefulRoundCornerDrawable(int colorFrom, int colorTo, int radius, int strokeWidth) {
        int[] colors = new int[]{colorFrom, colorTo};//分别为开始颜色，结束颜色
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);//创建drawable
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);

        GradientDrawable whiteBgDrawable = new GradientDrawable();//创建drawable
        whiteBgDrawable.setShape(GradientDrawable.RECTANGLE);
        whiteBgDrawable.setCornerRadius(radius);
        whiteBgDrawable.setStroke(strokeWidth, Color.WHITE);

        // Layer 0 is the transparent rectangle with the white ring, and layer 1 is the gradient
        // drawn over it.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{whiteBgDrawable, drawable});
        //内部描边的宽度
        int d = strokeWidth * 2;
        // Insetting the gradient by twice the stroke width leaves a gap inside the ring; for
        // example, strokeWidth 3 gives d = 6, so the white ring covers the outer 3 px and a
        // transparent 3 px band separates it from the gradient.
        layerDrawable.setLayerInset(1, d, d, d, d);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, layerDrawable);
        // Unfocused, the same gradient object is shown with the same inset but without the ring,
        // so the gradient covers the same area in both states.
        InsetDrawable insetDrawable = new InsetDrawable(drawable, d);
        stateListDrawable.addState(new int[]{-android.R.attr.state_focused}, insetDrawable);

        return stateListDrawable;
    }

    public static ProgressDrawable getProgressDrawable(int bgColor, int fgColor, int radius, int progress) {
        float[] outRadius = null;
        if (radius > 0) {
            outRadius = new float[8];
            Arrays.fill(outRadius, radius);
        }
        // ProgressDrawable does not keep this shape; its corners come from the radius passed to
        // init, and a null radius array only affects the unused shape.
        RoundRectShape rr = new RoundRectShape(outRadius, null, null);
        ProgressDrawable drawable = new ProgressDrawable(rr);
        // ProgressDrawable multiplies its width by percent / 100, so the value is kept in 0..100;
        // for example, 150 becomes 100 and -5 becomes 0.
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        drawable.init(bgColor, fgColor, radius, progress);
        return drawable;
    }

    /**
     * 设置图片大小
     */
    public static Bitmap setImgSize(Bitmap bitmap, int SizeXtemp, int SizeYtemp) {
        // A null bitmap or a non-positive target size returns null instead of throwing.
        if (bitmap == null) {
            return null;
        } else if (SizeXtemp > 0 && SizeYtemp > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // The scale factors map the source onto the exact target size; for example, 200x100
            // scaled to 100x100 gives 0.5 horizontally and 1.0 vertically.
            matrix.postScale((float) SizeXtemp / (float) width, (float) SizeYtemp / (float) height);
            // ARGB_4444 stores 4 bits per channel, so the copy has less color precision than most
            // sources.
            Bitmap bitmapTemp = Bitmap.createBitmap(SizeXtemp, SizeYtemp, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmapTemp);
            canvas.drawBitmap(bitmap, matrix, (Paint) null);
            return bitmapTemp;
        } else {
            return null;
        }
    }
}
