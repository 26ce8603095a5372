/*
 * Callbacks for two idle events: a scroll settling and a sustained scroll ending.
 */
package com.zalriria.android.tvviews.core;

public interface IScrollingListener {

    /**
     * 滑动空闲
     */
    void onScrollIDLE();


    /**
     * 持续滑动结束，IDLE
     */
    void onLongPressIDLE();
}
