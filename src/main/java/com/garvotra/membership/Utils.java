/*
 * Scales sizes laid out for a 720-pixel-high screen and tests for an eleven-digit number starting
 * with 1.
 */
package com.garvotra.membership;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utils {

    private static double ratio720;

    public static int resolve720PxSize(Context context, float px) {
        // Cached after the first call: a 1080-pixel-high display gives 1.5, so 25 becomes
        // ceil(37.5) = 38.
        if (ratio720 == 0.0)
            ratio720 = context.getResources().getDisplayMetrics().heightPixels / 720d;
        return (int) Math.ceil(ratio720 * px);
    }

    public static boolean isMobile(String phoneNo) {
        Pattern p = Pattern.compile("^(1\\d{10})");
        Matcher m = p.matcher(phoneNo);
        return m.matches();
    }
}
