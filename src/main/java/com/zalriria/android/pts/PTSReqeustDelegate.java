/*
 * Runs server API requests for the points module through BusinessRequest in two ways: a blocking
 * call that wraps the result in an MtopResponse, and a callback call. Listeners of type
 * MtopRequestListener2 get the blocking call on a two-thread pool, with the response parsed on
 * that pool and the result posted to the main thread. Other listeners go through
 * requestCustomPost, whose callback reports success only for code 200.
 */
package com.zalriria.android.pts;

import android.os.Handler;
import android.os.Looper;

import com.zalriria.android.tvpoints.delegate.RequestDelegate;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.core.ServiceResponse;
import com.yunos.tvtaobao.biz.request.item.CustomRequest;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PTSReqeustDelegate implements RequestDelegate {

    /**
     * When true, every request sent through the callback path gets "fromlivesdk"="true" added to
     * its parameters.
     */
    private boolean videoSdk = false;
    /**
     * Shared by all MtopRequestListener2 requests of this instance; at most two blocking requests
     * run at once, and the rest wait in the pool's queue.
     */
    ExecutorService service = Executors.newFixedThreadPool(2);
    /**
     * Lets pool threads hand results back to the UI thread, so listeners can touch views.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public PTSReqeustDelegate() {
    }

    public PTSReqeustDelegate(boolean videoSdk) {
        this.videoSdk = videoSdk;
    }

    private void apkMtopRequest(String api, String version, Map<String, String> params, boolean isPost,
                                final MtopRequestListener listener) {

        if (videoSdk) {
            // This writes into the caller's map, so the added entry stays in it after the call.
            params.put("fromlivesdk", "true");
        }
        if (api.equalsIgnoreCase("mtop.taobao.garvotra.tvtaopointservice.exchangeforgift")) {

        }

        BusinessRequest.getBusinessRequest().requestCustomPost(api, version, params, String.class, isPost, new RequestListener<String>() {
            @Override
            public void onRequestDone(String result, int errorCode, String errorMsg) {
                // Only 200 counts as success; any other code goes to onError, with errorMsg passed
                // for both message arguments.
                if (errorCode == 200) {
                    listener.onSuccess(errorCode, result);
                } else {
                    listener.onError(errorCode, errorMsg, errorMsg);
                }
            }
        });
    }

    @Override
    public void mtopRequest(final String api, final String apiVersion, final Map<String, String> params, final boolean needLogin,
                            final MtopRequestListener listener) {
        if (listener instanceof MtopRequestListener2) {
            final MtopRequestListener2 listener2 = (MtopRequestListener2) listener;
            service.execute(new Runnable() {
                @Override
                public void run() {
                    final MtopResponse res = mtopRequest(api, apiVersion, params, needLogin);
                    // Parsing happens on the pool thread, so the main thread only receives the
                    // finished object; a failed response is not parsed and null is carried
                    // instead.
                    final Object finalParesedResp = res.isSuccess() ? listener2.parse(res.getData()) : null;
                    Runnable callback = new Runnable() {
                        @Override
                        public void run() {
                            if (res.isSuccess()) {
                                listener2.onSuccess2(200, finalParesedResp);
                            } else {
                                // Failures report -1 as the numeric code, together with the
                                // server's code and message from the response.
                                listener2.onError(-1, res.getCode(), res.getMessage());
                            }
                        }
                    };
                    mainHandler.post(callback);
                }
            });
        } else {
            apkMtopRequest(api, apiVersion, params, needLogin, listener);
        }
    }

    @Override
    public MtopResponse mtopRequest(String api, String version, Map<String, String> params, boolean isPost) {

        CustomRequest customRequest = new CustomRequest(api, version, params, String.class,
                isPost);
        customRequest.setNeedSession(true);
        // The response is returned directly rather than through a callback, so the calling thread
        // waits until it arrives.
        ServiceResponse resp = BusinessRequest.getBusinessRequest().normalLoad(customRequest, true, 3000);

        MtopResponse mtopResponse = new MtopResponse();
        mtopResponse.setSuccess(resp.isSucess());
        // The cast to String holds because the request was built with String.class as its result
        // type.
        mtopResponse.setData((String) resp.getData());
        mtopResponse.setCode(resp.getErrorCode());
        mtopResponse.setMessage(resp.getErrorMsg());
        return mtopResponse;
    }
}
