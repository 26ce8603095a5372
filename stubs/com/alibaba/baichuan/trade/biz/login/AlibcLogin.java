// Stand-in for the trade SDK's AlibcLogin (outside code that no registry may serve here): logging out
// drops the session that the mtop instance carries.
package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

import mtopsdk.mtop.intf.Mtop;

public class AlibcLogin {

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return Mtop.getMtopInstance("OPEN").getSid() != null;
    }

    public void logout(final AlibcLoginCallback callback) {
        Mtop.getMtopInstance("OPEN").logout();
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(0, null, null);
            }
        });
    }
}
