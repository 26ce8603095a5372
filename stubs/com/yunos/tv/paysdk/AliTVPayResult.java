// Stand-in for the TV pay SDK's AliTVPayResult (outside code that no registry may serve here).
package com.yunos.tv.paysdk;

import android.os.Bundle;

public class AliTVPayResult {

    private final boolean payResult;
    private final Bundle payFeedback;

    public AliTVPayResult(boolean payResult, Bundle payFeedback) {
        this.payResult = payResult;
        this.payFeedback = payFeedback;
    }

    public boolean getPayResult() {
        return payResult;
    }

    /** The pay app's feedback text (its "result" entry); the SDK's callers read it as a message. */
    public String getPayFeedback() {
        return payFeedback == null ? null : payFeedback.getString("result");
    }
}
