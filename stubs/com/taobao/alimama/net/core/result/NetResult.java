// Stand-in for the ad SDK's NetResult (outside code that no registry may serve here): a request's code,
// message and data, or that it was canceled.
package com.taobao.alimama.net.core.result;

public class NetResult {
    public final String code;
    public final String message;
    public final Object data;
    private final boolean canceled;

    public NetResult(boolean canceled, String code, String message, Object data) {
        this.canceled = canceled;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
