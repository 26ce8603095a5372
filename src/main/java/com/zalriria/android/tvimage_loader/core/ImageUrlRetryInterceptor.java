/*
 * Retries a failed image request with the address it was converted from. The request URL is looked
 * up in ImageUrlBeanLoader.HANDLE_IMAGE_URL, and the entry is removed after the first attempt
 * whatever its outcome.
 */
package com.zalriria.android.tvimage_loader.core;

import android.text.TextUtils;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.glide.ImageUrlBeanLoader;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 图片同步转化url后，如果图片加载失败，再次请求图片
 */

public class ImageUrlRetryInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            String key = chain.request().url().toString();
            Response proceed = chain.proceed(chain.request());
            //原始链接
            String originUrl = ImageUrlBeanLoader.HANDLE_IMAGE_URL.remove(key);
            // A retry happens only for a non-2xx response with a recorded original; the failed
            // response is closed first so its body is released before the second proceed.
            if (!proceed.isSuccessful() && !TextUtils.isEmpty(originUrl)) {//如果响应失败以及存在原始链接
                //重新请求原始链接
                TVImage.getInstance().log("retry image url: " + key + " ==> " + originUrl);
                proceed.close();
                proceed = chain.proceed(chain.request().newBuilder().url(originUrl).build());
                TVImage.getInstance().log("retry image url result: " + proceed.code());
            }
            return proceed;
        } catch (Throwable e) {
            e.printStackTrace();
            // Any error, including one from the retry, is rethrown as an IOException.
            throw new IOException("ImageUrlRetryInterceptor Error", e);
        }
    }
}
