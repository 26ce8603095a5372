// Stand-in for the push channel SDK's IAppReceiver (outside code that no registry may serve here).
package com.taobao.accs;

import java.util.Map;

public interface IAppReceiver {
    void onBindApp(int errorCode);

    void onUnbindApp(int errorCode);

    void onBindUser(String userId, int errorCode);

    void onUnbindUser(int errorCode);

    void onSendData(String dataId, int errorCode);

    void onData(String userId, String dataId, byte[] data);

    Map<String, String> getAllServices();

    String getService(String serviceId);
}
