/*
 * Integer constants for placing a popup vertically relative to its source. IntDef checks arguments
 * against them at compile time, and the annotation is kept only in source.
 */
package com.zalriria.android.tvviews.popup;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 垂直位置（相对于源位置）
 */
@IntDef({
        // Only values listed here pass the IntDef check, so a new constant must also be added to
        // this list.
        PositionVertical.CENTER,
        PositionVertical.ABOVE,
        PositionVertical.BELOW,
        PositionVertical.ALIGN_TOP,
        PositionVertical.ALIGN_BOTTOM,
})
@Retention(RetentionPolicy.SOURCE)
public @interface PositionVertical {
    //居中
    int CENTER = 0;
    //靠上面（相对于源位置）
    int ABOVE = 1;
    //靠下面（相对于源位置）
    int BELOW = 2;
    //与源位置顶侧对齐
    int ALIGN_TOP = 3;
    //与源位置底侧对齐
    int ALIGN_BOTTOM = 4;
}
