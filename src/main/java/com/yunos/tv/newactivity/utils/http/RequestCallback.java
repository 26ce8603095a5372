/*
 * Base for per-request callbacks: subclasses must handle success and failure, may override the
 * pre-execute, progress and after-execute hooks, and expose their result type.
 */
package com.yunos.tv.newactivity.utils.http;

import com.yunos.tv.newactivity.utils.http.exeception.TigerHttpException;
import com.yunos.tv.newactivity.utils.http.request.TigerRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class RequestCallback<T> {

    private Type claxx;

    /**
     * Must be created through a class that names T directly, e.g. new RequestCallback<User>(){}
     * yields User; a raw subclass, or a subclass of such a subclass, has no ParameterizedType
     * superclass and the cast throws ClassCastException.
     */
    public RequestCallback() {
        // Result type is taken from the type argument of the direct subclass
        claxx = ((ParameterizedType) super.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public void onPreExecute(TigerRequest<T> tigerReq) {

    }

    public abstract void onSuccess(TigerRequest<T> tigerReq, T resultObj);

    public abstract void onFailure(TigerRequest<T> tigerReq, TigerHttpException exception);

    public void onLoading(TigerRequest<T> tigerReq, long count, long progress) {

    }

    public void onAfterExecute(TigerRequest<T> tigerReq, T resultObj, Exception exception) {

    }

    public Type getResultType() {
        return claxx;
    }
}
