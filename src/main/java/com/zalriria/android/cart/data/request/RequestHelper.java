/*
 * Sends cart requests to the network layer. Requests flagged needMutex go through one lazily
 * created SerialRequestExecutor shared by every caller, so they run one after another; all others
 * go straight to directSendRequest. directSendRequest copies the params, picks POST or GET, and
 * turns each response into calls on the IRequestCallback: processResponse first, then onSuccess or
 * onError. dispose stops the executor and drops it. clear only stops it, and that kept instance
 * starts a new worker on its next enqueue.
 */
package com.zalriria.android.cart.data.request;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.ultron.request.Request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求帮助类
 *
 */
public class RequestHelper {
    /**
     * Created on the first mutex request and reset to null only by dispose.
     */
    private static SerialRequestExecutor executorService;


    /**
     * 发送请求（需要互斥的请求串行执行）
     * @param request 请求
     * @param callback 回调
     */
    public static void sendRequest(Request request, IRequestCallback callback) {
        if (request == null) {
            return;
        }
        if (request.needMutex) {
            if (executorService == null) {
                executorService = new SerialRequestExecutor();
            }
            executorService.enqueueRequest(request, callback);
        } else {
            directSendRequest(request, callback);
        }
    }


    /**
     * 销毁
     */
    public static void dispose() {
        if (executorService != null) {
            executorService.stop();
        }
        executorService = null;
    }

    /**
     * 直接发送请求
     * @param request 请求
     * @param callback 回调
     */
    public static void directSendRequest(Request request, IRequestCallback callback) {
        if (request == null) {
            return;
        }
        // The params are copied into a new map for ARequestParams; a null params map on the
        // request gives an empty one.
        Map<String, Serializable> params = new HashMap<>();
        if (request.getParams() != null) {
            params.putAll(request.getParams());
        }
        TVANet.Request req = request.isPostMethod() ? TVANet.getRequestWithPost() : TVANet.getRequestWithGet();
        ARequestParams requestParams = new ARequestParams(request.getApiName(), request.getApiVersion(), params);
        TVANet.getInstance().request(req.setParams(requestParams)
                .needLogin(request.isNeedEcode()).needLoading(request.isNeedLoading()).setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        JSONObject data = response.getData();
                        // A null payload is passed on as an error with the response's own codes,
                        // and processResponse is not called.
                        if (data == null) {
                            if (callback != null) {
                                callback.onError(response.getCode(), response.getErrorCode(), response.getErrorMsg());
                            }
                            return;
                        }
                        // With a null callback the response is dropped silently.
                        if (callback != null) {
                            boolean success = true;
                            Object result = null;
                            // Any Throwable from processResponse becomes onError with PARSE_ERROR
                            // and the response's status code, so onSuccess only ever receives a
                            // result that processResponse returned normally.
                            try {
                                result = callback.processResponse(data);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                                success = false;
                            }
                            if (success) {
                                callback.onSuccess(result);
                            } else {
                                callback.onError(response.getCode(), "PARSE_ERROR", "数据解析出错");
                            }
                        }
                    }
                }));
    }

    /**
     * 清空请求
     */
    public static void clear(){
        if (executorService != null) {
            executorService.stop();
        }
    }

}
