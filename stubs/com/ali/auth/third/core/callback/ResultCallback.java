// Stand-in for the member SDK's ResultCallback (outside code that no registry may serve here).
package com.ali.auth.third.core.callback;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
