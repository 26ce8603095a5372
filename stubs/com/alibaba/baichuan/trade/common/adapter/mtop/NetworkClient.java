// Stand-in for the trade SDK's mtop adapter NetworkClient (outside code that no registry may serve here).
package com.alibaba.baichuan.trade.common.adapter.mtop;

public interface NetworkClient {

    NetworkResponse sendRequest(NetworkRequest request);

    boolean sendRequest(NetworkRequestListener listener, NetworkRequest request);

    interface NetworkRequestListener {
        void onSuccess(int requestType, NetworkResponse response);

        void onError(int requestType, NetworkResponse response);
    }
}
