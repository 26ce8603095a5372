/*
 * Scales a bitmap to cover the requested output size and anchors it to the top, bottom, left or
 * right edge, or to the centre, cropping the overflow. An optional non-zero background colour is
 * painted under the image; when it is set, the output is marked opaque and uses RGB_565 unless the
 * source is RGBA_F16 on Android O or later. transform takes the size-matching path through
 * drawBgColor, or builds a scale-and-translate matrix, gets the target bitmap from the pool, sets
 * its alpha flag and draws through applyMatrix.
 */
package com.zalriria.android.tvimage_core.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class FitDriectionTransformation extends BitmapTransformation {

    public static final int FIT_DIRECTION_TOP = 1;

    public static final int FIT_DIRECTION_BOTTOM = 2;

    public static final int FIT_DIRECTION_LEFT = 3;

    public static final int FIT_DIRECTION_RIGHT = 4;


    private static final Paint DEFAULT_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    /**
     * Any value other than the four FIT_DIRECTION constants, including this default, centres the
     * image on both axes.
     */
    private int fitDirection = -1;

    /**
     * Zero means no background fill; any other value is an ARGB colour drawn before the image.
     */
    private int lastPlaceColor = 0;

    public FitDriectionTransformation(int fitDirection, int lastPlaceColor) {
        this.fitDirection = fitDirection;
        this.lastPlaceColor = lastPlaceColor;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        // When the source already matches the output size, no scaling is needed and only the
        // background is added.
        if (width == outWidth && height == outHeight) {
            return drawBgColor(toTransform, pool, outWidth, outHeight);
        } else {
            // Taking the larger ratio makes the scaled image cover both dimensions: a 100x50
            // source going into 200x200 gives scale 4 and a 400x200 image.
            float scale = Math.max((float) outHeight / height, (float) outWidth / width);

            float dx = 0f;
            float dy = 0f;

            Matrix m = new Matrix();
            // Each case places the overflow: with that 400x200 image, TOP and BOTTOM give dx =
            // -100, LEFT gives dx = 0 and RIGHT gives dx = -200, all with dy = 0.
            switch (fitDirection) {
                case FIT_DIRECTION_TOP:
                    dx = (outWidth - width * scale) * 0.5f;
                    dy = 0f;
                    break;
                case FIT_DIRECTION_BOTTOM:
                    dx = (outWidth - width * scale) * 0.5f;
                    dy = outHeight - height * scale;
                    break;
                case FIT_DIRECTION_LEFT:
                    dx = 0f;
                    dy = (outHeight - height * scale) * 0.5f;
                    break;
                case FIT_DIRECTION_RIGHT:
                    dx = outWidth - width * scale;
                    dy = (outHeight - height * scale) * 0.5f;
                    break;
                default:
                    dx = (outWidth - width * scale) * 0.5f;
                    dy = (outHeight - height * scale) * 0.5f;
                    break;
            }
            m.setScale(scale, scale);
            // Offsets are rounded by adding 0.5 and casting; the cast truncates toward zero, so
            // -100 becomes -99.
            m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

            Bitmap result = pool.get(outWidth, outHeight, getAlphaSafeConfig(toTransform));

            setAlpha(toTransform, result);

            applyMatrix(toTransform, result, m);
            return result;
        }
    }

    public void setAlpha(Bitmap inBitmap, Bitmap result) {
        // An opaque background covers every pixel, so the result can drop its alpha channel;
        // otherwise the result copies the source's alpha flag.
        if (lastPlaceColor != 0) {
            result.setHasAlpha(false);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                if (result != null) {
                    result.setHasAlpha(inBitmap.hasAlpha());
                }
            }
        }
    }

    private Bitmap drawBgColor(Bitmap toTransform, BitmapPool pool, int outWidth, int outHeight) {
        try {
            // Without a background colour the source is returned unchanged, and any exception
            // while drawing also falls back to the source.
            if (lastPlaceColor != 0) {
                Bitmap result = pool.get(outWidth, outHeight, getAlphaSafeConfig(toTransform));
                Canvas canvas = new Canvas(result);
                canvas.drawColor(lastPlaceColor);
                canvas.drawBitmap(toTransform, 0f, 0f, DEFAULT_PAINT);
                clear(canvas);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toTransform;
    }

    private void applyMatrix(Bitmap inBitmap, Bitmap targetBitmap, Matrix matrix) {
        Canvas canvas = new Canvas(targetBitmap);
        if (lastPlaceColor != 0) {
            canvas.drawColor(lastPlaceColor);
        }
        canvas.drawBitmap(inBitmap, matrix, DEFAULT_PAINT);
        clear(canvas);
    }

    /**
     * Detaches the bitmap from the canvas once drawing is done.
     */
    private static void clear(Canvas canvas) {
        canvas.setBitmap(null);
    }

    /**
     * RGBA_F16 sources keep their wide format; otherwise a background colour allows the cheaper
     * opaque RGB_565, while no background needs ARGB_8888 to keep transparency.
     */
    private Bitmap.Config getAlphaSafeConfig(Bitmap inBitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Bitmap.Config.RGBA_F16.equals(inBitmap.getConfig())) {
                return Bitmap.Config.RGBA_F16;
            }
        }
        Bitmap.Config result;
        if (lastPlaceColor != 0) {
            result = Bitmap.Config.RGB_565;
        } else {
            result = Bitmap.Config.ARGB_8888;
        }
        return result;
    }
}
