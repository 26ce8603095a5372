// Stand-in for the message kit's MsgEnvironment (outside code that no registry may serve here): keeps what
// the app binds (context, device, app key, channel ids and the user info source).
package com.taobao.tao.messagekit.core;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class MsgEnvironment {

    public interface IInfo {
        String returnUserId();

        String returnToken();
    }

    public static volatile Application application;
    public static volatile String deviceId, appKey;
    public static volatile IInfo info;
    public static final Map<Integer, String> services = new HashMap<Integer, String>();

    public static void bind(Application app, String device, String key, Map<Integer, String> serviceIds, IInfo userInfo) {
        application = app;
        deviceId = device;
        appKey = key;
        synchronized (services) {
            services.clear();
            if (serviceIds != null) services.putAll(serviceIds);
        }
        info = userInfo;
    }
}
