// Stand-in for the push channel SDK's ACCSManager (outside code that no registry may serve here): there
// is no push server to connect to, so binding answers with a failure code (told on the main thread) and
// no data ever arrives.
package com.taobao.accs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ACCSManager {

    /** The code that bind calls answer with: no push channel here. */
    public static final int ERROR_NO_CHANNEL = -1;

    private static volatile boolean enabled = true;
    private static volatile int mode;
    private static volatile IAppReceiver receiver;

    public static void forceEnableService(Context context) {
        enabled = true;
    }

    public static void forceDisableService(Context context) {
        enabled = false;
    }

    public static void setMode(Context context, int m) {
        mode = m;
    }

    public static void bindApp(Context context, String appKey, String ttid, final IAppReceiver r) {
        receiver = r;
        if (r != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                r.onBindApp(ERROR_NO_CHANNEL);
            }
        });
    }

    public static void unbindApp(Context context) {
        receiver = null;
    }

    public static void bindUser(Context context, final String userId) {
        final IAppReceiver r = receiver;
        if (r != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                r.onBindUser(userId, ERROR_NO_CHANNEL);
            }
        });
    }

    public static void unbindUser(Context context) {
    }

    public static void bindService(Context context, String serviceId) {
    }

    public static void unbindService(Context context, String serviceId) {
    }
}
