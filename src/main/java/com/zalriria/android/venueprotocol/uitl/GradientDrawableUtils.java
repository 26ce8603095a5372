/*
 * Builds a two-color gradient background with rounded corners from color strings. It returns null
 * when either color fails to parse.
 */
package com.zalriria.android.venueprotocol.uitl;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class GradientDrawableUtils {
    /**
     * Defaults the gradient to run left to right.
     */
    public static GradientDrawable getSelectBg(String startColor, String endColor, int borderRadius) {
        return getSelectBg(startColor, endColor, GradientDrawable.Orientation.LEFT_RIGHT, borderRadius);
    }

    public static GradientDrawable getSelectBg(String startColor, String endColor, GradientDrawable.Orientation orientation, int borderRadius) {
        try {
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB. Anything it rejects
            // lands in the catch and yields null.
            int[] colors = new int[]{Color.parseColor(startColor), Color.parseColor(endColor)};
            GradientDrawable cbg = new GradientDrawable(orientation, colors);
            cbg.setCornerRadius(borderRadius);
            return cbg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
