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

    public Bundle getPayFeedback() {
        return payFeedback;
    }
}
