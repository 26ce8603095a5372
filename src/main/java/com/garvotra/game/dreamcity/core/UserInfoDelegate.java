/*
 * Lets the host report whether a user is logged in and give the user id, start a login, and
 * register a callback for login results.
 */
package com.garvotra.game.dreamcity.core;

public interface UserInfoDelegate {

    boolean isUserLogin();

    boolean startLogin(LoginCallback loginCallback);

    String getUserId();

    void registerLoginCallback(LoginCallback loginCallback);


    interface LoginCallback {
        void onLoginResult(boolean success);
    }
}
