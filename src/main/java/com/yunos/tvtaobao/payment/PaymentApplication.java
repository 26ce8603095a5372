/*
 * Holds a process-wide reference to the running application, which onCreate sets, along with a
 * static flag for whether the login fragment has been shown. getApplication returns null until
 * onCreate has run.
 */
package com.yunos.tvtaobao.payment;

import com.yunos.tv.core.CoreApplication;

public class PaymentApplication extends CoreApplication {

    protected static PaymentApplication mApplication;
    public static boolean loginFragmentHasShowed;


    public static PaymentApplication getApplication() {
        return mApplication;
    }

    public static boolean isLoginFragmentHasShowed() {
        return loginFragmentHasShowed;
    }

    public static void setLoginFragmentHasShowed(boolean loginFragmentHasShowed) {
        PaymentApplication.loginFragmentHasShowed = loginFragmentHasShowed;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
    }


}
