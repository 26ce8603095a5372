/*
 * Times each image HTTP call passing through the chain, logs its status, URL, duration and
 * declared size together with running totals, and shows a toast when an image is over the size or
 * time limit. intercept measures the call and hands the finished response to logForResponse, which
 * reads only headers and updates three static counters shared by every instance, so the totals
 * cover all clients built with this interceptor. The whole check is skipped when the loader's
 * checkImageSize flag is off. A failed call is logged with its duration and rethrown as
 * IOException.
 */
package com.zalriria.android.tvimage_core.core;

import android.widget.Toast;

import com.zalriria.android.tvimage_core.TVImageLoaderImpl;
import com.zalriria.android.tvimage_loader.TVImage;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ImageSizeCheckInterceptor implements Interceptor {

    /**
     * big size image threshold
     */
    private static final long BIG_IMAGE_THRESHOLD = 200 * 1024;

    /**
     * slow image threshold
     */
    private static final long SLOW_IMAGE_THRESHOLD = 2 * 1000;

    /**
     * total size for all images.
     */
    private static final AtomicLong TOTAL_IMAGE_SIZE = new AtomicLong();

    /**
     * total loading costs for all images.
     */
    private static final AtomicLong TOTAL_IMAGE_COST = new AtomicLong();

    /**
     * total loading count for all images.
     */
    private static final AtomicLong TOTAL_IMAGE_COUNT = new AtomicLong();


    public ImageSizeCheckInterceptor() {

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // When checking is off the request goes straight on with no timing, logging or counting.
        if (!TVImageLoaderImpl.get().checkImageSize()) {
            return chain.proceed(chain.request());
        }
        Request request = chain.request();

        long st = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Throwable throwable) {
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - st);
            log(String.format(
                    Locale.CHINA,
                    "<-- HTTP FAILED: %s %s (%dms)",
                    throwable.getMessage(),
                    request.url(),
                    tookMs));
            throwable.printStackTrace();
            // Any Throwable, including runtime errors, is wrapped because intercept may only
            // declare IOException, so the caller sees one failure type.
            throw new IOException("ImageSizeCheckInterceptor Error", throwable);
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - st);
        if (response != null) {
            // The copy shares the original body and logForResponse reads only headers, so the
            // returned response is still unread.
            logForResponse(response.newBuilder().build(), tookMs);
        }

        return response;
    }

    /**
     * log info
     *
     * @param log
     */
    private void log(String log) {
        TVImage.getInstance().log(log);
    }

    /**
     * show toast message
     *
     * @param toast
     */
    private void showToast(String toast) {
        Toast.makeText(TVImage.getInstance().getAppContext(), toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Analysis the log for response.
     *
     * @param response
     * @param tookMs
     */
    private void logForResponse(Response response, long tookMs) {
        try {
            String contentType = response.header("content-type");
            if (contentType != null && contentType.startsWith("image")) {
                // A missing or unparsable content-length leaves 0, so such images add to the count
                // and time but not to the size total.
                long length = 0;
                try {
                    if (response.header("content-length") != null) {
                        length = Long.parseLong(response.header("content-length"));
                    }
                } catch (NumberFormatException e) {
                    // malformed content-length, treat as 0
                }

                long totalSize = TOTAL_IMAGE_SIZE.addAndGet(length);
                long totalTook = TOTAL_IMAGE_COST.addAndGet(tookMs);
                // count is at least 1 after this increment, so the average below never divides by
                // zero; totals of 3000 ms over 4 images log avg 750.00ms.
                long count = TOTAL_IMAGE_COUNT.incrementAndGet();
                log(String.format(
                        Locale.CHINA,
                        "<-- %s %s %s (%dms %.2fKB %s) total: %.2fMB, time: %dms, num: %d, avg: %.2fms",
                        response.code(),
                        response.message(),
                        response.request().url(),
                        tookMs,
                        length / 1024f,
                        (length > BIG_IMAGE_THRESHOLD) ? "Big" : "",
                        (totalSize / 1024f) / 1024f,
                        totalTook,
                        count,
                        (totalTook * 1.0f) / count));
                if (length > BIG_IMAGE_THRESHOLD) {
                    // this is a biggest image.
                    showToast(String.format(Locale.CHINA, "<-- Big Image %.2fKB，%dms，请检查 logcat", (length / 1024f), tookMs));
                }
                if (tookMs > SLOW_IMAGE_THRESHOLD) {
                    // this is a slowest image,
                    showToast(String.format(Locale.CHINA, "<-- Slow Image %.2fKB，%dms，请检查 logcat", (length / 1024f), tookMs));
                }
            }
        } catch (Throwable throwable) {
            // logging must never affect loading
        }
    }
}
