/*
 * Layout modes: two half-screen orientations or full screen.
 */
package com.zalriria.android.tvcommon.login;

public enum ScreenType {
    /**
     * 半屏-横屏
     */
    HALF_HORIZONTAL,
    /**
     * 半屏-竖屏
     */
    HALF_VERTICAL,
    /**
     * 全屏
     */
    FULL,
}
