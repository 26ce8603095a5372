package com.zalriria.android.tvcommon.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Size and text helpers of tvcommon's views.
 */
public class Util {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * A px value of the 1280-wide design, scaled to the screen width.
     */
    public static int compatiblePx(Context context, int px) {
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        if (widthPixels == 1280) {
            return px;
        }
        return (int) (px * (widthPixels / 1280.0f) + 0.5f);
    }

    /**
     * Keeps the first and last character and stars the rest: "2088123" becomes "2*****3".
     */
    public static String getStringReplaceWithStar(String text) {
        if (TextUtils.isEmpty(text) || text.length() <= 2) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(text.charAt(0));
        for (int i = 1; i < text.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(text.charAt(text.length() - 1)).toString();
    }

    /**
     * Cuts the text to at most maxLength, where a Chinese (non-ASCII) character counts 1 and any
     * other 0.5, and marks a cut with "...".
     */
    public static String getChineseLength(String text, double maxLength) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        double length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) > 127 ? 1 : 0.5;
            if (length > maxLength) {
                return text.substring(0, i) + "...";
            }
        }
        return text;
    }
}
