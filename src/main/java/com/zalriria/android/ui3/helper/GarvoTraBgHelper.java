/*
 * Builds a rounded-corner background that swaps drawables by focus state, with both states sharing
 * one uniform corner radius.
 */
package com.zalriria.android.ui3.helper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class GarvoTraBgHelper {

    public static Drawable getRoundRadiusDrawable(float radius){
        // Corner radii are four x/y pairs, one pair per corner, so the value repeats eight times;
        // radius 8 gives every corner an 8 by 8 curve.
        float [] radius8 = {radius,radius,radius,radius,radius,radius,radius,radius};
        GradientDrawable gradientDrawable0 = new GradientDrawable();
        gradientDrawable0.setCornerRadii(radius8);

        GradientDrawable gradientDrawableSelect = new GradientDrawable();
        // The alpha byte is 00, so the focused fill is fully transparent.
        gradientDrawableSelect.setColor(0x00ffffff);
        gradientDrawableSelect.setCornerRadii(radius8);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable picks the first entry that matches, so the focused entry must come
        // before its negated counterpart.
        stateListDrawable.addState(new int[]{android.R.attr.state_focused},gradientDrawableSelect);
        stateListDrawable.addState(new int[]{-android.R.attr.state_focused},gradientDrawable0);

        return stateListDrawable;
    }

}
