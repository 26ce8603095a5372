/*
 * Asks a service in another package to start or stop reporting a given key code to this app, by
 * starting that service with an explicit component intent. The intent carries this app's package
 * name, a fixed receiver class name, the key code and the on/off flag.
 */
package com.yunos.tv.h5sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.taobao.K2WebView.common.LDebug;

public class KeyInterceptorManager {

    private static final String ACTION_YUNOS_MKEY_PACKAGE_NAME = "com.yunos.tv.alitvasr";
    private static final String ACTION_YUNOS_MKEY_CLASS_NAME = "com.yunos.tv.alitvasr.WindowService";
    private static final String KeyPressedClassName = "com.yunos.tv.newactivity.KeyPressedService";

    /**
     * interested: true通知， false 取消通知.  keyCode: 要监听的按键.
     */
    public static void sendInterceptorControl(Context context, int keyCode, boolean interested){
        LDebug.d("KeyInterceptorManager", "keyCode=" + keyCode + ", interested=" + interested);
        try {
            Intent intent = new Intent();
            // The application context is used both for the package name and for startService, so
            // the request does not depend on the calling activity staying alive.
            intent.putExtra("packageName", context.getApplicationContext().getPackageName());
            intent.putExtra("className", KeyPressedClassName);
            intent.putExtra("keyCode", keyCode);
            intent.putExtra("interested", interested);
            intent.putExtra("actionType", "service");
            ComponentName componentName = new ComponentName(ACTION_YUNOS_MKEY_PACKAGE_NAME, ACTION_YUNOS_MKEY_CLASS_NAME);
            intent.setComponent(componentName);
            context.getApplicationContext().startService(intent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
