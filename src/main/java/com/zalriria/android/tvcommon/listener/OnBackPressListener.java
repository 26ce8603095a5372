package com.zalriria.android.tvcommon.listener;

/**
 * @description 退出时监听
 **/
public interface OnBackPressListener {
    /**
     * 当前是否可退出
     * @return true 可退出
     */
    boolean onBackPress();
}
