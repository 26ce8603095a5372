/*
 * Performs MTOP-style requests for the shared delegate layer by way of BusinessRequest. The
 * listener-based entry point picks one of two paths. An MtopRequestListener2 gets a blocking
 * request on the TVANet network executor, parsed there and reported on the main thread through
 * mainHandler. Any other listener goes through requestCustom with a RequestListener adapter. The
 * listener-free overload is the blocking request used by the first path.
 */
package com.zalriria.android.delegate;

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
     * When true, each request made through apkMtopRequest carries fromlivesdk=true in props.
     */
    private boolean videoSdk = false;
    /**
     * Bound to the main looper, so results of background requests are delivered on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    public APKRequestDelegate() {
        // Each constructor registers this class's class loader with SdkDelegateConfig.
        SdkDelegateConfig.setBundleCl(this.getClass().getClassLoader());
    }

    public APKRequestDelegate(boolean videoSdk) {
        this.videoSdk = videoSdk;
        SdkDelegateConfig.setBundleCl(this.getClass().getClassLoader());
    }

    private void apkMtopRequest(final String mtopApi, final String version, final Map<String, String> props, final boolean needLogin, final BaseRequestListener listener) {
        if (videoSdk) {
            // Writes into the caller's map, so the entry stays there after the call.
            props.put("fromlivesdk", "true");
        }
        RequestListener requestListener = new RequestListener() {
            @Override
            public void onRequestDone(final Object response, final int errorCode, final String errorMsg) {
                // Only 200 counts as success. Any other code goes to onError, with errorMsg passed
                // for both string arguments.
                if (errorCode == 200) {
                    listener.onSuccess(errorCode, response);
                } else {
                    listener.onError(errorCode, errorMsg, errorMsg);
                }
            }
        };
        Class responseClass = String.class;
        // A JSONMtopRequestListener asks BusinessRequest for a JSONObject response; all others get
        // a String.
        if (listener instanceof JSONMtopRequestListener) {
            responseClass = JSONObject.class;
        }
        BusinessRequest.getBusinessRequest().requestCustom(mtopApi, version, props, responseClass, needLogin, requestListener);
    }

    @Override
    public void mtopRequest(final String mtopApi, final String version, final Map<String, String> props, final boolean needLogin, final BaseRequestListener listener) {
        if (listener instanceof MtopRequestListener2) {
            final MtopRequestListener2 cast = (MtopRequestListener2)listener;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    final MtopResponse res = mtopRequest(mtopApi, version, props, needLogin);
                    Object tt = null;
                    if(res.isSuccess()){
                        // Parsing runs on the executor thread and only for a successful response;
                        // a failed one leaves the value null.
                        tt = cast.parse(res.getData());
                    }
                    final Object finalParesedResp = tt;
                    Runnable mainRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if(res.isSuccess()){
                                cast.onSuccess2(200,finalParesedResp);
                            } else {
                                // Failures report -1 as the numeric code, with the response's code
                                // and message as strings.
                                cast.onError(-1,res.getCode(),res.getMessage());
                            }
                        }
                    };
                    mainHandler.post(mainRunnable);
                }
            };
            // The blocking request and the parse both run here, off the caller's thread.
            TVANet.getInstance().getNetExecutors().execute(runnable);
        } else {
            apkMtopRequest(mtopApi,version,props,needLogin,listener);
        }
    }

    @Override
    public MtopResponse mtopRequest(final String mtopApi, final String version, final Map<String, String> props, final boolean needLogin) {
        // Requests a String body and marks the request as needing a session.
        CustomRequest request = new CustomRequest(mtopApi, version, props, String.class, needLogin);
        request.setNeedSession(true);
        // Returns only after normalLoad returns. The result's success flag, data, error code and
        // message are copied as they are into a new MtopResponse.
        ServiceResponse<String> normalLoad = BusinessRequest.getBusinessRequest().normalLoad(request, true, 3000);
        final MtopResponse mtopResponse = new MtopResponse();
        mtopResponse.setSuccess(normalLoad.isSucess());
        mtopResponse.setData(normalLoad.getData());
        mtopResponse.setCode(normalLoad.getErrorCode());
        mtopResponse.setMessage(normalLoad.getErrorMsg());
        return mtopResponse;
    }

}
