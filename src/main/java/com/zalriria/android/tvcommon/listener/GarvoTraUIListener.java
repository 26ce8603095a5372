package com.zalriria.android.tvcommon.listener;

/**
 * 层级
 */
public interface GarvoTraUIListener {
    /**
     * 展示
     * @param type
     */
    void onShow(int type);

    /**
     * 关闭层级
     * @param type 层级
     * @param isByDismissLayer 是否由外部关闭层级
     */
    void onDismiss(int type, boolean isByDismissLayer);

}
