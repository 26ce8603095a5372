package com.tv.ott.mvp.api;

import com.google.gson.JsonParseException;

import java.io.IOException;

import javax.net.ssl.SSLException;

import rx.Subscriber;

/**
 * Sorts a failed call into one of four kinds: a redirect (HTTP 3xx), a permission error (401, 403),
 * a result the server refused (other HTTP errors) and any other error (network, certificate,
 * unreadable answer).
 */
public abstract class AbsAPICallback<T> extends Subscriber<T> {

	protected abstract void onError(ApiException ex);

	protected abstract void onResultError(ApiException ex);

	protected abstract void onPermissionError(ApiException ex);

	protected abstract void onRedirect(ApiException ex);

	@Override
	public void onError(Throwable e) {
		ApiException ex;
		if (e instanceof ApiException) {
			ex = (ApiException) e;
		} else if (e instanceof SSLException) {
			ex = new ApiException(e, ApiException.CERTIFICATE_ERROR);
		} else if (e instanceof JsonParseException || e instanceof IllegalStateException) {
			ex = new ApiException(e, ApiException.PARSE_ERROR);
		} else if (e instanceof IOException) {
			ex = new ApiException(e, ApiException.NETWORK_ERROR);
		} else {
			ex = new ApiException(e, ApiException.NETWORK_ERROR);
		}
		int code = ex.getCode();
		if (code >= 300 && code < 400) {
			onRedirect(ex);
		} else if (code == 401 || code == 403) {
			onPermissionError(ex);
		} else if (code >= 400 && code < 600) {
			onResultError(ex);
		} else {
			onError(ex);
		}
	}
}
