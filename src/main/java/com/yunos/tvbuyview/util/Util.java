package com.yunos.tvbuyview.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes and texts of the TV-buy overlay. Its layouts are drawn for a 1920 px wide screen;
 * compatiblePx scales such a size to the screen in use.
 */
public class Util {

    private static final float DESIGN_WIDTH = 1920f;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int compatiblePx(Context context, int px) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = Math.max(dm.widthPixels, dm.heightPixels);
        return Math.round(px * width / DESIGN_WIDTH);
    }

    /** A size in dp of the 1920 px design, scaled like compatiblePx. */
    public static int adjust_dp(Context context, int dp) {
        return compatiblePx(context, dip2px(context, dp));
    }

    /**
     * The text cut to maxLength, a Chinese character counting 1 and any other 0.5; "..." marks a
     * cut.
     */
    public static String getChineseLength(String text, double maxLength) {
        return getChineseLength(text, maxLength, "...");
    }

    /** As getChineseLength(text, maxLength), with end marking a cut. */
    public static String getChineseLength(String text, double maxLength, String end) {
        if (text == null) {
            return "";
        }
        double length = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            length += c >= 0x4e00 && c <= 0x9fa5 ? 1 : 0.5;
            if (length > maxLength) {
                return text.substring(0, i) + end;
            }
        }
        return text;
    }

    /** A price text without trailing zeros: "12.50" is "12.5", "12.00" is "12". */
    public static String getPrice(String price) {
        if (price == null) {
            return "";
        }
        price = price.trim();
        if (price.indexOf('.') > 0) {
            price = price.replaceAll("0+?$", "").replaceAll("[.]$", "");
        }
        return price;
    }
}
