package com.zalriria.android.tvviews.page;

/**
 * 生命周期回调
 */
public interface IPageLifecycleCallback {

    /**
     * 创建时
     */
    void onPageCreated();

    /**
     * 显示时
     */
    void onPageShow();

    /**
     * 隐藏时
     */
    void onPageHide();

    /**
     * 销毁时
     */
    void onPageDestroy();

}
