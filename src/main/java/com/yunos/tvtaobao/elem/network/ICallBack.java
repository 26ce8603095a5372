package com.yunos.tvtaobao.elem.network;

/**
 * Result of one takeout request, delivered on the main thread (see InnerCallBack).
 */
public interface ICallBack<T> {

    void onSuccess(T t);

    void onError(Throwable throwable);
}
