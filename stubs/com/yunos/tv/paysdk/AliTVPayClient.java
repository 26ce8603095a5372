// Stand-in for the TV pay SDK's AliTVPayClient (outside code that no registry may serve here): a billing
// stand-in. Every payment answers unpaid (on the main thread), unless a test's own call to
// setTestAnswer(true) says otherwise.
package com.yunos.tv.paysdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class AliTVPayClient {

    private static volatile boolean testAnswer;

    public interface IPayCallback {
        void onPayProcessEnd(AliTVPayResult result);
    }

    /** For tests only: what the next payments answer. */
    public static void setTestAnswer(boolean paid) {
        testAnswer = paid;
    }

    public void aliTVPay(Context context, String order, String sign, Bundle bundle, final IPayCallback callback) throws RemoteException {
        final Bundle feedback = new Bundle();
        final boolean paid = testAnswer;
        feedback.putString("order", order);
        feedback.putString("result", paid ? "paid" : "unpaid");
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayProcessEnd(new AliTVPayResult(paid, feedback));
            }
        });
    }
}
