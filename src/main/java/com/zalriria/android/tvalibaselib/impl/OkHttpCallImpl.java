/*
 * Carries out one mtop Request over OkHttp. execute runs synchronously: after an optional mock
 * answer in debug builds, it sends the request, retries up to the request's retryTimes, and turns
 * network exceptions into negative error codes. enqueue instead submits an AsyncCallTask to the
 * executor, which calls execute and reports to a NetworkCallback. prepareRequest and readResponse
 * convert between mtop and OkHttp types; cookies live in CookieManagerAsync, and the mtop-set-asac
 * header is parsed into the static BaseConstant.securityCodeMap that all calls share.
 */
package com.zalriria.android.tvalibaselib.impl;

import android.text.TextUtils;

import com.taobao.tao.remotebusiness.b;
import com.zalriria.android.tvalibaselib.power.CookieManagerAsync;
import com.zalriria.android.tvalibaselib.util.BaseConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.a;
import mtopsdk.network.AbstractCallImpl;
import mtopsdk.network.NetworkCallback;
import mtopsdk.network.domain.Request;
import mtopsdk.network.domain.RequestBody;
import mtopsdk.network.domain.Response;
import mtopsdk.network.domain.ResponseBody;
import mtopsdk.network.util.NetworkUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.apache.http.conn.ConnectTimeoutException;

public class OkHttpCallImpl extends AbstractCallImpl {

    private static final String TAG = "mtopsdk.OkHttpCallImpl";
    ExecutorService executorService;
    /**
     * May be null; execute then builds a default client on first use and keeps it for later
     * attempts.
     */
    OkHttpClient okHttpClient;

    public OkHttpCallImpl(Request request, ExecutorService executorService, OkHttpClient okHttpClient) {
        super(request, null);
        this.executorService = executorService;
        this.okHttpClient = okHttpClient;
    }

    @Override
    public Response execute() throws InterruptedException {
        Request request = request();
        int retry_times = 0;
        int ret;
        String retMsg = null;
        Response response = null;
        long begin_stamp = System.currentTimeMillis();
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i(TAG, seqNo, "execute request in call.execute. ThreadId=" + Thread.currentThread().getId());
        }
        // The mock path returns before any network work or retry, and only when getMockResponse
        // finds an entry for the API.
        if (isDebugApk && isOpenMock) {
            a mockResponse = getMockResponse(request.api);
            if (mockResponse != null) {
                ret = mockResponse.b;
                Map<String, List<String>> headerFields = mockResponse.c;
                byte[] data = mockResponse.d;
                if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                    TBSdkLog.i(TAG, seqNo, "[execute]get MockResponse succeed.mockResponse=" + mockResponse);
                }
                return buildResponse(request, ret, null, headerFields, data, null);
            }
        }
        // Each pass is one attempt: success breaks at once, while a failure records its code and
        // message and loops until retry_times exceeds request.retryTimes. For example, retryTimes
        // 2 gives at most three attempts and 0 gives one.
        do {
            try {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient.Builder().build();
                }
                okhttp3.Response httpResponse = prepareRequest(okHttpClient, request);
                response = readResponse(httpResponse, request);
                // costTime counts from begin_stamp, set before the loop, so it includes time spent
                // on failed earlier attempts.
                long end_stamp1 = System.currentTimeMillis();
                if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                    TBSdkLog.i(TAG, seqNo, "execute request in call.prepareRequest. ThreadId=" + Thread.currentThread().getId());
                }
                if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                    TBSdkLog.i(TAG, seqNo, "execute request in call.prepareRequest. costTime=" + (end_stamp1 - begin_stamp));
                }
                ret = 0;
                break;
            } catch (UnknownHostException e) {
                e.printStackTrace();
                ret = -1;
                retMsg = e.getMessage();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                ret = -2;
                retMsg = e.getMessage();
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                ret = -3;
                retMsg = e.getMessage();
            } catch (SSLHandshakeException e) {
                ret = -4;
                retMsg = e.getMessage();
            } catch (SSLException e) {
                ret = -5;
                retMsg = e.getMessage();
            } catch (ConnectException e) {
                ret = -6;
                retMsg = e.getMessage();
            } catch (CancellationException e) {
                throw e;
            } catch (Exception e) {
                ret = -7;
                retMsg = e.getMessage();
            }
            retry_times++;
            if (retry_times > request.retryTimes) {
                break;
            }
        } while (true);
        // response is set only by a successful attempt, so null here means every attempt failed
        // and the last code and message are returned.
        if (response == null) {
            return buildResponse(request, ret, retMsg, null, null, null);
        }
        return response;
    }

    @Override
    public void enqueue(NetworkCallback responseCallback) {
        // Without an executor, or when submit throws, the failure is reported through the callback
        // on the caller's thread and no task runs.
        if (executorService != null) {
            try {
                Request request = request();
                Future<?> task = executorService.submit(new AsyncCallTask(request, responseCallback));
                future = task;
            } catch (Exception e) {
                responseCallback.onFailure(this, e);
            }
        } else {
            responseCallback.onFailure(this, new Exception("miss executorService in CallImpl "));
        }
    }

    okhttp3.Response prepareRequest(OkHttpClient newcall, Request request) throws IOException {

        // Builds and synchronously executes the OkHttp request; its IOExceptions reach execute's
        // retry handling.
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        // headers; the Cookie header is taken from CookieManagerAsync below
        for (Map.Entry<String, String> entry : request.headers.entrySet()) {
            // Request Cookie headers are dropped, so the only Cookie sent is the one
            // CookieManagerAsync holds for this URL, and none when that is blank.
            if (!entry.getKey().equalsIgnoreCase("Cookie")) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }

        }
        if (!StringUtils.isBlank(CookieManagerAsync.getCookie(request.url))) {
            requestBuilder.addHeader("Cookie", CookieManagerAsync.getCookie(request.url));
        }
        // body
        RequestBody requestBody = request.body;
        // Only a non-null body makes this a POST; the bytes are buffered first so OkHttp gets a
        // byte array with the body's own content type.
        if (requestBody != null) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try {
                requestBody.writeTo(bo);
                // The body's bytes are handed to OkHttp as they were written.
                okhttp3.RequestBody okBody = okhttp3.RequestBody.create(MediaType.parse(requestBody.contentType()), bo.toByteArray());
                bo.close();
                requestBuilder.post(okBody);
                requestBuilder.addHeader("Content-Type", requestBody.contentType());
                long length = requestBody.contentLength();
                // A length of -1 means unknown, so no Content-Length header is added.
                if (length != -1) {
                    requestBuilder.addHeader("Content-Length", String.valueOf(length));
                }
            } catch (Exception e) {
                TBSdkLog.e(TAG, "write outputstream error.", e);
            } finally {
                NetworkUtils.closeQuietly(bo);
            }
        }
        return newcall.newCall(requestBuilder.url(request.url).build()).execute();
    }

    Response readResponse(okhttp3.Response prepareRequest, Request request) throws IOException {
        // The interruption checks before and after wrapping the body turn a cancelled task into a
        // CancellationException, which execute rethrows and AsyncCallTask reports through
        // onCancel.
        if (Thread.currentThread().isInterrupted()) {
            TBSdkLog.d(TAG, seqNo, "[readResponse]call task is canceled.");
            throw new CancellationException("call canceled");
        }
        int responseCode = prepareRequest.code();
        String errorMsg = prepareRequest.message();
        errorMsg = (errorMsg == null) ? "" : errorMsg;
        Map<String, List<String>> headerMap = prepareRequest.headers().toMultimap();
        // Security codes and cookies are taken from the headers before the body is read, so they
        // are stored even if body reading fails.
        getSecurityCodeMap(headerMap);

        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i(TAG, request.seqNo, "begin store cookies");
        }
        storeCookies(request.url, headerMap);
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i(TAG, request.seqNo, "response headers:" + headerMap);
        }
        final String contentType = prepareRequest.header("content-type");
        final String contentLengthHeader = prepareRequest.header("content-length");
        ResponseBody rspbody = new ResponseBody() {

            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() throws IOException {
                // Values above Integer.MAX_VALUE are reported as -1 (unknown): "1024" gives 1024
                // and "3000000000" gives -1. A non-numeric header throws NumberFormatException.
                if (!TextUtils.isEmpty(contentLengthHeader)) {
                    long size = Long.parseLong(contentLengthHeader);
                    if (size > Integer.MAX_VALUE) {
                        size = -1;
                    }
                    return size;
                }
                return -1;
            }

            @Override
            public InputStream byteStream() {
                return prepareRequest.body().byteStream();
            }
        };
        if (Thread.currentThread().isInterrupted()) {
            TBSdkLog.d(TAG, seqNo, "[readResponse]call task is canceled.");
            throw new CancellationException("call canceled");
        }
        // getBytes() runs here, inside execute's try block, so whatever it throws is mapped to an
        // error code there.
        rspbody.getBytes();
        Response response = new Response.Builder().request(request).code(responseCode).message(errorMsg).headers(b.a(headerMap)).body(rspbody).build();
        return response;
    }

    public void storeCookies(String url, Map<String, List<String>> headers) {
        if (url == null || headers == null) {
            return;
        }

        try {
            for (Iterator<Map.Entry<String, List<String>>> iter = headers.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, List<String>> entry = iter.next();
                String headKey = entry.getKey();
                // Set-Cookie and Set-Cookie2 match in any case, and each listed value is stored on
                // its own for the request URL.
                if (headKey != null && (headKey.equalsIgnoreCase("Set-Cookie") || headKey.equalsIgnoreCase("Set-Cookie2"))) {
                    List<String> cookies = entry.getValue();

                    for (String cookie : cookies) {
                        CookieManagerAsync.setCookie(url, cookie);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void getSecurityCodeMap(Map<String, List<String>> headerMap) {
        try {
            if (headerMap != null && headerMap.size() > 0) {
                List<String> ascCodes = null;
                Set<String> headerKeys = headerMap.keySet();

                // Only the first header name matching mtop-set-asac in any case is used, and only
                // its first value.
                for (String coonstKey : headerKeys) {
                    if ("mtop-set-asac".equalsIgnoreCase(coonstKey)) {
                        ascCodes = headerMap.get(coonstKey);
                        break;
                    }
                }
                if (ascCodes != null && ascCodes.size() > 0) {
                    String ascCode = ascCodes.get(0);
                    if (!TextUtils.isEmpty(ascCode) && !"null".equals(ascCode)) {
                        // All whitespace is removed before splitting, so "a=1; b=2;c" becomes
                        // "a=1;b=2;c": a maps to 1, b maps to 2, and c is removed from the map.
                        ascCode = ascCode.replaceAll("\\s+", "");
                        // The map is static and created lazily, so codes from one response persist
                        // for every later call until removed.
                        if (BaseConstant.securityCodeMap == null) {
                            BaseConstant.securityCodeMap = new HashMap<>();
                        }
                        String[] ascCodeArr = ascCode.split(";");
                        for (String ascc : ascCodeArr) {
                            if (!TextUtils.isEmpty(ascc)) {
                                String[] temps = ascc.split("=");
                                // "key=value" stores an entry, a bare "key" removes it
                                if (temps.length == 2) {
                                    String key = temps[0];
                                    String value = temps[1];
                                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                        BaseConstant.securityCodeMap.put(key, value);
                                    }
                                } else if (temps.length == 1) {
                                    String key = temps[0];
                                    BaseConstant.securityCodeMap.remove(key);
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否无网络相关的错误
     * : NETWORK_ERROR_CODE_UNKNOWN_HOST/NETWORK_ERROR_SOCKET_TIME_OUT/NETWORK_ERROR_CONNECT_TIME_OUT
     */
    @Override
    public boolean isNoNetworkError(int errorcode) {
        // These are the codes execute assigns to UnknownHostException, SocketTimeoutException and
        // ConnectTimeoutException; SSL, refused-connection and other failures (-4 to -7) return
        // false.
        boolean bret = false;
        switch (errorcode) {
            case -1:
            case -2:
            case -3:
                bret = true;
                break;
        }
        return bret;
    }

    /**
     * Runs one enqueued call on the executor and reports a single outcome to the callback.
     */
    class AsyncCallTask implements Runnable {
        Request request;
        NetworkCallback callback;

        public AsyncCallTask(Request request, NetworkCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            Response response = null;
            try {
                // The canceled flag is checked only before execute starts; a later cancel is seen
                // only through the CancellationException or InterruptedException caught below.
                if (canceled) {
                    TBSdkLog.d(TAG, seqNo, "call task is canceled.");
                    callback.onCancel(OkHttpCallImpl.this);
                    return;
                }
                response = OkHttpCallImpl.this.execute();
            } catch (CancellationException e) {
                callback.onCancel(OkHttpCallImpl.this);
                return;
            } catch (InterruptedException e) {
                callback.onCancel(OkHttpCallImpl.this);
                return;
            } catch (Exception e) {
                callback.onFailure(OkHttpCallImpl.this, e);
                TBSdkLog.e(TAG, seqNo, "do call.execute failed.", e);
                return;
            }
            // A null response is reported as a failure rather than passed on.
            if (response != null) {
                callback.onResponse(OkHttpCallImpl.this, response);
            } else {
                callback.onFailure(OkHttpCallImpl.this, new Exception("response is null"));
            }
        }
    }
}
