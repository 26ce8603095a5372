/*
 * Caches the display density and the longer screen side in static fields, filled by one initWith
 * call; until then the getters return 1 and 0.
 */
package com.zalriria.tvtangram.tangram.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen metrics that Style uses to turn the layout JSON's dp values into pixels.
 */
public class TangramViewMetrics {

    private static float sDensity = 1f;
    private static int sScreenWidth = 0;
    private static boolean sInit = false;

    public static void initWith(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sDensity = metrics.density;
        // Takes the larger of width and height, so 1080x1920 and 1920x1080 both store 1920.
        sScreenWidth = Math.min(metrics.widthPixels, metrics.heightPixels) == metrics.widthPixels
                ? metrics.heightPixels : metrics.widthPixels;
        sInit = true;
    }

    public static boolean isInit() {
        return sInit;
    }

    public static float screenDensity() {
        return sDensity;
    }

    public static int screenWidth() {
        return sScreenWidth;
    }
}
