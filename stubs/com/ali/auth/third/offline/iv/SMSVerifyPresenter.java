// Stand-in for the sign-in SDK's SMSVerifyPresenter (outside code that no registry may serve here):
// SMS identity verification over the login gateway. sendSMS posts to {login.gateway}/iv/sendsms and
// verifyCode to {login.gateway}/iv/verify; only the gateway's answer ({"success":true,...}) makes
// either succeed, so nothing verifies without it.
package com.ali.auth.third.offline.iv;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.context.KernelContext;
import com.ali.auth.third.core.model.RpcResponse;
import com.ali.auth.third.offline.login.LoginServiceImpl;

import org.json.JSONObject;

import java.net.URLEncoder;

public class SMSVerifyPresenter {

    public static final int CODE_NETWORK = 1002;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final SmsVerifyFormView view;

    public SMSVerifyPresenter(SmsVerifyFormView view) {
        this.view = view;
    }

    public void sendSMS(final IVParam param) {
        call("iv/sendsms", "mobileNum=" + enc(param.mobileNum) + "&ivToken=" + enc(param.ivToken) + "&validatorTag=" + enc(param.validatorTag), true);
    }

    public void verifyCode(final IVParam param) {
        call("iv/verify", "ivToken=" + enc(param.ivToken) + "&validatorTag=" + enc(param.validatorTag) + "&checkCode=" + enc(param.checkCode), false);
    }

    private void call(final String path, final String form, final boolean send) {
        KernelContext.executorService.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject reply;
                try {
                    reply = LoginServiceImpl.post(path, form);
                } catch (Exception e) {
                    reply = null;
                }
                final JSONObject answer = reply;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean ok = answer != null && answer.optBoolean("success");
                        int code = answer == null ? CODE_NETWORK : answer.optInt("code", CODE_NETWORK);
                        String msg = answer == null ? "network" : answer.optString("message", "refused");
                        if (send && ok) {
                            view.onSendSMSSuccess(answer.optLong("sendOutTime", 60));
                        } else if (send) {
                            RpcResponse response = new RpcResponse();
                            response.code = code;
                            response.message = msg;
                            response.returnValue = answer;
                            view.onSMSSendFail(response);
                        } else if (ok) {
                            view.onVerifySuccess(answer.optString("ivToken", null));
                        } else {
                            view.onVerifyFail(code, msg);
                        }
                    }
                });
            }
        });
    }

    private static String enc(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}
