package com.zalriria.android.tvpoints.delegate;

import java.util.Map;

/**
 * How the points module sends its mtop requests; PointsDelegates holds the one in use
 * (SdkRequestDelegate in the SDK build). The control keys AUTH_PARAM_KEY____, need_auth____ and
 * needWua__ in params are read and removed by the implementation.
 */
public interface RequestDelegate {

    /**
     * Blocks until the answer is there.
     */
    MtopResponse mtopRequest(String api, String version, Map<String, String> params, boolean login);

    /**
     * Answers on the main thread.
     */
    void mtopRequest(String api, String version, Map<String, String> params, boolean login, MtopRequestListener callBack);

    interface MtopRequestListener {
        void onSuccess(int code, String content);

        void onError(int code, String errorCode, String errorMsg);
    }

    /**
     * A listener whose data is parsed off the main thread; onSuccess2 then gets the model.
     */
    interface MtopRequestListener2<T> extends MtopRequestListener {
        T parse(String content);

        void onSuccess2(int code, T model);
    }

    class MtopResponse extends com.zalriria.android.tvcommon.delegate.RequestDelegate.MtopResponse {
    }
}
