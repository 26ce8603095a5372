// Stand-in for the push channel SDK's AccsConfig (outside code that no registry may serve here).
package com.taobao.accs.client;

public class AccsConfig {
    private static volatile String deviceId;

    public static void setDeviceId(String id) {
        deviceId = id;
    }
}
