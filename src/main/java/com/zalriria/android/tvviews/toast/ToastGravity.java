package com.zalriria.android.tvviews.toast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 默认居中对齐：{@link ToastGravity#CENTER}
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ToastGravity {
    /**
     * Retained in source only and not checked at run time. Any other int falls through to the
     * midpoint case.
     */
    int CENTER = 0;            //居中对齐
    /**
     * BEFORE means the view ends at the edge; AFTER means it starts there.
     */
    int ALIGN_START_BEFORE = 1;//左/上 边对齐， 向左向上方向偏移
    int ALIGN_START_AFTER = 2; //左/上 边对齐， 向右向下方向偏移
    int ALIGN_END_BEFORE = 3;  //右/下 边对齐， 向左向上方向偏移
    int ALIGN_END_AFTER = 4;   //右/下 边对齐， 向右向下方向偏移
}
