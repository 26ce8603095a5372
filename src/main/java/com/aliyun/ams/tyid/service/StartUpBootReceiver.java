/*
 * Wakes the account service after boot, or on a custom start broadcast, by looking up its binder
 * by name and making one call on it. The system binder is fetched through reflection on
 * android.os.ServiceManager, which is not part of the public SDK, and then wrapped by the AIDL
 * stub. The connectivity broadcast is accepted but does nothing.
 */
package com.aliyun.ams.tyid.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.aliyun.ams.tyid.common.LogUtils;

import java.lang.reflect.Method;

public class StartUpBootReceiver extends BroadcastReceiver {
    private static String TAG = "StartUpBootReceiver";
    private ITYIDService service = null;
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        LogUtils.Logger.debug(TAG, "StartUpBootReceiver action is " + action);

        if (TextUtils.isEmpty(action))
            return;

        if (action.equals(Intent.ACTION_BOOT_COMPLETED) || action.equals("com.yunos.intent.action.START_SERVICE")) {

            IBinder iBinder = null;
            try {
                Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
                Method method = serviceManagerClass.getMethod("getService", String.class);
                // getService is static, so the receiver passed to invoke is null. Any failure
                // here, including a missing class or method, is only logged and leaves iBinder
                // null, which skips the call below.
                iBinder = (IBinder) method.invoke(null, "TyidService");
            } catch (Exception e) {
                LogUtils.Logger.error(TAG, "In the boot complete receiver, cannot get service: " + e.getLocalizedMessage());
            }

            if (null != iBinder) {
                service = ITYIDService.Stub.asInterface(iBinder);
                try {
                    if (null != service) {
                        // Only triggers the call; its return value is not used.
                        service.yunosGetSuperToken();
                    }
                } catch (RemoteException e) {
                    LogUtils.Logger.error(TAG, " server invoke error");
                }
            }
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        }
    }
}
