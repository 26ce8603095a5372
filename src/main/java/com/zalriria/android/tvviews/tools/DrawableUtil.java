/*
 * Builds and caches background drawables. Builder either loads a drawable resource, or draws
 * colors with orientation, corner radii, stroke and padding, as a platform GradientDrawable when
 * useSystem is set and as a TVColorDrawable otherwise. Builds that ask for caching go through a
 * static LRU cache keyed by Builder.hashCode. A separate bitmap cache is filled and read only by
 * callers through getCacheBitmap and putCacheBitmap. The deprecated static helpers turn color
 * strings into Builder calls. Any exception during build yields a fully transparent ColorDrawable.
 */
package com.zalriria.android.tvviews.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.LruCache;

import com.zalriria.android.tvviews.view.TVColorDrawable;

import java.util.Arrays;

public class DrawableUtil {

    /**
     * LruCache with the default sizeOf counts entries, so it holds at most 10 drawables and evicts
     * the least recently used one. A hit hands the same instance to every caller, so changing its
     * state affects all views that share it.
     */
    private static LruCache<Integer, Drawable> mDrawableCache = new LruCache<Integer, Drawable>(10);
    /**
     * Also limited to 10 entries. Keys are whatever integers callers pass to putCacheBitmap.
     */
    private static LruCache<Integer, Bitmap> mBitmapCache = new LruCache<Integer, Bitmap>(10);

    public void clearCache() {
        mDrawableCache.evictAll();
    }

    public static Bitmap getCacheBitmap(int key) {
        return mBitmapCache.get(key);
    }

    public static void putCacheBitmap(int key, Bitmap bitmap) {
        mBitmapCache.put(key, bitmap);
    }

    /**
     * Goes through the resource branch of build without caching, so each call loads the drawable
     * again. A res of 0 or less takes the color branch instead and yields a solid black
     * TVColorDrawable, because endColor stays 0.
     */
    public static Drawable getDrawable(int res) {
        return Builder.create()
                .setResId(res)
                .build();
    }

    /**
     * 创建渐变背景drawable
     *
     * @param startColor
     * @param endColor
     * @param radius
     */
    @Deprecated
    public static Drawable buildGradientDrawable(String startColor, String endColor, float radius) {
        // None of the deprecated helpers request caching, so each call builds a new drawable.
        return Builder
                .create()
                .setStartColor(startColor)
                .setEndColor(endColor)
                .setRadii(radius)
                .build();
    }

    /**
     * 创建渐变背景drawable
     *
     * @param orientation
     * @param startColor
     * @param endColor
     * @param radii       每两个值表示某一个角的x轴半径和y轴半径
     */
    @Deprecated
    public static Drawable buildGradientDrawable(GradientDrawable.Orientation orientation, String startColor,
                                                 String endColor, float[] radii) {
        return Builder.create()
                .setOrientation(orientation)
                .setStartColor(startColor)
                .setEndColor(endColor)
                .setRadiiArray(radii)
                .build();
    }

    @Deprecated
    public static Drawable buildColorDrawable(String color) {
        // endColor stays 0, so the TVColorDrawable path collapses to the single start color.
        return Builder.create()
                .setStartColor(color)
                .build();
    }

    @Deprecated
    public static Drawable buildColorDrawable(String color, float radius) {
        // Equal start and end colors make the TVColorDrawable path use a single color, and the
        // radius is applied to all four corners.
        return buildGradientDrawable(color, color, radius);
    }

    @Deprecated
    public static Drawable buildColorDrawable(String color, float[] radiis) {
        return buildGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color, color, radiis);
    }

    public static Drawable mutate(Drawable drawable) {
        return drawable.mutate();
    }

    public static class Builder {
        private GradientDrawable.Orientation orientation;
        /**
         * startColor and endColor are ARGB ints. An endColor of 0 means "single color" on the
         * TVColorDrawable path, so a gradient ending at fully transparent 0x00000000 cannot be
         * expressed there.
         */
        private int startColor;
        private int endColor;
        /**
         * Expects eight values, an x and y radius per corner, in the corner order
         * GradientDrawable.setCornerRadii uses: top-left, top-right, bottom-right, bottom-left.
         */
        private float[] radiiArray;
        private int strokeWidth;
        private int strokeColor;
        private boolean useSystem;
        private boolean needCache;
        private boolean needMutate;
        private String cacheGroup;

        /**
         * A positive value makes build load this resource and ignore every color, shape, cache and
         * mutate setting.
         */
        private int resId;

        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;

        private Builder() {

        }

        /**
         * Defaults are LEFT_RIGHT orientation and a black start color. endColor, stroke, padding
         * and resId stay 0, and useSystem stays false.
         */
        public static Builder create() {
            Builder builder = new Builder();
            builder.orientation = GradientDrawable.Orientation.LEFT_RIGHT;
            builder.startColor = Color.BLACK;
            builder.needCache = false;
            builder.needMutate = false;
            builder.cacheGroup = null;
            return builder;
        }

        public Builder setOrientation(GradientDrawable.Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setStartColor(int color) {
            this.startColor = color;
            return this;
        }

        public Builder setEndColor(int color) {
            this.endColor = color;
            return this;
        }

        public Builder setStartColor(String color) {
            this.startColor = ViewsUtil.parseColor(color);
            return this;
        }

        public Builder setEndColor(String color) {
            this.endColor = ViewsUtil.parseColor(color);
            return this;
        }

        public Builder setRadii(float radii) {
            // Fills all eight slots with the same value, giving four circular corners of equal
            // size.
            this.radiiArray = new float[]{radii, radii, radii, radii, radii, radii, radii, radii};
            return this;
        }

        public Builder setRadiiArray(float[] radii) {
            // Stores the caller's array itself. Changing its contents later changes both the drawn
            // corners and the cache key computed by hashCode.
            this.radiiArray = radii;
            return this;
        }

        /**
         * On the GradientDrawable path the stroke is applied only when width is above 0. On the
         * TVColorDrawable path both values are passed through as given.
         */
        public Builder setStroke(int color, int width) {
            this.strokeWidth = width;
            this.strokeColor = color;
            return this;
        }

        public Builder setResId(int res) {
            this.resId = res;
            return this;
        }

        public Builder mutate() {
            this.needMutate = true;
            return this;
        }

        public Builder cache() {
            this.needCache = true;
            return this;
        }

        public Builder cache(String cacheGroup) {
            this.needCache = true;
            this.cacheGroup = cacheGroup;
            return this;
        }

        public Builder setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            this.paddingLeft = paddingLeft;
            this.paddingTop = paddingTop;
            this.paddingRight = paddingRight;
            this.paddingBottom = paddingBottom;
            return this;
        }

        /**
         * Returns void instead of Builder, so it cannot sit in a call chain and must be called on
         * the builder before build.
         */
        public void setUseSystem(boolean useSystem) {
            this.useSystem = useSystem;
        }

        /**
         * The cache key covers cacheGroup, the two colors, the radii, orientation, stroke and
         * padding. Builders that differ only in useSystem share one cache entry unless they use
         * different cache groups.
         */
        @Override
        public int hashCode() {
            int result = 0;
            result = 31 * result + (cacheGroup != null ? cacheGroup.hashCode() : 0);
            result = 31 * result + startColor;
            result = 31 * result + endColor;
            result = 31 * result + (radiiArray != null ? Arrays.hashCode(radiiArray) : 0);
            result = 31 * result + (orientation != null ? orientation.ordinal() : -1);
            result = 31 * result + strokeWidth;
            result = 31 * result + strokeColor;
            result = 31 * result + paddingLeft;
            result = 31 * result + paddingTop;
            result = 31 * result + paddingRight;
            result = 31 * result + paddingBottom;
            return result;
        }

        public Drawable build() {
            try {
                if (resId > 0) {
                    Context context = ViewsInit.get().getAppContext();
                    // Context.getDrawable exists from API 21. Older devices use the deprecated
                    // Resources.getDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return context.getDrawable(resId);
                    } else {
                        //noinspection deprecation
                        return context.getResources().getDrawable(resId);
                    }
                } else {
                    // Asking for mutate() builds a private drawable that bypasses the cache.
                    boolean needCache = this.needCache && !this.needMutate;
                    // The key comes from the builder's fields as they are now, before radiiArray
                    // is defaulted below.
                    int key = hashCode();
                    if (needCache) {
                        // On a hit the shared cached drawable is returned.
                        Drawable drawable = mDrawableCache.get(key);
                        if (drawable != null)
                            return drawable;
                    }
                    // A null radii array becomes eight zeros, meaning square corners, and is
                    // stored on the builder.
                    if (radiiArray == null) {
                        radiiArray = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
                    }
                    Drawable drawable = null;
                    if (useSystem) {
                        // This path ignores padding and always passes two colors. For example, a
                        // red start with the default endColor 0 fades from red to transparent
                        // here, where the other path would draw solid red.
                        drawable = new GradientDrawable(orientation, new int[]{startColor, endColor});
                        if (radiiArray != null) {
                            ((GradientDrawable) drawable).setCornerRadii(radiiArray);
                        }
                        if (strokeWidth > 0) {
                            ((GradientDrawable) drawable).setStroke(strokeWidth, strokeColor);
                        }
                    } else {
                        int[] colors;
                        // For example, red start with endColor 0 gives {red}, red and red give
                        // {red}, and red and blue give the two-color {red, blue} gradient.
                        if (startColor == endColor || endColor == 0) {
                            colors = new int[]{startColor};
                        } else {
                            colors = new int[]{startColor, endColor};
                        }
                        drawable = new TVColorDrawable(colors, radiiArray, strokeWidth, strokeColor);
                        ((TVColorDrawable) drawable).setOrientation(orientation);
                        ((TVColorDrawable) drawable).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    }
                    // Stores the drawable only when caching was requested without mutate. A later
                    // put under the same key replaces the entry.
                    if (needCache) {
                        mDrawableCache.put(key, drawable);
                    }
                    return drawable;
                }
            } catch (Exception e) {
            }
            // Reached after any Exception, such as a missing resource, so callers get a
            // transparent placeholder.
            return new ColorDrawable(0);
        }
    }
}
