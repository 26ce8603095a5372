/*
 * Scales dp to pixels against a 720-pixel-high baseline: a 1080-pixel-high screen gives 1.5, so 10
 * dp becomes 15 px, with the fraction truncated.
 */
package com.yunos.tvtaobao.payment.utils;

import android.content.Context;

/**
 * UtilsDistance
 * 用于dp与px转化的工具类,在tv端设计的时候，css样式用dp定义可以统一让UI不同分辨率下的效果一样
 */

public class UtilsDistance {

    public static int dp2px(Context context, int dpVal) {
        float density = context.getResources().getDisplayMetrics().heightPixels / 720f;
        return (int) (dpVal * density);
    }
}
