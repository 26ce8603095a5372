/*
 * Adapts the auth library's SMSVerifyPresenter to SMSVerifyDelegate. sendSms puts the phone, token
 * and v into a new IVParam and sends a code, checkCode adds the typed code to that same IVParam
 * and verifies it, and resendSms sends it again. The presenter is built once, and its form view
 * passes every result on to the callback supplied by the latest sendSms. sendSms has to run before
 * checkCode or resendSms, since both use the presenter and IVParam that it sets up.
 */
package com.zalriria.android.tvcommon.login.view;

import com.ali.auth.third.core.model.RpcResponse;
import com.ali.auth.third.offline.iv.IVParam;
import com.ali.auth.third.offline.iv.SMSVerifyPresenter;
import com.ali.auth.third.offline.iv.SmsVerifyFormView;

public class APKSMSVerifyWrapper implements SMSVerifyDelegate {
    /**
     * Replaced on each sendSms, and the form view reads ivParam.mobileNum when it reports a
     * success, so it reports the latest phone.
     */
    private IVParam ivParam;
    private SMSVerifyPresenter smsVerifyPresenter;
    /**
     * Read through the outer instance when a result arrives rather than captured, so a later
     * sendSms sends the shared presenter's results to the new callback.
     */
    private SMSVerifyCallback callback;

    @Override
    public void sendSms(String phone, String token, String v, SMSVerifyCallback callback) {
        this.callback = callback;
        ivParam = new IVParam();
        ivParam.mobileNum = phone;
        ivParam.ivToken = token;
        ivParam.validatorTag = v;
        // Built lazily on the first call only, and later calls reuse it with the new IVParam.
        if (smsVerifyPresenter == null) {
            smsVerifyPresenter = new SMSVerifyPresenter(new SmsVerifyFormView() {
                @Override
                public void onSendSMSSuccess(long l) {
                    if (APKSMSVerifyWrapper.this.callback != null) {
                        APKSMSVerifyWrapper.this.callback.onSendSMSSuccess(ivParam.mobileNum, l);
                    }
                }

                @Override
                public void onSMSSendFail(RpcResponse rpcResponse) {
                    if (APKSMSVerifyWrapper.this.callback != null) {
                        // A null response is passed on as a null return value instead of being
                        // dereferenced.
                        APKSMSVerifyWrapper.this.callback.onSMSSendFail(rpcResponse == null ? null : rpcResponse.returnValue);
                    }
                }

                @Override
                public String getPageName() {
                    // Stays null when no callback has been set.
                    String pageName = null;
                    if (APKSMSVerifyWrapper.this.callback != null) {
                        pageName = APKSMSVerifyWrapper.this.callback.getPageName();
                    }
                    return pageName;
                }

                @Override
                public void onVerifySuccess(String token) {
                    if (APKSMSVerifyWrapper.this.callback != null) {
                        APKSMSVerifyWrapper.this.callback.onVerifySuccess(token);
                    }
                }

                @Override
                public void onVerifyFail(int errCode, String errMsg) {
                    if (APKSMSVerifyWrapper.this.callback != null) {
                        APKSMSVerifyWrapper.this.callback.onVerifyFail(errCode, errMsg);
                    }
                }
            });
        }
        smsVerifyPresenter.sendSMS(ivParam);
    }

    @Override
    public void checkCode(String code) {
        // Changes the IVParam from sendSms in place, so the check carries the same phone, token
        // and tag as the send.
        ivParam.checkCode = code;
        smsVerifyPresenter.verifyCode(ivParam);
    }

    @Override
    public void resendSms() {
        // Resends with the last IVParam, including any code already set by checkCode.
        smsVerifyPresenter.sendSMS(ivParam);
    }


}
