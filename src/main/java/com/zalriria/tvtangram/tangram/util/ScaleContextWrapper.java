/*
 * Replaces the base context's Resources with a ScaleResourceWrapper, which the scale factor and
 * the global density drive. The wrapper is built lazily on the first getResources call. A scale
 * set before then is stored and applied at creation, and a scale set after that goes straight to
 * the wrapper.
 */
package com.zalriria.tvtangram.tangram.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.zalriria.android.tvviews.core.ScaleResourceWrapper;
import com.zalriria.tvtangram.tangram.support.StyleSupport;

/**
 * desc   :基于ContextWrapper拓展的context包装类,主要功能为当前context及其所有子类的尺寸进行同比变化;
 *         实现原理:重写getResources()方法,返回ScaleResourceWrapper包装类替代默认Resource对象。
 */

public class ScaleContextWrapper extends ContextWrapper {
    private ScaleResourceWrapper resourcesWrapper;
    private double scale;

    public ScaleContextWrapper(Context base) {
        super(base);
    }

    /**
     * The scale can be called at any time; before the wrapper exists it is only kept in the field.
     */
    public void setScale(double scale) {
        this.scale = scale;
        if (resourcesWrapper != null) {
            resourcesWrapper.setScaleDimens(scale);
        }
    }

    @Override
    public Resources getResources() {
        // Builds once from the base Resources' assets, metrics and configuration, then reuses the
        // result.
        if (resourcesWrapper == null) {
            Resources res = super.getResources();
            resourcesWrapper = new ScaleResourceWrapper(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration());
            resourcesWrapper.setScaleDimens(scale);
            // A global density of zero leaves the wrapper's own density untouched.
            if (StyleSupport.getGlobalDensity() != 0) {
                resourcesWrapper.setDensity(StyleSupport.getGlobalDensity());
            }
        }
        return resourcesWrapper;

    }
}
