/*
 * Measures each OkHttp call when TVImage's checkImageSize switch is on, logging failures and, for
 * image responses, the size, time and running totals. Totals live in static counters shared by
 * every instance and thread. Responses above 200 KB or slower than two seconds also raise a toast.
 */
package com.zalriria.android.tvimage_loader.core;

import android.util.Log;
import android.widget.Toast;

import com.zalriria.android.tvimage_loader.TVImage;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 大图检测 & 统计
 */

public class ImageSizeCheckInterceptor implements Interceptor {

    private static final long BIG_IMAGE_THRESHOLD = 200 * 1024;
    private static final long SLOW_IMAGE_THRESHOLD = 2 * 1000;
    private static final AtomicLong TOTAL_IMAGE_SIZE = new AtomicLong();
    private static final AtomicLong TOTAL_IMAGE_COST = new AtomicLong();
    private static final AtomicLong TOTAL_IMAGE_COUNT = new AtomicLong();

    @Override
    public Response intercept(Chain chain) throws IOException {

        // With the switch off the call passes through with no timing or statistics.
        if (!TVImage.getInstance().checkImageSize()) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();
        long start = System.nanoTime();

        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (Throwable e) {
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            log(String.format(Locale.CHINA, "<-- HTTP FAILED: %s %s (%dms)", e.getMessage(), request.url(), tookMs));
            e.printStackTrace();
            // The failure is logged with its elapsed time and rethrown wrapped in an IOException,
            // the only checked type intercept may throw.
            throw new IOException("ImageSizeCheckInterceptor Error", e);
        }


        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        if (response != null) {
            // Logging reads headers from a rebuilt copy; the original response goes back to the
            // caller.
            Response newResponse = response.newBuilder().build();
            logForResponse(newResponse, tookMs);
        }
        return response;
    }

    private void log(String message) {
        TVImage.getInstance().log(message);
    }

    private void showToast(String message) {
        Toast.makeText(TVImage.getInstance().getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Any error while reading headers or formatting is swallowed, so statistics never change the
     * outcome of the load.
     */
    private void logForResponse(Response response, long costMs)  {
        try {
            String responseType = response.header("content-type");
            if (responseType == null || !responseType.startsWith("image")) {
                return;
            }

            // A missing or non-numeric content-length counts as 0 bytes, but the call still adds
            // to the time and count totals.
            long contentLength = 0;
            try {
                if (response.header("content-length") != null) {
                    contentLength = Long.parseLong(response.header("content-length"));
                }
            } catch (NumberFormatException e) {
                //ignore
            }

            long totalSize = TOTAL_IMAGE_SIZE.addAndGet(contentLength);
            long totalCost = TOTAL_IMAGE_COST.addAndGet(costMs);
            long totalCount = TOTAL_IMAGE_COUNT.incrementAndGet();

            if (response.request().url().url().toString().contains("MTU4NzU0NDQ4MDY0NjI4ODM5Mw")) {
                Log.e("Tag", response.request().url().url().toString());
            }

            // totalCount is at least 1 after the increment, so the average never divides by zero;
            // it is computed in long arithmetic before scaling, e.g. 5000 ms over 3 images logs
            // 1666.00.
            log(String.format(Locale.CHINA, "<-- %s %s %s (%dms %.2fKB %s) total: %.2fMB, time: %dms, num: %d, avg: %.2fms",
                    response.code(), response.message(), response.request().url(), costMs, (float) contentLength / 1024, contentLength > BIG_IMAGE_THRESHOLD ? "Big" : "",
                    (float) totalSize / 1024 / 1024, totalCost, totalCount, totalCost / totalCount * 1.0f));

            // The comparison is strict: exactly 204800 bytes gives no toast, while 204801 does.
            if (contentLength > BIG_IMAGE_THRESHOLD) {
                showToast(String.format(Locale.CHINA, "<-- Big Image %.2fKB，%dms，请检查 logcat", (float) contentLength / 1024, costMs));
            }

            if (costMs > SLOW_IMAGE_THRESHOLD) {
                showToast(String.format(Locale.CHINA, "<-- Slow Image %.2fKB，%dms，请检查 logcat", (float) contentLength / 1024, costMs));
            }
        } catch (Throwable e) {
        }
    }
}
