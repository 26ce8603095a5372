/*
 * A text view whose background can be replaced at runtime by a GradientDrawable built from the
 * given orientation, colours and gradient type. Its constructors resolve the TvShapeViewStyle
 * theme attribute as the default style.
 */
package com.zalriria.tvvideofun.component.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zalriria.tvvideofun.R;

public class TvShapeView extends AppCompatTextView {
    public TvShapeView(Context context) {
        super(context);
        // The one-argument path calls super without a style, so TvShapeViewStyle reaches only init
        // here.
        init(context, null, R.attr.TvShapeViewStyle);
    }

    public TvShapeView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.TvShapeViewStyle);
        init(context, attrs, R.attr.TvShapeViewStyle);
    }

    public TvShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Currently does nothing, so the style attribute passed in has no effect through this method.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    /**
     * Replaces any existing background, including padding-bearing ones. gradientType takes the
     * GradientDrawable constants such as LINEAR_GRADIENT or RADIAL_GRADIENT.
     */
    public void setGradient(int gradientType, GradientDrawable.Orientation gradientOrientation, int[] colors) {
        GradientDrawable drawable = new GradientDrawable(gradientOrientation, colors);
        drawable.setGradientType(gradientType);
        this.setBackground(drawable);
    }
}
