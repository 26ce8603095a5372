/*
 * Contract for a behavior that registers its listener and later unregisters it.
 */
package com.zalriria.android.tvmeson.key;

public interface IBehavior {


    /**
     * 注册
     */
    void listener();

    /**
     * 反注册
     */
    void unListener();
}
