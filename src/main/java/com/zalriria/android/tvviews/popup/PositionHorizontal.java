/*
 * Integer constants for placing a popup horizontally relative to its source. IntDef checks
 * arguments against them at compile time, and the annotation is kept only in source.
 */
package com.zalriria.android.tvviews.popup;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 水平位置（相对于源位置）
 */
@IntDef({
        // Only values listed here pass the IntDef check, so a new constant must also be added to
        // this list.
        PositionHorizontal.CENTER,
        PositionHorizontal.LEFT,
        PositionHorizontal.RIGHT,
        PositionHorizontal.ALIGN_LEFT,
        PositionHorizontal.ALIGN_RIGHT,
})
@Retention(RetentionPolicy.SOURCE)
public @interface PositionHorizontal {
    //居中
    int CENTER = 0;
    //靠左边（相对于源位置）
    int LEFT = 1;
    //靠右边（相对于源位置）
    int RIGHT = 2;
    //与源位置左侧对齐
    int ALIGN_LEFT = 3;
    //与源位置右侧对齐
    int ALIGN_RIGHT = 4;
}
