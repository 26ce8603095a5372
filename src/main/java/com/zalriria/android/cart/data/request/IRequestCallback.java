package com.zalriria.android.cart.data.request;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer of a cart request sent through RequestHelper or SerialRequestExecutor: processResponse
 * turns the data into the result off the main thread, then onSuccess gets it; a failed request or
 * a failed parse goes to onError.
 */
public interface IRequestCallback<T> {
    void onError(int statusCode, String errorCode, String errorMsg);

    T processResponse(JSONObject response);

    void onSuccess(T result);
}
