/*
 * Draws blurred round-rect or circle shapes into alpha-only bitmaps and shares them through one
 * LruCache. The cache is keyed by shape, size, blur, corner radius and offset. getMask pads the
 * bitmap by the blur plus any offset on that side and draws the shape inside the padding. It
 * returns the bitmap together with the (dx, dy) at which a caller draws it relative to its view.
 * Callers that pass equal parameters get the same Bitmap object back.
 */
package com.zalriria.android.tvviews.view;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.LruCache;

/**
 * 预渲染阴影遮罩（ALPHA_8 BlurMaskFilter）并做全局共享缓存：
 * - key 由：mode + 尺寸 + 圆角 + blur + offset 决定
 * - 不同 View 只要（大小/圆角/模糊/偏移）一致，就复用同一张预渲染 Bitmap
 */
public final class ShadowMaskCache {

    /**
     * Holds the shared bitmap and the shift from the view's origin to the bitmap's top-left
     * corner.
     */
    public static final class Mask {
        public final android.graphics.Bitmap bm;
        public final float dx;
        public final float dy;

        private Mask(android.graphics.Bitmap bm, float dx, float dy) {
            this.bm = bm;
            this.dx = dx;
            this.dy = dy;
        }
    }

    private static ShadowMaskCache sInstance;

    /**
     * Creates the single instance lazily on the first call.
     */
    public static ShadowMaskCache get() {
        if (sInstance == null) {
            sInstance = new ShadowMaskCache();
        }
        return sInstance;
    }

    // 缓存上限 5MB，按 Bitmap 字节数计算
    private final LruCache<String, android.graphics.Bitmap> cache = new LruCache<String, android.graphics.Bitmap>(5 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, android.graphics.Bitmap value) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                return value.getAllocationByteCount();
            }
            return value.getByteCount();
        }
    };

    private ShadowMaskCache() {
    }

    /**
     * @param shapeType 1=round rect, 其他=circle
     */
    public Mask getMask(int width,
                        int height,
                        float blurPx,
                        float cornerRadiusPx,
                        float offsetX,
                        float offsetY,
                        int shapeType) {
        float blur = blurPx;
        // Example: blur 10, width 100, offsetX 4 gives padLeft 10, padRight 14, bmWidth 124 and dx
        // -6.
        float pad = blur;

        // padding 多算一点，保证 blur 后不被裁切
        float padLeft = pad + Math.max(0f, -offsetX);
        float padTop = pad + Math.max(0f, -offsetY);
        float padRight = pad + Math.max(0f, offsetX);
        float padBottom = pad + Math.max(0f, offsetY);

        int bmWidth = Math.max(1, (int) Math.ceil(width + padLeft + padRight));
        int bmHeight = Math.max(1, (int) Math.ceil(height + padTop + padBottom));

        float dx = -padLeft + offsetX;
        float dy = -padTop + offsetY;

        // The padding and bitmap size are computed from these same fields.
        String key = "v1"
                + "|" + shapeType
                + "|" + width + "x" + height
                + "|r=" + blur
                + "|c=" + cornerRadiusPx
                + "|ox=" + offsetX
                + "|oy=" + offsetY;

        android.graphics.Bitmap bm = cache.get(key);
        // A cached bitmap whose size or config does not match is recycled and redrawn under the
        // same key.
        if (bm == null || bm.getWidth() != bmWidth || bm.getHeight() != bmHeight || bm.getConfig() != android.graphics.Bitmap.Config.ALPHA_8) {
            // 未命中或尺寸变化：重新创建（并替换缓存）
            if (bm != null) {
                bm.recycle();
            }

            bm = android.graphics.Bitmap.createBitmap(bmWidth, bmHeight, android.graphics.Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(bm);
            // ALPHA_8 keeps only alpha, so the opaque black paint becomes full coverage and the
            // blur becomes a fall-off of alpha around the shape.
            canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
            p.setColor(0xFF000000);

            // The shape sits at (padLeft, padTop), so drawing the bitmap at (dx, dy) from the view
            // origin lines the shape up with the view, shifted by (offsetX, offsetY).
            if (shapeType == 1) {
                RectF r = new RectF(padLeft, padTop, padLeft + width, padTop + height);
                canvas.drawRoundRect(r, cornerRadiusPx, cornerRadiusPx, p);
            } else {
                float cx = padLeft + width * 0.5f;
                float cy = padTop + height * 0.5f;
                // The circle is centred in the view rect with half the shorter side as its radius,
                // so 100x60 gives radius 30.
                float radius = Math.min(width, height) * 0.5f;
                canvas.drawCircle(cx, cy, radius, p);
            }

            cache.put(key, bm);
        }

        // dx and dy are recomputed on every call; only the bitmap comes from the cache.
        return new Mask(bm, dx, dy);
    }
}
