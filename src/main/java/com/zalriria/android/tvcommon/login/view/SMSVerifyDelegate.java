/*
 * Starts an SMS verification, checks an entered code, and resends the SMS.
 */
package com.zalriria.android.tvcommon.login.view;

public interface SMSVerifyDelegate {
    void sendSms(String mobileNum, String ivToken, String validatorTag, SMSVerifyCallback smsVerifyCallback);

    void checkCode(String code);

    void resendSms();
}
