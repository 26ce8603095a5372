package com.zalriria.android.tvpoints;

import android.app.Activity;
import android.os.Bundle;

import com.zalriria.android.tvpoints.delegate.PointsDelegates;
import com.zalriria.android.tvpoints.delegate.UserInfoDelegate;

/**
 * The points page of the SDK build (zalririaSDK://points): installs the SDK delegates when none
 * are set and lets PtsController run the page. A login started from here reports back through
 * the stored callback.
 */
public class PointsActivity extends Activity implements UserInfoDelegate.LoginCallBackSetter {

    private PtsController controller;
    private UserInfoDelegate.LoginCallback cb;
    private boolean leftForLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PointsDelegates.getRequestDelegate() == null) {
            PointsDelegates.initInSdk();
        }
        controller = new PtsController(this);
        controller.callOnCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A login page opened by setCb's caller has closed: report the state it left.
        if (cb != null && leftForLogin) {
            UserInfoDelegate.LoginCallback callback = cb;
            cb = null;
            callback.onlogin(PointsDelegates.getUserInfoDelegate() != null && PointsDelegates.getUserInfoDelegate().isUserLogin());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        leftForLogin = cb != null;
    }

    @Override
    protected void onDestroy() {
        controller.callOnDestroy();
        super.onDestroy();
    }

    @Override
    public void setCb(UserInfoDelegate.LoginCallback cb) {
        this.cb = cb;
    }
}
