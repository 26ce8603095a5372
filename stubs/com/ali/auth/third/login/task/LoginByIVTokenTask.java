// Stand-in for the sign-in SDK's LoginByIVTokenTask of its online login (outside code that no registry
// may serve here): the offline task's gateway login.
package com.ali.auth.third.login.task;

import android.app.Activity;

import com.ali.auth.third.core.callback.LoginCallback;

public class LoginByIVTokenTask extends com.ali.auth.third.offline.login.task.LoginByIVTokenTask {
    public LoginByIVTokenTask(Activity activity, LoginCallback callback) {
        super(activity, callback);
    }
}
