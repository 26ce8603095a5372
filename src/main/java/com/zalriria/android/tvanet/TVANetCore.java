/*
 * Runs HTTP requests on a fixed pool of five worker threads and delivers their results on the
 * Android main thread. Each asynchronous request passes through an ordered chain of execute
 * handlers that share one ExecuteFuture. Whenever a handler returns true, the current result is
 * decoded into an AResponse, may be written to the cache, passes through the registered
 * interceptors and reaches the callbacks. Tagged requests are kept in requestFutureList so they
 * can be cancelled by tag, and each worker removes its own entry when its chain ends. mergeRequest
 * sends several requests through singleRequest and reports once every slot is filled.
 */
package com.zalriria.android.tvanet;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.log.sls.TVLogSLSBuilder;
import com.zalriria.android.tvanet.cache.CacheManager;
import com.zalriria.android.tvanet.download.NamedThreadFactory;
import com.zalriria.android.tvanet.fetch.TVFetchManager;
import com.zalriria.android.tvanet.handler.CacheExecuteHandler;
import com.zalriria.android.tvanet.handler.ExecuteHandler;
import com.zalriria.android.tvanet.handler.RequestExecuteHandler;
import com.zalriria.android.tvanet.handler.ResponseExecuteHandler;
import com.zalriria.android.tvanet.inters.RequestIntercept;
import com.zalriria.android.tvanet.model.ExecuteFuture;
import com.zalriria.android.tvanet.model.RequestFuture;
import com.zalriria.android.tvanet.proxy.AHttpRequestProxy;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.proxy.IRequestParam;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.ANetMargeCallback;
import com.zalriria.android.tvanet.res.AResDataDecode;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvanet.res.AResult;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TVANetCore {

    private static final String TAG = "TVANet";

    /**
     * Order matters: remote request first, cache fallback second, result handler last. All three
     * receive the same ExecuteFuture per request.
     */
    private List<ExecuteHandler> executeHandlerList = new LinkedList<>();
    /**
     * Holds tagged in-flight requests. Adding, worker cleanup and cancelByTag all synchronize on
     * this list itself.
     */
    private List<RequestFuture> requestFutureList = new LinkedList<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Core and maximum sizes are both five and the queue is unbounded, so at most five requests
     * run at once and the rest wait in submission order.
     */
    private ExecutorService netExecutors = new ThreadPoolExecutor(5, 5, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(), new NamedThreadFactory(TAG));

    /**
     * clear() runs on a freshly created list, so the chain holds exactly these three handlers in
     * this order.
     */
    public TVANetCore() {
        executeHandlerList.clear();
        executeHandlerList.add(new RequestExecuteHandler());  //向服务器请求数据
        executeHandlerList.add(new CacheExecuteHandler()); //本地缓存兜底
        executeHandlerList.add(new ResponseExecuteHandler()); //返回请求结果
    }

    /**
     * Blocks the calling thread and skips the handler chain, cache and interceptors. Returns null
     * when no server or proxy is set, when the param is not an ARequestParams, or on any exception
     * (the stack trace is printed).
     */
    public AResponse<String> syncHttpRequest(TVANet.Request request) {
        try {
            TVANetServer aNetServer = TVANet.getInstance().getNetServer();
            if (aNetServer == null) return null;
            AHttpRequestProxy requestProxy = aNetServer.buildHttpRequestProxy();
            if (requestProxy == null) return null;
            IRequestParam requestParam = request.getRequestParam();
            if (requestParam instanceof ARequestParams) {
                AResult result = requestProxy.doRequest((ARequestParams) requestParam);
                String requestData = result.getData();
                AResponse<String> response = new AResponse<>(result.getCode(), result.getErrorCode(), result.getErrorMsg(), requestData);
                response.bindReqInfo(request.getRequestParam());
                response.setHeaderMap(result.getHeaderMap());
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void executeAsync(Runnable runnable) {
        netExecutors.execute(runnable);
    }

    public Future<?> submitAsync(Callable callable) {
        return netExecutors.submit(callable);
    }

    public ExecutorService getNetExecutors() {
        return netExecutors;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Returns at once after submitting. If the pool or main handler is missing, an error response
     * is posted to the main thread instead.
     */
    public void singleRequest(final TVANet.Request request) {
        if (request == null) {
            return;
        }
        if (netExecutors == null || mainHandler == null) {
            handlerError(request);
            return;
        }
        final String requestTag = request.getTag();
        // Submitting and registering under the same lock the worker takes for cleanup means a
        // worker that finishes instantly waits until its RequestFuture has been added, so it can
        // still find and remove it.
        synchronized (requestFutureList) {
        Future<?> netFuture = netExecutors.submit(new Runnable() {
            @Override
            public void run() {
                final ExecuteFuture executeFuture = new ExecuteFuture(request);
                try {
                    // Each handler returning true triggers one delivery of the ExecuteFuture's
                    // current state, so one request can be delivered more than once.
                    for (ExecuteHandler executeHandler : executeHandlerList) {
                        if (executeHandler.onHandler(executeFuture)) {
                            handlerResult(executeFuture);
                        }
                    }
                } catch (Exception e) {
                    // An exception stops the remaining handlers but still falls through to the tag
                    // cleanup below.
                    e.printStackTrace();
                }
                synchronized (requestFutureList) {
                for (RequestFuture requestFuture : requestFutureList) {
                    if (requestFuture == null) {
                        continue;
                    }
                    String tag = requestFuture.getTag();
                    // Only the first exact tag match is removed. The immediate break stops
                    // iteration over the list that was just modified.
                    if (!TextUtils.isEmpty(requestTag) && requestTag.equals(tag)) {
                        requestFutureList.remove(requestFuture);
                        break;
                    }
                }
                }
            }
        });
        // Requests with a null or empty tag are never tracked and cannot be cancelled.
        if (!TextUtils.isEmpty(requestTag)) {
            RequestFuture requestFuture = new RequestFuture(requestTag, netFuture);
            requestFuture.setApiKey(request.getCacheAPIKey());
            requestFutureList.add(requestFuture);
        }
        }
    }

    /**
     * Results land in the slot matching each request's index. For [A, null, B], slot 1 gets a
     * -1000 error at once, and the merge callback fires after both A and B have reported, in
     * either order.
     */
    public void mergeRequest(TVANet.Request[] requestList, ANetMargeCallback margeCallback) {
        if (requestList == null || requestList.length == 0) {
            return;
        }
        if (netExecutors == null || mainHandler == null) {
            handlerError(requestList, margeCallback);
            return;
        }
        final AResponse[] responses = new AResponse[requestList.length];
        for (int i = 0; i < requestList.length; i++) {
            TVANet.Request request = requestList[i];
            if (request == null) {
                responses[i] = new AResponse<>(-1000, "-1000", "业务错误 request==null", null);
                continue;
            }
            final int finalI = i;
            final ANetMargeCallback finalMargeCallback = margeCallback;
            // Overwrites any resultCallback already on the request. handlerResult invokes it from
            // a main-thread post, so the slot writes and checks run on one thread.
            request.resultCallback = new ANetCallback() {
                @Override
                public void onResult(AResponse response) {
                    responses[finalI] = response;
                    // Returns while any slot is still null. Once all are filled, any later
                    // delivery overwrites its slot and fires the merge callback again.
                    for (AResponse respons : responses) {
                        if (respons == null) {
                            return;
                        }
                    }
                    //全部有返回结果 回调回去
                    if (finalMargeCallback != null) {
                        // A beforeResult that returns true suppresses onMargeResult.
                        if (!finalMargeCallback.beforeResult(responses)) {
                            margeCallback.onMargeResult(responses);
                        }
                    }
                }
            };
            singleRequest(request);
        }
    }

    /**
     * Matches by substring: tag "home" also cancels a request tagged "home_banner". Only the first
     * match is cancelled and removed. cancel(true) interrupts a running worker, and outer
     * exceptions are swallowed.
     */
    public void cancelByTag(String tag) {
        try {
            if (TextUtils.isEmpty(tag)) {
                return;
            }
            synchronized (requestFutureList) {
            for (RequestFuture requestFuture : requestFutureList) {
                if (requestFuture == null) {
                    continue;
                }
                String curTag = requestFuture.getTag();
                if (!curTag.contains(tag)) {
                    continue;
                }
                try {
                    Future future = requestFuture.getFuture();
                    future.cancel(true);
                } catch (Throwable throwable) {
                    TVLog.e(TAG, "cancel request error: " + throwable.getMessage());
                }
                requestFutureList.remove(requestFuture);
                break;
            }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Delivers a -1000 system error only to the request's net callback on the main thread,
     * honouring beforeResult. resultCallback is not invoked here.
     */
    private void handlerError(final TVANet.Request request) {
        final AResponse aResponse = new AResponse(-1000, "-1000", "系统错误 netExecutors == null || mainHandler == null", null);
        if (request != null) {
            aResponse.bindReqInfo(request.getRequestParam());
        }
        onResult(new Runnable() {
            @Override
            public void run() {
                try {
                    if (request.getNetCallback() != null && !request.getNetCallback().beforeResult(aResponse)) {
                        request.getNetCallback().onResult(aResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one -1000 error per array entry and hands them all at once to the merge callback.
     * Null entries get responses without request info.
     */
    private void handlerError(final TVANet.Request[] requests, final ANetMargeCallback margeCallback) {
        final AResponse[] aResponses = new AResponse[requests.length];
        for (int i = 0; i < requests.length; i++) {
            aResponses[i] = new AResponse(-1000, "-1000", "系统错误 netExecutors == null || mainHandler == null", null);
            if (requests[i] != null) {
                aResponses[i].bindReqInfo(requests[i].getRequestParam());
            }
        }
        onResult(new Runnable() {
            @Override
            public void run() {
                if (margeCallback != null) {
                    if (!margeCallback.beforeResult(aResponses)) {
                        margeCallback.onMargeResult(aResponses);
                    }
                }
            }
        });
    }

    /**
     * Picks the response to deliver. A null result gives -1000. Empty data keeps the result's
     * codes with a null payload. Otherwise the data is decoded, using the request's decoder when
     * set.
     */
    private void handlerResult(ExecuteFuture executeFuture) {
        final TVANet.Request request = executeFuture.getRequest();
        AResult result = executeFuture.getResult();
        AResponse response = null;
        AResponse disRes = null;
        if (result == null) {
            disRes = new AResponse(-1000, "-1000", "系统错误 result == null", null);
        } else if (TextUtils.isEmpty(result.getData())) {
            disRes = new AResponse(result.getCode(), result.getErrorCode(), result.getErrorMsg(), null);
            disRes.bindReqInfo(request.getRequestParam());
            disRes.setHeaderMap(result.getHeaderMap());
        } else {
            Object decoded = null;
            String data = result.getData();
            if (!TextUtils.isEmpty(data)) {
                ANetCallback netCallback = request.getNetCallback();
                try {
                    AResDataDecode resDataDecode = request.getResDataDecode();
                    if (resDataDecode == null) {
                        // Without a decoder, the first type argument of the callback's generic
                        // superclass selects the parse. A subclass such as new
                        // ANetCallback<Foo>(){} parses with fastjson into Foo. A raw superclass
                        // makes the cast throw, and that becomes -1002 below.
                        Type superClass = netCallback.getClass().getGenericSuperclass();
                        Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
                        if (type == null) {
                            decoded = data;
                        } else if (type == JSONObject.class) {
                            decoded = new JSONObject(data);
                        }else if (type.toString().contains("com.zalriria.android.tvviews.json.JSONObject")){
                            // Loaded by reflection and built through its String constructor.
                            Class<?> jsObjClass = Class.forName("com.zalriria.android.tvviews.json.JSONObject");
                            Constructor<?> constructor = jsObjClass.getConstructor(String.class);
                            decoded = constructor.newInstance(data);
                        } else {
                            decoded = JSON.parseObject(data, type);
                        }
                    } else {
                        decoded = resDataDecode.resolveData(data);
                    }
                    // A decoded AResponse is used as-is, without binding request info or headers.
                    if (decoded instanceof AResponse) {
                        disRes = (AResponse) decoded;
                    } else {
                        disRes = new AResponse(result.getCode(), result.getErrorCode(), result.getErrorMsg(), decoded);
                        disRes.bindReqInfo(request.getRequestParam());
                        disRes.setHeaderMap(result.getHeaderMap());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any decode failure becomes a -1002 response carrying the exception message.
                    disRes = new AResponse<>(-1002, "-1002", e.getMessage(), null);
                    disRes.bindReqInfo(request.getRequestParam());
                }
                // The raw string, not the decoded object, is cached. This happens only when
                // caching is on (cacheType non-zero), decoding produced a value and the data came
                // from the network.
                if (request.getCacheStrategy().cacheType != 0) {
                    if (decoded != null && !result.isCache()) {
                        onUpdateCache(request, result.getData());
                    }
                }
            }
        }
        // With cacheType 2, fresh network data is not delivered when a cached copy existed. The
        // cache was still refreshed above, and response stays null, so nothing is posted.
        if (2 == request.getCacheStrategy().cacheType && result != null && !result.isCache() && result.isHasCache()) {
            response = null;
        } else {
            response = disRes;
        }
        final AResponse finalResponse = response;
        if (finalResponse != null) {
            // Marked before posting so callbacks can tell cached results from network results.
            finalResponse.setCache(result != null && result.isCache());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AResponse response = finalResponse;
                    try {
                        String bindContext = request.getBindContext();
                        Activity context = TVANet.getInstance().getActivityByHashName(bindContext);
                        //透出Activity处理
                        for(RequestIntercept ri : TVANet.getInstance().getRequestInterceptList()){
                            response = ri.onAfterIntercept(context, request, response);
                        }
                        // Order: net callback, then resultCallback (used by mergeRequest), then
                        // fetch registration. An exception stops the remaining steps and is
                        // reported to SLS.
                        if (request.getNetCallback() != null && !request.getNetCallback().beforeResult(response)) {
                            request.getNetCallback().onResult(response);
                        }
                        if (request.resultCallback != null) {
                            request.resultCallback.onResult(response);
                        }
                        handleFetch(request, response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        reportSLSOnBusinessError(request, response, e);
                    }
                }
            });
        }
    }

    /**
     * Registers a fetch loop only when the request has a fetch callback, passing along the
     * response headers.
     */
    private void handleFetch(TVANet.Request request, AResponse response) {
        try {
            if (request.getFetchCallback() != null && response != null) {
                Map<String, String> headerMap = response.getHeaderMap();
                TVFetchManager fetchManager = TVANet.getInstance().getFetchManager();
                if (fetchManager != null) {
                    fetchManager.tryAddFetchLoop(request.getFetchKey(), request.getFetchCallback(), headerMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes and then saves under the API and param keys, stamping the entry with the current
     * time.
     */
    private void onUpdateCache(TVANet.Request request, String data) {
        String apiKey = request.getCacheAPIKey();
        String paramKey = request.getCacheParamKey();
        CacheManager.getInstance().deleteCacheNetData(apiKey, paramKey);
        CacheManager.getInstance().saveCacheNetData(apiKey, paramKey, System.currentTimeMillis(), data);
    }

    private void onResult(Runnable run) {
        mainHandler.post(run);
    }

    /**
     * Logs against the top activity, or against the request's bind context with an empty fastjson
     * object when there is none. The trace id is "NO_TRACE" when headers are missing or the value
     * is empty. Reporting failures are swallowed.
     */
    private void reportSLSOnBusinessError(TVANet.Request uplevelRequest, AResponse response, Throwable throwable) {
        if (uplevelRequest == null || response == null) {
            return;
        }
        try {
            Activity activity = TVANet.getInstance().getTopActivity();
            TVLogSLSBuilder logBuilder;
            if (activity == null) {
                logBuilder = TVLogSLSBuilder.build(uplevelRequest.getBindContext(), new com.alibaba.fastjson.JSONObject());
            } else {
                logBuilder = TVLogSLSBuilder.build(activity);
            }
            logBuilder.withScene("API", "RES_ERROR");
            logBuilder.withSceneData("api", uplevelRequest.getCacheAPIKey());
            logBuilder.withSceneData("param", uplevelRequest.getCacheParamKey());
            Map<String, String> headerMap = response.getHeaderMap();
            String traceId = headerMap != null ? headerMap.get("CLIENT_TRACE_ID") : "NO_TRACE";
            logBuilder.withSceneData("traceId", TextUtils.isEmpty(traceId) ? "NO_TRACE" : traceId);
            if (throwable != null) {
                logBuilder.withSceneData("errorCode", throwable.getClass().getName());
                logBuilder.withSceneData("errorMsg", getThrowableDetails(throwable));
            }
            TVLog.reportError(logBuilder);
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns the full printed stack trace, including causes, as a single string.
     */
    public static String getThrowableDetails(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        return stringWriter.toString();
    }

}
