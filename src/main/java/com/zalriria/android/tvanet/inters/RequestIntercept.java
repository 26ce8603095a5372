package com.zalriria.android.tvanet.inters;

import android.app.Activity;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.res.AResponse;

/**
 * 请求拦截器
 * 1、请求前拦截
 * 2、请求后拦截
 */
public interface RequestIntercept {

    /**
     * 请求前回调
     * @return 是否拦截
     */
    boolean onBeforeIntercept(Activity activity, TVANet.Request request);

    /**
     * 请求后回调
     * @return 处理后的response
     */
    AResponse onAfterIntercept(Activity activity, TVANet.Request request, AResponse response);
}
