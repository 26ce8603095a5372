package com.yunos.tvtaobao.biz.listener;

/**
 * The default handling of a failed request, chosen by its result code; true when handled.
 */
public interface RequestErrorListener {

    boolean onError(int resultCode, String msg);
}
