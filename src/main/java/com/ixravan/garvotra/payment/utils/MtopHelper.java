/*
 * syncSendRequest makes a blocking call through the delegate set in SdkDelegateConfig and turns
 * each case it checks into a failure response with its own code: no delegate, an exception from
 * the call, a null answer, or unparsable data. asycSendRequest runs that same call on a new thread
 * and posts the result to the main looper.
 */
package com.ixravan.garvotra.payment.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixravan.garvotra.payment.alipay.request.base.BaseMtopRequest;
import com.ixravan.garvotra.payment.alipay.request.base.MtopResponse;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends the payment module's mtop requests through the program's request delegate
 * (SdkDelegateConfig); with none set, the answer is a failure.
 */
public class MtopHelper {

    public interface MtopListener {
        void onFinish(BaseMtopRequest request, MtopResponse response);
    }

    public static MtopResponse syncSendRequest(BaseMtopRequest request) {
        RequestDelegate delegate = SdkDelegateConfig.getRequestDelegate();
        if (delegate == null) {
            return new MtopResponse(false, "NO_DELEGATE", null, null);
        }
        RequestDelegate.MtopResponse answer;
        try {
            answer = delegate.mtopRequest(request.getApi(), request.getApiVersion(),
                    request.getParams() == null ? new HashMap<String, String>() : request.getParams(), request.isPost());
        } catch (Exception e) {
            return new MtopResponse(false, "NETWORK_ERROR", e.getMessage(), null);
        }
        if (answer == null) {
            return new MtopResponse(false, "NETWORK_ERROR", null, null);
        }
        JSONObject data = null;
        // Data is parsed only for a successful answer with a non-empty body. Otherwise the
        // response carries null data along with the answer's own success flag, code and message.
        if (answer.isSuccess() && !TextUtils.isEmpty(answer.getData())) {
            try {
                data = new JSONObject(answer.getData());
            } catch (Exception e) {
                // A successful answer with unparsable data is reported as a failure.
                return new MtopResponse(false, "ANDROID_SYS_JSONDATA_PARSE_ERROR", e.getMessage(), null);
            }
        }
        return new MtopResponse(answer.isSuccess(), answer.getCode(), answer.getMessage(), data);
    }

    /** Sends on a worker thread; the listener hears the answer on the main thread. */
    public static void asycSendRequest(final BaseMtopRequest request, final MtopListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MtopResponse response = syncSendRequest(request);
                // Without a listener, the request is still sent and its result is dropped.
                if (listener != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(request, response);
                        }
                    });
                }
            }
        }).start();
    }
}
