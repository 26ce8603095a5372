// Stand-in for Stetho's OkHttp interceptor (com.facebook.stetho.okhttp3.StethoInterceptor), which
// the registry here does not serve: with no debug inspector to report to, it passes each call on.
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {
	@Override
	public Response intercept(Chain chain) throws IOException {
		return chain.proceed(chain.request());
	}
}
