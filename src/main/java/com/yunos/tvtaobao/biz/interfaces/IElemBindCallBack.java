package com.yunos.tvtaobao.biz.interfaces;

/**
 * Told how the Eleme account bind that a takeout page asked for ended: onSuccess once the
 * Taobao account is bound (the page then runs what waited for it), cancel when the user left it.
 */
public interface IElemBindCallBack {

    void onSuccess(Object o);

    void cancel();
}
