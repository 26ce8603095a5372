/*
 * Turns a color string into an ARGB int, returning defaultColor when parsing fails.
 */
package com.zalriria.android.tvcommon.uicontrol.utils;

import android.graphics.Color;

/**     颜色转换
 *
 */
public class ColorParseUtil {

    public static int parseColor(String color ,int defaultColor){
        int retColor = defaultColor;
        try {
            retColor = Color.parseColor(color);
        }catch (Exception e){}
        return retColor;
    }
}
