/*
 * Routes the SDK's network requests through the app's BusinessRequest. For MtopRequestListener2,
 * the async mtopRequest runs the blocking overload on the TVANet executor, parses there, and
 * reports on the main thread through mainHandler. Other listeners go through requestCustom and its
 * callback. Both constructors store this class's loader in SdkDelegateConfig.
 */
package com.yunos.tvtaobao.tvbuildorder.apkdelegateimp;

import android.os.Handler;
import android.os.Looper;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.core.ServiceResponse;
import com.yunos.tvtaobao.biz.request.item.CustomRequest;

import java.util.Map;

import org.json.JSONObject;

public class APKRequestDelegate implements RequestDelegate {

    /**
     * When true, requests sent through apkMtopRequest get fromlivesdk=true added. The
     * MtopRequestListener2 path does not add it.
     */
    private boolean videoSdk = false;

    public APKRequestDelegate(){
        SdkDelegateConfig.setBundleCl(getClass().getClassLoader());
    }

    public APKRequestDelegate(boolean videoSdk) {
        this.videoSdk = videoSdk;
        SdkDelegateConfig.setBundleCl(getClass().getClassLoader());
    }

    private void apkMtopRequest(String api, String v, Map<String, String> params, boolean isLogin, final BaseRequestListener listener) {
        if (videoSdk) {
            // This writes into the caller's map rather than into a copy.
            params.put("fromlivesdk", "true");
        }
        // The response type is JSONObject for JSONMtopRequestListener and String otherwise. The
        // data reaches onSuccess as received.
        Class clazz = String.class;
        if (listener instanceof JSONMtopRequestListener) {
            clazz = JSONObject.class;
        }
        BusinessRequest.getBusinessRequest().requestCustom(api, v, params, clazz, isLogin, new RequestListener() {

            @Override
            public void onRequestDone(Object data, int code, String errorMsg) {
                // Only code 200 counts as success. errorMsg fills both message arguments of
                // onError.
                if (code == 200) {
                    listener.onSuccess(code, data);
                } else {
                    listener.onError(code, errorMsg, errorMsg);
                }

            }
        });
    }

    /**
     * Bound to the main looper, so results are posted to the main thread whatever thread built
     * this delegate.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void mtopRequest(final String api, final String v, final Map<String, String> params, final boolean isLogin, final BaseRequestListener listener) {
        if (listener instanceof MtopRequestListener2) {
            final MtopRequestListener2 cast = (MtopRequestListener2) listener;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // This call blocks, so it runs on the executor thread.
                    final MtopResponse res = mtopRequest(api, v, params, isLogin);
                    // Parsing also runs on the worker thread. A failed response skips parse and
                    // leaves the value null.
                    final Object finalParesedResp = res.isSuccess() ? cast.parse(res.getData()) : null;
                    Runnable postRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (res.isSuccess()) {
                                cast.onSuccess2(200, finalParesedResp);
                            } else {
                                // On failure the numeric code is always -1, and the response's own
                                // code and message are passed as strings.
                                cast.onError(-1, res.getCode(), res.getMessage());
                            }
                        }
                    };
                    mainHandler.post(postRunnable);
                }
            };

            TVANet.getInstance().getNetExecutors().execute(task);
        } else {
            apkMtopRequest(api, v, params, isLogin, listener);
        }

    }

    @Override
    public MtopResponse mtopRequest(String apiName, String apiVersion, Map<String, String> params, boolean needLogin) {
        // The response is always read as a String, and the request requires a session.
        final CustomRequest request = new CustomRequest(apiName, apiVersion,
                params, String.class, needLogin);
        request.setNeedSession(true);

        ServiceResponse<String> response = BusinessRequest.getBusinessRequest().normalLoad(request, true, 3000);

        // Copies the success flag, data, error code and error message from the service response
        // into the SDK's response type.
        MtopResponse mtopResponse = new MtopResponse();
        mtopResponse.setSuccess(response.isSucess());
        mtopResponse.setData(response.getData());
        mtopResponse.setCode(response.getErrorCode());
        mtopResponse.setMessage(response.getErrorMsg());

        return mtopResponse;
    }
}
