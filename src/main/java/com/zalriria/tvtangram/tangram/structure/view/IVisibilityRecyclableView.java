/*
 * Adds a user-visibility callback on top of the background and foreground callbacks.
 */
package com.zalriria.tvtangram.tangram.structure.view;

/**
 * 接口名称：IVisibilityRecyclableView
 * 接口描述：用户可见性变化时回调的View
 */
public interface IVisibilityRecyclableView extends IRecyclableView {
    void onUserVisibilityChanged(boolean isVisibleToUser);
}
