// Stand-in for the member SDK's InitResultCallback (outside code that no registry may serve here).
package com.ali.auth.third.core.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
