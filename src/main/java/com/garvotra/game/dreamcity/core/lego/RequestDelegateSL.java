/*
 * Declares a request delegate: callers pass an API name, version and string parameters, and get
 * the outcome through a callback.
 */
package com.garvotra.game.dreamcity.core.lego;

import java.util.Map;

/**
 * 网络请求代理接口
 *
 */
public interface RequestDelegateSL {

    void requestMtop(String api, String version,
                     Map<String, String> params, RequestCallback<String> request);

    /**
     * Success delivers a String result, and failure delivers an int error type with a message.
     */
    interface RequestCallback<T> {
        void onRequestSuccess(T t);

        void onError(int errType, String errMsg);
    }

}
