/*
 * Two callbacks bracketing a UI's life: on show, before dismissal.
 */
package com.zalriria.android.tvcommon.listener;

public interface OnGameStatusListener {
    /**
     * 展示时的回调
     */
    void show();

    /**
     * 关闭UI之前的回调
     */
    public void onDismiss();
}
