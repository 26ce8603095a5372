/*
 * Callbacks a login page implements to show a fetched code with its time and token, refresh, and
 * hold or release bound service connections.
 */
package com.yunos.account;

import android.content.ServiceConnection;

public interface LoginCallback {
        abstract void showRannum(String android_rannum, long fetchTime, String qrCodeToken);
        abstract void refreshPage();
        abstract void setQrCodeConn(ServiceConnection conn);
        abstract void setQrTokenConn(ServiceConnection conn);
        abstract void unbindServices();
        abstract void unbindTokenService();
}
