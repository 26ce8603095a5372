package com.yunos.tv.core.common;

/**
 * Called when a request is done, with the server's error code as well as the result code. Callers
 * that need a login first are told through onStartLogin. One can stand where a RequestListener is
 * asked for; it is then called with the four-argument form.
 */
public interface RequestListener2<T> extends RequestListener<T> {

	void onRequestDone(T data, int resultCode, String code, String msg);

	void onRequestDone(T data, int resultCode, String msg);

	void onStartLogin();
}
