package com.zalriria.tvtangram.tangram.structure.view;

/**
 * 接口名称：IScrollToTopCallback
 * 接口描述：滚动回顶部时的回调
 */
public interface IScrollToTopCallback {
    /**
     * 已滚动回顶部
     */
    void toTop();
}
