package com.zalriria.android.values;

import android.content.res.Resources;

/**
 * Screen values the views measure against.
 */
public class ValuesUtil {

    /** The display's height in pixels. */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
