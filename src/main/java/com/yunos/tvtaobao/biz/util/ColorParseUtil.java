package com.yunos.tvtaobao.biz.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colours that come from the server as text ("#RRGGBB", "#AARRGGBB" or a colour name).
 */
public class ColorParseUtil {

    /** The colour the text names, or defaultColor when it is empty or not a colour. */
    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
