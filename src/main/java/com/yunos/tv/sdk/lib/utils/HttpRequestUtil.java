/*
 * Wraps a pair of HTTP requests so that a call can go first to an address resolved through HttpDns
 * and then fall back to the normal host-name URL, repeating both for a set number of rounds. The
 * static side holds shared state: the debug flag, the HttpDns setup done by initHttpDns, and a
 * domain pattern compiled on first use. Each instance owns a RequestGroup holding two request
 * objects of the chosen method, and every setter is copied to both. request() runs the retry loop,
 * and the stream, length and close calls then go to whichever request last succeeded, so request()
 * must come first.
 */
package com.yunos.tv.sdk.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.spdu.httpdns.HttpDns;
import com.yunos.tv.sdk.lib.http.Http;
import com.yunos.tv.sdk.lib.http.HttpConstant;
import com.yunos.tv.sdk.lib.http.HttpGetRequest;
import com.yunos.tv.sdk.lib.http.HttpInputStream;
import com.yunos.tv.sdk.lib.http.HttpPostRequest;
import com.yunos.tv.sdk.lib.http.HttpRequest;
import com.yunos.tv.sdk.lib.http.HttpResponse;
import com.yunos.tv.sdk.lib.http.exception.ErrorCodes;
import com.yunos.tv.sdk.lib.http.exception.HttpDnsNotInitException;
import com.yunos.tv.sdk.lib.http.exception.HttpNotRequestException;
import com.yunos.tv.sdk.lib.http.exception.HttpRequestException;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义http网络请求工具类，支持httpDns和多次重试机制
 */
public abstract class HttpRequestUtil implements Http {

    /**
     * 线程锁
     */
    private static Object lock = new Object();

    /**
     * debug开关
     */
    static boolean DEBUG = false;

    /**
     * 是否使用httpDns，默认使用
     */
    boolean mHttpDns = true;

    /**
     * Http请求重试次数, 默认3次
     */
    int mRetryCount = 3;

    static String TAG = "HttpRequestUtil";

    HttpConstant.HttpMethod mMethod = HttpConstant.HttpMethod.GET;

    /**
     * httpdns 是否已经初始化
     */
    private static boolean mIsHttpDnsInited = false;

    /**
     * 设置是否打开debug开关
     *
     * @param debug
     */
    public static synchronized void setDebug(boolean debug) {
        // The flag set here also decides whether building an instance before initHttpDns throws,
        // and whether retry timing and success are logged.
        HttpRequestUtil.DEBUG = debug;
        HttpRequest.setDebug(debug);
    }

    /**
     * 初始化httpdns SDK，在调用request相关函数之前，需要先调用此接口
     *
     * @param hosts   需要设置的域名列表
     * @param context 应用上下文
     */
    public static void initHttpDns(ArrayList<String> hosts, Context context) throws PackageManager.NameNotFoundException {
        // Holding lock keeps the setup and the inited flag consistent for isHttpDnsInited, which
        // takes the same lock.
        synchronized (lock) {
            HttpDns.getInstance().setHttpDnsContext(context);
            HttpDns.getInstance().setHosts(hosts);
            //setup httpdns
            String packageName = context.getPackageName();
            Log.i(TAG, "HttpDns init: package name = " + packageName);
            // The name sent is the package name plus the fixed APP_VERSION, so com.example.app
            // becomes com.example.app-3.0.0.
            HttpDns.getInstance().setApplicationNameVersion(packageName + "-" + APP_VERSION);

            // Compiled eagerly here; getDomainFromUrl compiles it lazily if this step never ran.
            mDomainPattern = Pattern.compile(PATTERN, Pattern.CASE_INSENSITIVE);
            // pre resolve the ip
            if (hosts.size() > 0) {
                // Only the first host is resolved ahead of time, and an empty list skips this
                // step.
                HttpDns.getInstance().getIpByHttpDns(hosts.get(0));
            }
            // Set last, so if any earlier step throws, the flag stays false and new instances fall
            // back to plain requests.
            mIsHttpDnsInited = true;
        }
    }

    public static boolean isHttpDnsInited() {
        synchronized (lock) {
            return mIsHttpDnsInited;
        }
    }

    /**
     * 打开持久化存储
     */
    public static synchronized void persistenceStorge() {
        HttpDns.turnOnPersistenceStorage();
    }

    /**
     * 从url中提取域名
     *
     * @param url
     * @return 域名
     */
    public static String getDomainFromUrl(String url) throws HttpRequestException {
        try {
            if (null == mDomainPattern) {
                mDomainPattern = Pattern.compile(HttpRequestUtil.PATTERN, Pattern.CASE_INSENSITIVE);
            }
            Matcher matcher = mDomainPattern.matcher(url);
            matcher.find(); // 搜索、查找
            // When nothing matches, group() throws IllegalStateException, and a null url makes
            // matcher() throw; the catch turns both into http_domainExactException.
            String matchString = matcher.group();//group方法返回由以前匹配操作所匹配的输入子序列
            return matchString;
        } catch (Exception e) {
            Log.e(TAG, "getDomainFromUrl error, url = " + url);
            throw new HttpRequestException(ErrorCodes.http_domainExactException, e);
        }

    }

    /**
     * With DEBUG on, a missing initHttpDns call is an error; otherwise the instance quietly sends
     * only plain requests.
     */
    public HttpRequestUtil(boolean useHttpDns, HttpConstant.HttpMethod method) throws HttpRequestException {
        //如果使用httpdns,需要保证httpdns在应用启动时进行初始化
        if (!mIsHttpDnsInited && DEBUG) {
            throw new HttpRequestException(ErrorCodes.HTTP_HttpDnsNotInited, new HttpDnsNotInitException(ErrorCodes.HTTP_HttpDnsNotInited.getMessage()));
        }
        // mMethod must be set before RequestGroup is built, because initRequest reads it to pick
        // GET or POST request objects.
        mMethod = method;
        mHttpDns = useHttpDns;
        if (!mIsHttpDnsInited) {
            mHttpDns = false;
        }
        mRequest = new RequestGroup();
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        // Each setter here only forwards to RequestGroup, which applies the value to both
        // underlying requests.
        mRequest.setUseCaches(useCaches);
    }

    @Override
    public void setConnectTimeout(int timeout) {
        mRequest.setConnectTimeout(timeout);
    }

    @Override
    public void setReadTimeout(int timeout) {
        mRequest.setReadTimeout(timeout);
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        mRequest.setDoOutput(doOutput);
    }

    @Override
    public void setUrl(String url) {
        mRequest.setUrl(url);
    }

    @Override
    public void setHeader(Map<String, String> properties) {
        mRequest.setHeader(properties);
    }

    @Override
    public void setBody(String data) {
        mRequest.setBody(data);

    }

    @Override
    public void setMethod(HttpConstant.HttpMethod method) {
        mRequest.setMethod(method);
    }

    /**
     * 用于控制是否使用HttpDns进行网络请求。
     *
     * @param httpDns true使用，false不使用
     */
    public void setHttpDns(boolean httpDns) {
        // Read afresh on every retry round, so changing it between requests takes effect on the
        // next request() call.
        this.mHttpDns = httpDns;
    }

    /**
     * 设置Http请求失败后的重试次数
     *
     * @param retryCount
     */
    public void setRetryCount(int retryCount) {
        // Counts rounds, not attempts: with HttpDns on, each round may send two requests, so the
        // default of 3 allows up to six, while zero or less makes request() fail without sending
        // anything.
        this.mRetryCount = retryCount;
    }

    RequestGroup mRequest;

    /**
     * Runs the retry loop with response reading turned on.
     */
    public HttpResponse request() throws HttpRequestException {
        return mRequest.request();
    }

    private static Pattern mDomainPattern;
    /**
     * Compiled case-insensitively, so API.EXAMPLE.COM matches as well.
     */
    private static String PATTERN = "[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)";

    private static String APP_VERSION = "3.0.0";

    /**
     * Keeps one request for the HttpDns path and one for the plain path, so the IP-rewritten URL
     * never replaces the plain request's URL; mIsHttpDns records which of the two answered.
     */
    class RequestGroup implements Http {

        HttpRequest mHttpRequest = null;
        HttpRequest mHttpDnsRequest = null;

        /**
         * Starts true, so before any success the accessors check the HttpDns request and throw
         * because it was never sent.
         */
        private boolean mIsHttpDns = true;

        public RequestGroup() throws HttpRequestException {
            initRequest();
        }

        /**
         * Returns true when the HttpDns request is the one to use, and throws
         * http_notRequestedException if the chosen request has not been sent.
         */
        boolean checkHttpDnsRequest() throws HttpRequestException {
            if (mIsHttpDns) {
                if (!mHttpDnsRequest.isRequested()) {
                    throw new HttpRequestException(ErrorCodes.http_notRequestedException, new HttpNotRequestException(ErrorCodes.http_notRequestedException.getMessage()));
                }
                return true;
            } else {
                if (!mHttpRequest.isRequested()) {
                    throw new HttpRequestException(ErrorCodes.http_notRequestedException, new HttpNotRequestException(ErrorCodes.http_notRequestedException.getMessage()));
                }
                return false;
            }

        }

        public HttpInputStream getInputStream() throws HttpRequestException {
            if (checkHttpDnsRequest()) {
                return mHttpDnsRequest.openInputStream();
            } else {
                return mHttpRequest.openInputStream();
            }
        }

        public int getContentLength() throws HttpRequestException {
            if (checkHttpDnsRequest()) {
                return mHttpDnsRequest.getContentLength();
            } else {
                return mHttpRequest.getContentLength();
            }
        }

        public void close() throws HttpRequestException {
            if (checkHttpDnsRequest()) {
                mHttpDnsRequest.closeConnect();
            } else {
                mHttpRequest.closeConnect();
            }
        }

        /**
         * Resets both requests, since either may have served the last request().
         */
        public void reset() {
            mHttpRequest.reset();
            mHttpDnsRequest.reset();
        }

        public void initRequest() throws HttpRequestException {
            if (mMethod == HttpConstant.HttpMethod.GET) {
                mHttpRequest = new HttpGetRequest();
                mHttpDnsRequest = new HttpGetRequest();
            } else if (mMethod == HttpConstant.HttpMethod.POST) {
                mHttpRequest = new HttpPostRequest();
                mHttpDnsRequest = new HttpPostRequest();
            }
            // Any method other than GET or POST leaves both requests null and is rejected here,
            // which also makes the outer constructor fail.
            if (mHttpRequest == null || mHttpDnsRequest == null) {
                throw new HttpRequestException(ErrorCodes.http_methodNotSupportException, new IllegalArgumentException(ErrorCodes.http_methodNotSupportException.getMessage()));
            }
        }

        private String getHttpDnsUrl(String url, String domain) throws HttpRequestException {
            try {
                String ip = HttpDns.getInstance().getIpByHttpDns(domain);
                // A null IP counts as a failure; the catch below rethrows it unchanged instead of
                // wrapping it.
                if (ip == null) {
                    throw new HttpRequestException(ErrorCodes.HTTP_HttpDnsException, null);
                }
                return url.replaceFirst(domain, ip);
            } catch (Exception e) {
                if (e instanceof HttpRequestException) {
                    throw (HttpRequestException) e;
                }
                Log.e(TAG, "getHttpDnsUrl error, url = " + url + ", domain = " + domain + ", msg = " + e.getMessage());
                throw new HttpRequestException(ErrorCodes.http_domainExactException, e);
            }
        }

        private HttpResponse request(HttpRequest httpRequest, boolean readResp, boolean isHttpDns) throws HttpRequestException {

            // Called before every attempt, because the same request object is reused on each
            // retry.
            httpRequest.reset();
            if (isHttpDns) {
                String url = httpRequest.getUrl();
                String host = getDomainFromUrl(url);
                // The original domain is passed through setHost before the URL is rewritten to the
                // IP.
                httpRequest.setHost(host);
                url = getHttpDnsUrl(url, host);
                httpRequest.setUrl(url);
            }
            return readResp ? httpRequest.request() : httpRequest.requestNoRead();
        }

        private HttpResponse requestRetry(boolean readResp) throws HttpRequestException {
            // Each round tries HttpDns if it is enabled, then the plain request; the first success
            // returns at once and records which path served it.
            int retryCount = 0;
            HttpRequestException httpRequestException = null;
            long startTime = System.currentTimeMillis();
            while (retryCount < mRetryCount) {
                if (mHttpDns) {
                    try {
                        HttpResponse response = request(mHttpDnsRequest, readResp, true);
                        mIsHttpDns = true;
                        if (DEBUG) {
                            Log.d(TAG, "HttpDns request success");
                        }
                        return response;
                    } catch (HttpRequestException e) {
                        // HttpDns failures are only logged. The plain request in the same round
                        // still runs, and only plain failures are kept for the final throw.
                        Log.e(TAG, "requestRetry httpDns request failed, msg = " + e.getMessage());
                    }
                }

                try {
                    HttpResponse response = request(mHttpRequest, readResp, false);
                    mIsHttpDns = false;
                    if (DEBUG) {
                        Log.d(TAG, "request success");
                    }
                    return response;
                } catch (HttpRequestException e) {
                    httpRequestException = e;
                }

                Log.w(TAG, "requestRetry httpDns is no response, retry count = " + retryCount);
                retryCount++;
            }
            String msg = "requestRetry failed, msg = " + (httpRequestException != null ? httpRequestException.getMessage() : "");
            if (DEBUG) {
                msg += (", time cost = " + (System.currentTimeMillis() - startTime));
            }
            Log.e(TAG, msg);
            // Reached only when mRetryCount is zero or less, because otherwise every round stores
            // a plain-request failure.
            if (httpRequestException == null) {
                httpRequestException = new HttpRequestException(ErrorCodes.http_notRequestedException, new HttpNotRequestException(ErrorCodes.http_notRequestedException.getMessage()));
            }
            throw httpRequestException;
        }

        public HttpResponse request() throws HttpRequestException {
            return requestRetry(true);
        }

        public HttpResponse requestNoRead() throws HttpRequestException {
            return requestRetry(false);
        }

        @Override
        public void setUseCaches(boolean useCaches) {
            // Every setter writes to both requests, so either path sends the same settings.
            mHttpRequest.setUseCaches(useCaches);
            mHttpDnsRequest.setUseCaches(useCaches);
        }

        @Override
        public void setConnectTimeout(int timeout) {
            mHttpRequest.setConnectTimeout(timeout);
            mHttpDnsRequest.setConnectTimeout(timeout);
        }

        @Override
        public void setReadTimeout(int timeout) {
            mHttpRequest.setReadTimeout(timeout);
            mHttpDnsRequest.setReadTimeout(timeout);
        }

        @Override
        public void setDoOutput(boolean doOutput) {
            mHttpRequest.setDoOutput(doOutput);
            mHttpDnsRequest.setDoOutput(doOutput);
        }

        @Override
        public void setUrl(String url) {
            mHttpRequest.setUrl(url);
            mHttpDnsRequest.setUrl(url);
        }

        @Override
        public void setHeader(Map<String, String> properties) {
            mHttpRequest.setHeader(properties);
            mHttpDnsRequest.setHeader(properties);
        }

        @Override
        public void setBody(String data) {
            mHttpRequest.setBody(data);
            mHttpDnsRequest.setBody(data);
        }

        @Override
        public void setMethod(HttpConstant.HttpMethod method) {
            mHttpRequest.setMethod(method);
            mHttpDnsRequest.setMethod(method);
        }
    }
}
