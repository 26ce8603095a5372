/*
 * Resolves where a URL ends up after HTTP redirects and reports the result through a callback.
 * Each request is queued on one shared background thread, and the result is posted back to the
 * main thread as the original and resolved URLs. A single lazily created instance is shared
 * through get().
 */
package com.zalriria.android.venueprotocol.view.media;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class URLRedirectUtil {

    /**
     * One worker thread, so lookups run one at a time in the order they were submitted.
     */
    private ExecutorService executors = Executors.newFixedThreadPool(1);

    /**
     * Bound to the main looper so callbacks run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    public void getRedirectUrl(final String urlStr, final OnCallback onCallback) {
        executors.submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                String resultUrl;
                try {
                    URL url = new URL(urlStr);
                    connection = (HttpURLConnection) url.openConnection();
                    // Connect and read each allow 10 seconds, so one stalled lookup can delay
                    // queued ones by up to about 20 seconds.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Fetching the response code performs the request, so the connection URL reflects any redirect
                    connection.getResponseCode();
                    resultUrl = connection.getURL().toString();
                } catch (Exception e) {
                    // Any failure, such as a malformed URL or a timeout, falls back to the
                    // original URL, so the callback still fires.
                    resultUrl = urlStr;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final String finalResultUrl = resultUrl;
                Log.i("URLRedirect", "originalURL:" + urlStr + " redirectURL:" + resultUrl);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback the lookup still runs and logs, and the result is
                        // dropped.
                        if (onCallback != null) {
                            onCallback.onGetUrl(urlStr, finalResultUrl);
                        }
                    }
                });
            }
        });
    }

    /**
     * Holder is initialized on first use, which gives one lazily built instance through
     * class-initialization locking.
     */
    public static URLRedirectUtil get() {
        return URLRedirectUtil.Holder.instance;
    }

    private static final class Holder {
        private static final URLRedirectUtil instance = new URLRedirectUtil();
    }

    private URLRedirectUtil() {

    }

    public static interface OnCallback {
        void onGetUrl(String originalUrl, String redirectUrl);
    }
}
