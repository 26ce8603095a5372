/*
 * Builds Drawables in code: rounded rectangles with fill and stroke, and two-layer placeholders
 * that put a background over a bitmap rescaled to a fixed size. getDefaultLogo decodes a bundled
 * image and passes it through getImageLoadErrorDrawable. That method scales the bitmap with
 * setImgSize and stacks it centred above a plain or rounded background.
 */
package com.zalriria.android.tvcommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import com.yunos.voice.R;

public class DrawableUtil {

    /**
     * 圆角矩形
     *
     * @param radius 圆角半径
     */
    public static GradientDrawable getDrawable(float radius, int color, int strokeWidth, int strokeColor) {
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setCornerRadius(radius);

        myGrad.setColor(color);
        myGrad.setStroke(strokeWidth, strokeColor);


        return myGrad;
    }

    /**
     * GradientDrawable takes eight values, an x and y radius per corner, clockwise from top-left.
     * Each corner here uses the same value for both.
     */
    public static GradientDrawable getDrawable(float leftTop, float rightTop, float rightBottom, float leftBottom, int color, int strokeWidth, int strokeColor) {
        float[] radius = new float[8];
        radius[0] = radius[1] = leftTop;
        radius[2] = radius[3] = rightTop;
        radius[4] = radius[5] = rightBottom;
        radius[6] = radius[7] = leftBottom;

        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setCornerRadii(radius);
        myGrad.setColor(color);
        myGrad.setStroke(strokeWidth, strokeColor);

        return myGrad;
    }

    /**
     * Returns null when bitmap is null. Layer 0 fills the bounds with the colour, and layer 1
     * draws the resized bitmap centred on top at its own size rather than stretched.
     */
    public static LayerDrawable getImageLoadErrorDrawable(int defaultColor, Bitmap bitmap, int imgWidth, int imgHeight) {
        if (bitmap == null) return null;

        Drawable[] layers = new Drawable[2];

        ColorDrawable newColorDrawable = new ColorDrawable(defaultColor);
        layers[0] = newColorDrawable;

        BitmapDrawable bitmapDrawable = new BitmapDrawable(setImgSize(bitmap, imgWidth, imgHeight));
        bitmapDrawable.setGravity(Gravity.CENTER);

        layers[1] = bitmapDrawable;

        LayerDrawable layerDrawable = new LayerDrawable(layers);

        return layerDrawable;
    }

    /**
     * Same layering as the overload above, but the background is a rounded rectangle with the
     * given corner radius.
     */
    public static LayerDrawable getImageLoadErrorDrawable(int defaultColor, Bitmap bitmap, int imgWidth, int imgHeight, float radius) {
        if (bitmap == null) return null;

        Drawable[] layers = new Drawable[2];

        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setCornerRadius(radius);

        myGrad.setColor(defaultColor);
        layers[0] = myGrad;

        BitmapDrawable bitmapDrawable = new BitmapDrawable(setImgSize(bitmap, imgWidth, imgHeight));
        bitmapDrawable.setGravity(Gravity.CENTER);

        layers[1] = bitmapDrawable;

        LayerDrawable layerDrawable = new LayerDrawable(layers);

        return layerDrawable;
    }

    /**
     * Scales x and y independently, so the aspect ratio is not kept. For example, 200x100 into
     * 100x100 uses scales 0.5 and 1.0. The copy is ARGB_4444. Returns null for a null source or a
     * non-positive size.
     */
    public static Bitmap setImgSize(Bitmap source, int newWidth, int newHeight) {
        if ((source == null) || (newWidth <= 0) || (newHeight <= 0)) return null;

        int width = source.getWidth();
        int height = source.getHeight();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(source, matrix, null);

        return bitmap;
    }

    /**
     * If the resource fails to decode, the null bitmap makes getImageLoadErrorDrawable return
     * null.
     */
    public static Drawable getDefaultLogo(Context context, int width, int height, int defaultColor) {
        Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.tvcommon_iv_image_default);

        return getImageLoadErrorDrawable(defaultColor, decodeResource, width, height);
    }
}
