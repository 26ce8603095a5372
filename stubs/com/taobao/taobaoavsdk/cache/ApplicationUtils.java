// Stand-in for the live video SDK's ApplicationUtils (outside code that no registry may serve here):
// keeps the application once; there is no peer-to-peer CDN, so starting it does nothing.
package com.taobao.taobaoavsdk.cache;

import android.app.Application;

public class ApplicationUtils {
    private static Application application;

    public static synchronized void setApplicationOnce(Application app) {
        if (application == null) application = app;
    }

    public static void pcdnStartOnce() {
    }
}
