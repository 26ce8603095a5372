package com.yunos.tvtaobao.biz.base;

/**
 * The screen side of a page (MVP).
 */
public interface IView {
}
