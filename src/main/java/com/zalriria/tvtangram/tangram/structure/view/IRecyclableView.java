/*
 * Two callbacks a recyclable view gets as the app goes to background or foreground.
 */
package com.zalriria.tvtangram.tangram.structure.view;

/**
 * 接口名称：IRecyclableView
 * 接口描述：切换到后台或前台时回调的View
 */
public interface IRecyclableView {
    void onSwitchedToBackground();

    void onSwitchedToForeGround();
}
