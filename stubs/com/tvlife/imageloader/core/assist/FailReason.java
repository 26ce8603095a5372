// Stand-in for the TV image loader's FailReason (outside code that no registry may serve here).
package com.tvlife.imageloader.core.assist;

public class FailReason {

    public enum FailType { IO_ERROR, DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, THREADPOOL_REJECTED, UNKNOWN }

    private final FailType type;
    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
