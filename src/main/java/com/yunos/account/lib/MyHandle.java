/*
 * Handles login UI messages on the Handler's looper and forwards each one, by its what code, to
 * the activity given at construction. Status updates and finish go to AccountLogin, while the QR
 * display and page refresh go to a LoginCallback. Values arrive in the message's data bundle under
 * Config keys.
 */
package com.yunos.account.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yunos.account.AccountLogin;
import com.yunos.account.LoginCallback;

public class MyHandle extends Handler {

    private static final String TAG = "MyHandle";

    /**
     * Stays null when the handler is built with the no-argument constructor; the null-checked
     * cases then do nothing.
     */
    Activity activity = null;

    public MyHandle() {
    }

    public MyHandle(Activity activity) {
        super();
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case Config.LOGIN_PASS: // 登录验证是否成功(model,传statucode)
                    if (activity != null) {
                        AccountLogin act = (AccountLogin) activity;
                        act.showStatus(msg.getData().getInt(Config.STATUS, 0));
                    }
                    break;
                case Config.hPassword: // 显示状态
                    // No null or type check here: a null activity or one that is not an
                    // AccountLogin throws, and the catch below only logs it.
                    AccountLogin aPassword = (AccountLogin) activity;
                    aPassword.showStatus(msg.getData().getInt(Config.STATUS, 0));
                    break;
                case Config.FINISH_ACTIVITY: // 结束当前activity
                    AccountLogin manualLogin = (AccountLogin) activity;
                    manualLogin.finish();
                    break;

                case Config.LOGIN_INDEX: // show二维码
                    if (activity != null) {
                        if (activity instanceof LoginCallback) {
                            LoginCallback actIndex = (LoginCallback) activity;
                            Bundle r = msg.getData();
                            // Missing entries fall back to null for the data and token, and to -1
                            // for the time.
                            actIndex.showRannum(r.getString(Config.DATA, null),
                                    r.getLong(Config.LOGIN_TIME, -1),
                                    r.getString(Config.LOGIN_AT));
                        }
                    }
                    break;
                case Config.AUTO_LOGIN: // 刷新
                    if (activity != null) {
                        int status = msg.getData().getInt(Config.STATUS, 0);
                        // Only status 200 refreshes; for example, 500 or an absent status (read as
                        // 0) is ignored.
                        if (status == Config.SUCCESS_CODE ) {
                            if (activity instanceof LoginCallback){
                                LoginCallback actIndex = (LoginCallback) activity;
                                actIndex.refreshPage();
                            }
                        } 
                    }
                    break;
                
                default:
                    break;
            }
        } catch (Exception e) {
            // Catching every exception keeps a bad message from propagating out of the looper; the
            // exception is printed, logged and then dropped.
            e.printStackTrace();
            Config.Logger.debug(TAG, "myhandle Exception " + e);
        }

    }
}
