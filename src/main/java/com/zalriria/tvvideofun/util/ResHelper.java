/*
 * Static helpers for Android views and resources: checking that a resource id resolves, reading
 * the screen size in pixels, changing a view background without losing its padding, building
 * rounded-color and layered drawables, dimming a window, and parsing color strings. Each method
 * stands alone and keeps no state.
 */
package com.zalriria.tvvideofun.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ResHelper {

    /**
     * The id counts as valid only when it is positive, the context is non-null and the resources
     * give a non-empty name for it. An unknown id makes getResourceName throw; that exception is
     * caught and logged, so the method returns false instead of failing.
     */
    public static boolean isValidResId(Context context,int id){
        boolean isValid = false;
        if (id > 0 && context != null){

            try {
                CharSequence name = null;
                if (context.getResources() != null){
                    name = context.getResources().getResourceName(id);
                }

                if (!TextUtils.isEmpty(name)){
                    isValid = true;
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return isValid;
    }

    /**
     * 获取屏幕分辨率
     */
    public static int[] getScreenSize(Context context) {
        // Index 0 holds the width and index 1 the height. With a null context both stay 0.
        int[] deviceSize = new int[2];
        if (null != context) {
            deviceSize[0] = context.getResources().getDisplayMetrics().widthPixels;
            deviceSize[1] = context.getResources().getDisplayMetrics().heightPixels;
        }
        return deviceSize;
    }

    public static void setBackgroundKeepingPadding(final View v, final Drawable drawable) {
        int[] padding = new int[]{
                v.getPaddingLeft(),v.getPaddingTop(),v.getPaddingRight(),v.getPaddingBottom()
        };

        // Setting a background can replace the view's padding with the drawable's own padding, so
        // the values saved above are written back straight after.
        v.setBackground(drawable);

        v.setPadding(padding[0],padding[1],padding[2],padding[3]);
    }

    public static GradientDrawable createGradientDrawable(final int color, final float cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    public static Drawable createLayerDrawable(Drawable... drawables) {
        return new LayerDrawable(drawables);
    }

    /**
     * @param alpha  0~1
     */
    public static void backgroundAlpha(Window windows, float alpha) {
        WindowManager.LayoutParams lp = windows.getAttributes();
        // The alpha applies to the whole window. The attributes must be set back on the window for
        // the change to take effect.
        lp.alpha = alpha;
        windows.setAttributes(lp);
    }

    public static int tryParseColor(String color) {
        try {
            // A null or unparsable string returns 0, which as an ARGB int is fully transparent.
            return Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int tryParseColor(String color, String defColor) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback is parsed outside any try, so an invalid defColor makes this method
            // throw.
            return Color.parseColor(defColor);
        }
    }
}
