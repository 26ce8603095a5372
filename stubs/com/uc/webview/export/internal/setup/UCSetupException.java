// Stand-in for the UC web core SDK's setup exception (outside code that no registry may serve here): a
// failed setup step with its error code.
package com.uc.webview.export.internal.setup;

public class UCSetupException extends RuntimeException {
    private final int errCode;

    public UCSetupException(int errCode, String msg) {
        super(msg);
        this.errCode = errCode;
    }

    public int errCode() {
        return errCode;
    }
}
