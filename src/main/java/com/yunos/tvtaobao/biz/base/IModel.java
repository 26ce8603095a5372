package com.yunos.tvtaobao.biz.base;

/**
 * The data side of a page (MVP).
 */
public interface IModel {

    void onDestroy();
}
