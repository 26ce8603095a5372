package com.zalriria.android.tvviews.tools.async;

/**
 * 异步任务回调
 */
public interface AsyncCallback<T> {

    /**
     * 后台线程回调
     */
    T onBackground();

    /**
     * 主线程回调
     */
    void onResult(T result);
}
