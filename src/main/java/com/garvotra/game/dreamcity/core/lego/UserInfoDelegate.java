/*
 * Declares a login delegate that reports login state, starts login and notifies registered
 * callbacks of login and logout results.
 */
package com.garvotra.game.dreamcity.core.lego;

public interface UserInfoDelegate {

    boolean isUserLogin();
    boolean startLogin(LoginCallback callback);
    void registerLoginCallback(LoginCallback listener);
    void dispose();

    interface LoginCallback {
        void onLoginResult(boolean success);
        void onLogoutResult(boolean success);
    }
}
