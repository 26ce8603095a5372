// Stand-in for the sign-in SDK's SmsVerifyFormView (outside code that no registry may serve here): what
// the SMS verification tells the screen.
package com.ali.auth.third.offline.iv;

import com.ali.auth.third.core.model.RpcResponse;

public interface SmsVerifyFormView {
    void onSendSMSSuccess(long sendOutTime);

    void onSMSSendFail(RpcResponse response);

    String getPageName();

    void onVerifySuccess(String ivToken);

    void onVerifyFail(int code, String msg);
}
