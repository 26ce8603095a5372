/*
 * General login outcome callback, where a failure carries an int code and a message.
 */
package com.zalriria.android.tvcommon.login.listener;

public interface OnLoginListener {

    void onSuccess();

    void onError(int code, String msg);
}
