/*
 * Hosts the points page: it installs the points delegates, hands itself to a PtsController, and
 * passes account login results to a one-shot callback that PtsUserInfo.toLogin stores on it.
 */
package com.zalriria.android.pts;

import android.os.Bundle;

import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.android.tvpoints.PtsController;
import com.zalriria.android.tvpoints.delegate.UserInfoDelegate;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.biz.activity.BaseActivity;

@TVActivityCount(1)
public class PtsActivity extends BaseActivity implements LoginHelper.SyncLoginListener, UserInfoDelegate.LoginCallBackSetter {

    PtsController controller;
    UserInfoDelegate.LoginCallback cb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so onLogin only arrives while the activity is
        // alive.
        LoginHelperImpl.getJuLoginHelper().addSyncLoginListener(this);
        // Runs before the controller is created, so the delegates are set by the time callOnCreate
        // runs.
        PtsHelper.init();
        controller = new PtsController(this);
        controller.callOnCreate();

    }

    @Override
    protected void onDestroy() {
        LoginHelperImpl.getJuLoginHelper().removeSyncLoginListener(this);
        controller.callOnDestroy();
        super.onDestroy();
    }

    @Override
    public void onLogin(boolean isLogin) {
        if (cb != null) {
            cb.onlogin(isLogin);
            // Cleared after one use, so a later login event isn't delivered to a callback that
            // already had its answer.
            cb = null;
        }
    }

    @Override
    public void setCb(UserInfoDelegate.LoginCallback cb) {
        this.cb = cb;
    }

    @Override
    public String getFullPageName() {
        return "page_integral";
    }


}
