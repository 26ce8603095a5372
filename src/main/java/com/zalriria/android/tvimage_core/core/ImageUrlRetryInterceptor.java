/*
 * Retries a failed image request once with the URL recorded for it in
 * ImageUrlBeanLoader.HANDLE_IMAGE_URL, so a rewritten display URL that fails falls back to the
 * bean's own URL.
 */
package com.zalriria.android.tvimage_core.core;

import android.text.TextUtils;

import com.zalriria.android.tvimage_core.TVImageLoaderImpl;
import com.zalriria.android.tvimage_core.glide.ImageUrlBeanLoader;
import com.zalriria.android.tvimage_loader.TVImage;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ImageUrlRetryInterceptor implements Interceptor {
    public ImageUrlRetryInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            String originalUrl = chain.request().url().toString();

            Response response = chain.proceed(chain.request());

            if (TVImage.getInstance().isInited()) {
                // The entry is removed whether or not the call succeeded, so each recorded URL is
                // retried at most once and the map does not keep it.
                String retryUrl = ImageUrlBeanLoader.HANDLE_IMAGE_URL.remove(originalUrl);
                if (!response.isSuccessful() && !TextUtils.isEmpty(retryUrl)) {
                    TVImageLoaderImpl.get().log("retry image url: " + originalUrl + " ==> " + retryUrl);
                    // The failed response is closed before the second call so its connection and
                    // body are released.
                    response.close();
                    response = chain.proceed(chain.request().newBuilder().url(retryUrl).build());
                    TVImageLoaderImpl.get().log("retry image url result: " + response.code());
                }
            }

            return response;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            throw new IOException("ImageUrlRetryInterceptor Error", throwable);
        }
    }
}
