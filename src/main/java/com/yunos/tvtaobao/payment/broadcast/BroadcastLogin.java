package com.yunos.tvtaobao.payment.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the app's pages of a login or logout: the actions that APKUserInfoDelegate,
 * SuperComponentActivity and ToolBarComponentActivity listen to.
 */
public class BroadcastLogin {

    public static final String ACTION_LOGIN = "com.membersSDK.login";
    public static final String ACTION_LOGOUT = "com.membersSDK.loginOut";

    public static void sendBroadcastLogin(Context context, boolean isLogin) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(isLogin ? ACTION_LOGIN : ACTION_LOGOUT);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
