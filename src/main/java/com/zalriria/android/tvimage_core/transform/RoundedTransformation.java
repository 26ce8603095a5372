/*
 * Draws a bitmap clipped to a rounded rectangle with per-corner radii, optionally inside a solid
 * border of a given width and colour, keeping the input's size. transform first makes sure the
 * pixels are in a format with alpha. It then draws a border-coloured rounded rectangle over the
 * full area and an image-shaded rounded rectangle inset by the border width, and returns any
 * temporary copy to the pool. Radii, border width and border colour decide equality, hash code and
 * the disk cache key, so Glide can reuse results across equal instances. Drawing happens under a
 * lock that is real only on the listed device models and a no-op elsewhere.
 */
package com.zalriria.android.tvimage_core.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class RoundedTransformation extends BitmapTransformation {
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.RoundedCorners";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    /**
     * Holds eight values, an x and y radius for each corner in the order Path.addRoundRect uses:
     * top-left, top-right, bottom-right, bottom-left.
     */
    private final float[] roundingRadii;
    private final int borderWidth;
    private final int borderColor;

    public RoundedTransformation(int roundingRadius, int borderWidth, int borderColor) {
        // Only this constructor requires a positive radius; the array form checks only the length.
        Preconditions.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.");
        this.roundingRadii = new float[]{(float)roundingRadius, (float)roundingRadius, (float)roundingRadius, (float)roundingRadius, (float)roundingRadius, (float)roundingRadius, (float)roundingRadius, (float)roundingRadius};

        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    public RoundedTransformation(int[] roundingRadii, int borderWidth, int borderColor) {
        int radiiLength = roundingRadii == null?0:roundingRadii.length;
        Preconditions.checkArgument(radiiLength == 4 || radiiLength == 8, "roundingRadii must be length == 4 or 8.");
        // Four values mean one radius per corner and are doubled into x,y pairs, so {8, 0, 8, 0}
        // becomes {8, 8, 0, 0, 8, 8, 0, 0}; eight values are used as given.
        if(radiiLength == 4) {
            this.roundingRadii = new float[]{(float)roundingRadii[0], (float)roundingRadii[0], (float)roundingRadii[1], (float)roundingRadii[1], (float)roundingRadii[2], (float)roundingRadii[2], (float)roundingRadii[3], (float)roundingRadii[3]};
        } else {
            this.roundingRadii = new float[]{(float)roundingRadii[0], (float)roundingRadii[1], (float)roundingRadii[2], (float)roundingRadii[3], (float)roundingRadii[4], (float)roundingRadii[5], (float)roundingRadii[6], (float)roundingRadii[7]};
        }

        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    public RoundedTransformation(int roundingRadius) {
        this(roundingRadius, 0, 0);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output config always supports alpha, because the corners outside the path must stay
        // transparent.
        Bitmap.Config config = getAlphaSafeConfig(toTransform);

        Bitmap inBitmap = getAlphaSafeBitmap(pool, toTransform);
        // The result takes the input's size; outWidth and outHeight are not used to resize.
        Bitmap result = pool.get(inBitmap.getWidth(), inBitmap.getHeight(), config);
        result.setHasAlpha(true);

        Shader shader = new BitmapShader(inBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        BITMAP_DRAWABLE_LOCK.lock();
        try {
            Canvas canvas = new Canvas(result);
            // Clearing to transparent makes every pixel outside the drawn paths transparent,
            // whatever the pooled bitmap held before.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The border is a full-size rounded rectangle in the border colour; the image drawn
            // next covers all but a band borderWidth wide, which is left visible as the ring.
            if (borderWidth > 0 && borderColor != 0) {
                RectF targetRect = new RectF(0, 0, result.getWidth(), result.getHeight());
                paint.setColor(borderColor);
                Path path = new Path();
                path.addRoundRect(targetRect, roundingRadii, Path.Direction.CW);
                canvas.drawPath(path, paint);
            }
            // The shader is neither offset nor scaled, so the inset path shows the source's own
            // pixels: for a 100x100 input and a 4 px border, that is pixels 4 to 96 on each axis,
            // with the outer band hidden under the border.
            paint.setShader(shader);
            RectF targetRect = new RectF(borderWidth, borderWidth, result.getWidth() - borderWidth, result.getHeight() - borderWidth);
            Path path = new Path();
            path.addRoundRect(targetRect, roundingRadii, Path.Direction.CW);
            canvas.drawPath(path, paint);
            clear(canvas);
        } finally {
            BITMAP_DRAWABLE_LOCK.unlock();
        }

        // A converted copy came from the pool and is no longer needed once drawn, so it goes back;
        // the caller's bitmap is left alone.
        if (!inBitmap.equals(toTransform)) {
            pool.put(inBitmap);
        }

        return result;
    }

    /**
     * Equality and hashCode use the same three fields, which lets Glide treat equal
     * transformations as one memory cache key.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof RoundedTransformation) {
            RoundedTransformation other = (RoundedTransformation)o;
            return Arrays.equals(this.roundingRadii, other.roundingRadii) && borderWidth == other.borderWidth && borderColor == other.borderColor;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines border width, border colour and the radii array, then mixes in a fixed
        // constant.
        int hash = Util.hashCode(Util.hashCode(borderWidth), Util.hashCode(borderColor));
        hash = Util.hashCode(Arrays.hashCode(this.roundingRadii), hash);
        return Util.hashCode(-569625254, hash);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(Arrays.toString(this.roundingRadii).getBytes());
        messageDigest.update(ByteBuffer.allocate(4).putInt(borderWidth).array());
        messageDigest.update(ByteBuffer.allocate(4).putInt(borderColor).array());
    }

    private static Bitmap.Config getAlphaSafeConfig(Bitmap inBitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Bitmap.Config.RGBA_F16.equals(inBitmap.getConfig())) {
            return Bitmap.Config.RGBA_F16;
        }

        return Bitmap.Config.ARGB_8888;
    }

    /**
     * Returns the input when it already has the alpha-safe config; otherwise returns a pooled copy
     * drawn at the origin, which transform must return to the pool.
     */
    private static Bitmap getAlphaSafeBitmap(BitmapPool pool, Bitmap maybeAlphaSafe) {
        Bitmap.Config safeConfig = getAlphaSafeConfig(maybeAlphaSafe);
        if (safeConfig.equals(maybeAlphaSafe.getConfig())) {
            return maybeAlphaSafe;
        }

        Bitmap argbBitmap = pool.get(maybeAlphaSafe.getWidth(), maybeAlphaSafe.getHeight(), safeConfig);
        new Canvas(argbBitmap).drawBitmap(maybeAlphaSafe, 0, 0, null);
        return argbBitmap;
    }

    private static void clear(Canvas canvas) {
        canvas.setBitmap(null);
    }

    private static final Set<String> MODELS_REQUIRING_BITMAP_LOCK = new HashSet<>(Arrays.asList("XT1085", "XT1092", "XT1093", "XT1094", "XT1095", "XT1096", "XT1097", "XT1098", "XT1031", "XT1028", "XT937C", "XT1032", "XT1008", "XT1033", "XT1035", "XT1034", "XT939G", "XT1039", "XT1040", "XT1042", "XT1045", "XT1063", "XT1064", "XT1068", "XT1069", "XT1072", "XT1077", "XT1078", "XT1079"));
    /**
     * Chosen once at class load from Build.MODEL: a ReentrantLock serialises drawing on the listed
     * models, and every other device gets NoLock.
     */
    private static final Lock BITMAP_DRAWABLE_LOCK = MODELS_REQUIRING_BITMAP_LOCK.contains(Build.MODEL)?new ReentrantLock():new NoLock();

    /**
     * Satisfies the Lock interface without blocking: lock and unlock do nothing, tryLock always
     * succeeds and newCondition throws.
     */
    private static final class NoLock implements Lock {
        NoLock() {
        }

        @Override
        public void lock() {
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
        }

        @Override
        public boolean tryLock() {
            return true;
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
            return true;
        }

        @Override
        public void unlock() {
        }

        @Override
        public Condition newCondition() {
            throw new UnsupportedOperationException("Should not be called");
        }
    }

}
