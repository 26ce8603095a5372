/*
 * Callback that receives the verified Session and has no method for failure.
 */
package com.zalriria.android.tvcommon.login.listener;

import com.ali.auth.third.core.model.Session;

public interface OnLoginVerifyListener {

    /**
     * 验证成功监听
     */
    void onVerifySuccess(Session session);
}
