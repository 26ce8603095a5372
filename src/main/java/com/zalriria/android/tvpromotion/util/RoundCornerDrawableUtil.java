/*
 * Builds rounded-rectangle backgrounds in code: a solid tinted shape, a filled shape with a
 * stroke, or a stroked ring whose fill is set in by a padding. Every corner gets the same radius,
 * repeated as the eight x/y values that the shape APIs expect.
 */
package com.zalriria.android.tvpromotion.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

public final class RoundCornerDrawableUtil {
    public static ShapeDrawable getRoundCornerColorDrawable(int color, int cornerRadius) {
        float[] outRadii = new float[]{
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius
        };
        // A null inset and null inner radii give a solid rounded shape with no hole.
        Shape rect = new RoundRectShape(outRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(rect);
        // SRC_ATOP keeps the shape's alpha and replaces its colour, so the whole shape is drawn in
        // the given colour.
        shapeDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return shapeDrawable;
    }

    /**
     * 获取边框为圆角的矩形Drawable
     */
    public static Drawable getStrokeRoundRectDrawable(int stroke_color, int fill_color, int stroke_width, int corner_radius) {
        // Each corner takes an x and a y radius, so four corners need eight values.
        float[] radius = new float[]{corner_radius, corner_radius, corner_radius, corner_radius, corner_radius, corner_radius, corner_radius, corner_radius};
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(fill_color);
        gd.setStroke(stroke_width, stroke_color);
        gd.setCornerRadii(radius);
        return gd;
    }

    /**
     * 获取边框为圆角的矩形Drawable
     */
    public static Drawable getStrokeRoundRectDrawable(int stroke_color, int fill_color, int stroke_width, int corner_radius,int padding) {
        // Outer radii go on the stroked background layer, and inner radii go on the fill layer
        // inset inside it.
        float[] out_radius = new float[]{corner_radius, corner_radius, corner_radius, corner_radius, corner_radius, corner_radius, corner_radius, corner_radius};
        // The inner radius shrinks by the inset so the fill's curve follows the stroke's curve.
        // Example: radius 20, padding 4, stroke 2 gives an inset of 6 and an inner radius of 14.
        float[] inner_radius = new float[]{corner_radius-padding-stroke_width, corner_radius-padding-stroke_width
                , corner_radius-padding-stroke_width, corner_radius-padding-stroke_width, corner_radius-padding-stroke_width
                , corner_radius-padding-stroke_width, corner_radius-padding-stroke_width, corner_radius-padding-stroke_width};
        GradientDrawable bgLayer = new GradientDrawable();
        bgLayer.setShape(GradientDrawable.RECTANGLE);
        // A colour of 0 is fully transparent, so this layer draws only the stroke ring.
        bgLayer.setColor(0);
        bgLayer.setStroke(stroke_width, stroke_color);
        bgLayer.setCornerRadii(out_radius);
        GradientDrawable focusLayer = new GradientDrawable();
        focusLayer.setShape(GradientDrawable.RECTANGLE);
        focusLayer.setColor(fill_color);
        focusLayer.setCornerRadii(inner_radius);
        LayerDrawable layerDrawable=new LayerDrawable(new Drawable[]{bgLayer,focusLayer});
        // Layer 1 is the fill layer. Insetting it by padding plus stroke width on every side
        // leaves a gap of padding between the fill and the inside edge of the stroke.
        layerDrawable.setLayerInset(1,padding+stroke_width,padding+stroke_width,padding+stroke_width,padding+stroke_width);
        return layerDrawable;
    }

}
