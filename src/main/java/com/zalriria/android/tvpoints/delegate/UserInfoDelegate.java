/*
 * Contract for login state and the login and logout flows. Each result arrives through
 * LoginCallback or LogoutCallback as one success flag.
 */
package com.zalriria.android.tvpoints.delegate;

import android.content.Context;

public interface UserInfoDelegate {

    boolean isUserLogin();

    void toLogout(LogoutCallback callback,Context context);

    void toLogin(Context context);

    void toLogin(Context context,LoginCallback callback);

    public interface LoginCallback{
        void onlogin(boolean ok);
    }

    public interface LoginCallBackSetter{
        void setCb(LoginCallback cb);
    }

    public interface LogoutCallback{
        void onlogOut(boolean ok);
    }

}
