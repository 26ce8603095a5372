/*
 * Lifecycle contract: data arrives in onCreate, then show, state changes, and final release.
 */
package com.zalriria.android.tvviews.atoms.life;

/**
 * 组件生命内容节点，提供TVALifeData指定的事件处理入口
 */
public interface ITVALife<D> {

    String LOG_TAG = "TVAtoms";

    void onCreate(D data);

    void onShow();

    void onStateChanged(int newState);

    void onDestroy();

    D getData();

}
