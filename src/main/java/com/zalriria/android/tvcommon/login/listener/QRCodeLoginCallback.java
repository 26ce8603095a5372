/*
 * Callback for a QR-code login flow that gets each refreshed code bitmap, the scan, a timeout, and
 * the resulting Session on success.
 */
package com.zalriria.android.tvcommon.login.listener;

import android.graphics.Bitmap;

import com.ali.auth.third.core.model.Session;

public interface QRCodeLoginCallback {

    void onRefreshCodeBitmap(Bitmap bitmap);

    void onScanSuccess();

    void onLoginOverTime();

    void onLoginSuccess(Session session);

}
