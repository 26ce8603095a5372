package com.yunos.tvtaobao.biz.base;

/**
 * The screen side of a page (MVP); its presenter shows and hides the page's waiting state.
 */
public interface IView {
    void showProgressDialog(boolean show);
}
