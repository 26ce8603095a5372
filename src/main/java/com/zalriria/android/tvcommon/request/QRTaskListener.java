/*
 * Keeps a static registry that relays QR-code login events to registered QRResultListener objects.
 * Listeners are held through WeakReferences keyed by the string form of their hashCode. A listener
 * that is no longer strongly referenced elsewhere therefore stops receiving events without being
 * unregistered. Every method synchronizes on the class, so registration and notification never
 * interleave, and each notify method skips references that are already cleared.
 */
package com.zalriria.android.tvcommon.request;

import com.ali.auth.third.core.model.Session;
import com.zalriria.android.tvcommon.util.TvBuyLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class QRTaskListener {

    public interface QRResultListener{
        void onQRLoginSuccess(Session session);
        void onQRLoginFailure(int errorCode,String failureMsg);
        void onQRScanCodeSuccess(int errorCode,String successMsg);
        void onRefreshQRCode(int errorCode,String msg);
    }

    private static HashMap<String,WeakReference<QRResultListener>> listeners = new HashMap<>();

    /**
     * Listeners run on the notifying thread while the class lock is held.
     */
    public static synchronized void notifyQRLoginSuccess(Session session) {
        for (WeakReference<QRResultListener> qrResultListenerWeakReference : listeners.values()) {
            TvBuyLog.e("QRTaskListener","notifyQRLoginSuccess");
            if (qrResultListenerWeakReference.get() != null) {
                qrResultListenerWeakReference.get().onQRLoginSuccess(session);
            }
        }
    }

    public static synchronized void notifyQRScanCodeSuccess(int errorCode,String successMsg) {
        for (WeakReference<QRResultListener> qrResultListenerWeakReference : listeners.values()) {
            if (qrResultListenerWeakReference.get() != null) {
                qrResultListenerWeakReference.get().onQRScanCodeSuccess(errorCode,successMsg);
            }
        }
    }

    public static synchronized void notifyQRLoginFail(int errorCode,String failureMsg) {
        for (WeakReference<QRResultListener> qrResultListenerWeakReference : listeners.values()) {
            if (qrResultListenerWeakReference.get() != null) {
                qrResultListenerWeakReference.get().onQRLoginFailure(errorCode,failureMsg);
            }
        }
    }

    public static synchronized void notifyRefreshQRCode(int errorCode,String msg) {
        for (WeakReference<QRResultListener> qrResultListenerWeakReference : listeners.values()) {
            if (qrResultListenerWeakReference.get() != null) {
                qrResultListenerWeakReference.get().onRefreshQRCode(errorCode,msg);
            }
        }
    }

    /**
     * A listener whose hashCode matches an existing key replaces that entry, so registering the
     * same listener twice keeps one entry. A null listener throws NullPointerException.
     */
    public static synchronized void registerQRListener(QRResultListener qrResultListener){
        listeners.put(""+qrResultListener.hashCode(),new WeakReference<>(qrResultListener));
    }

    /**
     * Removes by hashCode string, so it removes whichever registered listener shares that hash.
     */
    public static synchronized void unregisterQRListener(QRResultListener qrResultListener){
        listeners.remove(""+qrResultListener.hashCode());
    }
}
