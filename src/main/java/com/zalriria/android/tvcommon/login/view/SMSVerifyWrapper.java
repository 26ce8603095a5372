/*
 * Adapts SMSVerifyPresenter to SMSVerifyDelegate. sendSms stores the callback and builds an
 * IVParam, creates the presenter once, and sends. The presenter's form view forwards each event to
 * whichever callback is stored at that moment. checkCode and resendSms reuse the stored IVParam
 * and presenter, so sendSms must run first or both fields are null.
 */
package com.zalriria.android.tvcommon.login.view;

import com.ali.auth.third.core.model.RpcResponse;
import com.ali.auth.third.ui.iv.IVParam;
import com.ali.auth.third.ui.iv.SMSVerifyPresenter;
import com.ali.auth.third.ui.iv.SmsVerifyFormView;

public class SMSVerifyWrapper implements SMSVerifyDelegate {
    private SMSVerifyPresenter smsVerifyPresenter;
    private SMSVerifyCallback callback;
    private IVParam ivParam;

    @Override
    public void sendSms(String mobileNum, String ivToken, String validatorTag, SMSVerifyCallback smsVerifyCallback) {
        // Each call replaces the callback, so events from the single presenter go to the most
        // recent caller.
        callback = smsVerifyCallback;
        // A fresh IVParam per call. Any checkCode set earlier is dropped, and the form view reads
        // the new mobile number on success.
        ivParam = new IVParam();
        ivParam.mobileNum = mobileNum;
        ivParam.ivToken = ivToken;
        ivParam.validatorTag = validatorTag;
        // Created only on the first call; later calls reuse it, with the forwarding view reading
        // the callback and ivParam fields when each event arrives.
        if (smsVerifyPresenter == null) {
            smsVerifyPresenter = new SMSVerifyPresenter(new SmsVerifyFormView() {
                @Override
                public void onSendSMSSuccess(long sendOutTime) {
                    if (callback != null) {
                        callback.onSendSMSSuccess(ivParam.mobileNum, sendOutTime);
                    }
                }

                @Override
                public void onSMSSendFail(RpcResponse rpcResponse) {
                    if (callback != null) {
                        // A null response is passed on as null, not as an empty result.
                        callback.onSMSSendFail(rpcResponse == null ? null : rpcResponse.returnValue);
                    }
                }

                @Override
                public String getPageName() {
                    if (callback != null) {
                        return callback.getPageName();
                    }
                    // With no callback registered, the page name is null.
                    return null;
                }

                @Override
                public void onVerifySuccess(String ivToken) {
                    if (callback != null) {
                        callback.onVerifySuccess(ivToken);
                    }
                }

                @Override
                public void onVerifyFail(int i, String s) {
                    if (callback != null) {
                        callback.onVerifyFail(i, s);
                    }
                }
            });
        }
        smsVerifyPresenter.sendSMS(ivParam);
    }

    @Override
    public void checkCode(String checkCode) {
        // The code is written into the same IVParam so that verification carries the mobile
        // number, token and tag from sendSms.
        ivParam.checkCode = checkCode;
        smsVerifyPresenter.verifyCode(ivParam);
    }

    @Override
    public void resendSms() {
        // Resends with the last IVParam, including any checkCode already set.
        smsVerifyPresenter.sendSMS(ivParam);
    }

}
