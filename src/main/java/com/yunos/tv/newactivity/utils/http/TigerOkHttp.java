/*
 * Runs Tiger requests on one shared OkHttp client and reports each outcome through TigerDelivery.
 * getAsync signals pre-execute, builds the OkHttp request carrying the Tiger request's tag, and
 * enqueues it. When a reply arrives, an error status or a missing body becomes a failure with the
 * HTTP code. A TigerFileRequest has its body streamed to disk with progress reports, and any other
 * request is parsed by TigerJsonParser using the callback's result type. Network and I/O failures
 * become code -1, and cancel finds calls by that same tag.
 */
package com.yunos.tv.newactivity.utils.http;

import com.yunos.tv.newactivity.utils.http.config.TigerHttpConfig;
import com.yunos.tv.newactivity.utils.http.exeception.TigerHttpException;
import com.yunos.tv.newactivity.utils.http.parser.TigerJsonParser;
import com.yunos.tv.newactivity.utils.http.request.TigerFileRequest;
import com.yunos.tv.newactivity.utils.http.request.TigerRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The Tiger HTTP client: runs a request in the background and hands its result to the request's
 * callback on the main thread. A file request saves the body to its path and reports progress;
 * any other request is parsed as JSON into the callback's result type.
 */
public class TigerOkHttp {

    /**
     * Created eagerly; every static method goes through this instance's client.
     */
    private static final TigerOkHttp sInstance = new TigerOkHttp();

    /**
     * A client with OkHttp's defaults until init replaces it; a call keeps the client it was
     * created on.
     */
    private OkHttpClient mClient = new OkHttpClient();

    public static TigerOkHttp getInstance() {
        return sInstance;
    }

    /**
     * Builds a new client instead of adjusting the old one, so the config's timeouts apply only to
     * requests sent after this call.
     */
    public void init(TigerHttpConfig config) {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeoutMillis(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getReadTimeoutMillis(), TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Pre-execute is delivered before the URL is checked, so a bad URL still gives the callback a
     * pre-execute followed by a failure with code -1.
     */
    public static <T> void getAsync(final TigerRequest<T> request) {
        final TigerDelivery delivery = TigerDelivery.getInstance();
        delivery.deliveryOnPreExecute(request, request.getRequestCallback());
        Request httpRequest;
        try {
            // Request.Builder.url throws IllegalArgumentException for a URL OkHttp cannot parse,
            // such as one without an http or https scheme; it is caught here and reported instead
            // of reaching the caller.
            httpRequest = new Request.Builder().url(request.getUrl()).tag(request.getTag()).build();
        } catch (IllegalArgumentException e) {
            delivery.deliveryFailureResult(request, new TigerHttpException(-1, "bad url: " + request.getUrl()));
            return;
        }
        // enqueue runs this callback on OkHttp's dispatcher threads, not on the caller's thread.
        sInstance.mClient.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                delivery.deliveryFailureResult(request, new TigerHttpException(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    // An error status such as 404 is reported with that status code and reason
                    // phrase, and the body is not read.
                    if (!response.isSuccessful() || body == null) {
                        delivery.deliveryFailureResult(request, new TigerHttpException(response.code(), response.message()));
                    } else if (request instanceof TigerFileRequest) {
                        File file = save((TigerFileRequest) request, body);
                        // TigerFileRequest fixes T to File, so the saved file is the result.
                        delivery.deliverySuccessResult(request, (T) file);
                    } else {
                        RequestCallback<T> callback = request.getRequestCallback();
                        // With no callback, the parser is given a null result type.
                        T result = new TigerJsonParser<T>(request, callback == null ? null : callback.getResultType())
                                .parser(body.source());
                        delivery.deliverySuccessResult(request, result);
                    }
                } catch (TigerHttpException e) {
                    delivery.deliveryFailureResult(request, e);
                } catch (IOException e) {
                    delivery.deliveryFailureResult(request, new TigerHttpException(-1, String.valueOf(e.getMessage())));
                } finally {
                    // Closing in finally releases the connection whichever branch ran, including
                    // after a parse failure.
                    response.close();
                }
            }
        });
    }

    /**
     * Creates missing parent directories, then copies the body in 8 KB chunks and reports the
     * running total after each one. total is contentLength, which is -1 when the server sends no
     * length, so progress listeners must allow for that. An existing file at the path is
     * overwritten.
     */
    private static File save(TigerFileRequest request, ResponseBody body) throws IOException {
        File file = new File(request.getFilePath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long total = body.contentLength();
        long current = 0;
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1;) {
                out.write(buf, 0, n);
                current += n;
                TigerDelivery.getInstance().deliveryOnLoading(request, total, current);
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }

    /** Cancels the queued and running requests with this tag. */
    public static void cancel(String tag) {
        // Queued calls are checked as well as running ones, because a call may still be waiting in
        // the dispatcher; a null tag cancels nothing.
        for (Call call : sInstance.mClient.dispatcher().queuedCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : sInstance.mClient.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
