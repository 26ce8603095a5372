/*
 * Scales sizes given for a 720 or 1080 px tall design to the current screen height, rounding up to
 * whole pixels.
 */
package com.zalriria.android.tvpromotion.util;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;

public class Utils {
    private static DisplayMetrics dm;
    private static Handler handler;
    //1080 ratio
    private static double ratio1080 = 0;
    //720 ratio
    private static double ratio720 = 0;


    public static int resolve720PxSize(Context context, float size) {
        // A ratio of 0 means not yet computed. After the first call the ratio is cached, and later
        // contexts are not consulted.
        if (ratio720 == 0) {
            dm = context.getResources().getDisplayMetrics();
            ratio720 = dm.heightPixels / 720.0;
        }
        // Example: on a 1080 px tall screen the ratio is 1.5, so a size of 10 becomes 15.
        return (int) Math.ceil(ratio720 * size);
    }
    public static int resolve1080PxSize(Context context, float size) {
        if (ratio1080 == 0) {
            dm = context.getResources().getDisplayMetrics();
            ratio1080 = dm.heightPixels / 1080.0;
        }
        return (int) Math.ceil(ratio1080 * size);
    }

}
