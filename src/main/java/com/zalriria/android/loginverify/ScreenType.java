/*
 * Defines four screen-type constants; none carries fields or behavior.
 */
package com.zalriria.android.loginverify;

public enum ScreenType {
    /**
     * 全屏输入
     */
    FULL,

    /**
     * Only FULL is described; the rest are unexplained.
     */
    VERTICAL,
    HORIZONTAL,
    HORIZONTAL_VSCREEN,
}
