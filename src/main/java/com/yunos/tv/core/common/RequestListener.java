package com.yunos.tv.core.common;

/**
 * Called once when a request is done: the parsed data (null on failure), the result code and a
 * message.
 */
public interface RequestListener<T> {

	void onRequestDone(T data, int resultCode, String msg);
}
