/*
 * Result callback for logging in with an ssotoken: a Session on success, no details on failure.
 */
package com.zalriria.android.tvcommon.login.listener;

import com.ali.auth.third.core.model.Session;

public interface LoginBySsoTokenListener {

    void loginBySsoTokenSuccess(Session session);

    void loginBySsoTokenFailed();
}
