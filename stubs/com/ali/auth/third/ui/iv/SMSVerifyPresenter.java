// Stand-in for the sign-in SDK's SMSVerifyPresenter of its online UI (outside code that no registry may
// serve here): the offline presenter's gateway calls.
package com.ali.auth.third.ui.iv;

public class SMSVerifyPresenter extends com.ali.auth.third.offline.iv.SMSVerifyPresenter {
    public SMSVerifyPresenter(SmsVerifyFormView view) {
        super(view);
    }
}
