// Stand-in for the TOP SDK's TaobaoCallback (outside code that no registry may serve here).
package com.taobao.api;

public interface TaobaoCallback<T extends TaobaoResponse> {
    void onSuccess(T response);

    void onError(T response, String msg);
}
