/*
 * Wraps one OkHttpClient, with 10-second connect and read timeouts, in a lazily built singleton.
 * createRequest builds a GET, or a POST with an empty body, for a url. getCell returns an
 * unstarted Call for the caller to run. getHttpData enqueues the call and routes the outcome
 * through post(), which moves to the main looper before calling back.
 */
package com.zalriria.android.tvcommon.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One shared OkHttp client for plain url requests (ad audit urls, image metadata). Answers of
 * getHttpData come back on the main thread.
 */
public class OkHttpManager {

    public enum RequestMethod {
        GET, POST
    }

    public interface OnHttpCallBack {
        void onSuccess(String response);

        /**
         * response is the body of a non-2xx answer, or null after an IO failure; error is the
         * exception message or "http " plus the status code.
         */
        void onFail(String response, String error);
    }

    /**
     * volatile lets the double-checked lock in getManager publish a fully built instance to other
     * threads.
     */
    private static volatile OkHttpManager manager;
    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpManager getManager() {
        if (manager == null) {
            synchronized (OkHttpManager.class) {
                if (manager == null) {
                    manager = new OkHttpManager();
                }
            }
        }
        return manager;
    }

    public Request createRequest(String url, RequestMethod method) {
        Request.Builder builder = new Request.Builder().url(url);
        if (method == RequestMethod.POST) {
            // A POST gets an empty body with no media type, because OkHttp needs a body for that
            // method.
            builder.post(okhttp3.RequestBody.create(null, new byte[0]));
        }
        return builder.build();
    }

    public Call getCell(Request request) {
        return client.newCall(request);
    }

    /**
     * A 2xx answer goes to onSuccess with its body; any other code or an IO failure to onFail.
     */
    public void getHttpData(Request request, final OnHttpCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null.
                post(callBack, false, null, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // The body is read before the status check, so a failed answer still hands its
                    // text to onFail; if reading fails, the response is closed and the failure is
                    // reported like an IO failure.
                    body = response.body() == null ? null : response.body().string();
                } catch (IOException e) {
                    response.close();
                    post(callBack, false, null, String.valueOf(e.getMessage()));
                    return;
                }
                if (response.isSuccessful()) {
                    post(callBack, true, body, null);
                } else {
                    post(callBack, false, body, "http " + response.code());
                }
            }
        });
    }

    private void post(final OnHttpCallBack callBack, final boolean ok, final String response, final String error) {
        // With no callback the outcome is dropped; otherwise it is posted to the main thread, even
        // though OkHttp delivers on its own threads.
        if (callBack == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callBack.onSuccess(response);
                } else {
                    callBack.onFail(response, error);
                }
            }
        });
    }
}
