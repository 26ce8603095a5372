/*
 * Reacts to a failed automatic login by logging out and opening the full login screen; success
 * does nothing.
 */
package com.zalriria.android.tvalibaselib.util;

import android.content.Context;
import android.content.Intent;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;

public class SdkAutoLoginListenerImpl implements GarvoTraAutoLoginListener{
    /**
     * Used only to start the login activity.
     */
    Context context;
    public SdkAutoLoginListenerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(Session session) {

    }

    /**
     * The logout result is neither awaited nor checked before the login screen starts. The
     * activity is loaded by name at run time; if that class is absent, nothing opens and no error
     * is reported.
     */
    @Override
    public void onFailure(int i, String s) {
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
        try {
            Class clsLogin = Class.forName("com.zalriria.android.tvcommon.login.activity.FullLoginActivity");
            Intent it = new Intent(context,clsLogin);
            // NEW_TASK lets a non-activity context start it; with MULTIPLE_TASK a new task opens
            // even if one already exists.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(it);
        } catch (ClassNotFoundException e) {
        }
    }
}
