/*
 * Sends a BaseRequest through the RequestDelegate from SdkDelegateConfig, either asynchronously
 * with a callback or blocking with a Response. Both paths first add auth and wua flag entries to
 * the request's own paramMap, so a request that is sent twice just rewrites the same keys. A reply
 * that fails to parse is reported as ANDROID_SYS_JSONDATA_PARSE_ERROR on both paths.
 */
package com.zalriria.android.trade_lib.alipay.request;

import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestHelper {

    public static void asyncRequest(final BaseRequest request, final RequestCallback callback) {
        // With no delegate or a null request, nothing is sent and the callback is never called.
        if (SdkDelegateConfig.getRequestDelegate() != null && request != null) {
            if (request.paramMap == null) {
                request.paramMap = new HashMap<>();
            }
            Map<String, String> params = request.paramMap;

            if (request.needAuth()) {//设置签名的内容
                params.put("AUTH_PARAM_KEY____", BaseRequest.authParams);
            }
            if (request.needAuth()) {//是否需要签名
                params.put("need_auth____", "true");
            }
            if (request.needWua()) {//是否需要wua
                params.put("needWua__", "true");
            }

            SdkDelegateConfig.getRequestDelegate().mtopRequest(request.getApiName(), request.getApiVersion(), request.paramMap, request.needLogin(), new RequestDelegate.JSONMtopRequestListener() {

                public void onSuccess(int foregroundValue, JSONObject response) {
                    if (callback != null) {
                        try {
                            // The raw callback type lets any resolveResponse result pass through.
                            // An exception thrown by callback.onSuccess is caught here as well and
                            // turned into an onError parse error.
                            Object result = request.resolveResponse(response);
                            callback.onSuccess(result);
                        } catch (Throwable e) {
                            callback.onError("ANDROID_SYS_JSONDATA_PARSE_ERROR", "解析JSONDATA错误");
                        }
                    }
                }

                public void onError(int foregroundValue, String errorCode, String errorMsg) {
                    if (callback != null) {
                        callback.onError(errorCode, errorMsg);
                    }
                }
            });
        }
    }

    public static <T> Response<T> syncRequest(BaseRequest request) {
        RequestDelegate delegate = SdkDelegateConfig.getRequestDelegate();
        // Returns null instead of a Response when no delegate is set, so callers must check for
        // null.
        if (delegate == null) {
            return null;
        }
        if (request.paramMap == null) {
            request.paramMap = new HashMap();
        }
        Map<String, String> params = request.paramMap;
        if (request.needAuth()) {
            params.put("AUTH_PARAM_KEY____", BaseRequest.authParams);
        }
        if (request.needAuth()) {
            params.put("need_auth____", "true");
        }
        if (request.needWua()) {
            params.put("needWua__", "true");
        }
        RequestDelegate.MtopResponse mtopResponse = delegate.mtopRequest(request.getApiName(), request.getApiVersion(), request.paramMap, request.needLogin());
        Response<T> response = new Response();
        if (mtopResponse.isSuccess()) {
            String data = mtopResponse.getData();
            try {
                // The data string must hold a JSON object. Invalid text, or a throw from
                // resolveResponse, gives success false with the parse-error code, and setData is
                // not called.
                response.setData(request.resolveResponse(new JSONObject(data)));
                response.setSuccess(true);
            } catch (Throwable t) {
                t.printStackTrace();
                response.setSuccess(false);
                response.setErrorCode("ANDROID_SYS_JSONDATA_PARSE_ERROR");
                response.setErrorMsg("解析JSONDATA错误");
            }
        } else {
            // A failed call copies the delegate's code and message, and data is never set on this
            // path.
            response.setErrorCode(mtopResponse.getCode());
            response.setErrorMsg(mtopResponse.getMessage());
            response.setSuccess(false);
        }
        return response;
    }

    /**
     * asyncRequest takes this interface as a raw type, so T is not checked against the request's
     * result type.
     */
    public interface RequestCallback<T> {
        public void onError(String errorCode, String errorMsg);

        public void onSuccess(T result);
    }
}
