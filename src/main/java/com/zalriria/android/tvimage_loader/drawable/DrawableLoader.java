/*
 * Builds rounded GradientDrawable instances, solid or two-color, from Builder settings and caches
 * them in a process-wide singleton. getDrawable derives a key from Builder.hashCode, returns the
 * cached Drawable on a hit, and calls createDrawable only on a miss. As a result, Builders with
 * the same colors, radii and orientation share one Drawable object across every ImageView that
 * shows it. show only routes that shared result into an ImageView.
 */
package com.zalriria.android.tvimage_loader.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * @description Drawable的复用类
 */
public class DrawableLoader {

    /**
     * Keyed only by the Builder's hash value rather than by equals. Nothing in this class ever
     * removes an entry, so each one lives as long as the singleton.
     */
    private Map<Integer, Drawable> lruCacheDrawable = new HashMap<>();

    /**
     * A null from createDrawable is returned without being stored, so the next call with the same
     * settings tries to create the Drawable again.
     */
    public Drawable getDrawable(Builder builder) {
        int hashCode = builder.hashCode();
        Drawable drawable = lruCacheDrawable.get(hashCode);
        if (drawable == null) {
            drawable = createDrawable(builder);
            if (drawable == null) {
                return null;
            }
            lruCacheDrawable.put(hashCode, drawable);
        }
        return drawable;
    }

    public void show(Builder builder, ImageView imageView) {
        Drawable drawable = getDrawable(builder);
        // If creation failed, null is passed on here, and setImageDrawable(null) clears whatever
        // the view was showing.
        imageView.setImageDrawable(drawable);
    }

    /**
     * Builds a new GradientDrawable on every call. A color value of 0 counts as unset: both colors
     * non-zero gives a two-color gradient, only startColor gives a solid fill, and endColor alone
     * is ignored. Colors and orientation are applied only on API 16 and up; below that only the
     * corner radii take effect.
     */
    public Drawable createDrawable(Builder builder) {
        try {
            GradientDrawable drawable = new GradientDrawable();
            // setCornerRadii reads eight values, an x/y pair for each corner. The Builder's
            // default array of zeros gives square corners.
            drawable.setCornerRadii(builder.radius);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (builder.startColor != 0 && builder.endColor != 0) {
                    drawable.setColors(new int[]{builder.startColor, builder.endColor});
                } else if (builder.startColor != 0) {
                    drawable.setColor(builder.startColor);
                }
                if (builder.orientation != null) {
                    drawable.setOrientation(builder.orientation);
                }
            }
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
            //其实可以返回SDK里原来的Drawable
            return null;
        }
    }


    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization guarantees INSTANCE is constructed once.
     */
    private static final class SingletonHolder {
        private static final DrawableLoader INSTANCE = new DrawableLoader();
    }

    private DrawableLoader() {

    }

    public static DrawableLoader getInstance() {
        return DrawableLoader.SingletonHolder.INSTANCE;
    }

    /**
     * Fluent settings object that also serves as the cache key. setRadius stores the caller's
     * array reference, so changing that array afterwards changes the hash and therefore which
     * cache entry is used.
     */
    public static class Builder {

        private int startColor;
        private int endColor;
        private float[] radius;
        private GradientDrawable.Orientation orientation;

        public Builder() {
            radius = new float[8];
        }

        public Builder setStartColor(int startColor) {
            this.startColor = startColor;
            return this;
        }

        public Builder setEndColor(int endColor) {
            this.endColor = endColor;
            return this;
        }

        public Builder setRadius(float[] radius) {
            this.radius = radius;
            return this;
        }

        public Builder setOrientation(GradientDrawable.Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public static Builder build() {
            return new Builder();
        }


        /**
         * Folds the colors, the radius contents (via Arrays.hashCode) and the orientation into one
         * int using the factor 31. Equal field values always produce the same key, and each
         * computation is logged.
         */
        @Override
        public int hashCode() {

            int hash = startColor;
            hash = hash * 31 + startColor;
            hash = hash * 31 + endColor;
            hash = hash * 31 + Arrays.hashCode(radius);

            hash = hash * 31 + (orientation != null ? orientation.hashCode() : 0);

            Log.d("DrawableLoader", " hashCode: "+hash);
            return hash;
        }
    }
}
