/*
 * Callback with one notification, clearSuccess, for when the ssotoken is cleared; it has no
 * failure method.
 */
package com.zalriria.android.tvcommon.login.listener;

public interface ClearSsotokenListener {
    void clearSuccess();
}
