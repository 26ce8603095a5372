/*
 * Receives the results of sending and verifying an SMS code and supplies the page name.
 */
package com.zalriria.android.tvcommon.login.view;

public interface SMSVerifyCallback {
    void onVerifyFail(int source, String desc);

    void onSendSMSSuccess(String mobileNum, long sendOutTime);

    void onSMSSendFail(Object result);

    void onVerifySuccess(String ivToken);

    String getPageName();
}
