/*
 * Result callback for fetching an ssotoken, with three outcomes: usable for login, fetched while
 * offline, or failed.
 */
package com.zalriria.android.tvcommon.login.listener;

import com.ali.user.sso.UserInfo;

public interface GetSsotokenListener {

    void getSsotokenSuccessToLogin(UserInfo userInfo);


    void getSsoTokenSuccessButOffline(UserInfo userInfo);

    void getSsoTokenFailed();

}
