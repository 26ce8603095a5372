/*
 * Crops a bitmap to a centred square and paints it as a circle, optionally over a filled
 * background disc and under a stroked border ring. Glide calls transform, which delegates to
 * circleCrop. The border width, both colours and the base border paint are fixed at construction
 * and also feed the disk cache key, so equal settings share cached output. The no-argument
 * constructor leaves the paint null and the width zero, which turns off both background and
 * border.
 */
package com.zalriria.android.tvimage_core.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class CircleTransformation extends BitmapTransformation {

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key records whether a border paint exists, along with the width and both colours, so
        // any change in settings yields a different cached entry.
        String key = getClass().getName() + ":" + (mBorderPaint != null) + "," + mBorderWidth
                + "," + borderColor + "," + bgColor;
        messageDigest.update(key.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private int bgColor;

    private int borderColor;

    private Paint mBorderPaint;
    private float mBorderWidth;

    public CircleTransformation() {
    }

    public CircleTransformation(int borderWidth, int borderColor, int bgColor) {
        this.borderColor = borderColor;
        this.bgColor = bgColor;

        mBorderPaint = new Paint();
        // Border width is given in dp and scaled by the system display density, e.g. 2 at density
        // 1.5 gives 3 px.
        mBorderWidth = borderWidth * Resources.getSystem().getDisplayMetrics().density;
        mBorderPaint.setDither(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {

        if (source == null) {
            return null;
        }

        // The square side shrinks by half the border width and is truncated: a 200x100 source with
        // a 4 px border gives size 98, then x = 51 and y = 1 to centre the crop.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (mBorderWidth / 2));
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        float r = size / 2f;

        BitmapShader shader;
        Canvas canvas = new Canvas(result);
        // A fresh copy is taken on each call so the shared base paint keeps its stroke style and
        // colour across calls.
        Paint borderPaint = mBorderPaint != null ? new Paint(mBorderPaint) : null;
        // The background switches this call's copy of the border paint to FILL and bgColor. The
        // border step below must therefore set its colour and style again.
        if (borderPaint != null && bgColor != 0) {
            borderPaint.setStyle(Paint.Style.FILL);
            borderPaint.setColor(bgColor);
            canvas.drawCircle(r, r, r, borderPaint);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        shader = new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawCircle(r, r, r, paint);
        // The stroke is centred on radius r minus half its width so the whole ring stays inside
        // the bitmap.
        if (borderPaint != null && borderColor != 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(r, r, r - (mBorderWidth / 2), borderPaint);
        }

        return result;
    }

    private static void clear(Canvas canvas) {
        canvas.setBitmap(null);
    }


}
