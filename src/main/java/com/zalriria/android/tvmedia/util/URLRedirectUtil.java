/*
 * Resolves, on a five-thread pool, the redirect target of URLs whose text contains one of two
 * allowed hosts, and reports it on the main thread through OnCallback. getRedirectUrl normalises
 * the URL with checkUrl, cancels any pending lookup for the same raw string, and submits a task
 * that runs tryGetRedirectUrlWithCount and posts the result to a main-looper Handler. futureMap,
 * keyed by the caller's original string, holds the pending Future. cancel and the posted result
 * both use it to decide whether a lookup is still current. A single instance is shared through
 * get().
 */
package com.zalriria.android.tvmedia.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalriria.android.log.TVLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 获取重定向链接
 */
@Deprecated
public class URLRedirectUtil {

    /**
     * url is always the caller's original string. On success redirectUrl is the resolved http URL.
     * When lookups fail it is null with isError true. For a non-allowed host it is the normalised
     * input, also with isError true.
     */
    public interface OnCallback {
        void onGetUrl(String url, String redirectUrl, boolean isError);
    }

    private Map<String, Future> futureMap = new HashMap();
    /**
     * Checked by substring against the whole normalised URL, so a host name appearing in the path
     * or query also enables the lookup.
     */
    private List<String> canRedirectList = Arrays.asList("cloud.video.taobao.com", "tvdsp.dianshi.taobao.com");

    /**
     * At most five lookups run at once; further submissions wait in the pool's queue.
     */
    private ExecutorService executors = Executors.newFixedThreadPool(5);
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds the instance when get() first loads this class.
     */
    private static final class Holder {
        private static final URLRedirectUtil instance = new URLRedirectUtil();
    }

    private URLRedirectUtil() {
    }

    /**
     * 获取重定向链接
     */
    public void getRedirectUrl(final String urlStr, final OnCallback onCallback) {
        // checkUrl calls startsWith on its argument, so a null urlStr throws NullPointerException
        // here, before any callback runs.
        final String checkUrlStr = checkUrl(urlStr);

        // Cancelling first means only the newest request for the same string can deliver a result.
        cancel(urlStr);

        boolean canRedirect = false;
        for (String canRedirectUrl : canRedirectList) {
            if (checkUrlStr.contains(canRedirectUrl)) {
                canRedirect = true;
                break;
            }
        }
        // Non-allowed hosts are answered synchronously on the caller's thread, with no network
        // access.
        if (!canRedirect) {
            if (onCallback != null) {
                onCallback.onGetUrl(urlStr, checkUrlStr, true);
            }
            return;
        }

        // The Future only exists after submit returns, so the task reads it through this array
        // when its main-thread runnable runs; if it is still null, the cancel check is skipped.
        final Future[] selfFuture = new Future[1];
        Future future = executors.submit(new Runnable() {
            @Override
            public void run() {
                String redirectURL = "";
                boolean error = false;
                try {
                    // Three attempts; the helper returns null when all of them fail, and that null
                    // is what the callback receives.
                    redirectURL = tryGetRedirectUrlWithCount(3, checkUrlStr);
                    if (redirectURL != null && !TextUtils.isEmpty(redirectURL)) {
                        // Only a leading https scheme is rewritten to http.
                        redirectURL = redirectURL.replaceFirst("^https://", "http://");
                    } else {
                        error = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                TVLog.i("TVMedia", "redirectURL:" + redirectURL + " error:" + error);
                final String finalResultUrl = redirectURL;
                final boolean finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Future self = selfFuture[0];
                        // A cancelled task may still finish its network call and post; this check
                        // drops that stale result.
                        if (self != null && self.isCancelled()) {
                            return;
                        }
                        // The entry is removed only if it still points to this task, so a newer
                        // request for the same string keeps its own Future.
                        if (futureMap.get(urlStr) == self) {
                            futureMap.remove(urlStr);
                        }
                        if (onCallback != null) {
                            onCallback.onGetUrl(urlStr, finalResultUrl, finalError);
                        }
                    }
                });
            }
        });
        selfFuture[0] = future;
        futureMap.put(urlStr, future);
    }

    /**
     * 检查url是否正确
     */
    private String checkUrl(String url) {
        if (url.startsWith("https://")) {
            url = "http://" + url.substring("https://".length());
        } else if (!url.startsWith("http")) {
            if (url.startsWith("://")) {
                url = "http" + url;
            } else if (url.startsWith("//")) {
                url = "http:" + url;
            } else {
                url = "http://" + url;
            }
        }
        return url;
    }

    /**
     * 尝试count次数获取重定向链接
     */
    private String tryGetRedirectUrlWithCount(int count, String urlStr) {
        String redirectURL = null;
        URL url = null;
        try {
            url = new URL(urlStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (url == null) {
            return null;
        }
        for (int i = 0; i < count; i++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                // Redirects are not followed, so a 301 or 302 leaves its target readable in the
                // Location header instead of being fetched.
                connection.setInstanceFollowRedirects(false);
                connection.setUseCaches(true);
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                // Reading a header sends the request, so the response code and URL below come from
                // this same exchange.
                final String location = connection.getHeaderField("Location");
                final int code = connection.getResponseCode();
                final String responseURL = connection.getURL().toString();
                if (code == HttpURLConnection.HTTP_OK) {
                    if (TextUtils.isEmpty(location)) {
                        // With redirects off, the connection URL is the one requested, so a 200
                        // without Location resolves to the input itself.
                        redirectURL = responseURL;
                    } else {
                        redirectURL = location;
                    }
                } else if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP) {
                    redirectURL = location;
                } else {
                    // Other codes also use Location; when it is absent the value is null and the
                    // loop retries.
                    redirectURL = location;
                }
                TVLog.i("TVMedia", "responseCode:" + code + " responseURL:" + responseURL + " location:" + redirectURL);
                if (!TextUtils.isEmpty(redirectURL)) {
                    return redirectURL;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection is released after every attempt, including ones that threw.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return null;
    }

    /**
     * 取消之前的调用获取重定向
     */
    public void cancel(String urlStr) {
        try {
            Future future = futureMap.get(urlStr);
            if (future != null) {
                TVLog.i("TVMedia", "cancel urlStr:" + urlStr);
                future.cancel(true);
            }
            futureMap.remove(urlStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static URLRedirectUtil get() {
        return URLRedirectUtil.Holder.instance;
    }
}
