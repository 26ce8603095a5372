package com.zalriria.android.tvviews.banner.loopbanner.child;

/**
 * @desc 轮播组件的子view 接口
 */
public interface ILoopBannerChild {

    /**
     * 轮播组件的某个子view 获取焦点或者失去焦点时回调
     * @param hasFocus
     */
    void onBannerChildFocus(boolean hasFocus);

    /**
     * 轮播组件的某个子view 选中状态改变时回调
     * @param selected
     */
    void onBannerChildSelect(boolean selected);


}
