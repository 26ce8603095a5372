/*
 * Lazily created singleton around SecurityGuardManager. It holds a weak reference to the context
 * set by init and uses it for three calls: a UMID security token, a security-body string for a
 * business id and data, and emulator detection. Before init, each call returns its default: an
 * empty string, or false for emulator detection. The same defaults come back after any
 * SecException, which is logged with its error code, or after any other Throwable.
 */
package com.zalriria.android.tvalibaselib.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;

import java.lang.ref.WeakReference;

public class SecurityUtil {
    private static SecurityUtil INSTANCE;
    private static final String TAG = "SecurityUtil";
    /**
     * Weak, so the caller must keep the context alive; once it is collected, get() yields null.
     */
    private WeakReference<Context> contextWeakReference;

    public static SecurityUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SecurityUtil();
        }
        return INSTANCE;
    }

    public void init(Context context) {
        contextWeakReference = new WeakReference<Context>(context);
    }

    public String getUmToken() {
        if (contextWeakReference == null) {
            return "";
        }
        try {
            return SecurityGuardManager.getInstance(contextWeakReference.get()).getUMIDComp()
                    .getSecurityToken(0);
        } catch (SecException e) {
            Log.e(TAG, "getUmToken is errorCode : " + e.getErrorCode() + " ，errorMessage : " + e.getMessage());
        } catch (Throwable throwable) {
            Log.e(TAG, "getUmToken is error : " + throwable.toString());
        }
        return "";
    }

    public String getWua(String bizId, String data) {
        if (contextWeakReference == null) {
            return "";
        }
        try {
            // Only bizId and data come from the caller; the remaining arguments are fixed at null
            // and zero.
            return SecurityGuardManager.getInstance(contextWeakReference.get()).getSecurityBodyComp()
                    .getSecurityBodyDataEx(bizId, data, null,
                            null, 0, 0);
        } catch (SecException e) {
            Log.e(TAG, "getWua is errorCode : " + e.getErrorCode() + " ，errorMessage : " + e.getMessage());
        } catch (Throwable throwable) {
            Log.e(TAG, "getWua is error : " + throwable.toString());
        }
        return "";
    }

    public boolean isSimulator() {
        if (contextWeakReference == null) {
            return false;
        }
        try {
            return SecurityGuardManager.getInstance(contextWeakReference.get()).getSimulatorDetectComp()
                    .isSimulator();
        } catch (SecException e) {
            Log.e(TAG, "isSimulator is errorCode : " + e.getErrorCode() + " ，errorMessage : " + e.getMessage());
        } catch (Throwable throwable) {
            Log.e(TAG, "isSimulator is error : " + throwable.toString());
        }
        return false;
    }
}
