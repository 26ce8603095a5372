/*
 * A Resources subclass that multiplies dimension lookups by scaleDimens and can replace the
 * display density. setDensity writes directly into the DisplayMetrics object returned by
 * getDisplayMetrics.
 */
package com.zalriria.android.tvviews.core;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zalriria.android.tvviews.tools.ViewsUtil;

/**
 * Resources whose dimensions are multiplied by scaleDimens.
 */
public class ScaleResourceWrapper extends Resources {

    /**
     * The default of 1 leaves dimensions unscaled until setScaleDimens is called.
     */
    private double scaleDimens = 1;

    public ScaleResourceWrapper(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }

    public void setDensity(float density) {
        DisplayMetrics dm = this.getDisplayMetrics();
        dm.density = density;
        // With scaledDensity equal to density, sp values convert as if the font scale were 1.
        dm.scaledDensity = dm.density;
        // densityDpi is density times 160. For example, a density of 1.5 gives 240.
        dm.densityDpi = (int) (dm.scaledDensity * DisplayMetrics.DENSITY_DEFAULT);
    }

    public double getScaleDimens() {
        return scaleDimens;
    }

    public void setScaleDimens(double scaleDimens) {
        this.scaleDimens = scaleDimens;
    }

    @Override
    public float getDimension(int id) throws NotFoundException {
        return ViewsUtil.getDimenF(id, scaleDimens);
    }

    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {
        // The base pixel offset is multiplied and then truncated toward zero. For example, 15 px
        // with a factor of 1.5 gives 22.5, which becomes 22.
        return (int) (super.getDimensionPixelOffset(id) * scaleDimens);
    }

    @Override
    public int getDimensionPixelSize(int id) throws NotFoundException {
        return ViewsUtil.getDimen(id, scaleDimens);
    }
}
