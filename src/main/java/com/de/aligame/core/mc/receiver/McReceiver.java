/*
 * Receives three kinds of broadcasts and acts on each. Connectivity changes are only logged, with
 * the active network's type name or a note that none is available. A login broadcast passes the
 * sender's "from" extra to AuthManager so it can sync login state. An account-deletion broadcast
 * logs out through both TBSPayUtils and AuthManager. Every branch that touches AuthManager first
 * checks that McConfig holds a global context, and exceptions on the login and logout paths are
 * caught and printed rather than leaving onReceive.
 */
package com.de.aligame.core.mc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.de.aligame.core.mc.global.McConfig;
import com.de.aligame.core.mc.user.AuthManager;
import com.de.aligame.core.tv.ut.TBSPayUtils;
import com.taobao.api.internal.util.LogUtils;

public class McReceiver extends BroadcastReceiver {

    /**
     * Actions matched in onReceive alongside the platform connectivity action; they are
     * package-private and non-final.
     */
    static String LOGIN_ACTION="com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST";
    static String LOGOUT_ACTION="com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT";

    /**
     * Both fields are static and overwritten on every connectivity broadcast; the service is
     * looked up from McConfig's global context, not from the context passed to onReceive.
     */
    private static ConnectivityManager connectivityManager;
    private static NetworkInfo info;

    /**
     * 定义接收网络状态变化的广播
     */

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with a null action is ignored entirely.
        String action = intent.getAction();
        if (action != null) {
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                LogUtils.d("mark", "网络状态已经改变");
                if (McConfig.getGlobalContext() != null) {
                    connectivityManager = (ConnectivityManager)McConfig.getGlobalContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                    if (connectivityManager != null) {
                        info = connectivityManager.getActiveNetworkInfo();
                        if (info != null && info.isAvailable()) {
                            String name = info.getTypeName();
                            LogUtils.d("mark", "当前网络名称：" + name);
                        } else {
                            LogUtils.d("mark", "没有可用网络");
                        }
                    }
                }
            }
            else if (action.equals(LOGIN_ACTION)) {
                LogUtils.d("mark","登录成功");

                Bundle bundle = intent.getExtras();
                // Proceeds only when the success extra is present; a missing bundle or key means
                // the login broadcast is logged and otherwise ignored.
                if(bundle!=null && bundle.containsKey("aliyun_account_login_success")){
                    try{
                        LogUtils.d("mark","containsKey(aliyun_account_login_success)");
                        // A value that is not a Boolean makes the cast throw, and a null value
                        // makes the toString call throw; either case lands in the catch below.
                        Boolean isLoginSuccess=(Boolean) bundle.get("aliyun_account_login_success");
                        if(isLoginSuccess.toString()=="true"){
                            Bundle mbundle= intent.getExtras();
                            // Bundle.getInt yields 0 when fromFlag is absent; fromFlag is only
                            // logged, while from is what AuthManager receives.
                            String from = mbundle.getString("from");
                            int fromFlag = mbundle.getInt("fromFlag");

                            LogUtils.d("mark", "Login From:" + from + " fromFlag:" + fromFlag);
                            LogUtils.d("authmanager", "receive broadcast LOGIN_ACTION");
                            if (McConfig.getGlobalContext() != null) {
                                AuthManager.getInstance().syncLoginStatus(from);
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (action.equals(LOGOUT_ACTION)) {
                LogUtils.d("authmanager", "receive broadcast LOGOUT_ACTION");
                // This logout runs on every logout broadcast, outside the try and before the
                // context check that guards the AuthManager call.
                TBSPayUtils.logout();
                try{
                    if (McConfig.getGlobalContext() != null) {
                        AuthManager.getInstance().logout();
                    }
                }catch( Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

}
