/*
 * Sends HTTP requests through one shared Volley queue whose transport is OkHttp with a
 * client-certificate TLS setup when one can be built, and routes each result back to the BaseBuild
 * that described it. A caller passes a BaseBuild to a request method; the build supplies the URL
 * and headers, the request is tagged with the build's hashCode, and MyListener or MyErrorListener
 * hand the decoded text or a readable error message back to that same build. MyHttpStack turns
 * each Volley request into an OkHttp call using the request's current timeout, then wraps the
 * OkHttp response in the Apache HttpResponse that Volley reads. interruptThread cancels requests
 * by that hashCode tag, and getImageLoader reuses the same queue for images.
 */
package com.tv.ott.request;

import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.dratatix.tv.Analytics;
import com.tv.ott.util.BitmapCache;
import com.tv.ott.util.MyApplication;
import com.tv.ott.util.MyLog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import rca.rc.zalriria.R;

public class Request {
    private final static String TAG = Request.class.getName();

    private Context context;

    private RequestQueue mQueue;

    private ImageLoader mImageLoader;


    /**
     * Lazily creates the single instance on first call; the Context given to any later call is
     * ignored and the first one is kept.
     */
    public static Request getInstance(Context context) {
        if (instance == null) {
            instance = new Request(context);
        }
        return instance;
    }

    private static Request instance;

    private Request(Context context) {
        this.context = context;
        // Installing MyHttpStack here routes every request of this queue, including image loads
        // from getImageLoader, through OkHttp and the TLS factory.
        mQueue = Volley.newRequestQueue(context, new MyHttpStack());
    }

    // Hides the user credential value before a URL is logged
    private static String maskCredentials(String url) {
        if (url == null) {
            return null;
        }
        // Replaces the value up to the next '&' or the end, e.g. "a?user_credentials=abc&x=1"
        // becomes "a?user_credentials=***&x=1".
        return url.replaceAll("user_credentials=[^&]*", "user_credentials=***");
    }


    /**
     * 带有cookie的请求
     */
    public void requestDataWithCookie(final Map<String, String> map, int method, final Map<String, String> cMap, BaseBuild r) {
        // getRequestUrl takes a Map of Objects, so the String map is copied; a null map yields an
        // empty copy, while ZPRequest still receives the original map.
        Map<String, Object> mMap = new HashMap<String, Object>();
        if (map != null) {
            mMap.putAll(map);
        }
        String url = r.getRequestUrl(mMap);
        MyLog.Logi(TAG, "into--[reuqstData]url:" + maskCredentials(url));
        ZPRequest jsonRequest = new ZPRequest(method, url, map, cMap, new MyListener(r), new MyErrorListener(r));
        jsonRequest.setHeadersMap(r.getHeaders());
        // Disabling Volley's cache makes every call reach the network and never answer from a
        // stored response.
        jsonRequest.setShouldCache(false);
        // The tag is an Integer. interruptThread matches it by equals, so interruptThread(build.hashCode())
        // cancels every request of that build.
        jsonRequest.setTag(r.hashCode());
        mQueue.add(jsonRequest);
    }

    public void requestData(Map<String, Object> map, int method, String json, BaseBuild r) {
        String url = r.getRequestUrl(map);
        MyLog.Logi(TAG, "into--[reuqstData]url:" + maskCredentials(url));
        ZPRequest jsonRequest = new ZPRequest(method, url, json, new MyListener(r), new MyErrorListener(r));
        jsonRequest.setHeadersMap(r.getHeaders());
        jsonRequest.setShouldCache(false);
        jsonRequest.setTag(r.hashCode());
        mQueue.add(jsonRequest);
    }

    /**
     * 使用25秒超时的请求
     */
    public void requestData(int timeout, Map<String, Object> map, Map<String, String> cookies, int method, String body, BaseBuild build) {
        String url = build.getRequestUrl(map);
        MyLog.Logi(TAG, "into--[reuqstData]  url:" + maskCredentials(url));
        ZPRequest zpRequest = new ZPRequest(method, url, body, new MyListener(build), new MyErrorListener(build));
        zpRequest.setShouldCache(false);
        // With DefaultRetryPolicy the single retry grows the timeout by the multiplier: 25000 ms
        // first, then 25000 + 25000 × 1.0 = 50000 ms. MyHttpStack reads this value per attempt.
        zpRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        zpRequest.setHeadersMap(build.getHeaders());
        zpRequest.setTag(build.hashCode());
        mQueue.add(zpRequest);

    }

    /**
     * 使用15秒超时的请求
     */
    public void requestData(int timeout, Map<String, Object> map, int method, String body, BaseBuild build) {
        String url = build.getRequestUrl(map);
        MyLog.Logi(TAG, "into--[reuqstData]  url:" + maskCredentials(url));
        ZPRequest zpRequest = new ZPRequest(method, url, body, new MyListener(build), new MyErrorListener(build));
        zpRequest.setShouldCache(false);
        // Same scheme as above: 15000 ms for the first attempt and 30000 ms for the one retry.
        zpRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        zpRequest.setHeadersMap(build.getHeaders());
        zpRequest.setTag(build.hashCode());
        mQueue.add(zpRequest);

    }



    /**
     * Created on first use and then shared; it loads through mQueue and stores bitmaps in the
     * shared BitmapCache.
     */
    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(mQueue, BitmapCache.getBitMapCache());
        }
        return mImageLoader;
    }


    /**
     * 按标签取消请求
     */
    public boolean interruptThread(int tag) {
        MyLog.Logi(TAG, "--into--[interruptThread]tag:" + tag);
        try {
            if (mQueue != null) {
                // Boxing once lets the filter compare with Integer.equals against the Integer tag
                // each request method sets.
                final Integer key = tag;
                mQueue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(com.android.volley.Request<?> request) {
                        return key.equals(request.getTag());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returns false only when cancelAll throws; a null queue still returns true.
            return false;
        }
        return true;
    }


    /**
     * Returns a socket factory that presents the client certificate from R.raw.client and trusts
     * the certificates in the keystore resource, or null when any step fails.
     */
    private static SSLSocketFactory getSSLFactory(Context context) {
        SSLSocketFactory sslFactory = null;
        InputStream kis = null;
        InputStream tis = null;
        try {
            //获取证书文件
            int keyStoreRawRes = R.raw.keystore;
            // Devices below API 17 load a different BKS resource.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                keyStoreRawRes = R.raw.keystore_v1;
            }
            kis = context.getResources().openRawResource(keyStoreRawRes);
            tis = context.getResources().openRawResource(R.raw.client);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // This BKS store is the trust store: only its TrustManagers reach sslContext.init.
            KeyStore trustStore = KeyStore.getInstance("BKS");
            trustStore.load(kis, KEY_STORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(trustStore, KEY_STORE_PASSWORD.toCharArray());
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);
            // The PKCS12 client store is opened with the "BC" provider; its key managers supply
            // the client certificate for mutual TLS.
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE_TYPE_P12,"BC");
            keyStore.load(tis, KEY_STORE_TRUST_PASSWORD.toCharArray());
            KeyManagerFactory keyMF = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyMF.init(keyStore, KEY_STORE_TRUST_PASSWORD.toCharArray());
            sslContext.init(keyMF.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
            sslFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            // On failure the factory stays null and the exception message is sent as an analytics
            // event, so MyHttpStack falls back to OkHttp's default TLS.
            e.printStackTrace();
            Map<String, String> map = new HashMap<>();
            map.put("SSLException",e.getMessage());
            Analytics.onEvent(context,"https_certifacate_exception",1,map);
            MobclickAgent.onEvent(context,"https_certifacate_exception",map);

        }finally {
            // Both raw-resource streams are closed whether loading succeeded or not.
            try {
                if(kis!=null)
                kis.close();
                if(tis!=null)
                tis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sslFactory;
    }

    private static final String KEY_STORE_PASSWORD = "KEY_STORE_PASSWORD_PLACEHOLDER";
    private static final String KEY_STORE_TYPE_P12 = "PKCS12";
    private static final String KEY_STORE_TRUST_PASSWORD = "KEY_STORE_PASSWORD_PLACEHOLDER";


    public static class MyHttpStack implements HttpStack {

        /**
         * Holds the shared configuration, including the TLS factory, which each request copies
         * before setting its own timeouts.
         */
        OkHttpClient.Builder mClientBuilder = null;

        private StethoInterceptor stethoInterceptor;

        public MyHttpStack(){
            mClientBuilder = new OkHttpClient.Builder();
            SSLSocketFactory factory = getSSLFactory(MyApplication.context);
            if(factory!=null)
                mClientBuilder.sslSocketFactory(factory);
        }


        @Override
        public HttpResponse performRequest(com.android.volley.Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
            //设置超时时间
            int timeoutMs = request.getTimeoutMs();

            // Building and copying leaves the shared builder untouched, so one request's timeouts
            // never leak into another.
            OkHttpClient.Builder clientBuilder = mClientBuilder.build().newBuilder();
            // getTimeoutMs reflects the retry policy, so a retried request gets the longer timeout
            // on connect, read and write.
            clientBuilder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(timeoutMs, TimeUnit.MILLISECONDS);


            okhttp3.Request.Builder okHttpRequestBuilder = new okhttp3.Request.Builder();
            okHttpRequestBuilder.url(request.getUrl());

            // Headers come from the Volley request, which for this class's requests are the ones
            // set from BaseBuild.getHeaders().
            Map<String, String> headers = request.getHeaders();
            for (final String name : headers.keySet()) {
                okHttpRequestBuilder.addHeader(name, headers.get(name));
            }


            setConnectionParametersForRequest(okHttpRequestBuilder, request);

            okhttp3.Request okHttpRequest = okHttpRequestBuilder.build();

            OkHttpClient httpClient = clientBuilder.build();
            Call okHttpCall = httpClient.newCall(okHttpRequest);
            // Runs synchronously on Volley's network thread; connection failures surface as
            // IOException to Volley.
            Response okHttpResponse = okHttpCall.execute();

            StatusLine responseStatus = new BasicStatusLine(parseProtocol(okHttpResponse.protocol()), okHttpResponse.code(), okHttpResponse.message());
            BasicHttpResponse response = new BasicHttpResponse(responseStatus);
            // The entity streams the OkHttp body rather than buffering it, so Volley reads the
            // bytes from the open response.
            response.setEntity(entityFromOkHttpResponse(okHttpResponse));

            Headers responseHeaders = okHttpResponse.headers();
            for (int i = 0, len = responseHeaders.size(); i < len; i++) {
                final String name = responseHeaders.name(i), value = responseHeaders.value(i);
                if (name != null) {
                    response.addHeader(new BasicHeader(name, value));
                }
            }

            return response;
        }

        /**
         * Maps the Volley method to OkHttp; HEAD, OPTIONS, TRACE, PATCH and any other value end in
         * IllegalStateException.
         */
        private static void setConnectionParametersForRequest(okhttp3.Request.Builder builder, com.android.volley.Request<?> request)
                throws IOException, AuthFailureError {
            switch (request.getMethod()) {
                // The legacy method posts only when a post body exists; otherwise no method is set
                // and the OkHttp builder keeps its default GET.
                case com.android.volley.Request.Method.DEPRECATED_GET_OR_POST:
                    byte[] postBody = request.getPostBody();
                    if (postBody != null) {
                        builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
                    }
                    break;
                case com.android.volley.Request.Method.GET:
                    builder.get();
                    break;
                case com.android.volley.Request.Method.DELETE:
                    builder.delete();
                    break;
                case com.android.volley.Request.Method.POST:
                    builder.post(createRequestBody(request));
                    break;
                case com.android.volley.Request.Method.PUT:
                    builder.put(createRequestBody(request));
                    break;
                default:
                    throw new IllegalStateException("Unknown method type.");
            }
        }

        /**
         * Converts OkHttp's protocol to the Apache ProtocolVersion for the status line; SPDY_3
         * maps to "SPDY" 3.1.
         */
        private static ProtocolVersion parseProtocol(final Protocol p) {
            switch (p) {
                case HTTP_1_0:
                    return new ProtocolVersion("HTTP", 1, 0);
                case HTTP_1_1:
                    return new ProtocolVersion("HTTP", 1, 1);
                case SPDY_3:
                    return new ProtocolVersion("SPDY", 3, 1);
                case HTTP_2:
                    return new ProtocolVersion("HTTP", 2, 0);
            }

            // Reached for any protocol not listed in the switch, which fails the request.
            throw new IllegalAccessError("Unkwown protocol");
        }

        /**
         * A null Volley body returns null, so no request body is built.
         */
        private static RequestBody createRequestBody(com.android.volley.Request r) throws AuthFailureError {
            final byte[] body = r.getBody();
            if (body == null)
                return null;

            return RequestBody.create(MediaType.parse(r.getBodyContentType()), body);
        }

        private static HttpEntity entityFromOkHttpResponse(Response r) throws IOException {
            BasicHttpEntity entity = new BasicHttpEntity();
            ResponseBody body = r.body();

            entity.setContent(body.byteStream());
            // OkHttp reports -1 when the length is unknown, e.g. for chunked responses, and that
            // value is passed on unchanged.
            entity.setContentLength(body.contentLength());
            entity.setContentEncoding(r.header("Content-Encoding"));

            if (body.contentType() != null) {
                // Only the major type is stored, e.g. "application" for "application/json;
                // charset=utf-8".
                entity.setContentType(body.contentType().type());
            }
            return entity;
        }
    }

    /**
     * Decodes the raw response to text and passes it to the build's parse method together with the
     * response headers.
     */
    class MyListener implements com.android.volley.Response.Listener<NetworkResponse> {
        private BaseBuild build;

        public MyListener(BaseBuild build) {
            this.build = build;
        }

        @Override
        public void onResponse(NetworkResponse response) {
            // Volley's parser falls back to ISO-8859-1 when the Content-Type header names no
            // charset.
            String charset = HttpHeaderParser.parseCharset(response.headers);
            MyLog.Logi(TAG, "into--[onResponse]" + charset);
            try {
                String s = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                // Text not starting with '{' or '[' is cut to its outermost braces, e.g.
                // "cb({\"a\":1});" has '{' at 3 and '}' at 9, giving substring(3, 10) = {"a":1}.
                // Without both braces the text is passed on unchanged.
                if(!s.startsWith("{") && !s.startsWith("[")){
                    int start = s.indexOf("{");
                    int end = s.lastIndexOf("}");
                    if(start != -1 && end > start){
                        s = s.substring(start,end+1);
                    }
                }
                build.parse(s, response.headers);
            } catch (UnsupportedEncodingException e) {
                // An unsupported charset ends here: the build receives neither a parse nor an
                // error call.
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the Volley error class, found by name in error.toString(), to a user-facing message for
     * the build.
     */
    class MyErrorListener implements com.android.volley.Response.ErrorListener {
        private BaseBuild build;

        public MyErrorListener(BaseBuild build) {
            this.build = build;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            String errorstring = error.toString();
            // The checks are independent, so a string containing several names calls RequestError
            // once per match, and one containing none calls it not at all.
            if (build != null) {
                if (errorstring.indexOf("AuthFailureError") != -1) {
                    build.RequestError("身份验证失败！");
                }
                if (errorstring.indexOf("NetworkError") != -1) {
                    build.RequestError("网络出错！");
                }
                if (errorstring.indexOf("NoConnectionError") != -1) {
                    build.RequestError("网络没有连接！");
                }
                if (errorstring.indexOf("ParseError") != -1) {
                    build.RequestError("数据出错！");
                }
                if (errorstring.indexOf("ServerError") != -1) {
                    build.RequestError("服务器出错！");
                }
                if (errorstring.indexOf("TimeoutError") != -1) {
                    build.RequestError("连接超时！");
                }
            }
        }
    }
}
