/*
 * A Resources subclass that can force a global display density when it is built, and that
 * multiplies each dimension lookup by an adjustable scale factor.
 */
package com.zalriria.tvtangram.tangram.util;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zalriria.tvtangram.tangram.support.StyleSupport;

public class ResourcesWrapper extends Resources {
    /**
     * The multiplier for the three dimension getters; at the default of 1 they return the base
     * values.
     */
    private double scale = 1;

    public ResourcesWrapper(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
        // A global density of 0 keeps the system metrics; otherwise density and scaledDensity
        // match and densityDpi follows, e.g. 2.0 × 160 = 320.
        if (StyleSupport.getGlobalDensity() != 0) {
            DisplayMetrics dm = getDisplayMetrics();
            dm.density = StyleSupport.getGlobalDensity();
            dm.scaledDensity = dm.density;
            dm.densityDpi = (int) (dm.scaledDensity * DisplayMetrics.DENSITY_DEFAULT);
        }
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public float getDimension(int id) throws NotFoundException {
       return (float) (super.getDimension(id) * scale);
    }

    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {
        // The integer result from the base is scaled and then truncated by the cast. For example,
        // 15 px at scale 1.5 gives 22.5, which becomes 22, and getDimensionPixelSize does the
        // same.
        return (int) (super.getDimensionPixelOffset(id) * scale);
    }

    @Override
    public int getDimensionPixelSize(int id) throws NotFoundException {
        return (int) (super.getDimensionPixelSize(id) * scale);
    }
}
