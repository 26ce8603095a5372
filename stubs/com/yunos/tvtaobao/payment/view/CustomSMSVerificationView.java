// Stand-in for the login page's SMS verification view, a view over the sign-in SDK's identity check
// (outside code that no registry may serve here): it holds the verification params and the callback
// that a passed check would call with its token; no SMS is sent, so no check passes here.
package com.yunos.tvtaobao.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ali.auth.third.core.callback.ResultCallback;

import java.util.Map;

public class CustomSMSVerificationView extends FrameLayout {

    private Map params;
    private ResultCallback<String> resultCallback;

    public CustomSMSVerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Map params) {
        this.params = params;
    }

    public void setResultCallback(ResultCallback<String> callback) {
        resultCallback = callback;
    }
}
